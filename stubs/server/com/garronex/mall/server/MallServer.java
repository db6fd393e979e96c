package com.garronex.mall.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Stand-in for the mall server (LXMCHost's hosts, which can't be had): a small HTTP server on
 * 127.0.0.1 that answers the net/ApiService paths in DataResponse form
 * ({"code":..,"message":..,"data":..}, codes of com.exam.combustion.api.ErrorStatus). Its state is
 * the seed file mall-seed.json, loaded into memory; {@link MallApi} computes each answer from that
 * state and the request. Endpoints that need a login answer 403 without a known `token` header.
 * File routes (MallApi#file) answer a PNG picture instead; the seed's pictures are named in the
 * answers under this server's img/ and answered there.
 *
 * <p>For tests and the host: {@link #start()} once before the app builds its Retrofit client (the
 * app's Constant.HOST reads the system property `mall.host` once), {@link #reset()} to go back to
 * the seed, {@link #login()} for the seed user's token (put it in App.appConfig.token), {@link #authCode}
 * for the SMS code a phone was sent, and
 * {@link #data()} to change the state in place.
 */
public final class MallServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final MallApi API = new MallApi();
    /** The host the seed's pictures name; answers name this server's img/ instead, where MallApi serves them. */
    static final String PICTURES = "https://img.mall.example/";
    private static HttpServer http;
    private static String host;

    private MallServer() {
    }

    /**
     * Starts the server once per class loader: binds 127.0.0.1 on a free port, loads the seed and
     * sets `mall.host` to its address. Later calls only return that address.
     */
    public static synchronized String start() {
        if (http == null) {
            reset();
            try {
                http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            http.createContext("/", MallServer::exchange);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "mall-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            host = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            System.setProperty("mall.host", host);
        }
        return host;
    }

    /** Reloads the state from the seed (relative dates count from now). */
    public static synchronized void reset() {
        API.load();
    }

    /** Logs the seed's first user in: returns the token the app sends in its `token` header. */
    public static synchronized String login() {
        return API.db.getAsJsonArray("users").get(0).getAsJsonObject().get("token").getAsString();
    }

    /** The SMS code last issued to the phone by sso/getAuthCode (no SMS is sent), or null. */
    public static synchronized String authCode(String phone) {
        return API.authCodes.get(phone);
    }

    /**
     * The live state (the seed's lists, e.g. "products", "cartItems", "orders"); change it inside
     * synchronized (MallServer.class), the lock every request is answered under.
     */
    public static JsonObject data() {
        return API.db;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            Request request = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    type != null && type.startsWith("application/x-www-form-urlencoded") ? body : null,
                    type != null && type.startsWith("application/json") ? body : null,
                    ex.getRequestHeaders().getFirst("token"), ex.getRemoteAddress().getAddress().getHostAddress());
            byte[] file;
            synchronized (MallServer.class) {
                file = API.file(request);
            }
            if (file != null) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, file.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(file);
                }
                return;
            }
            JsonObject answer;
            int status;
            request.host = ex.getRequestHeaders().getFirst("Host");
            if (type != null && type.startsWith("multipart/")) {
                request.multipartType = type;
                request.multipartBody = raw;
            }
            synchronized (MallServer.class) {
                try {
                    answer = API.answer(request);
                    status = answer.get("code").getAsInt() == 404 ? 404 : 200;
                } catch (RuntimeException e) {
                    // a request the routes can't read (a missing or malformed parameter) or a fault of the stand-in
                    e.printStackTrace();
                    answer = new JsonObject();
                    answer.addProperty("code", 500);
                    answer.addProperty("message", e.toString());
                    status = 500;
                }
            }
            byte[] bytes = GSON.toJson(answer).replace(PICTURES, host + "img/").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}

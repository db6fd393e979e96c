package com.garronex.mall.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the mall server stand-in: its verb, its path (without the leading "/"), the
 * query and form parameters together, a JSON body (a Retrofit @Body), the `token` header the app
 * sends and the caller's address.
 */
final class Request {
    final String method;
    final String path;
    final String token;
    final String remoteAddress;
    /** The JSON body, or null when the request has none. */
    final JsonElement body;
    private final Map<String, String> params = new HashMap<>();
    /** Issue 12 (file/updateImg): the Host the request was sent to, and a multipart body with its Content-Type. */
    String host;
    String multipartType;
    byte[] multipartBody;

    Request(String method, String path, String query, String form, String json, String token, String remoteAddress) {
        this.method = method;
        this.body = json == null || json.trim().isEmpty() ? null : JsonParser.parseString(json);
        this.path = path.replaceAll("^/+", "");
        this.token = token;
        this.remoteAddress = remoteAddress;
        parse(query);
        parse(form);
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parameter, or null when it is absent or empty. */
    String str(String name) {
        String v = params.get(name);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    Long lng(String name) {
        String v = str(name);
        return v == null ? null : Long.valueOf(v);
    }

    /** A number the route can't do without: error 1005 when it is absent. */
    long need(String name) {
        Long v = lng(name);
        if (v == null) throw new MallApi.ApiError(MallApi.API_ERROR, "缺少参数" + name);
        return v;
    }

    int integer(String name, int absent) {
        String v = str(name);
        return v == null ? absent : Integer.parseInt(v);
    }

    /** A number, or null when absent or not a number (the app may send "null" for no location). */
    Double number(String name) {
        try {
            String v = str(name);
            return v == null ? null : Double.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A list of ints written "[1,2,7]" (as the app sends status lists) or "1,2,7"; null when absent. */
    List<Integer> ints(String name) {
        String v = str(name);
        if (v == null) return null;
        List<Integer> list = new ArrayList<>();
        for (String part : v.replaceAll("[\\[\\]\\s]", "").split(",")) {
            if (!part.isEmpty()) list.add(Integer.parseInt(part));
        }
        return list;
    }
}

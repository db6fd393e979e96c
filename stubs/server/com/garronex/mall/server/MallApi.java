package com.garronex.mall.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The answers of the mall server stand-in. The state is the seed file (mall-seed.json) as loaded,
 * kept in memory; every route computes its `data` from that state and the request. Routes are
 * keyed "VERB path" (the paths of net/ApiService.kt without the leading "/"); a later issue adds
 * its paths in the constructor.
 */
final class MallApi {
    // com.exam.combustion.api.ErrorStatus
    static final int SUCCESS = 200;
    static final int AUTHENTICATION_ERROR = 403;
    static final int API_ERROR = 1005;

    /** Order status codes are the ordinals of data/OrderStatus; order/count answers by these names. */
    private static final String[] ORDER_STATUS = {"UNPAY", "DELIVERING", "DELIVERED", "UN_COMMENTED", "INVALID",
            "REFUNDED", "CLOSED", "REFUNDING", "TIMEOUT"};
    /** After-sales codes 0-6 as OrderDetailActivity labels them (1 request, 2 rejected, 3 approved, ...). */
    private static final String[] RETURN_STATUS = {"RETURN_NORMAL", "RETURN_REQUEST", "RETURN_REJECT", "RETURN_APPROVE",
            "RETURN_REFUNDING", "RETURN_REFUNDED", "RETURN_APPROVE_REFUND"};
    private static final String DATE = "yyyy-MM-dd HH:mm:ss";
    /** How far cabinet/nearby looks, in metres. */
    private static final double NEARBY_METRES = 5_000;

    interface Handler {
        Object handle(Request r);
    }

    /** A route that answers bytes (a PNG picture) instead of a DataResponse. */
    interface FileHandler {
        byte[] handle(Request r);
    }

    /** An answer with a code other than 200 (the app shows its message). */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, FileHandler> files = new HashMap<>();
    JsonObject db;
    /** Login state beside the seed: captcha challenges issued, phones past the captcha, SMS codes by phone. */
    private final Set<String> challenges = new HashSet<>();
    private final Set<String> captchaPassed = new HashSet<>();
    final Map<String, String> authCodes = new HashMap<>();
    private final Random random = new Random();

    MallApi() {
        // Issue 4: MainActivity at start, the home tab, the flash list and the five tabs.
        get("home/version", this::version);
        get("home/ip/location", this::cityByIp);
        get("member/coupon/available", this::couponAvailable);
        get("group/categories", this::categories);
        get("group/home", this::home);
        get("group/product/flash/new", this::newFlash);
        get("group/product/find", r -> homeProducts(r, null));
        get("group/product/unGroupList", r -> homeProducts(r, 0));
        get("group/product/groupList", r -> homeProducts(r, 1));
        get("pickUp/count", this::pickupCount);
        get("home/adList", r -> ads(1));
        get("farm/adList", r -> ads(r.integer("type", 5)));
        get("cabinet/find", this::cabinetFind);
        get("product/subject", this::cabinetSubjects);
        get("product/list", this::cabinetProducts);
        get("order/member", this::orderMember);
        get("order/count", this::orderCount);
        get("sso/user", r -> userView(user(r)));
        get("group/leader/summary", this::leaderSummary);
        get("pickUp/biz/pendingOrderCount", this::pickupPendingCount);
        get("cart/list", this::cartList);
        post("cart/add", this::cartAdd);
        get("cart/update/quantity", this::cartUpdateQuantity);
        post("cart/delete", this::cartDelete);
        post("cart/clear", this::cartClear);
        // J05, J07-J11: the city list, the cabinet map and the search screens' hot words (the searches
        // themselves are group/product/find and product/list with searchName).
        get("home/city", this::homeCities);
        get("cabinet/nearby", this::cabinetNearby);
        get("home/hot/words", this::hotWords);
        // J12: the product detail (and its SKU dialog, also opened from the cart).
        get("product/stocks", this::productDetail);
        // J32: the login screens (Geetest captcha, SMS code, phone and WeChat sign-in).
        get("captcha/start", this::captchaStart);
        post("captcha/verify", this::captchaVerify);
        get("sso/getAuthCode", this::authCode);
        post("sso/sign_by_phone", this::signByPhone);
        // Issue 3: the points history, a paged list (BaseRecyclerActivity).
        get("integration/history", this::integrationHistory);
        post("sso/sign_by_wx", r -> {
            throw error("暂不支持微信登录，请用手机号登录");
        });
        // J27-J30, J60-J61: the user's parcels waiting for pickup, and a merchant's orders to hand over.
        get("pickUp/list", this::pickupList);
        post("pickUp/done", this::pickupDone);
        get("pickUp/biz/orderList", this::bizOrderList);
        get("pickUp/view", this::bizOrderView);
        post("pickUp/deliver", this::pickupDeliver);
        post("pickUp/save", this::pickupSave);
        post("pickUp/refundConfirm", this::refundConfirm);
        // J35: delivery addresses and their region picker.
        get("member/address/list", this::addressList);
        post("member/address/add", r -> saveAddress(r, null));
        post("member/address/update/{}", r -> saveAddress(r, Long.valueOf(lastSegment(r))));
        get("jd/address", this::regions);
        // J39-J46: points check-in and the points mall, balance, recharge cards, transfer, VIP and its draw.
        get("integration/check_in", r -> checkinStatus(user(r)));
        post("integration/check_in", this::checkin);
        get("group/product/usepoint", this::usepointProducts);
        get("group/product/pointStyle", r -> db.get("pointStyle"));
        get("balance/query", this::balanceQuery);
        get("balance/history", this::balanceHistory);
        get("balance/cards", this::balanceCards);
        post("balance/transfer", this::balanceTransfer);
        get("sso/query", this::queryMember);
        get("vip/card", r -> db.get("vipLevels"));
        get("vip/luckdraw/status", r -> luckDrawOpen(user(r)));
        post("vip/luckdraw", this::luckDraw);
        // Issue 9: the H5 page's leader switch (its bridge's changeLeader, LeaderChangeH5Dialog).
        get("group/leader/info", this::browseLeaderInfo);
        get("sso/leaderUpdate", this::browseLeaderUpdate);
        // Issue 12: my orders (J21-J27): the detail, cancel and delete, receipt, refunds, the parcel's trace, refund photos.
        get("order/view", this::orderDetailView);
        post("order/delete", this::orderDelete);
        post("order/take", this::orderTake);
        post("order/return/cancel", this::orderReturnCancel);
        post("order/return/create", this::orderReturnCreate);
        post("order/return/refund", this::orderReturnRefund);
        get("express/order_query", r -> orderTrace(ownOrder(r)));
        post("file/updateImg", this::orderUploadImg);
        file("file/upload/**", r -> orderUploads.get(lastSegment(r)));
        // Issue 10: the mini-program code on the product's share poster.
        file("mini/qrcode", this::miniQrCode);
        // Issue 8: settings: the old phone's SMS code check, changing or binding the phone, binding WeChat.
        get("home/check_code", this::accountCheckCode);
        post("sso/change_phone", r -> {
            accountSetPhone(r);
            return "修改成功";
        });
        post("sso/bind_phone", r -> userView(accountSetPhone(r)));
        post("sso/bind_wx", r -> {
            throw error("暂不支持绑定微信");
        });
        // Issue 16: the seed's pictures (https://img.mall.example/..., named under img/ of this host in the answers).
        file("img/**", r -> picturePlaceholder());
        // Issue 15: leaders and group buying: the leaders (choosing one is sso/leaderUpdate, above), the leader's home,
        // team, fans, orders and earnings (from the orders placed through the leader: leaderId, leaderProfit),
        // withdrawals (the seed's leaderWithdrawals) and the ID card they need.
        get("group/leader/list", this::leaderList);
        get("group/leader/myGroupHome", this::leaderGroupHome);
        get("group/leader/myGroupDetail", this::leaderTeam);
        get("group/leader/orders", this::leaderOrderItems);
        get("group/leader/bonusOrderList", this::leaderBonusOrders);
        get("group/leader/fansList", this::leaderFans);
        get("group/leader/withdrawalHome", r -> leaderWithdrawalHome(user(r)));
        get("group/leader/requestWithdrawal", this::leaderRequestWithdrawal);
        get("group/leader/leaderProfitDetail", this::leaderProfitDetail);
        get("sso/member/bindIdCard", this::leaderBindIdCard);
        // Issue 11: order confirm and place; paying from the balance at once, by WeChat or Alipay once the
        // provider's notice comes (pay/notify, no app path); recharge cards and VIP levels bought the same way.
        post("order/confirm", this::orderConfirm);
        post("order/place", this::orderPlace);
        post("order/pay", this::orderPay);
        post("balance/deposit", this::balanceDeposit);
        post("vip/renewal", this::vipRenewal);
        post("pay/notify", this::payNotify);
        // Issue 14: my coupons, claiming one in the coupon centre, the ticket wallet.
        get("member/coupon/list", this::couponList);
        post("member/coupon/add/{}", this::couponAdd);
        get("farm/ticket/list", this::ticketList);
        post("farm/ticket/use", r -> ticketSet(r, "status"));
        post("farm/ticket/delete", r -> ticketSet(r, "deleteStatus"));
    }

    private void get(String path, Handler h) {
        routes.put("GET " + path, h);
    }

    private void post(String path, Handler h) {
        routes.put("POST " + path, h);
    }

    /** A route answering a picture; a path ending in "/**" takes any path below it. */
    private void file(String path, FileHandler h) {
        files.put("GET " + path, h);
    }

    /** A PNG picture of the size, each pixel of the RGB colour given for it. */
    private static byte[] png(int width, int height, java.util.function.IntBinaryOperator colour) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, colour.applyAsInt(x, y));
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The picture a file route answers for the request, or null when no file route has its path. */
    byte[] file(Request r) {
        FileHandler h = files.get(r.method + " " + r.path);
        for (Map.Entry<String, FileHandler> e : files.entrySet()) {
            String key = e.getKey();
            if (h == null && key.endsWith("/**") && (r.method + " " + r.path).startsWith(key.substring(0, key.length() - 2))) {
                h = e.getValue();
            }
        }
        return h == null ? null : h.handle(r);
    }

    /**
     * The DataResponse for a request; code 404 when no route has its verb and path. A route whose
     * path ends in "{}" takes any last path segment (read by lastSegment).
     */
    JsonObject answer(Request r) {
        Handler h = routes.get(r.method + " " + r.path);
        if (h == null) h = routes.get(r.method + " " + r.path.replaceAll("/[^/]+$", "/{}"));
        if (h == null) return response(404, "no route " + r.method + " /" + r.path, null);
        try {
            return response(SUCCESS, "操作成功", h.handle(r));
        } catch (ApiError e) {
            return response(e.code, e.getMessage(), null);
        } catch (NumberFormatException e) {
            return response(API_ERROR, "参数格式错误: " + e.getMessage(), null);
        }
    }

    private static JsonObject response(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", MallServer.GSON.toJsonTree(data));
        return o;
    }

    // ---- state ----

    /**
     * Loads the seed: fills each list's records from "defaults", then sets the relative dates
     * ("now", "now-2h", "now+30m", "now+1d") from the current time.
     */
    void load() {
        JsonObject seed;
        try (InputStream in = MallApi.class.getResourceAsStream("/mall-seed.json")) {
            if (in == null) throw new IllegalStateException("mall-seed.json is not on the classpath");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map.Entry<String, JsonElement> d : seed.getAsJsonObject("defaults").entrySet()) {
            for (JsonElement record : seed.getAsJsonArray(d.getKey())) {
                for (Map.Entry<String, JsonElement> field : d.getValue().getAsJsonObject().entrySet()) {
                    if (!record.getAsJsonObject().has(field.getKey())) {
                        record.getAsJsonObject().add(field.getKey(), field.getValue().deepCopy());
                    }
                }
            }
        }
        db = (JsonObject) resolveDates(seed, System.currentTimeMillis());
        challenges.clear();
        captchaPassed.clear();
        authCodes.clear();
    }

    private static final Pattern RELATIVE = Pattern.compile("now(?:([+-]\\d+)([mhd]))?");

    private static JsonElement resolveDates(JsonElement e, long now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) f.setValue(resolveDates(f.getValue(), now));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i), now));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                long unit = m.group(2) == null ? 0 : m.group(2).equals("m") ? 60_000L : m.group(2).equals("h") ? 3_600_000L : 86_400_000L;
                long offset = m.group(1) == null ? 0 : Long.parseLong(m.group(1)) * unit;
                return new JsonPrimitive(new SimpleDateFormat(DATE).format(new Date(now + offset)));
            }
        }
        return e;
    }

    private List<JsonObject> all(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(list)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject byId(String list, Long id) {
        if (id == null) return null;
        for (JsonObject o : all(list)) if (id.equals(optLong(o, "id"))) return o;
        return null;
    }

    private long nextId(String list) {
        long max = 0;
        for (JsonObject o : all(list)) max = Math.max(max, num(o, "id"));
        return max + 1;
    }

    // ---- JSON and time helpers ----

    private static boolean present(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull();
    }

    private static String str(JsonObject o, String k) {
        return present(o, k) ? o.get(k).getAsString() : null;
    }

    private static Long optLong(JsonObject o, String k) {
        return present(o, k) ? o.get(k).getAsLong() : null;
    }

    private static long num(JsonObject o, String k) {
        return present(o, k) ? o.get(k).getAsLong() : 0;
    }

    private static double dbl(JsonObject o, String k) {
        return present(o, k) ? o.get(k).getAsDouble() : 0;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    /** The page pageNum (from 1) of pageSize items (default 10). */
    private static JsonArray page(List<JsonObject> list, Request r) {
        int size = r.integer("pageSize", 10);
        int from = Math.max(0, (r.integer("pageNum", 1) - 1) * size);
        return array(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    private static long millis(String date) {
        try {
            return new SimpleDateFormat(DATE).parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + date);
        }
    }

    private static boolean running(JsonObject o, long now) {
        return millis(str(o, "startTime")) <= now && now < millis(str(o, "endTime"));
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static ApiError error(String message) {
        return new ApiError(API_ERROR, message);
    }

    /** The user whose token the request carries; 403 without one. */
    private JsonObject user(Request r) {
        for (JsonObject u : all("users")) {
            if (r.token != null && r.token.equals(str(u, "token"))) return u;
        }
        throw new ApiError(AUTHENTICATION_ERROR, "暂未登录或token已经过期");
    }

    // ---- login: captcha, SMS code, sign-in ----

    /** CaptchaStartResult: a new challenge (kept until verified) for the captcha account gt, online (success 1). */
    private Object captchaStart(Request r) {
        String challenge = UUID.randomUUID().toString().replace("-", "");
        challenges.add(challenge);
        JsonObject out = new JsonObject();
        out.addProperty("challenge", challenge);
        out.addProperty("gt", "mall-captcha");
        out.addProperty("success", 1);
        return out;
    }

    /** Takes an issued challenge with its validate answer; the phone may then be sent one SMS code. */
    private Object captchaVerify(Request r) {
        String phone = r.str("phone");
        if (phone == null) throw error("手机号不能为空");
        if (r.str("geetest_validate") == null || !challenges.remove(r.str("geetest_challenge"))) throw error("图形验证失败");
        captchaPassed.add(phone);
        return true;
    }

    /** Issues a 6-digit code to a phone past the captcha (no SMS exists: MallServer.authCode reads it). */
    private Object authCode(Request r) {
        String phone = r.str("telephone");
        if (phone == null) throw error("手机号不能为空");
        if (!captchaPassed.remove(phone)) throw error("请先完成图形验证");
        authCodes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
        return "验证码已发送";
    }

    /** LoginResult: with the phone's code, the member of that phone (a new one if none) under a new token. */
    private Object signByPhone(Request r) {
        String phone = r.str("phone");
        if (phone == null || r.str("authCode") == null || !r.str("authCode").equals(authCodes.get(phone))) {
            throw error("验证码错误");
        }
        authCodes.remove(phone);
        JsonObject user = null;
        for (JsonObject u : all("users")) if (phone.equals(str(u, "phone"))) user = u;
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", nextId("users"));
            user.addProperty("username", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            user.addProperty("phone", phone);
            user.addProperty("createTime", new SimpleDateFormat(DATE).format(new Date()));
            user.addProperty("status", 1);
            for (String f : new String[]{"openId", "appletOpenId", "unionId"}) user.addProperty(f, "");
            user.add("couponIds", new JsonArray());
            db.getAsJsonArray("users").add(user);
        }
        user.addProperty("token", "token-" + UUID.randomUUID());
        JsonObject out = new JsonObject();
        out.addProperty("token", str(user, "token"));
        out.add("user", userView(user));
        return out;
    }

    private static String lastSegment(Request r) {
        return r.path.substring(r.path.lastIndexOf('/') + 1);
    }

    // ---- addresses ----

    /** The user's delivery addresses (AddressModel), oldest first. */
    private Object addressList(Request r) {
        long id = num(user(r), "id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : all("addresses")) if (num(a, "memberId") == id) out.add(a);
        return array(out);
    }

    /** JDAddressModel: the regions under parentId (0 for the provinces), by id; none under a town. */
    private Object regions(Request r) {
        long parentId = r.need("parentId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : all("regions")) if (num(g, "parentId") == parentId) out.add(g);
        out.sort(Comparator.comparingLong(o -> num(o, "id")));
        return array(out);
    }

    /**
     * Saves the body (AddressModel) as the user's address `id`, or as a new one when id is null.
     * Receiver, phone and detail are needed; the province, city and county ids (and the town id, when
     * given) must each lie under the one before in the region tree, and the address takes their names.
     * A level may be left out only where the region above has none under it.
     */
    private Object saveAddress(Request r, Long id) {
        JsonObject user = user(r);
        JsonObject address = id == null ? null : byId("addresses", id);
        if (id != null && (address == null || num(address, "memberId") != num(user, "id"))) throw error("地址不存在");
        JsonObject body = r.body != null && r.body.isJsonObject() ? r.body.getAsJsonObject() : new JsonObject();
        JsonObject saved = new JsonObject();
        for (String f : new String[]{"name", "phoneNumber", "detailAddress"}) {
            if (str(body, f) == null || str(body, f).trim().isEmpty()) throw error("请填写收货人、联系电话和详细地址");
            saved.addProperty(f, str(body, f).trim());
        }
        String[][] levels = {{"jdProvinceId", "province"}, {"jdCityId", "city"}, {"jdCountyId", "region"}, {"jdTownId", "town"}};
        long parent = 0;
        for (int i = 0; i < levels.length; i++) {
            String given = str(body, levels[i][0]);
            JsonObject region = given == null || given.isEmpty() ? null : byId("regions", Long.valueOf(given));
            if (given != null && !given.isEmpty() && (region == null || num(region, "parentId") != parent)) throw error("所在地不存在");
            long above = parent;
            if (region == null && i < 3 && all("regions").stream().anyMatch(g -> num(g, "parentId") == above)) throw error("请选择所在地");
            parent = num(region, "id");
            if (i < 3) saved.addProperty(levels[i][0], region == null ? null : parent);
            else saved.addProperty(levels[i][0], region == null ? "" : String.valueOf(parent));
            saved.addProperty(levels[i][1], region == null ? "" : str(region, "name"));
        }
        if (address == null) {
            address = new JsonObject();
            address.addProperty("id", nextId("addresses"));
            address.addProperty("memberId", num(user, "id"));
            db.getAsJsonArray("addresses").add(address);
        }
        for (Map.Entry<String, JsonElement> f : saved.entrySet()) address.add(f.getKey(), f.getValue());
        return address;
    }

    // ---- start: version, city, coupons ----

    /** The version record of the client type; isUpdate is 1 when its lastVersion is above the caller's. */
    private Object version(Request r) {
        for (JsonObject v : all("versions")) {
            if (num(v, "clientType") == r.integer("clientType", 0)) {
                JsonObject out = v.deepCopy();
                out.addProperty("isUpdate", compareVersions(str(v, "lastVersion"), r.str("version")) > 0 ? 1 : 0);
                return out;
            }
        }
        throw error("没有该客户端的版本信息");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? versionPart(x[i]) : 0, i < y.length ? versionPart(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static int versionPart(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private JsonObject city(String cityId) {
        for (JsonObject c : all("cities")) if (c.get("cityId").getAsString().equals(cityId)) return c;
        return null;
    }

    /** The cities served (status 1). */
    private Object homeCities(Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all("cities")) if (num(c, "status") == 1) out.add(c);
        return array(out);
    }

    /** The hot search words that are on (status 1), by sort. */
    private Object hotWords(Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject w : sorted(all("hotWords"))) if (num(w, "status") == 1) out.add(w.get("word"));
        return out;
    }

    /** The city of the caller's address (seed "ipCities"). */
    private Object cityByIp(Request r) {
        JsonObject ips = db.getAsJsonObject("ipCities");
        JsonObject c = city(ips.has(r.remoteAddress) ? ips.get(r.remoteAddress).getAsString() : null);
        if (c == null) throw error("无法根据IP定位城市");
        return c;
    }

    /** Coupons on offer now and not all given out; hasGet says whether the user holds one. */
    private Object couponAvailable(Request r) {
        JsonArray held = user(r).getAsJsonArray("couponIds");
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all("coupons")) {
            if (running(c, now) && num(c, "receiveCount") < num(c, "publishCount")) {
                JsonObject o = c.deepCopy();
                o.addProperty("hasGet", held.contains(c.get("id")));
                out.add(o);
            }
        }
        return array(out);
    }

    // ---- home tab ----

    private List<JsonObject> sorted(List<JsonObject> list) {
        list.sort(Comparator.comparingLong(o -> num(o, "sort")));
        return list;
    }

    /** Categories shown as home tabs (showStatus 1), by sort. */
    private Object categories(Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all("categories")) if (num(c, "showStatus") == 1) out.add(c);
        return array(sorted(out));
    }

    /** Ads of one place (see the seed's ad types) that are on (status 1) and within their time, by sort. */
    private List<JsonObject> activeAds(int type) {
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : all("ads")) {
            if (num(a, "type") == type && num(a, "status") == 1 && running(a, now)) out.add(a);
        }
        return sorted(out);
    }

    private Object ads(int type) {
        return array(activeAds(type));
    }

    /** The home page: the city asked for, the category grid (navStatus 1), carousel, notices and activity slots. */
    private Object home(Request r) {
        JsonObject out = new JsonObject();
        out.add("city", city(r.str("cityId")));
        List<JsonObject> grid = new ArrayList<>();
        for (JsonObject c : all("categories")) if (num(c, "navStatus") == 1) grid.add(c);
        out.add("categories", array(sorted(grid)));
        out.add("content", new JsonArray());
        out.add("advertise", array(activeAds(0)));
        out.add("notice", array(activeAds(2)));
        JsonObject slots = new JsonObject();
        for (JsonObject a : activeAds(3)) {
            if (!slots.has(str(a, "slot"))) slots.add(str(a, "slot"), new JsonArray());
            slots.getAsJsonArray(str(a, "slot")).add(a);
        }
        out.add("banner", slots);
        return out;
    }

    /** Flash sessions not yet ended, by start time, each with its products at their flash price. */
    private Object newFlash(Request r) {
        JsonObject flash = db.getAsJsonObject("flash");
        long now = System.currentTimeMillis();
        List<JsonObject> sessions = new ArrayList<>();
        for (JsonElement e : flash.getAsJsonArray("sessions")) {
            if (millis(str(e.getAsJsonObject(), "endTime")) > now) sessions.add(e.getAsJsonObject());
        }
        sessions.sort(Comparator.comparingLong(s -> millis(str(s, "startTime"))));
        JsonArray data = new JsonArray();
        for (JsonObject s : sessions) {
            JsonArray products = new JsonArray();
            for (JsonElement e : s.getAsJsonArray("products")) {
                JsonObject p = byId("products", num(e.getAsJsonObject(), "productId"));
                if (p != null) products.add(homeProduct(p, s));
            }
            JsonObject session = new JsonObject();
            session.add("startTime", s.get("startTime"));
            session.add("endTime", s.get("endTime"));
            session.add("productResultList", products);
            data.add(session);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.add("pic", flash.get("pic"));
        return out;
    }

    /**
     * Mall products (those with a groupCategoryId), filtered by groupCategoryId and searchName, and
     * by isGroup when given (unGroupList 0, groupList 1); paged.
     */
    private Object homeProducts(Request r, Integer isGroup) {
        Long category = r.lng("groupCategoryId");
        String search = r.str("searchName");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : all("products")) {
            if (!present(p, "groupCategoryId")) continue;
            if (category != null && num(p, "groupCategoryId") != category) continue;
            if (isGroup != null && num(p, "isGroup") != isGroup) continue;
            if (search != null && !str(p, "name").contains(search)) continue;
            out.add(homeProduct(p, null));
        }
        return page(out, r);
    }

    /** The flash session (not ended, earliest first) that sells the product, or null. */
    private JsonObject flashSession(JsonObject p) {
        long now = System.currentTimeMillis();
        JsonObject found = null;
        for (JsonElement e : db.getAsJsonObject("flash").getAsJsonArray("sessions")) {
            JsonObject s = e.getAsJsonObject();
            if (millis(str(s, "endTime")) > now && flashEntry(s, p) != null
                    && (found == null || millis(str(s, "startTime")) < millis(str(found, "startTime")))) {
                found = s;
            }
        }
        return found;
    }

    private static JsonObject flashEntry(JsonObject session, JsonObject p) {
        for (JsonElement e : session.getAsJsonArray("products")) {
            if (num(e.getAsJsonObject(), "productId") == num(p, "id")) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject sku(JsonObject p, Long skuId) {
        for (JsonElement e : p.getAsJsonArray("skus")) {
            if (skuId == null || skuId == num(e.getAsJsonObject(), "id")) return e.getAsJsonObject();
        }
        return null;
    }

    /** What a unit costs now: the flash price while a session selling it runs, else the SKU's or the product's price. */
    private double price(JsonObject p, JsonObject sku) {
        JsonObject s = flashSession(p);
        if (s != null && running(s, System.currentTimeMillis())) return dbl(flashEntry(s, p), "price");
        return present(sku, "price") ? dbl(sku, "price") : dbl(p, "price");
    }

    /** A product without its SKU list, with its merchant's name, phone and address. */
    private JsonObject productBase(JsonObject p) {
        JsonObject out = p.deepCopy();
        out.remove("skus");
        JsonObject biz = byId("businesses", optLong(p, "bizId"));
        out.addProperty("bizName", biz == null ? "" : str(biz, "name"));
        out.addProperty("bizPhone", biz == null ? "" : str(biz, "phoneNumber"));
        out.addProperty("bizAddress", biz == null ? "" : str(biz, "address"));
        return out;
    }

    /** HomeFindProduct: stock over all SKUs, the current price, the first SKU's specs and the flash fields of the session. */
    private JsonObject homeProduct(JsonObject p, JsonObject session) {
        JsonObject out = productBase(p);
        long stock = 0;
        for (JsonElement e : p.getAsJsonArray("skus")) stock += num(e.getAsJsonObject(), "stock");
        out.addProperty("stock", stock);
        JsonObject first = sku(p, null);
        out.addProperty("realPrice", price(p, first));
        for (String sp : new String[]{"sp1", "sp2", "sp3"}) out.addProperty(sp, present(first, sp) ? str(first, sp) : "");
        if (session == null) session = flashSession(p);
        JsonObject entry = session == null ? null : flashEntry(session, p);
        out.addProperty("flashPromotionPrice", entry == null ? 0 : dbl(entry, "price"));
        out.addProperty("flashPromotionLimit", entry == null ? 0 : num(entry, "limit"));
        out.addProperty("flashPromotionCount", entry == null ? 0 : num(entry, "count"));
        out.addProperty("flashStartDate", entry == null ? "" : str(session, "startTime"));
        out.addProperty("flashEndDate", entry == null ? "" : str(session, "endTime"));
        return out;
    }

    /** Units of the user's orders that wait in a cabinet (status DELIVERED) and are not picked yet. */
    private Object pickupCount(Request r) {
        long count = 0;
        for (JsonObject o : orders(user(r))) {
            if (num(o, "status") != 2) continue;
            for (JsonElement i : o.getAsJsonArray("items")) {
                count += num(i.getAsJsonObject(), "productQuantity") - num(i.getAsJsonObject(), "pickNum");
            }
        }
        return count;
    }

    // ---- cabinet tab ----

    /** A cabinet with its city name and, when the caller's position is known, its distance in metres. */
    private JsonObject cabinetView(JsonObject c, Double lat, Double lng) {
        JsonObject out = c.deepCopy();
        JsonObject city = city(str(c, "cityId"));
        out.addProperty("cityName", city == null ? null : str(city, "name"));
        JsonObject at = c.getAsJsonObject("location");
        if (lat != null && lng != null && at != null) {
            out.addProperty("distance", Math.round(metres(lat, lng, dbl(at, "lat"), dbl(at, "lng"))));
        }
        return out;
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Cabinets of the city (all when no cityId), nearest first when lng and lat are numbers. */
    private Object cabinetFind(Request r) {
        String cityId = r.str("cityId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all("cabinets")) {
            if (cityId == null || cityId.equals(str(c, "cityId"))) out.add(cabinetView(c, r.number("lat"), r.number("lng")));
        }
        out.sort(Comparator.comparingDouble(c -> present(c, "distance") ? dbl(c, "distance") : Double.MAX_VALUE));
        return array(out);
    }

    /** Cabinets within NEARBY_METRES of lat, lng (both needed), nearest first. */
    private Object cabinetNearby(Request r) {
        Double lat = r.number("lat"), lng = r.number("lng");
        if (lat == null || lng == null) throw error("缺少参数lat或lng");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all("cabinets")) {
            JsonObject view = cabinetView(c, lat, lng);
            if (present(view, "distance") && dbl(view, "distance") <= NEARBY_METRES) out.add(view);
        }
        out.sort(Comparator.comparingDouble(c -> dbl(c, "distance")));
        return array(out);
    }

    /** The SKU of the product stocked in the cabinet, or null. */
    private static JsonObject cabinetSku(JsonObject p, long cabinetId) {
        for (JsonElement e : p.getAsJsonArray("skus")) {
            if (num(e.getAsJsonObject(), "cabinetId") == cabinetId) return e.getAsJsonObject();
        }
        return null;
    }

    /** CabinetProductModel: the product as that cabinet sells it (its SKU there and that SKU's stock). */
    private JsonObject cabinetProduct(JsonObject p, JsonObject sku) {
        JsonObject out = productBase(p);
        out.addProperty("cabinetId", num(sku, "cabinetId"));
        out.addProperty("skuId", num(sku, "id"));
        out.addProperty("skuPrice", present(sku, "price") ? dbl(sku, "price") : dbl(p, "price"));
        out.addProperty("realPrice", price(p, sku));
        out.addProperty("realStock", num(sku, "stock"));
        out.addProperty("stock", num(sku, "stock"));
        out.addProperty("selectQuantity", 0);
        out.addProperty("showCartNum", 0);
        return out;
    }

    /** Subjects (hot lists) with the products the cabinet stocks; subjects with none are left out. */
    private Object cabinetSubjects(Request r) {
        long cabinetId = r.need("cabinetId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : all("subjects")) {
            if (num(s, "status") != 1) continue;
            JsonArray products = new JsonArray();
            for (JsonElement id : s.getAsJsonArray("productIds")) {
                JsonObject p = byId("products", id.getAsLong());
                JsonObject sku = p == null ? null : cabinetSku(p, cabinetId);
                if (sku != null) products.add(cabinetProduct(p, sku));
            }
            if (products.size() == 0) continue;
            JsonObject o = s.deepCopy();
            o.remove("productIds");
            o.add("productList", products);
            out.add(o);
        }
        return array(sorted(out));
    }

    /** The cabinet's products, filtered by categoryId (productCategoryId) and searchName; paged. */
    private Object cabinetProducts(Request r) {
        long cabinetId = r.need("cabinetId");
        Long category = r.lng("categoryId");
        String search = r.str("searchName");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : all("products")) {
            JsonObject sku = cabinetSku(p, cabinetId);
            if (sku == null) continue;
            if (category != null && num(p, "productCategoryId") != category) continue;
            if (search != null && !str(p, "name").contains(search)) continue;
            out.add(cabinetProduct(p, sku));
        }
        return page(out, r);
    }

    // ---- orders (pickup tab, Mine tab) ----

    /** The user's orders not deleted, newest first. */
    private List<JsonObject> orders(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all("orders")) {
            if (num(o, "memberId") == num(user, "id") && num(o, "deleteStatus") == 0) out.add(o);
        }
        out.sort((a, b) -> Long.compare(millis(str(b, "createTime")), millis(str(a, "createTime"))));
        return out;
    }

    /** NewOrderModel: items with their products, amounts summed from the items, the cabinet it goes to. */
    private JsonObject orderView(JsonObject o) {
        JsonObject out = o.deepCopy();
        JsonArray items = new JsonArray();
        double total = 0;
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject p = byId("products", num(i, "productId"));
            JsonObject item = i.deepCopy();
            double amount = dbl(i, "productPrice") * num(i, "productQuantity");
            total += amount;
            item.addProperty("orderId", num(o, "id"));
            item.addProperty("orderSn", str(o, "orderSn"));
            item.addProperty("createTime", str(o, "createTime"));
            item.addProperty("status", num(o, "status"));
            item.addProperty("productName", str(p, "name"));
            item.addProperty("productPic", str(p, "pic"));
            item.addProperty("productSn", str(p, "productSn"));
            item.addProperty("productCategoryId", present(p, "groupCategoryId") ? num(p, "groupCategoryId") : num(p, "productCategoryId"));
            item.addProperty("takeInCabinet", num(p, "takeInCabinet"));
            item.addProperty("realAmount", amount);
            item.addProperty("promotionName", "");
            items.add(item);
        }
        out.add("items", items);
        out.addProperty("totalAmount", total);
        out.addProperty("payAmount", total + dbl(o, "freightAmount") - dbl(o, "couponAmount") - dbl(o, "promotionAmount")
                - dbl(o, "integrationAmount") - dbl(o, "discountAmount"));
        JsonObject cabinet = byId("cabinets", optLong(o, "cabinetId"));
        if (cabinet != null) out.add("cabinet", cabinetView(cabinet, null, null));
        return out;
    }

    /** The user's orders filtered by the status, orderType and returnStatus lists given; paged. */
    /** The user's points records, newest first, paged. */
    private Object integrationHistory(Request r) {
        long member = num(user(r), "id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : all("integrations")) {
            if (num(i, "memberId") == member) out.add(i);
        }
        out.sort(Comparator.comparing((JsonObject i) -> str(i, "createDate")).reversed());
        return page(out, r);
    }

    private Object orderMember(Request r) {
        // the 全部 tab sends its absent filter as Gson writes null
        List<Integer> status = "null".equals(r.str("status")) ? null : r.ints("status");
        List<Integer> types = r.ints("orderType");
        List<Integer> returns = r.ints("returnStatus");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders(user(r))) {
            if (status != null && !status.contains((int) num(o, "status"))) continue;
            if (types != null && !types.contains((int) num(o, "orderType"))) continue;
            if (returns != null && !returns.contains((int) num(o, "returnStatus"))) continue;
            out.add(orderView(o));
        }
        return page(out, r);
    }

    /** OrderCountModel: the user's orders counted by status name and by after-sales name, and ALL. */
    private Object orderCount(Request r) {
        Map<String, Long> counts = new LinkedHashMap<>();
        counts.put("ALL", 0L);
        for (String s : ORDER_STATUS) counts.put(s, 0L);
        for (String s : RETURN_STATUS) counts.put(s, 0L);
        for (JsonObject o : orders(user(r))) {
            counts.put("ALL", counts.get("ALL") + 1);
            counts.put(ORDER_STATUS[(int) num(o, "status")], counts.get(ORDER_STATUS[(int) num(o, "status")]) + 1);
            counts.put(RETURN_STATUS[(int) num(o, "returnStatus")], counts.get(RETURN_STATUS[(int) num(o, "returnStatus")]) + 1);
        }
        return counts;
    }

    /** The user without the token; couponCount is the number of coupons held. */
    private JsonObject userView(JsonObject u) {
        JsonObject out = u.deepCopy();
        out.remove("token");
        out.remove("couponIds");
        out.addProperty("couponCount", u.getAsJsonArray("couponIds").size());
        return out;
    }

    /**
     * LeaderSummaryModel over the orders placed under the user as leader (leaderId): today's and all
     * orders, their profit (leaderProfit) and volume (payAmount), and the users who follow the leader.
     */
    private Object leaderSummary(Request r) {
        long id = num(user(r), "id");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        long orders = 0, ordersToday = 0, fans = 0;
        double profit = 0, profitToday = 0, volume = 0;
        for (JsonObject o : all("orders")) {
            if (num(o, "leaderId") != id || num(o, "status") == 0) continue;
            boolean isToday = str(o, "createTime").startsWith(today);
            orders++;
            ordersToday += isToday ? 1 : 0;
            profit += dbl(o, "leaderProfit");
            profitToday += isToday ? dbl(o, "leaderProfit") : 0;
            volume += dbl(orderView(o), "payAmount");
        }
        for (JsonObject u : all("users")) fans += num(u, "leaderId") == id ? 1 : 0;
        JsonObject out = new JsonObject();
        out.addProperty("orderCount", String.valueOf(ordersToday));
        out.addProperty("profit", money(profitToday));
        out.addProperty("totalOrderCount", String.valueOf(orders));
        out.addProperty("totalProfit", money(profit));
        out.addProperty("volume", money(volume));
        out.addProperty("myFansCount", fans);
        return out;
    }

    /**
     * The pickUp/biz tab a merchant's order is under: abnormal (refund asked), pending (DELIVERING: to
     * bring to a cabinet or a pickup place), processed (delivered, done, refunded or closed); else null.
     */
    private static String bizTab(JsonObject o) {
        long status = num(o, "status");
        if (num(o, "returnStatus") == 1) return "abnormal";
        if (status == 1) return "pending";
        return status == 2 || status == 3 || status == 5 || status == 6 ? "processed" : null;
    }

    /** PickupPendingCountModel for a merchant user (bizId > 0): that merchant's orders counted by tab. */
    private Object pickupPendingCount(Request r) {
        long bizId = num(user(r), "bizId");
        int pending = 0, processed = 0, abnormal = 0;
        for (JsonObject o : all("orders")) {
            if (bizId == 0 || num(o, "bizId") != bizId) continue;
            String tab = bizTab(o);
            if ("abnormal".equals(tab)) abnormal++;
            else if ("pending".equals(tab)) pending++;
            else if ("processed".equals(tab)) processed++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("processed", processed);
        out.addProperty("abnormal", abnormal);
        out.addProperty("pending", pending);
        return out;
    }

    // ---- pickup: the user's parcels, a merchant's orders ----

    private JsonObject cabinetByCode(String code) {
        for (JsonObject c : all("cabinets")) if (str(c, "code") != null && str(c, "code").equals(code)) return c;
        throw error("未识别的柜机");
    }

    /** PickupItem and the B-order models: the order view with its merchant (bizInfo) and its buyer (member). */
    private JsonObject pickupView(JsonObject o) {
        JsonObject out = orderView(o);
        out.add("bizInfo", byId("businesses", optLong(o, "bizId")));
        out.add("member", userView(byId("users", num(o, "memberId"))));
        return out;
    }

    /**
     * PickupListModel: the user's merchant orders waiting for pickup (DELIVERED), "1" those stored in a
     * cabinet (only that cabinet's when cabinetCode is given), "2" those handed over at a pickup place.
     * Cabinet sales (no merchant) are taken with the pickup QR instead.
     */
    private Object pickupList(Request r) {
        Long cabinetId = r.str("cabinetCode") == null ? null : num(cabinetByCode(r.str("cabinetCode")), "id");
        JsonArray inCabinet = new JsonArray();
        JsonArray atPlace = new JsonArray();
        for (JsonObject o : orders(user(r))) {
            if (num(o, "status") != 2 || num(o, "bizId") == 0) continue;
            if (!present(o, "cabinetId")) atPlace.add(pickupView(o));
            else if (cabinetId == null || cabinetId == num(o, "cabinetId")) inCabinet.add(pickupView(o));
        }
        JsonObject out = new JsonObject();
        out.add("1", inCabinet);
        out.add("2", atPlace);
        return out;
    }

    /** Opens the box of the order waiting in the cabinet under that take number (and id, when given): it is taken. */
    private Object pickupDone(Request r) {
        user(r);
        long cabinetId = num(cabinetByCode(r.str("cabinetCode")), "id");
        Long id = r.lng("orderId");
        for (JsonObject o : all("orders")) {
            if (num(o, "status") != 2 || !present(o, "cabinetId") || num(o, "cabinetId") != cabinetId) continue;
            if (!str(o, "takeNo").equals(r.str("takeNo")) || (id != null && id != num(o, "id"))) continue;
            o.addProperty("status", 3);
            for (JsonElement i : o.getAsJsonArray("items")) {
                i.getAsJsonObject().addProperty("pickNum", num(i.getAsJsonObject(), "productQuantity"));
            }
            return "开门成功";
        }
        throw error("取货码错误或该柜机没有此包裹");
    }

    /** The orders of the user's merchant under one tab (type, see bizTab), newest first; paged. */
    private Object bizOrderList(Request r) {
        long bizId = num(user(r), "bizId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all("orders")) {
            if (bizId != 0 && num(o, "bizId") == bizId && r.str("type") != null && r.str("type").equals(bizTab(o))) out.add(o);
        }
        out.sort((a, b) -> Long.compare(millis(str(b, "createTime")), millis(str(a, "createTime"))));
        List<JsonObject> views = new ArrayList<>();
        for (JsonElement o : page(out, r)) views.add(pickupView(o.getAsJsonObject()));
        return array(views);
    }

    /** An order of the user's merchant, by the id parameter. */
    private JsonObject bizOrder(Request r, String idParam) {
        long bizId = num(user(r), "bizId");
        JsonObject o = byId("orders", r.need(idParam));
        if (o == null || bizId == 0 || num(o, "bizId") != bizId) throw error("订单不存在");
        return o;
    }

    /** BOrderDetailModel: the merchant's order with its buyer and its latest refund request (apply). */
    private Object bizOrderView(Request r) {
        JsonObject o = bizOrder(r, "orderId");
        JsonObject out = pickupView(o);
        JsonObject apply = null;
        for (JsonObject a : all("returnApplies")) if (num(a, "orderId") == num(o, "id")) apply = a;
        out.add("apply", apply);
        return out;
    }

    private JsonObject pendingBizOrder(Request r) {
        JsonObject o = bizOrder(r, "orderId");
        if (!"pending".equals(bizTab(o))) throw error("订单不是待处理状态");
        return o;
    }

    /** The merchant hands a pending order over at a pickup place (remark): it waits there for its buyer. */
    private Object pickupDeliver(Request r) {
        JsonObject o = pendingBizOrder(r);
        if (r.str("remark") == null) throw error("请填写自提地址");
        o.addProperty("pickUpInfo", r.str("remark"));
        o.addProperty("status", 2);
        o.addProperty("deliveryTime", new SimpleDateFormat(DATE).format(new Date()));
        return "已通知用户自提";
    }

    /** The merchant stores a pending order (by its take number) in a box (size 0-2) of the scanned cabinet. */
    private Object pickupSave(Request r) {
        JsonObject o = pendingBizOrder(r);
        JsonObject cabinet = cabinetByCode(r.str("cabinetCode"));
        if (!str(o, "takeNo").equals(r.str("takeNo"))) throw error("存件码错误");
        o.addProperty("cabinetId", num(cabinet, "id"));
        o.addProperty("boxSize", r.integer("size", 2));
        o.addProperty("status", 2);
        o.addProperty("deliveryTime", new SimpleDateFormat(DATE).format(new Date()));
        return "开门成功";
    }

    /**
     * The merchant answers a refund request (returnOrderId is the apply's id): status 1 grants
     * returnAmount, up to what was paid (the order is refunded), 2 refuses it.
     */
    private Object refundConfirm(Request r) {
        JsonObject apply = byId("returnApplies", r.need("returnOrderId"));
        JsonObject o = apply == null ? null : byId("orders", num(apply, "orderId"));
        long bizId = num(user(r), "bizId");
        if (o == null || bizId == 0 || num(o, "bizId") != bizId) throw error("退款申请不存在");
        if (num(o, "returnStatus") != 1) throw error("该退款申请已处理");
        long status = r.need("status");
        if (status == 1) {
            Double amount = r.number("returnAmount");
            if (amount == null || amount <= 0 || amount > dbl(orderView(o), "payAmount") + 0.005) throw error("退款金额不正确");
            apply.addProperty("returnAmount", amount);
            o.addProperty("returnStatus", 5);
            o.addProperty("status", 5);
        } else if (status == 2) {
            o.addProperty("returnStatus", 2);
        } else {
            throw error("参数错误");
        }
        apply.addProperty("status", status);
        return status == 1 ? "已退款" : "已拒绝退款";
    }

    // ---- cart tab ----

    /** The user's cart lines for the product (and SKU, when given). */
    private List<JsonObject> cartLines(JsonObject user, Long productId, Long skuId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : all("cartItems")) {
            if (num(line, "memberId") != num(user, "id")) continue;
            if (productId != null && num(line, "productId") != productId) continue;
            if (skuId != null && num(line, "productSkuId") != skuId) continue;
            out.add(line);
        }
        return out;
    }

    private JsonObject product(Long id) {
        JsonObject p = byId("products", id);
        if (p == null) throw error("商品不存在");
        return p;
    }

    private JsonObject productSku(JsonObject p, Long skuId) {
        JsonObject sku = sku(p, skuId);
        if (sku == null) throw error("商品规格不存在");
        return sku;
    }

    /** CartProduct: the line with its product, SKU (specs, stock, cabinet) and current price. */
    private JsonObject cartProduct(JsonObject line) {
        JsonObject p = byId("products", num(line, "productId"));
        JsonObject sku = sku(p, num(line, "productSkuId"));
        JsonObject base = productBase(p);
        JsonObject out = line.deepCopy();
        out.addProperty("price", price(p, sku));
        out.addProperty("productName", str(p, "name"));
        out.addProperty("productPic", str(p, "pic"));
        out.addProperty("productSn", str(p, "productSn"));
        out.addProperty("productSubTitle", str(p, "subTitle"));
        out.addProperty("productCategoryId", present(p, "groupCategoryId") ? num(p, "groupCategoryId") : num(p, "productCategoryId"));
        out.add("cabinetId", sku.get("cabinetId"));
        out.add("bizId", p.get("bizId"));
        for (String f : new String[]{"bizName", "bizPhone", "bizAddress", "vendor"}) out.add(f, base.get(f));
        out.addProperty("realStock", num(sku, "stock"));
        for (String f : new String[]{"takeInCabinet", "isGroup", "usePointLimit", "giftPoint", "previewStatus", "deleteStatus"}) {
            out.addProperty(f, num(p, f));
        }
        out.addProperty("hasGroupPromotion", num(p, "isGroup") == 1);
        out.addProperty("promotionMessage", "");
        out.addProperty("promotionType", "");
        for (String sp : new String[]{"sp1", "sp2", "sp3"}) out.add(sp, sku.get(sp));
        return out;
    }

    /** CartModel list: the user's lines grouped by the cabinet their SKU is in, else by the product's merchant. */
    private Object cartList(Request r) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject line : cartLines(user(r), null, null)) {
            JsonObject item = cartProduct(line);
            Long cabinetId = optLong(item, "cabinetId");
            String key = cabinetId != null ? "cabinet " + cabinetId : "biz " + optLong(item, "bizId");
            if (!groups.containsKey(key)) {
                JsonObject g = new JsonObject();
                JsonObject cabinet = byId("cabinets", cabinetId);
                JsonObject biz = cabinet == null ? byId("businesses", optLong(item, "bizId")) : null;
                if (cabinet != null) g.add("cabinet", cabinetView(cabinet, null, null));
                if (biz != null) g.add("bizInfo", biz);
                g.addProperty("name", cabinet != null ? str(cabinet, "name") : biz != null ? str(biz, "name") : "自营商品");
                g.add("items", new JsonArray());
                groups.put(key, g);
            }
            groups.get(key).getAsJsonArray("items").add(item);
        }
        return array(new ArrayList<>(groups.values()));
    }

    /** Adds quantity of the product's SKU (its first SKU when none is given) to the user's cart, within stock. */
    private Object cartAdd(Request r) {
        JsonObject user = user(r);
        JsonObject p = product(r.need("productId"));
        JsonObject sku = productSku(p, r.lng("productSkuId"));
        long quantity = r.need("quantity");
        if (quantity <= 0) throw error("数量必须大于0");
        List<JsonObject> lines = cartLines(user, num(p, "id"), num(sku, "id"));
        JsonObject line = lines.isEmpty() ? null : lines.get(0);
        long total = quantity + (line == null ? 0 : num(line, "quantity"));
        if (total > num(sku, "stock")) throw error("库存不足");
        if (line == null) {
            line = new JsonObject();
            line.addProperty("id", nextId("cartItems"));
            line.addProperty("memberId", num(user, "id"));
            line.addProperty("productId", num(p, "id"));
            line.addProperty("productSkuId", num(sku, "id"));
            line.addProperty("leaderId", r.lng("leaderId"));
            db.getAsJsonArray("cartItems").add(line);
        }
        line.addProperty("quantity", total);
        return cartProduct(line);
    }

    /**
     * Sets the quantity of the cart line of product `id` (and SKU `skuId`), moving it to `newSkuId`
     * when given (merging with a line already on that SKU); within stock.
     */
    private Object cartUpdateQuantity(Request r) {
        JsonObject user = user(r);
        List<JsonObject> lines = cartLines(user, r.need("id"), r.lng("skuId"));
        if (lines.isEmpty()) throw error("购物车中没有该商品");
        JsonObject line = lines.get(0);
        long quantity = r.need("quantity");
        if (quantity <= 0) throw error("数量必须大于0");
        JsonObject p = product(num(line, "productId"));
        Long newSkuId = r.lng("newSkuId");
        JsonObject sku = productSku(p, newSkuId != null ? newSkuId : num(line, "productSkuId"));
        if (newSkuId != null && newSkuId != num(line, "productSkuId")) {
            for (JsonObject other : cartLines(user, num(p, "id"), newSkuId)) {
                quantity += num(other, "quantity");
                db.getAsJsonArray("cartItems").remove(other);
            }
        }
        if (quantity > num(sku, "stock")) throw error("库存不足");
        line.addProperty("productSkuId", num(sku, "id"));
        line.addProperty("quantity", quantity);
        return 1;
    }

    /** Removes the lines named in the form field ids, a JSON list of {"id": productId, "skuId": skuId or null}. */
    private Object cartDelete(Request r) {
        JsonObject user = user(r);
        if (r.str("ids") == null) throw error("ids不能为空");
        int removed = 0;
        for (JsonElement e : JsonParser.parseString(r.str("ids")).getAsJsonArray()) {
            JsonObject id = e.getAsJsonObject();
            if (!present(id, "id")) continue;
            for (JsonObject line : cartLines(user, optLong(id, "id"), optLong(id, "skuId"))) {
                db.getAsJsonArray("cartItems").remove(line);
                removed++;
            }
        }
        return removed;
    }

    /** Empties the user's cart. */
    private Object cartClear(Request r) {
        List<JsonObject> lines = cartLines(user(r), null, null);
        for (JsonObject line : lines) db.getAsJsonArray("cartItems").remove(line);
        return lines.size();
    }

    // ---- points, balance, VIP ----

    /**
     * IntegrationCheckinStatus: the run of days in a row the user checked in (kept while the last
     * check-in was today or yesterday) and whether today's is done.
     */
    private Object checkinStatus(JsonObject user) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86_400_000L));
        String last = str(user, "lastCheckinDate");
        JsonObject out = new JsonObject();
        out.addProperty("days", today.equals(last) || yesterday.equals(last) ? num(user, "checkinDays") : 0);
        out.addProperty("status", today.equals(last));
        return out;
    }

    /** Today's check-in: the run grows by one and the user gets the seed's checkIn points, and its weekBonus each 7th day in a row. */
    private Object checkin(Request r) {
        JsonObject user = user(r);
        JsonObject status = (JsonObject) checkinStatus(user);
        if (status.get("status").getAsBoolean()) throw error("今日已签到");
        long days = num(status, "days") + 1;
        user.addProperty("checkinDays", days);
        user.addProperty("lastCheckinDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        JsonObject rules = db.getAsJsonObject("checkIn");
        addPoints(user, num(rules, "points"), "每日签到");
        if (days % 7 == 0) addPoints(user, num(rules, "weekBonus"), "签到连续7天奖励");
        return "签到成功";
    }

    private void addPoints(JsonObject user, long amount, String detail) {
        user.addProperty("integration", num(user, "integration") + amount);
        JsonObject record = new JsonObject();
        record.addProperty("id", nextId("integrations"));
        record.addProperty("memberId", num(user, "id"));
        record.addProperty("amount", amount);
        record.addProperty("detail", detail);
        record.addProperty("createDate", new SimpleDateFormat(DATE).format(new Date()));
        db.getAsJsonArray("integrations").add(record);
    }

    /** The mall products that take points (usePointLimit above 0); paged. */
    private Object usepointProducts(Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : all("products")) {
            if (present(p, "groupCategoryId") && num(p, "usePointLimit") > 0) out.add(homeProduct(p, null));
        }
        return page(out, r);
    }

    /** BalanceQueryResult: the user's balance (none of it locked) and gift balance. */
    private Object balanceQuery(Request r) {
        JsonObject user = user(r);
        JsonObject out = new JsonObject();
        out.addProperty("id", num(user, "id"));
        out.addProperty("userId", num(user, "id"));
        out.addProperty("balance", dbl(user, "balance"));
        out.addProperty("lockBalance", 0.0);
        out.addProperty("presenterBalance", dbl(user, "presenterBalance"));
        return out;
    }

    /** The user's balance records (Balance), newest first; paged. */
    private Object balanceHistory(Request r) {
        long member = num(user(r), "id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : all("balances")) if (num(b, "memberId") == member) out.add(b);
        out.sort(Comparator.comparing((JsonObject b) -> str(b, "createTime")).thenComparingLong(b -> num(b, "id")).reversed());
        return page(out, r);
    }

    /** RechargeModel: the recharge cards on sale, by amount, with the VIP levels their presenterCardId may name. */
    private Object balanceCards(Request r) {
        user(r);
        List<JsonObject> cards = all("rechargeCards");
        cards.sort(Comparator.comparingDouble(c -> dbl(c, "amount")));
        JsonObject out = new JsonObject();
        out.add("cards", array(cards));
        out.add("coupons", null);
        out.add("vipLevel", db.get("vipLevels"));
        return out;
    }

    private void addBalance(JsonObject user, double amount, String detail) {
        user.addProperty("balance", Math.round((dbl(user, "balance") + amount) * 100) / 100.0);
        JsonObject record = new JsonObject();
        record.addProperty("id", nextId("balances"));
        record.addProperty("memberId", num(user, "id"));
        record.addProperty("amount", amount);
        record.addProperty("detail", detail);
        record.addProperty("createTime", new SimpleDateFormat(DATE).format(new Date()));
        db.getAsJsonArray("balances").add(record);
    }

    /** Moves amount (yuan, above 0, within the balance) from the user's balance to member memberId's. */
    private Object balanceTransfer(Request r) {
        JsonObject user = user(r);
        JsonObject to = byId("users", r.need("memberId"));
        if (to == null || num(to, "id") == num(user, "id")) throw error("收款用户不存在");
        Double amount = r.number("amount");
        if (amount == null || amount < 0.01) throw error("转账金额不正确");
        amount = Math.round(amount * 100) / 100.0;
        if (amount > dbl(user, "balance") + 0.005) throw error("余额不足");
        addBalance(user, -amount, "转账给" + str(to, "username"));
        addBalance(to, amount, "收到" + str(user, "username") + "的转账");
        return "转账成功";
    }

    /** The member memberId (User), for a logged-in caller. */
    private Object queryMember(Request r) {
        user(r);
        JsonObject member = byId("users", r.need("memberId"));
        if (member == null) throw error("用户不存在");
        return userView(member);
    }

    /** A VIP (memberLevelId 1, not expired) has one draw until it is used. */
    private boolean luckDrawOpen(JsonObject user) {
        String expires = str(user, "expirationTime");
        return num(user, "memberLevelId") == 1 && (expires == null || millis(expires) > System.currentTimeMillis())
                && !(present(user, "luckDrawn") && user.get("luckDrawn").getAsBoolean());
    }

    /**
     * The user's draw at cabinet cabinetId: one of the seed's luckDrawProductIds in stock there, at
     * random; that unit leaves the cabinet's stock and the draw is used.
     */
    private Object luckDraw(Request r) {
        JsonObject user = user(r);
        long cabinetId = r.need("cabinetId");
        if (!luckDrawOpen(user)) throw error("您没有领取机会");
        List<JsonObject[]> prizes = new ArrayList<>();
        for (JsonElement id : db.getAsJsonArray("luckDrawProductIds")) {
            JsonObject p = byId("products", id.getAsLong());
            for (JsonElement e : p == null ? new JsonArray() : p.getAsJsonArray("skus")) {
                JsonObject sku = e.getAsJsonObject();
                if (num(sku, "cabinetId") == cabinetId && num(sku, "stock") > 0) prizes.add(new JsonObject[]{p, sku});
            }
        }
        if (prizes.isEmpty()) throw error("该机柜暂无奖品，请换一个机柜");
        JsonObject[] prize = prizes.get(random.nextInt(prizes.size()));
        prize[1].addProperty("stock", num(prize[1], "stock") - 1);
        user.addProperty("luckDrawn", true);
        JsonObject out = productBase(prize[0]);
        out.addProperty("skuId", num(prize[1], "id"));
        out.addProperty("cabinetId", cabinetId);
        out.addProperty("realPrice", price(prize[0], prize[1]));
        out.addProperty("stock", num(prize[1], "stock"));
        out.addProperty("realStock", num(prize[1], "stock"));
        return out;
    }

    // ---- product detail ----

    /**
     * ProductDetailModel: the product (ProductInfoModel) as sold now through the SKU asked for
     * (skuId; else all its SKUs): that SKU's or the summed stock, the current price, the flash fields
     * while a session selling it has not ended (null price otherwise); its SKUs with their specs
     * and current price; one attribute per spec axis any SKU fills (named by the seed's
     * "specNames", else 规格); and its merchant.
     */
    private Object productDetail(Request r) {
        JsonObject p = product(r.need("id"));
        Long skuId = r.lng("skuId");
        JsonObject asked = skuId == null ? null : productSku(p, skuId);
        JsonObject product = productBase(p);
        long stock = 0;
        JsonArray skus = new JsonArray();
        boolean[] axes = new boolean[3];
        for (JsonElement e : p.getAsJsonArray("skus")) {
            JsonObject sku = e.getAsJsonObject();
            stock += num(sku, "stock");
            JsonObject out = new JsonObject();
            out.addProperty("skuId", num(sku, "id"));
            for (int i = 0; i < 3; i++) {
                String sp = present(sku, "sp" + (i + 1)) ? str(sku, "sp" + (i + 1)) : "";
                axes[i] |= !sp.isEmpty();
                out.addProperty("sp" + (i + 1), sp);
            }
            out.addProperty("skuPrice", price(p, sku));
            skus.add(out);
        }
        JsonObject sku = asked != null ? asked : sku(p, null);
        product.addProperty("skuId", num(sku, "id"));
        product.addProperty("stock", stock);
        product.addProperty("realStock", asked != null ? num(asked, "stock") : stock);
        product.addProperty("cabinetId", num(sku, "cabinetId"));
        product.addProperty("realPrice", price(p, sku));
        JsonObject session = flashSession(p);
        JsonObject entry = session == null ? null : flashEntry(session, p);
        product.add("flashPromotionPrice", entry == null ? null : entry.get("price"));
        product.add("flashPromotionLimit", entry == null ? null : entry.get("limit"));
        product.add("flashPromotionCount", entry == null ? null : entry.get("count"));
        product.addProperty("flashStartDate", entry == null ? "" : str(session, "startTime"));
        product.addProperty("flashEndDate", entry == null ? "" : str(session, "endTime"));
        product.addProperty("promotionMessage", "");
        JsonArray attributes = new JsonArray();
        JsonArray names = present(p, "specNames") ? p.getAsJsonArray("specNames") : new JsonArray();
        for (int i = 0; i < 3; i++) {
            if (!axes[i]) continue;
            JsonObject a = new JsonObject();
            a.addProperty("id", i + 1);
            a.addProperty("name", i < names.size() ? names.get(i).getAsString() : "规格");
            attributes.add(a);
        }
        JsonObject out = new JsonObject();
        out.add("leaders", new JsonArray());
        out.add("product", product);
        out.add("attributes", attributes);
        out.add("sku", skus);
        out.add("bizInfo", byId("businesses", optLong(p, "bizId")));
        return out;
    }

    // ---- issue 9: the H5 page's leader switch ----

    /** The leader (a user with isLeader 1) of the leaderId parameter. */
    private JsonObject browseLeader(Request r) {
        JsonObject leader = byId("users", r.need("leaderId"));
        if (leader == null || num(leader, "isLeader") != 1) throw error("团长不存在");
        return leader;
    }

    /** GroupLeaderModel: the leader's name, real name, icon and address from the leader's user record. */
    private Object browseLeaderInfo(Request r) {
        JsonObject leader = browseLeader(r);
        JsonObject out = new JsonObject();
        out.addProperty("leaderId", String.valueOf(num(leader, "id")));
        out.addProperty("leaderName", str(leader, "username"));
        out.addProperty("realName", str(leader, "realName"));
        out.addProperty("leaderIcon", str(leader, "icon"));
        out.addProperty("address", str(leader, "address"));
        out.addProperty("distance", dbl(leader, "distance"));
        return out;
    }

    /** The signed-in user follows the leader leaderId: its leader fields are taken from the leader's record. */
    private Object browseLeaderUpdate(Request r) {
        JsonObject user = user(r);
        JsonObject leader = browseLeader(r);
        user.addProperty("leaderId", num(leader, "id"));
        user.addProperty("leaderName", str(leader, "username"));
        user.addProperty("leaderRealName", str(leader, "realName"));
        user.addProperty("leaderAddress", str(leader, "address"));
        user.addProperty("leaderIcon", str(leader, "icon"));
        return "切换成功";
    }

    // ---- issue 12: my orders (detail, cancel and delete, receipt, refunds, logistics, refund photos) ----

    /** Refund photos uploaded through file/updateImg, by the name their URL ends in. */
    private final Map<String, byte[]> orderUploads = new HashMap<>();

    /** The user's order (not deleted) named by the orderId parameter. */
    private JsonObject ownOrder(Request r) {
        long id = r.need("orderId");
        for (JsonObject o : orders(user(r))) if (num(o, "id") == id) return o;
        throw error("订单不存在");
    }

    /** ExpressResult: the trace of the order's parcel (expressTraces), or null when it has none. */
    private JsonObject orderTrace(JsonObject o) {
        for (JsonObject t : all("expressTraces")) {
            if (num(t, "orderId") != num(o, "id")) continue;
            JsonObject out = t.deepCopy();
            out.remove("orderId");
            return out;
        }
        return null;
    }

    /**
     * OrderDetailModel: the order view with its parcel's trace. A merchant's order waiting in a
     * cabinet (pickUpType 1) or at a pickup place (2) is taken by its number (expressType LXMC).
     */
    private Object orderDetailView(Request r) {
        JsonObject o = ownOrder(r);
        JsonObject out = orderView(o);
        out.add("expressResult", orderTrace(o));
        long pickUp = num(o, "bizId") == 0 ? 0 : present(o, "cabinetId") ? 1 : present(o, "pickUpInfo") && !str(o, "pickUpInfo").isEmpty() ? 2 : 0;
        out.addProperty("pickUpType", pickUp);
        out.addProperty("expressType", pickUp > 0 ? "LXMC" : "");
        return out;
    }

    /** Cancels an unpaid order (it is closed: INVALID) or deletes one no longer under way (it leaves the lists). */
    private Object orderDelete(Request r) {
        JsonObject o = ownOrder(r);
        long status = num(o, "status");
        if (status == 0) {
            o.addProperty("status", 4);
            return "订单已取消";
        }
        if (status == 1 || status == 2 || status == 7) throw error("订单进行中，不能删除");
        o.addProperty("deleteStatus", 1);
        return "删除成功";
    }

    /** Confirms receipt of a delivered order: it is done and its units are taken. */
    private Object orderTake(Request r) {
        JsonObject o = ownOrder(r);
        if (num(o, "status") != 2) throw error("订单不是待收货状态");
        o.addProperty("status", 3);
        for (JsonElement i : o.getAsJsonArray("items")) {
            i.getAsJsonObject().addProperty("pickNum", num(i.getAsJsonObject(), "productQuantity"));
        }
        return "已确认收货";
    }

    /** Withdraws a refund request (asked or refused); on an unpaid order it cancels the order, as order/delete does. */
    private Object orderReturnCancel(Request r) {
        JsonObject o = ownOrder(r);
        long returnStatus = num(o, "returnStatus");
        if (returnStatus == 1 || returnStatus == 2) {
            o.addProperty("returnStatus", 0);
            return "已取消退款";
        }
        if (returnStatus == 0 && num(o, "status") == 0) {
            o.addProperty("status", 4);
            return "订单已取消";
        }
        throw error("当前状态不能取消");
    }

    /**
     * A refund request (returnApplies) for a paid order with none under way: the reason is needed,
     * pics is a JSON list of the uploaded photos' URLs, the amount is what was paid.
     */
    private Object orderReturnCreate(Request r) {
        JsonObject o = ownOrder(r);
        long status = num(o, "status");
        if (status != 1 && status != 2 && status != 3) throw error("该订单不能申请退款");
        if (num(o, "returnStatus") != 0) throw error("该订单已申请退款");
        if (r.str("reason") == null) throw error("请填写退款原因");
        List<String> pics = new ArrayList<>();
        if (r.str("pics") != null) for (JsonElement p : JsonParser.parseString(r.str("pics")).getAsJsonArray()) pics.add(p.getAsString());
        JsonObject apply = new JsonObject();
        apply.addProperty("id", nextId("returnApplies"));
        apply.addProperty("orderId", num(o, "id"));
        apply.addProperty("createTime", new SimpleDateFormat(DATE).format(new Date()));
        apply.addProperty("returnAmount", dbl(orderView(o), "payAmount"));
        apply.addProperty("status", 0);
        apply.addProperty("reason", r.str("reason"));
        apply.addProperty("proofPics", String.join(",", pics));
        db.getAsJsonArray("returnApplies").add(apply);
        o.addProperty("returnStatus", 1);
        return "申请成功";
    }

    /** The express number of a return the merchant approved (3): the goods are on their way back (4). */
    private Object orderReturnRefund(Request r) {
        JsonObject o = ownOrder(r);
        if (num(o, "returnStatus") != 3) throw error("商家尚未同意退货");
        if (r.str("expressNo") == null) throw error("请输入快递单号");
        o.addProperty("returnExpressNo", r.str("expressNo"));
        o.addProperty("returnStatus", 4);
        return "已提交";
    }

    /** Keeps the multipart part "file" in memory and answers its URL on the host the request came to. */
    private Object orderUploadImg(Request r) {
        user(r);
        byte[] file = null;
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.multipartType == null ? "" : r.multipartType);
        if (boundary.find()) {
            for (String part : new String(r.multipartBody, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || !part.substring(0, head).contains("name=\"file\"")) continue;
                file = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (file == null || file.length == 0) throw error("请选择图片");
        String name = UUID.randomUUID().toString().replace("-", "");
        orderUploads.put(name, file);
        return "http://" + r.host + "/file/upload/" + name;
    }

    // ---- issue 10: the mini-program code on the share poster ----

    /**
     * A QR code of the page with its scene ("page?scene"; the page alone without one) as a PNG of
     * width pixels square (more when the code needs it); no picture without a page.
     */
    private byte[] miniQrCode(Request r) {
        String page = r.str("page");
        if (page == null) return null;
        String text = r.str("scene") == null ? page : page + "?" + r.str("scene");
        int width = r.integer("width", 280);
        Map<com.google.zxing.EncodeHintType, Object> hints = new HashMap<>();
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(com.google.zxing.EncodeHintType.MARGIN, 1);
        try {
            com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, width, width, hints);
            return png(code.getWidth(), code.getHeight(), (x, y) -> code.get(x, y) ? 0x000000 : 0xFFFFFF);
        } catch (com.google.zxing.WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- issue 8: settings: the phone's SMS code, change or bind the phone ----

    /** Takes the code last sent to the phone (sso/getAuthCode); it is used up. */
    private void accountUseCode(String phone, String code) {
        if (code == null || !code.equals(authCodes.get(phone))) throw error("验证码错误");
        authCodes.remove(phone);
    }

    /** The first step of changing the phone: the code sent to the user's own phone. */
    private Object accountCheckCode(Request r) {
        JsonObject user = user(r);
        String phone = r.str("phone");
        if (phone == null || !phone.equals(str(user, "phone"))) throw error("手机号与当前绑定手机号不一致");
        accountUseCode(phone, r.str("authCode"));
        return "验证成功";
    }

    /** Gives the user the phone, with the code sent to it; a phone another member has is refused. */
    private JsonObject accountSetPhone(Request r) {
        JsonObject user = user(r);
        String phone = r.str("phone");
        if (phone == null) throw error("手机号不能为空");
        for (JsonObject u : all("users")) {
            if (phone.equals(str(u, "phone")) && num(u, "id") != num(user, "id")) throw error("该手机号已绑定其他账号");
        }
        accountUseCode(phone, r.str("authCode"));
        user.addProperty("phone", phone);
        return user;
    }

    // ---- issue 16: the seed's pictures ----

    private byte[] picturePng;

    /** The picture every seed picture answers: a plain light-grey 64x64 PNG. */
    private byte[] picturePlaceholder() {
        if (picturePng == null) picturePng = png(64, 64, (x, y) -> 0xDDDDDD);
        return picturePng;
    }

    // ---- issue 15: leaders and group buying ----

    /** The orders placed through the leader (leaderId) and paid (status not 0), newest first. */
    private List<JsonObject> leaderOrdersOf(long leaderId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all("orders")) if (num(o, "leaderId") == leaderId && num(o, "status") != 0) out.add(o);
        out.sort((a, b) -> Long.compare(millis(str(b, "createTime")), millis(str(a, "createTime"))));
        return out;
    }

    /** The order's leaderProfit has arrived once the order is received (3) or completed (6). */
    private static boolean leaderProfitArrived(JsonObject o) {
        return num(o, "status") == 3 || num(o, "status") == 6;
    }

    /** The order's leaderProfit waits while the order is on its way (1, 2) or a refund is asked (7); other states give none. */
    private static boolean leaderProfitWaiting(JsonObject o) {
        return num(o, "status") == 1 || num(o, "status") == 2 || num(o, "status") == 7;
    }

    /** Whether the order falls in the period mark names: 0 today, 1 the last 7 days, 2 this month. */
    private static boolean leaderInPeriod(JsonObject o, int mark) {
        Date now = new Date();
        if (mark == 1) return millis(str(o, "createTime")) >= now.getTime() - 7 * 86_400_000L;
        return str(o, "createTime").startsWith(new SimpleDateFormat(mark == 2 ? "yyyy-MM" : "yyyy-MM-dd").format(now));
    }

    private static double leaderCents(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** GroupLeaderModel: the leaders (isLeader 1) and their pickup address; nearest first, distance in metres, when lng and lat are numbers. */
    private Object leaderList(Request r) {
        Double lat = r.number("lat"), lng = r.number("lng");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : all("users")) {
            if (num(u, "isLeader") != 1) continue;
            JsonObject l = new JsonObject();
            l.addProperty("leaderId", String.valueOf(num(u, "id")));
            l.addProperty("leaderName", str(u, "username"));
            l.addProperty("realName", str(u, "realName"));
            l.addProperty("leaderIcon", str(u, "icon"));
            l.addProperty("address", str(u, "address"));
            l.addProperty("distance", lat == null || lng == null || !present(u, "lat") ? 0 : Math.round(metres(lat, lng, dbl(u, "lat"), dbl(u, "lng"))));
            out.add(l);
        }
        out.sort(Comparator.comparingDouble(l -> dbl(l, "distance")));
        return array(out);
    }

    /** The leaders who joined under this one (parentLeaderId): its team. */
    private List<JsonObject> leaderTeamOf(long leaderId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : all("users")) if (num(u, "isLeader") == 1 && num(u, "parentLeaderId") == leaderId) out.add(u);
        return out;
    }

    /**
     * GroupHomeData: the leader's orders of today (count, volume, profit), its team's of today (members,
     * volume, and the leader's share of them, parentProfit) and the leader's total profit.
     */
    private Object leaderGroupHome(Request r) {
        long id = num(user(r), "id");
        long orders = 0;
        double volume = 0, profit = 0, total = 0, teamVolume = 0, teamProfit = 0;
        for (JsonObject o : leaderOrdersOf(id)) {
            total += dbl(o, "leaderProfit");
            if (!leaderInPeriod(o, 0)) continue;
            orders++;
            volume += dbl(orderView(o), "payAmount");
            profit += dbl(o, "leaderProfit");
        }
        List<JsonObject> team = leaderTeamOf(id);
        for (JsonObject m : team) {
            for (JsonObject o : leaderOrdersOf(num(m, "id"))) {
                if (!leaderInPeriod(o, 0)) continue;
                teamVolume += dbl(orderView(o), "payAmount");
                teamProfit += dbl(o, "parentProfit");
            }
        }
        JsonObject today = new JsonObject();
        today.addProperty("orderCount", String.valueOf(orders));
        today.addProperty("volume", money(volume));
        today.addProperty("profit", money(profit));
        JsonObject teamToday = new JsonObject();
        teamToday.addProperty("memberCount", String.valueOf(team.size()));
        teamToday.addProperty("todayVolume", money(teamVolume));
        teamToday.addProperty("todayProfit", money(teamProfit));
        JsonObject out = new JsonObject();
        out.add("todayOrderInfo", today);
        out.add("todayLeaderInfo", teamToday);
        out.addProperty("totalProfit", money(total));
        return out;
    }

    /** FollowerModel: the team's members with their profit in the period mark and the leader's share of it, most first; paged. */
    private Object leaderTeam(Request r) {
        long id = num(user(r), "id");
        int mark = r.integer("mark", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : leaderTeamOf(id)) {
            double profit = 0, share = 0;
            for (JsonObject o : leaderOrdersOf(num(m, "id"))) {
                if (!leaderInPeriod(o, mark)) continue;
                profit += dbl(o, "leaderProfit");
                share += dbl(o, "parentProfit");
            }
            JsonObject f = new JsonObject();
            f.add("member", userView(m));
            f.addProperty("memberId", num(m, "id"));
            f.addProperty("profitAmount", money(profit));
            f.addProperty("parentProfitAmount", money(share));
            out.add(f);
        }
        out.sort(Comparator.comparingDouble((JsonObject f) -> dbl(f, "profitAmount")).reversed());
        return page(out, r);
    }

    /**
     * LeaderOrderModel: one row per item of the orders placed through the leader, type 0 those on their
     * way, 1 those received; with the buyer and the item's part of the order's leaderProfit; paged.
     */
    private Object leaderOrderItems(Request r) {
        long id = num(user(r), "id");
        boolean received = r.integer("type", 0) == 1;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : leaderOrdersOf(id)) {
            if (received ? !leaderProfitArrived(o) : !leaderProfitWaiting(o)) continue;
            JsonObject view = orderView(o);
            JsonObject buyer = byId("users", num(o, "memberId"));
            for (JsonElement e : view.getAsJsonArray("items")) {
                JsonObject row = e.getAsJsonObject();
                row.addProperty("username", str(buyer, "username"));
                row.addProperty("phone", str(buyer, "phone"));
                row.addProperty("icon", str(buyer, "icon"));
                row.addProperty("profit", leaderCents(dbl(o, "leaderProfit") * dbl(row, "realAmount") / dbl(view, "totalAmount")));
                out.add(row);
            }
        }
        return page(out, r);
    }

    /**
     * MySummaryModel: the orders placed through the leader, type "fans" those of its fans (users bound to
     * it), "share" those of other buyers, with their items, buyer and the leader's profit; paged.
     */
    private Object leaderBonusOrders(Request r) {
        long id = num(user(r), "id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : leaderOrdersOf(id)) {
            JsonObject buyer = byId("users", num(o, "memberId"));
            if (!(num(buyer, "leaderId") == id ? "fans" : "share").equals(r.str("type"))) continue;
            JsonObject view = orderView(o);
            JsonObject row = new JsonObject();
            row.addProperty("createTime", str(o, "createTime"));
            row.add("itemList", view.get("items"));
            row.add("member", userView(buyer));
            row.add("order", view);
            row.addProperty("profitAmount", dbl(o, "leaderProfit"));
            out.add(row);
        }
        return page(out, r);
    }

    /** MyFansModel: the users bound to the user as their leader, the latest bound first; paged. */
    private Object leaderFans(Request r) {
        long id = num(user(r), "id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : all("users")) {
            if (num(u, "leaderId") != id) continue;
            JsonObject f = new JsonObject();
            f.addProperty("username", str(u, "username"));
            f.addProperty("icon", str(u, "icon"));
            f.addProperty("parentBindTime", str(u, "leaderBindTime"));
            out.add(f);
        }
        out.sort(Comparator.comparing((JsonObject f) -> String.valueOf(str(f, "parentBindTime"))).reversed());
        return page(out, r);
    }

    /**
     * GroupCountModel: the profit arrived less what was withdrawn can be withdrawn (less the tax on labour
     * pay, 20% of what is above 800); the balance and the total count the waiting profit too.
     */
    private Object leaderWithdrawalHome(JsonObject user) {
        long id = num(user, "id");
        double arrived = 0, waiting = 0, withdrawn = 0;
        for (JsonObject o : leaderOrdersOf(id)) {
            if (leaderProfitArrived(o)) arrived += dbl(o, "leaderProfit");
            else if (leaderProfitWaiting(o)) waiting += dbl(o, "leaderProfit");
        }
        for (JsonObject w : all("leaderWithdrawals")) if (num(w, "memberId") == id) withdrawn += dbl(w, "profitAmount");
        double can = leaderCents(arrived - withdrawn);
        double tax = can > 800 ? leaderCents((can - 800) * 0.2) : 0;
        JsonObject out = new JsonObject();
        out.addProperty("balanceAmount", leaderCents(arrived + waiting - withdrawn));
        out.addProperty("totalWithdrawalAmount", can);
        out.addProperty("taxAmount", tax);
        out.addProperty("realWithdrawalAmount", leaderCents(can - tax));
        out.addProperty("totalProfit", leaderCents(arrived + waiting));
        out.addProperty("ifCanWithdrawal", can > 0);
        return out;
    }

    /** Withdraws all that can be, for a user with a bound ID card: a record of status 2 (GroupProfitDetailModel). */
    private Object leaderRequestWithdrawal(Request r) {
        JsonObject user = user(r);
        if (str(user, "idCard") == null || str(user, "idCard").isEmpty()) throw error("请先绑定身份证");
        JsonObject home = (JsonObject) leaderWithdrawalHome(user);
        if (!home.get("ifCanWithdrawal").getAsBoolean()) throw error("暂无可提现金额");
        JsonObject w = new JsonObject();
        w.addProperty("id", nextId("leaderWithdrawals"));
        w.addProperty("memberId", num(user, "id"));
        w.addProperty("createTime", new SimpleDateFormat(DATE).format(new Date()));
        w.addProperty("profitAmount", dbl(home, "totalWithdrawalAmount"));
        w.addProperty("taxAmount", dbl(home, "taxAmount"));
        w.addProperty("remark", "提现");
        w.addProperty("status", 2);
        db.getAsJsonArray("leaderWithdrawals").add(w);
        return "提现申请已提交";
    }

    /**
     * GroupProfitDetailModel: the leader's profit by order (0 waiting, 1 arrived) and its withdrawals (2),
     * of the status asked (99 all), newest first; paged.
     */
    private Object leaderProfitDetail(Request r) {
        long id = num(user(r), "id");
        int status = r.integer("status", 99);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : leaderOrdersOf(id)) {
            if (!leaderProfitArrived(o) && !leaderProfitWaiting(o)) continue;
            JsonObject p = new JsonObject();
            p.addProperty("id", num(o, "id"));
            p.addProperty("createTime", str(o, "createTime"));
            p.addProperty("profitAmount", dbl(o, "leaderProfit"));
            p.addProperty("remark", "订单收益 " + str(o, "orderSn"));
            p.addProperty("status", leaderProfitArrived(o) ? 1 : 0);
            out.add(p);
        }
        for (JsonObject w : all("leaderWithdrawals")) if (num(w, "memberId") == id) out.add(w);
        out.removeIf(p -> status != 99 && num(p, "status") != status);
        out.sort(Comparator.comparing((JsonObject p) -> str(p, "createTime")).reversed());
        return page(out, r);
    }

    /** Binds the user's ID card number (17 digits and a digit or X). */
    private Object leaderBindIdCard(Request r) {
        JsonObject user = user(r);
        String card = r.str("idCard");
        if (card == null || !card.matches("\\d{17}[\\dXx]")) throw error("身份证号格式不正确");
        user.addProperty("idCard", card.toUpperCase());
        return "绑定成功";
    }

    // ---- issue 11: order confirm, place and pay; recharge and VIP through the pay screen ----

    private static JsonObject payBody(Request r) {
        return r.body != null && r.body.isJsonObject() ? r.body.getAsJsonObject() : new JsonObject();
    }

    /**
     * The lines a confirm or place body names: the user's cart lines of its ids ({"id": productId,
     * "skuId"}), else one line of productId (its productSkuId, else its first SKU) in quantity, bought
     * now; each within its SKU's stock.
     */
    private List<JsonObject> payOrderLines(JsonObject user, JsonObject body) {
        List<JsonObject> lines = new ArrayList<>();
        if (present(body, "ids") && body.getAsJsonArray("ids").size() > 0) {
            for (JsonElement e : body.getAsJsonArray("ids")) {
                JsonObject id = e.getAsJsonObject();
                if (present(id, "id")) lines.addAll(cartLines(user, optLong(id, "id"), optLong(id, "skuId")));
            }
            if (lines.isEmpty()) throw error("购物车中没有所选商品");
        } else {
            JsonObject p = product(optLong(body, "productId"));
            String skuId = str(body, "productSkuId");
            JsonObject line = new JsonObject();
            line.addProperty("memberId", num(user, "id"));
            line.addProperty("productId", num(p, "id"));
            line.addProperty("productSkuId", num(productSku(p, skuId == null || skuId.isEmpty() ? null : Long.valueOf(skuId)), "id"));
            line.addProperty("quantity", present(body, "quantity") ? num(body, "quantity") : 1);
            lines.add(line);
        }
        for (JsonObject line : lines) {
            long quantity = num(line, "quantity");
            if (quantity <= 0 || quantity > num(productSku(product(num(line, "productId")), num(line, "productSkuId")), "stock")) throw error("库存不足");
        }
        return lines;
    }

    /** The lines grouped as the cart groups them: by the cabinet their SKU is in, else by the product's merchant. */
    private Map<String, List<JsonObject>> payOrderGroups(List<JsonObject> lines) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject line : lines) {
            JsonObject item = cartProduct(line);
            String key = present(item, "cabinetId") ? "cabinet " + num(item, "cabinetId") : "biz " + num(item, "bizId");
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(line);
        }
        return groups;
    }

    /**
     * CalcAmount of the lines at today's prices (no freight or promotion; coupon and points come off
     * in the app): the points usable are each product's usePointLimit a unit, at 10 a yuan, up to the total.
     */
    private JsonObject payCalcAmount(List<JsonObject> lines) {
        double total = 0;
        long points = 0;
        for (JsonObject line : lines) {
            JsonObject item = cartProduct(line);
            total += dbl(item, "price") * num(line, "quantity");
            points += num(item, "usePointLimit") * num(line, "quantity");
        }
        total = Math.round(total * 100) / 100.0;
        JsonObject out = new JsonObject();
        out.addProperty("totalAmount", total);
        out.addProperty("freightAmount", 0.0);
        out.addProperty("promotionAmount", 0);
        out.addProperty("couponAmount", 0.0);
        out.addProperty("payAmount", total);
        out.addProperty("integrationExchangeRatio", 10);
        out.addProperty("maxUsePointLimit", Math.min(points, (long) (total * 10)));
        return out;
    }

    /** The user's coupons (couponHistories records: couponId, useStatus 0 unused, 1 used). */
    private List<JsonObject> payCoupons(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : all("couponHistories")) if (num(h, "memberId") == num(user, "id")) out.add(h);
        return out;
    }

    /** CouponModel: the user's coupon record with its coupon and that coupon's end time. */
    private JsonObject payCouponView(JsonObject history) {
        JsonObject coupon = byId("coupons", num(history, "couponId"));
        JsonObject out = history.deepCopy();
        out.add("coupon", coupon);
        out.add("endTime", coupon.get("endTime"));
        return out;
    }

    /**
     * Whether the user's coupon can go on the lines: unused, its coupon running, and the lines' amount
     * (for a useType other than 0, of the products of its productCategoryId only) reaching its minPoint.
     */
    private boolean payCouponFits(JsonObject history, List<JsonObject> lines) {
        JsonObject coupon = byId("coupons", num(history, "couponId"));
        double amount = 0;
        for (JsonObject line : lines) {
            JsonObject item = cartProduct(line);
            if (num(coupon, "useType") == 0 || num(item, "productCategoryId") == num(coupon, "productCategoryId")) {
                amount += dbl(item, "price") * num(line, "quantity");
            }
        }
        return num(history, "useStatus") == 0 && running(coupon, System.currentTimeMillis()) && amount >= dbl(coupon, "minPoint");
    }

    /**
     * OrderConfirmModel for the body (OrderConfirmRequest): one order a cabinet or merchant with its
     * items (CartPromotionItem), merchant or cabinet and amounts; the amounts of all; the user's
     * coupons that fit; the user's points.
     */
    private Object orderConfirm(Request r) {
        JsonObject user = user(r);
        List<JsonObject> lines = payOrderLines(user, payBody(r));
        JsonArray orders = new JsonArray();
        for (List<JsonObject> group : payOrderGroups(lines).values()) {
            JsonObject first = cartProduct(group.get(0));
            JsonObject cabinet = byId("cabinets", optLong(first, "cabinetId"));
            JsonObject o = new JsonObject();
            o.add("bizInfo", cabinet == null ? byId("businesses", optLong(first, "bizId")) : null);
            o.add("cabinet", cabinet == null ? null : cabinetView(cabinet, null, null));
            o.add("calcAmount", payCalcAmount(group));
            JsonArray items = new JsonArray();
            for (JsonObject line : group) items.add(cartProduct(line));
            o.add("cartPromotionItemList", items);
            orders.add(o);
        }
        JsonArray coupons = new JsonArray();
        for (JsonObject h : payCoupons(user)) if (payCouponFits(h, lines)) coupons.add(payCouponView(h));
        JsonObject setting = new JsonObject();
        setting.addProperty("id", 1);
        setting.addProperty("couponStatus", 1);
        setting.addProperty("deductionPerAmount", 10);
        setting.addProperty("maxPercentPerOrder", 100);
        setting.addProperty("useUnit", 1);
        JsonObject out = new JsonObject();
        out.add("calcAmount", payCalcAmount(lines));
        out.add("couponHistoryDetailList", coupons);
        out.add("integrationConsumeSetting", setting);
        out.addProperty("memberIntegration", num(user, "integration"));
        out.add("orders", orders);
        out.add("takeGoodsTypes", new JsonArray());
        return out;
    }

    /**
     * Places the body (OrderCreateRequest) as one unpaid order (the seed's order shape) a cabinet or
     * merchant under one parentOrderSn, with the address receiveAddressId as receiver when given. The
     * coupon (couponId: a coupon the user holds unused that fits) and the points (useIntegration, up to
     * maxUsePointLimit and the user's points) come off the first order and are used up; the lines
     * leave the cart and their SKUs' stock. An order left with nothing to pay is paid at once (payType 4).
     */
    private Object orderPlace(Request r) {
        JsonObject user = user(r);
        JsonObject body = payBody(r);
        List<JsonObject> lines = payOrderLines(user, body);
        JsonObject history = null;
        String couponId = str(body, "couponId");
        if (couponId != null && !couponId.isEmpty()) {
            for (JsonObject h : payCoupons(user)) {
                if (num(h, "couponId") == Long.parseLong(couponId) && payCouponFits(h, lines)) history = h;
            }
            if (history == null) throw error("优惠券不可用");
        }
        long points = num(body, "useIntegration");
        if (points < 0 || points > num(payCalcAmount(lines), "maxUsePointLimit") || points > num(user, "integration")) throw error("牛币不足");
        String addressId = str(body, "receiveAddressId");
        JsonObject address = addressId == null || addressId.isEmpty() ? null : byId("addresses", Long.valueOf(addressId));
        if (addressId != null && !addressId.isEmpty() && (address == null || num(address, "memberId") != num(user, "id"))) throw error("地址不存在");
        String now = new SimpleDateFormat(DATE).format(new Date());
        long itemId = 0;
        for (JsonObject o : all("orders")) for (JsonElement i : o.getAsJsonArray("items")) itemId = Math.max(itemId, num(i.getAsJsonObject(), "id"));
        String parentSn = null;
        List<JsonObject> placed = new ArrayList<>();
        for (List<JsonObject> group : payOrderGroups(lines).values()) {
            JsonObject first = cartProduct(group.get(0));
            JsonObject o = db.getAsJsonObject("defaults").getAsJsonObject("orders").deepCopy();
            long id = nextId("orders");
            o.addProperty("id", id);
            o.addProperty("memberId", num(user, "id"));
            o.addProperty("orderSn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id % 10000));
            if (parentSn == null) parentSn = "P" + str(o, "orderSn");
            o.addProperty("parentOrderSn", parentSn);
            o.addProperty("orderType", present(first, "cabinetId") ? 0 : 1);
            o.addProperty("status", 0);
            if (present(first, "cabinetId")) o.addProperty("cabinetId", num(first, "cabinetId"));
            else o.addProperty("bizId", num(first, "bizId"));
            o.addProperty("createTime", now);
            if (address != null) {
                String[][] receiver = {{"receiverName", "name"}, {"receiverPhone", "phoneNumber"}, {"receiverProvince", "province"},
                        {"receiverCity", "city"}, {"receiverRegion", "region"}, {"receiverDetailAddress", "detailAddress"}};
                for (String[] f : receiver) o.addProperty(f[0], str(address, f[1]));
            }
            JsonArray items = new JsonArray();
            for (JsonObject line : group) {
                JsonObject item = new JsonObject();
                item.addProperty("id", ++itemId);
                item.addProperty("productId", num(line, "productId"));
                item.addProperty("productSkuId", num(line, "productSkuId"));
                item.addProperty("productQuantity", num(line, "quantity"));
                item.addProperty("productPrice", dbl(cartProduct(line), "price"));
                item.addProperty("pickNum", 0);
                items.add(item);
                JsonObject sku = productSku(product(num(line, "productId")), num(line, "productSkuId"));
                sku.addProperty("stock", num(sku, "stock") - num(line, "quantity"));
                if (present(line, "id")) db.getAsJsonArray("cartItems").remove(line);
            }
            o.add("items", items);
            if (placed.isEmpty() && history != null) {
                JsonObject coupon = byId("coupons", num(history, "couponId"));
                o.addProperty("couponId", num(coupon, "id"));
                o.addProperty("couponAmount", dbl(coupon, "amount"));
                history.addProperty("useStatus", 1);
                history.addProperty("orderSn", str(o, "orderSn"));
            }
            if (placed.isEmpty() && points > 0) {
                o.addProperty("useIntegration", points);
                o.addProperty("integrationAmount", points / 10.0);
                addPoints(user, -points, "购物抵扣");
            }
            db.getAsJsonArray("orders").add(o);
            placed.add(o);
        }
        JsonArray views = new JsonArray();
        for (JsonObject o : placed) {
            if (dbl(orderView(o), "payAmount") < 0.005) payOrderPaid(o, 4);
            views.add(orderView(o));
        }
        JsonObject out = new JsonObject();
        out.add("orders", views);
        out.addProperty("parentOrderSn", parentSn);
        out.addProperty("supportBalancePay", true);
        return out;
    }

    /** The order paid: a cabinet sale waits in its cabinet (DELIVERED) under a new take number, a merchant's order is to deliver. */
    private void payOrderPaid(JsonObject o, long payType) {
        String now = new SimpleDateFormat(DATE).format(new Date());
        o.addProperty("payType", payType);
        o.addProperty("paymentTime", now);
        o.addProperty("status", num(o, "orderType") == 0 ? 2 : 1);
        if (num(o, "orderType") == 0) {
            o.addProperty("takeNo", String.format("%06d", random.nextInt(1_000_000)));
            o.addProperty("takeNoUuid", "take-" + num(o, "id"));
            o.addProperty("deliveryTime", now);
        }
    }

    /**
     * A payment of amount by the user for business ("order": an order number, "deposit": a recharge
     * card id, "vip": a VIP level id), kept in the list "payments": payType 3 takes it from the balance
     * and settles it now (not for a deposit); 1 (Alipay) and 2 (WeChat) leave it unpaid until the
     * provider's notice. The record answers as BalanceDepositResult (orderSn, prepayId).
     */
    private JsonObject payStart(JsonObject user, String business, String target, long payType, double amount) {
        if (payType != 1 && payType != 2 && (payType != 3 || business.equals("deposit"))) throw error("不支持该支付方式");
        amount = Math.round(amount * 100) / 100.0;
        if (payType == 3 && amount > dbl(user, "balance") + 0.005) throw error("余额不足");
        JsonObject pay = new JsonObject();
        long id = nextId("payments");
        pay.addProperty("id", id);
        pay.addProperty("orderSn", "PAY" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        pay.addProperty("prepayId", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("memberId", num(user, "id"));
        pay.addProperty("business", business);
        pay.addProperty("target", target);
        pay.addProperty("payType", payType);
        pay.addProperty("amount", amount);
        pay.addProperty("status", 0);
        db.getAsJsonArray("payments").add(pay);
        if (payType == 3) {
            addBalance(user, -amount, "购物消费");
            paySettle(pay);
        }
        return pay;
    }

    /** A payment paid: its orders are paid, or the card's amount and gifts reach the user, or the VIP level does. */
    private void paySettle(JsonObject pay) {
        pay.addProperty("status", 1);
        JsonObject user = byId("users", num(pay, "memberId"));
        String target = str(pay, "target");
        if (str(pay, "business").equals("order")) {
            for (JsonObject o : orders(user)) {
                if (num(o, "status") == 0 && (target.equals(str(o, "parentOrderSn")) || target.equals(str(o, "orderSn")))) {
                    payOrderPaid(o, num(pay, "payType"));
                }
            }
        } else if (str(pay, "business").equals("deposit")) {
            JsonObject card = byId("rechargeCards", Long.valueOf(target));
            addBalance(user, dbl(card, "amount"), "充值");
            if (dbl(card, "presenterAmount") > 0) addBalance(user, dbl(card, "presenterAmount"), "充值赠送");
            if (num(card, "presenterIntegration") > 0) addPoints(user, num(card, "presenterIntegration"), "充值赠送");
            if (num(card, "presenterCardId") > 0) payVip(user, byId("vipLevels", num(card, "presenterCardId")));
        } else {
            payVip(user, byId("vipLevels", Long.valueOf(target)));
        }
    }

    /** The user is a VIP (memberLevelId 1) for the level's validMonths more, from now or from a later expiry. */
    private void payVip(JsonObject user, JsonObject level) {
        java.util.Calendar until = java.util.Calendar.getInstance();
        String expires = str(user, "expirationTime");
        if (num(user, "memberLevelId") == 1 && expires != null && millis(expires) > until.getTimeInMillis()) until.setTimeInMillis(millis(expires));
        until.add(java.util.Calendar.MONTH, (int) num(level, "validMonths"));
        user.addProperty("memberLevelId", 1);
        user.addProperty("expirationTime", new SimpleDateFormat(DATE).format(until.getTime()));
    }

    /**
     * Pays by payType the user's unpaid orders under orderSn (the confirm screen's parentOrderSn, or
     * one order's own orderSn from the order screens); answers the pay string.
     */
    private Object orderPay(Request r) {
        JsonObject user = user(r);
        double amount = 0;
        boolean found = false;
        for (JsonObject o : orders(user)) {
            if (num(o, "status") == 0 && (str(o, "parentOrderSn").equals(r.str("orderSn")) || str(o, "orderSn").equals(r.str("orderSn")))) {
                amount += dbl(orderView(o), "payAmount");
                found = true;
            }
        }
        if (!found) throw error("订单不存在或已支付");
        return str(payStart(user, "order", r.str("orderSn"), r.need("payType"), amount), "prepayId");
    }

    /** Buys the recharge card cardId by payType. */
    private Object balanceDeposit(Request r) {
        JsonObject user = user(r);
        JsonObject card = byId("rechargeCards", r.need("cardId"));
        if (card == null) throw error("充值卡不存在");
        return payStart(user, "deposit", String.valueOf(num(card, "id")), r.need("payType"), dbl(card, "amount"));
    }

    /** Buys the VIP level cardId by payType. */
    private Object vipRenewal(Request r) {
        JsonObject user = user(r);
        JsonObject level = byId("vipLevels", r.need("cardId"));
        if (level == null) throw error("会员卡不存在");
        return payStart(user, "vip", String.valueOf(num(level, "id")), r.need("payType"), dbl(level, "amount"));
    }

    /** The pay provider's notice that the payment orderSn is paid (the provider calls it, not the app). */
    private Object payNotify(Request r) {
        for (JsonObject pay : all("payments")) {
            if (str(pay, "orderSn").equals(r.str("orderSn")) && num(pay, "status") == 0) {
                paySettle(pay);
                return "SUCCESS";
            }
        }
        throw error("支付单不存在或已支付");
    }

    // ---- issue 14: coupons and the ticket wallet ----

    /** The user's unused coupons (CouponModel), newest first: status 0 those still running, 1 those past their end. */
    private Object couponList(Request r) {
        long now = System.currentTimeMillis();
        boolean expired = r.integer("status", 0) == 1;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : payCoupons(user(r))) {
            JsonObject view = payCouponView(h);
            if (num(h, "useStatus") == 0 && (millis(str(view, "endTime")) <= now) == expired) out.add(view);
        }
        out.sort(Comparator.comparing((JsonObject h) -> str(h, "createTime")).thenComparingLong(h -> num(h, "id")).reversed());
        return array(out);
    }

    /** Claims coupon {couponId}, on offer now and not all given out, up to its perLimit a user: a new unused coupon of the user. */
    private Object couponAdd(Request r) {
        JsonObject user = user(r);
        JsonObject coupon = byId("coupons", Long.valueOf(lastSegment(r)));
        if (coupon == null || !running(coupon, System.currentTimeMillis())) throw error("优惠券不存在或已过期");
        if (num(coupon, "receiveCount") >= num(coupon, "publishCount")) throw error("优惠券已领完");
        long held = 0;
        for (JsonObject h : payCoupons(user)) held += num(h, "couponId") == num(coupon, "id") ? 1 : 0;
        if (held >= Math.max(1, num(coupon, "perLimit"))) throw error("您已领取过该优惠券");
        JsonObject h = new JsonObject();
        h.addProperty("id", nextId("couponHistories"));
        h.addProperty("memberId", num(user, "id"));
        h.addProperty("couponId", num(coupon, "id"));
        h.addProperty("couponCode", UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
        h.addProperty("getType", 1);
        h.addProperty("createTime", new SimpleDateFormat(DATE).format(new Date()));
        h.addProperty("useStatus", 0);
        db.getAsJsonArray("couponHistories").add(h);
        coupon.addProperty("receiveCount", num(coupon, "receiveCount") + 1);
        if (!user.getAsJsonArray("couponIds").contains(coupon.get("id"))) user.getAsJsonArray("couponIds").add(coupon.get("id"));
        return "领取成功";
    }

    /** The user's tickets not deleted of the status asked for (0 unused, 1 used), newest first. */
    private Object ticketList(Request r) {
        long member = num(user(r), "id");
        int status = r.integer("status", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : all("tickets")) {
            if (num(t, "memberId") == member && num(t, "deleteStatus") == 0 && num(t, "status") == status) out.add(t);
        }
        out.sort(Comparator.comparing((JsonObject t) -> str(t, "createTime")).thenComparingLong(t -> num(t, "id")).reversed());
        return array(out);
    }

    /** Uses (field status) or deletes (field deleteStatus) the user's ticket ticketId; a used one is not used again. */
    private Object ticketSet(Request r, String field) {
        JsonObject t = byId("tickets", r.need("ticketId"));
        if (t == null || num(t, "memberId") != num(user(r), "id") || num(t, "deleteStatus") == 1) throw error("票券不存在");
        if (num(t, field) == 1) throw error("票券已使用");
        t.addProperty(field, 1);
        return field.equals("status") ? "使用成功" : "删除成功";
    }
}

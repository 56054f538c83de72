/*
 * Stand-in for the app's own backend (https://app.shop.example//..., net/Apis.java), which can't be
 * had here. One small program on the JDK's HTTP server: every route the app calls answers from its
 * request, its in-memory state and the goods in stubs/server/catalogue.json, inside the envelope
 * {code, msg, data} the app parses; it also serves the pages, pictures and update package those
 * answers link to. It also stands in for the Taobao detail host (h5api.m.taobao.com) that the app
 * asks for a goods item's description pictures, over HTTPS with stubs/server/stand-in.p12.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Listens for HTTPS on 127.0.0.1:443, where the app reaches it, and for plain HTTP on 127.0.0.1
 * (port 80 unless given), where the tests' helpers do. Routes are told
 * apart by the last segment of the path, so "//a/b" and "/a/b" are the same route. Member routes
 * without a known token answer 401.
 * System properties: xqb.catalogue (data file), xqb.update (0 no update, 1 optional, 2 forced).
 */
public final class BackendServer implements HttpHandler {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String ALNUM = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
    private static final long SMS_LIFE = 10 * 60 * 1000;

    private static final List<String> PUBLIC = Arrays.asList("getVerifyCode", "sendVerificationCode",
            "loginByPhone", "loginByWx", "getGoodDetail", "superSearch", "getProductList", "getBannerInfo",
            "getClassifyInfo", "getNewAppVersion", "getuserAdvart", "getRegistrationId", "analyClipBoard",
            "getInformationFlow");
    // verifyMobile is public only when it carries a WeChat openId
    private static final List<String> MEMBER = Arrays.asList("verifyMobile", "modifyMobile", "getAccountInfo",
            "bindZfb", "bindTaobao", "getUserFundInfo", "applyForWithdraw", "getWithdrawalRecord",
            "getTaskCenterInfo", "signIn", "gold", "getGoldDetailInfo", "getGoldExchangeInfo", "goldExchange",
            "shareResult", "getWxuser", "getUserShareCount", "getWXuserFriend", "getZeroActivityList",
            "getAllWebsite", "itemConvert", "sharePromotion", "getUserOrderInfo", "accountInfoInOrder",
            "accountInfoInOrderLog", "getMessageList");

    private static HttpServer server;
    private static JsonObject cat;
    private static final Map<String, JsonObject> goods = new LinkedHashMap<>();
    private static final List<User> users = new ArrayList<>();
    private static final Map<String, User> tokens = new HashMap<>();         // every token issued stays valid
    private static final Map<String, String> pictureCodes = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, Long> smsTimes = new HashMap<>();
    private static final Map<String, Integer> authStates = new HashMap<>();   // taobao auth state -> user id
    private static final Map<String, String> passwords = new HashMap<>();     // share password -> item id
    private static final Map<String, Integer> invites = new HashMap<>();      // invited phone -> inviter id
    private static final Set<String> wxOpenIds = new LinkedHashSet<>();       // openIds given by loginByWx
    private static final Set<String> registrationIds = new LinkedHashSet<>(); // push registrations received
    private static final Random random = new Random();
    private static String base = "https://app.shop.example";
    private static byte[] apk;

    private static final class User {
        final int id;
        String token = "", phone = "", name = "", wxOpenId = "", wxAccount = "";
        String zfbName = "", zfbAccount = "", tbAccount = "";
        int gold, streak;
        LocalDate lastSign;
        long balance, incoming, withdrawn;                     // in cents
        final Map<String, LocalDate> tasks = new HashMap<>();  // task type -> day done
        final List<Object> ledger = new ArrayList<>(), withdrawals = new ArrayList<>();
        final List<Object> messages = new ArrayList<>(), uploads = new ArrayList<>();
        final List<JsonObject> orders = new ArrayList<>();
        final List<String> invited = new ArrayList<>();

        User(int id) {
            this.id = id;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        if (args.length > 1) System.setProperty("xqb.update", args[1]);
        start(port);
        System.out.println("backend stand-in ready on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM; later calls do nothing. Its threads are daemons. */
    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            cat = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("xqb.catalogue", "stubs/server/catalogue.json"))), UTF_8)).getAsJsonObject();
            for (JsonElement g : cat.getAsJsonArray("goods")) goods.put(str(g, "itemId"), g.getAsJsonObject());
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            char[] password = "stand-in".toCharArray();
            try (FileInputStream in = new FileInputStream("stubs/server/stand-in.p12")) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer h : Arrays.asList(s, tls)) {
                h.createContext("/", new BackendServer());
                h.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend-stand-in");
                    t.setDaemon(true);
                    return t;
                }));
                // the dispatcher thread takes its daemon flag from the thread that starts it
                Thread t = new Thread(h::start);
                t.setDaemon(true);
                t.start();
                t.join();
            }
            server = s;
        } catch (IOException | InterruptedException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The unused SMS code last sent to the phone, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The picture code last issued for the phone and not yet used, or null. */
    public static synchronized String pictureCode(String phone) {
        return pictureCodes.get(phone);
    }

    /** Whether a device has registered this push registration id, now or before. */
    public static synchronized boolean pushRegistered(String registrationId) {
        return registrationIds.contains(registrationId);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        String host = ex.getRequestHeaders().getFirst("Host");
        byte[] out;
        String type = "text/html; charset=utf-8";
        int status = 200;
        synchronized (BackendServer.class) {
            // the Taobao detail host's answers link pictures on the backend's address
            if (!path.startsWith("/h5/")) base = (ex instanceof HttpsExchange ? "https://" : "http://") + (host == null ? "app.shop.example" : host);
            // Only the itemNumId inside the data query parameter is read here, whereas the real
            // Taobao detail host also checks a token cookie and the request's signature and
            // refuses calls that lack them.
            if (path.startsWith("/h5/mtop.taobao.detail.getdetail/")) {
                out = GSON.toJson(descImages(query(ex.getRequestURI().getRawQuery()).getOrDefault("data", "{}"))).getBytes(UTF_8);
                type = "application/json; charset=utf-8";
            } else if (path.equals("/download/app.apk")) {
                out = apk();
                type = "application/vnd.android.package-archive";
            } else if (path.startsWith("/img/")) {
                out = png(path);
                type = "image/png";
            } else if (path.endsWith(".html")) {
                String page = page(path, query(ex.getRequestURI().getRawQuery()));
                if (page.startsWith("http")) {
                    ex.getResponseHeaders().set("Location", page);
                    status = 302;
                    page = "";
                } else if (page.isEmpty()) {
                    status = 404;
                    page = html("页面不存在", "");
                }
                out = page.getBytes(UTF_8);
            } else {
                JsonObject b;
                try {
                    b = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    b = new JsonObject();
                }
                String name = path.substring(path.lastIndexOf('/') + 1);
                out = GSON.toJson(api(name, b, tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token"))))).getBytes(UTF_8);
                type = "application/json; charset=utf-8";
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object api(String name, JsonObject b, User u) {
        if (!PUBLIC.contains(name) && !MEMBER.contains(name)) return m("code", 404, "msg", "接口不存在");
        if (u == null && !PUBLIC.contains(name) && !(name.equals("verifyMobile") && !s(b, "openId").isEmpty()))
            return m("code", 401, "msg", "登录已失效，请重新登录");
        String phone = s(b, "phoneNumber");
        LocalDate today = LocalDate.now();
        switch (name) {
            // ---- sign-up and profile
            case "getVerifyCode": {
                if (phone.isEmpty()) phone = s(b, "tel");
                if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
                StringBuilder c = new StringBuilder();
                for (int i = 0; i < 4; i++) c.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
                pictureCodes.put(phone, c.toString());
                return ok(m("code", c.toString()));
            }
            case "sendVerificationCode": {
                if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
                String pc = pictureCodes.get(phone);
                if (pc == null || !pc.equals(s(b, "code"))) return fail("图形验证码错误");
                pictureCodes.remove(phone);
                String sms = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, sms);
                smsTimes.put(phone, System.currentTimeMillis() + SMS_LIFE);
                System.out.println("[sms] " + phone + " " + sms);
                return m("code", 1, "msg", "验证码已发送");
            }
            case "loginByPhone": {
                if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
                if (!sms(phone, s(b, "smsCode"))) return fail("验证码错误或已过期");
                User w = byPhone(phone);
                return login(w == null ? create(phone) : w);
            }
            case "loginByWx": {
                String code = s(b, "code");
                if (code.isEmpty()) return fail("微信授权失败");
                String openId = openId(code);
                wxOpenIds.add(openId);
                for (User w : users) if (w.wxOpenId.equals(openId) && !w.phone.isEmpty()) return login(w);
                return ok(m("token", "", "wxOpenId", openId, "wxAccount", "wx_" + openId.substring(1, 9),
                        "phoneNumber", "", "accountName", "", "accountImg", "", "isBindTaobao", 0));
            }
            case "verifyMobile": {
                String openId = s(b, "openId");
                if (openId.isEmpty()) {
                    if (!phone.equals(u.phone)) return fail("手机号与当前账号不一致");
                    if (!sms(phone, s(b, "smsCode"))) return fail("验证码错误或已过期");
                    return ok(profile(u));
                }
                if (!wxOpenIds.contains(openId)) return fail("微信授权已失效，请重新登录");
                if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
                User w = byPhone(phone);
                if (w != null && !w.wxOpenId.isEmpty() && !w.wxOpenId.equals(openId)) return fail("该手机号已绑定其他微信");
                if (!sms(phone, s(b, "smsCode"))) return fail("验证码错误或已过期");
                if (w == null) w = create(phone);
                w.wxOpenId = openId;
                w.wxAccount = "wx_" + openId.substring(1, 9);
                return login(w);
            }
            case "modifyMobile": {
                if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
                if (phone.equals(u.phone)) return fail("新手机号与原手机号相同");
                if (byPhone(phone) != null) return fail("该手机号已被其他账号绑定");
                if (!sms(phone, s(b, "smsCode"))) return fail("验证码错误或已过期");
                u.phone = phone;
                message(u, 2, "手机号已更换", "账号已绑定手机号" + mask(phone), "", "");
                return ok(profile(u));
            }
            case "getAccountInfo":
                return ok(profile(u));
            case "bindZfb": {
                String real = s(b, "zfbRealName"), acc = s(b, "zfbAccount");
                if (real.isEmpty() || acc.isEmpty()) return fail("请填写支付宝姓名和账号");
                u.zfbName = real;
                u.zfbAccount = acc;
                message(u, 2, "支付宝绑定成功", "提现将转入支付宝账号" + mask(acc), "", "");
                return m("code", 1, "msg", "绑定成功");
            }
            case "bindTaobao": {
                String state = UUID.randomUUID().toString().replace("-", "");
                authStates.put(state, u.id);
                return ok(m("authorizeUrl", base + "/taobao/auth.html?state=" + state));
            }
            case "getWxuser": {
                String code = s(b, "code");
                if (code.isEmpty()) return ok(m("flag", false, "msg", "微信授权失败"));
                String openId = openId(code);
                for (User w : users)
                    if (w != u && w.wxOpenId.equals(openId)) return ok(m("flag", false, "msg", "该微信已绑定其他账号"));
                if (!u.wxOpenId.isEmpty() && !u.wxOpenId.equals(openId))
                    return ok(m("flag", false, "msg", "账号已绑定其他微信"));
                u.wxOpenId = openId;
                u.wxAccount = "wx_" + openId.substring(1, 9);
                return ok(m("flag", true, "msg", credit(u, "wx") ? "绑定成功" : "微信已绑定"));
            }
            case "getRegistrationId": {
                registrationIds.add(s(b, "registrationId"));
                return m("code", 1, "msg", "success");
            }
            case "getNewAppVersion": {
                String up = System.getProperty("xqb.update", "0");
                boolean offer = up.equals("1") || up.equals("2");
                return ok(m("versionCode", offer ? 10 : 9, "downUrl", offer ? base + "/download/app.apk" : "",
                        "updateType", offer ? Integer.parseInt(up) : 1));
            }
            // ---- money
            case "getUserFundInfo":
                return ok(m("incomingAmount", yuan(u.incoming), "balanceAmount", yuan(u.balance),
                        "totalWithdrawalAmount", yuan(u.withdrawn)));
            case "applyForWithdraw": {
                if (u.zfbAccount.isEmpty()) return fail("请先绑定支付宝账号");
                long c;
                try {
                    c = new BigDecimal(s(b, "amount")).movePointRight(2).longValueExact();
                } catch (RuntimeException e) {
                    return fail("请输入正确的提现金额");
                }
                if (c < 100) return fail("提现金额不能少于1元");
                if (c > u.balance) return fail("可提现余额不足");
                u.balance -= c;
                u.withdrawn += c;
                u.withdrawals.add(0, m("withdrawalAmount", c / 100.0, "withdrawalTime", now(), "withdrawalStatus", 1));
                message(u, 1, "提现申请已提交", "提现到支付宝" + mask(u.zfbAccount) + "，请等待到账",
                        "提现：" + yuan(c) + "元", "余额：" + yuan(u.balance) + "元");
                return m("code", 1, "msg", "提现申请已提交");
            }
            case "getWithdrawalRecord": {
                List<Object> list = new ArrayList<>();
                for (Object w : u.withdrawals)
                    if (s(b, "applicantStatus").isEmpty() || s(b, "applicantStatus").equals(
                            String.valueOf(((Map<?, ?>) w).get("withdrawalStatus")))) list.add(w);
                return ok(page(list, b));
            }
            case "getInformationFlow": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (User w : users)
                    for (Object o : w.withdrawals) {
                        Map<?, ?> r = (Map<?, ?>) o;
                        list.add(m("alipayAccount", mask(w.zfbAccount), "amount", yuan(Math.round(
                                (Double) r.get("withdrawalAmount") * 100)), "applicantTime", r.get("withdrawalTime"),
                                "avatar", base + "/img/u" + w.id + ".png"));
                    }
                list.sort(Comparator.comparing(r -> String.valueOf(r.get("applicantTime")), Comparator.reverseOrder()));
                return ok(list.subList(0, Math.min(10, list.size())));
            }
            // ---- gold
            case "getTaskCenterInfo": {
                boolean signed = today.equals(u.lastSign);
                List<Object> tasks = new ArrayList<>();
                for (JsonElement t : cat.getAsJsonArray("tasks"))
                    tasks.add(m("type", str(t, "type"), "title", str(t, "title"), "desc", str(t, "desc"),
                            "describe", str(t, "describe"), "goldCount", t.getAsJsonObject().get("goldCount").getAsInt(),
                            "flag", done(u, str(t, "type"))));
                boolean zero = false;
                for (JsonObject o : u.orders) zero |= zeroIds().contains(str(o, "itemId"));
                return ok(m("goldCount", u.gold, "zeroBuyFlag", zero, "searchInfo", tasks,
                        "signInInfoV4", m("continueSignInCount", signed || today.minusDays(1).equals(u.lastSign)
                                ? u.streak : 0, "signedInFlag", signed, "signedInArray", cat.get("signIn"))));
            }
            case "signIn": {
                if (today.equals(u.lastSign)) return fail("今天已经签到过了");
                JsonArray rewards = cat.getAsJsonArray("signIn");
                u.streak = today.minusDays(1).equals(u.lastSign) && u.streak < rewards.size() ? u.streak + 1 : 1;
                u.lastSign = today;
                addGold(u, "签到第" + u.streak + "天", rewards.get(u.streak - 1).getAsInt());
                return m("code", 1, "msg", "签到成功");
            }
            case "gold": {
                JsonObject t = task(s(b, "type"));
                if (t == null || !t.has("claim")) return fail("该任务不能直接领取");
                if (!credit(u, str(t, "type"))) return fail("奖励已领取");
                return m("code", 1, "msg", "领取成功");
            }
            case "shareResult":
                return credit(u, "day_share") ? m("code", 1, "msg", "分享成功") : fail("今日分享奖励已领取");
            case "getGoldDetailInfo":
                return ok(page(u.ledger, b));
            case "getGoldExchangeInfo":
                return ok(cat.get("golds"));
            case "goldExchange":
                for (JsonElement g : cat.getAsJsonArray("golds")) {
                    if (!str(g, "id").equals(s(b, "id"))) continue;
                    int cost = g.getAsJsonObject().get("goldCount").getAsInt();
                    if (u.gold < cost) return fail("金币不足，还差" + (cost - u.gold) + "金币");
                    long c = cents(str(g, "money"));
                    addGold(u, "兑换" + yuan(c) + "元", -cost);
                    u.balance += c;
                    message(u, 1, "金币兑换成功", cost + "金币已兑换为余额", "到账：" + yuan(c) + "元",
                            "余额：" + yuan(u.balance) + "元");
                    return m("code", 1, "msg", "兑换成功");
                }
                return fail("兑换项不存在");
            // ---- invitations and zero-price offers
            case "getUserShareCount": {
                int done = 0;
                for (String p : u.invited) if (byPhone(p) != null) done++;
                JsonObject inv = cat.getAsJsonObject("invite");
                long reward = cents(str(inv, "reward"));
                return ok(m("successInviteCount", String.valueOf(done), "invitiCount", String.valueOf(u.invited.size()),
                        "received", yuan(done * reward), "receiveing", yuan((u.invited.size() - done) * reward),
                        "wxUserShareTitle", str(inv, "title"), "wxUserShareContent", str(inv, "content"),
                        "wxUserSharerURL", base + "/invite.html?inviter=" + u.id));
            }
            case "getWXuserFriend": {
                List<Object> list = new ArrayList<>();
                for (String p : u.invited) {
                    User w = byPhone(p);
                    list.add(0, m("headimgurl", base + "/img/u" + (w == null ? 0 : w.id) + ".png", "inviteState",
                            w == null ? 0 : 1, "wxNick", w == null ? mask(p) : w.name, "wxAccount", w == null ? "" : w.wxAccount));
                }
                return ok(page(list, b));
            }
            case "getZeroActivityList": {
                List<Object> list = new ArrayList<>();
                for (String id : zeroIds()) {
                    JsonObject g = goods.get(id);
                    Map<String, Object> c = card(g);
                    list.add(m("productItemId", id, "productName", c.get("itemTitle"), "productImg", c.get("itemPic"),
                            "productPrice", c.get("itemPrice"), "ticketPrice", str(g, "coupon"), "subsidizedPrice",
                            c.get("endPrice"), "buyersNumber", g.get("sale").getAsInt(), "productSource",
                            str(g, "platform").equals("tm") ? "天猫" : "淘宝", "tljurl", click(g, u)));
                }
                return ok(page(list, b));
            }
            // ---- goods
            case "getClassifyInfo":
                return ok(cat.get("categories"));
            case "getBannerInfo": {
                List<Object> list = new ArrayList<>();
                for (JsonElement e : cat.getAsJsonArray("banners"))
                    list.add(m("imgUrl", abs(str(e, "imgUrl")), "linkUrl", abs(str(e, "linkUrl")), "bannerType",
                            e.getAsJsonObject().get("bannerType").getAsInt(), "platformType", str(e, "platformType")));
                return ok(list);
            }
            case "getuserAdvart": {
                JsonObject a = cat.getAsJsonObject("advert");
                if (a == null) return m("code", 1, "msg", "success");
                return ok(m("productImg", abs(str(a, "productImg")), "productType", a.get("productType").getAsInt(),
                        "productItem", str(a, "productItem")));
            }
            case "getProductList": {
                int cid = n(b, "cid", 0);
                List<Object> list = new ArrayList<>();
                Set<String> words = new LinkedHashSet<>();
                // the home feed buys every row as a Taobao item, so it lists Taobao and Tmall goods
                for (JsonObject g : goods.values())
                    if ((cid == 0 || g.get("cid").getAsInt() == cid) && platform(g).equals("tb")) {
                        list.add(card(g));
                        for (JsonElement w : g.getAsJsonArray("tags")) words.add(w.getAsString());
                    }
                Map<String, Object> p = page(list, b);
                p.put("lists", p.remove("list"));
                return ok(m("productInfos", p, "keyWordsInfo", n(b, "page", 1) == 1 && !words.isEmpty()
                        ? m("pos", 4, "keyWords", words.toArray()) : null));
            }
            case "superSearch": {
                String plat = s(b, "platformType");
                String[] words = s(b, "keyWord").toLowerCase().split("\\s+");
                if (words[0].isEmpty()) return fail("请输入搜索内容");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject g : goods.values()) {
                    String text = (str(g, "title") + " " + g.get("tags")).toLowerCase();
                    boolean hit = plat.isEmpty() || plat.equals(platform(g));
                    for (String w : words) hit &= text.contains(w);
                    if (hit && (n(b, "isCoupon", 0) != 1 || cents(str(g, "coupon")) > 0)) found.add(g);
                }
                Comparator<JsonObject> bySale = Comparator.comparingLong(g -> g.get("sale").getAsLong());
                Comparator<JsonObject> byPrice = Comparator.comparingLong(g -> cents(str(g, "price")) - cents(str(g, "coupon")));
                int sort = n(b, "sort", 0);
                if (sort == 2) found.sort(bySale.reversed());
                if (sort == 3) found.sort(bySale);
                if (sort == 4) found.sort(byPrice);
                if (sort == 5) found.sort(byPrice.reversed());
                int size = n(b, "pageSize", 20), minId = n(b, "minId", 0);
                int from = Math.min(found.size(), minId >= 1 ? minId - 1 : (n(b, "page", 1) - 1) * size);
                int to = Math.min(found.size(), from + size);
                List<Object> records = new ArrayList<>();
                for (JsonObject g : found.subList(from, to)) records.add(card(g));
                if (u != null && !records.isEmpty()) credit(u, "day_search");
                return ok(m("records", records, "minId", String.valueOf(to + 1), "hasMoreData", to < found.size(),
                        "total", found.size()));
            }
            case "getGoodDetail": {
                JsonObject g = goods.get(s(b, "itemId"));
                if (g == null) return fail("商品不存在或已下架");
                Map<String, Object> d = card(g);
                String id = str(g, "itemId"), score = str(g, "score");
                d.put("topImage", pictures(id));
                if (cents(str(g, "coupon")) > 0) {
                    d.put("couponStartTime", today.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")));
                    d.put("couponEndTime", today.plusDays(30).format(DateTimeFormatter.ofPattern("yyyy.MM.dd")));
                }
                d.put("shopPic", base + "/img/shop_" + id + ".png");
                d.put("shopName", str(g, "shop"));
                d.put("shopScore", m("descScore", score, "servScore", score, "postScore", score,
                        "descLevel", "1", "servLevel", "1", "postLevel", "1"));
                return ok(d);
            }
            case "analyClipBoard": {
                JsonObject g = recognise(s(b, "content"));
                return g == null ? fail("未识别到商品") : ok(card(g));
            }
            case "itemConvert": {
                String key = s(b, "itemId");
                JsonObject g = goods.get(key);
                for (JsonObject o : goods.values()) if (g == null && key.contains(str(o, "itemId"))) g = o;
                if (g == null) return fail("商品不存在或已下架");
                if (!platform(g).equals(s(b, "platformType"))) return fail("商品平台不匹配");
                if (platform(g).equals("tb") && u.tbAccount.isEmpty()) return fail("请先完成淘宝授权");
                return ok(m("couponClickUrl", click(g, u)));
            }
            case "sharePromotion": {
                JsonObject g = goods.get(s(b, "itemId"));
                if (g == null) return fail("商品不存在或已下架");
                if (platform(g).equals("tb") && u.tbAccount.isEmpty()) return fail("请先完成淘宝授权");
                String id = str(g, "itemId");
                Random r = new Random((id + ":" + u.id).hashCode());
                StringBuilder pw = new StringBuilder();
                for (int i = 0; i < 11; i++) pw.append(ALNUM.charAt(r.nextInt(ALNUM.length())));
                passwords.put(pw.toString(), id);
                Map<String, Object> c = card(g);
                return ok(m("itemName", c.get("itemTitle"), "itemPrice", c.get("itemPrice"), "itemCouponPrice",
                        c.get("endPrice"), "itemUrl", img(id, 1), "tkMoney", c.get("tkMoney"), "shareRebateMoney",
                        c.get("shareRebateMoney"), "searchPassword", "￥" + pw + "￥", "qrCodeImg",
                        base + "/img/qr_" + pw + ".png", "ext1", click(g, u), "ext2", "", "itemDecsImgUrl",
                        pictures(id), "couponMoney", c.get("couponMoney")));
            }
            case "getAllWebsite": {
                JsonElement site = cat.getAsJsonObject("websites").get(s(b, "platformType"));
                if (site == null) return fail("暂不支持该平台");
                return ok(m("website", abs(site.getAsString()) + "?uid=" + u.id));
            }
            // ---- orders and messages
            case "getUserOrderInfo": {
                String st = s(b, "orderStatus"), plat = s(b, "platformType");
                List<Object> list = new ArrayList<>();
                for (JsonObject o : u.orders) {
                    JsonObject g = goods.get(str(o, "itemId"));
                    int os = o.get("status").getAsInt();
                    if (!plat.isEmpty() && !plat.equals(str(g, "platform")) && !plat.equals(platform(g))) continue;
                    if (st.equals("2") ? os >= 3 : !st.isEmpty() && !st.equals("1") && !st.equals(String.valueOf(os)))
                        continue;
                    Map<String, Object> c = card(g);
                    list.add(m("orderId", str(o, "orderId"), "orderStatus", os, "paidTime", str(o, "paidTime"),
                            "settlementTime", o.has("settleTime") ? LocalDateTime.parse(str(o, "settleTime"), TIME)
                                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() : 0,
                            "preCommission", c.get("rebateMoney"), "alipayTotalPrice", c.get("endPrice"),
                            "itemPic", c.get("itemPic"), "itemTitle", c.get("itemTitle"), "orderType",
                            str(g, "platform"), "sellerShopTitle", str(g, "shop")));
                }
                return ok(page(list, b));
            }
            case "accountInfoInOrder": {
                String no = s(b, "orderNo");
                if (!no.matches("\\d{6,32}")) return fail("请输入正确的订单号");
                for (Object o : u.uploads) if (no.equals(((Map<?, ?>) o).get("orderNo"))) return fail("该订单号已提交过");
                JsonObject order = null;
                for (JsonElement o : cat.getAsJsonArray("orders")) if (str(o, "orderId").equals(no)) order = o.getAsJsonObject();
                for (User w : users) if (w.orders.contains(order)) order = null;
                u.uploads.add(0, m("orderNo", no, "status", order == null ? 2 : 1, "createTime", now()));
                if (order == null) return fail("未找到可绑定的订单");
                u.orders.add(0, order);
                int os = order.get("status").getAsInt();
                long c = cents((String) card(goods.get(str(order, "itemId"))).get("rebateMoney"));
                if (os == 3) u.balance += c;
                else if (os < 3) u.incoming += c;
                message(u, 1, "订单绑定成功", "订单" + no + "已绑定到您的账号", "返利：" + yuan(c) + "元",
                        os == 3 ? "已到账" : os < 3 ? "即将到账" : "订单失效");
                return m("code", 1, "msg", "订单绑定成功");
            }
            case "accountInfoInOrderLog":
                return ok(page(u.uploads, b));
            case "getMessageList": {
                String t = s(b, "type");
                List<Object> list = new ArrayList<>();
                for (Object o : u.messages)
                    if (t.isEmpty() || t.equals("0") || (t.equals("1") ? "收益" : "系统").equals(((Map<?, ?>) o).get("msgType")))
                        list.add(o);
                return ok(page(list, b));
            }
            default:
                return m("code", 404, "msg", "接口不存在");
        }
    }

    // ---- pages the answers link to: Taobao authorisation, platform sites, click-through, invitation

    private static String page(String path, Map<String, String> q) {
        String state = q.getOrDefault("state", "");
        switch (path) {
            case "/taobao/auth.html": {
                User u = byId(authStates.get(state));
                if (u == null) return base + "/taobao/err.html?msg=" + URLEncoder.encode("授权已失效，请重试", UTF_8);
                return html("淘宝授权", "<p>授权本应用读取淘宝账号信息，用于订单返利（账号 " + u.id + "）。</p>"
                        + "<p><a href=\"" + base + "/taobao/callback.html?state=" + state + "\">同意授权</a></p>");
            }
            case "/taobao/callback.html": {
                // binds the account for the state, then sends the browser on to the success page
                User u = byId(authStates.remove(state));
                if (u == null) return base + "/taobao/err.html?msg=" + URLEncoder.encode("授权已失效，请重试", UTF_8);
                u.tbAccount = "tb" + (u.phone.isEmpty() ? String.valueOf(u.id) : u.phone);
                message(u, 2, "淘宝授权成功", "已绑定淘宝账号" + mask(u.tbAccount), "", "");
                return base + "/taobao/success.html";
            }
            case "/taobao/success.html":
                return html("授权成功", "<p>淘宝账号已绑定</p>");
            case "/taobao/err.html":
                return html("授权失败", "<p>" + esc(q.getOrDefault("msg", "")) + "</p>");
            case "/click.html": {
                JsonObject g = goods.get(q.getOrDefault("id", ""));
                if (g == null) return "";
                Map<String, Object> c = card(g);
                return html(str(g, "title"), "<img src=\"" + c.get("itemPic") + "\" width=160><p>原价 " + c.get("itemPrice")
                        + " 元，券后 " + c.get("endPrice") + " 元，返 " + c.get("rebateMoney") + " 元</p><p>"
                        + str(g, "shop") + "</p><p><a href=\"" + c.get("itemUrl") + "\">领券购买</a></p>");
            }
            case "/invite.html": {
                User inviter = byId(n(q.getOrDefault("inviter", ""), 0));
                if (inviter == null) return html("邀请", "<p>邀请链接无效</p>");
                String phone = q.getOrDefault("phone", ""), note = "";
                if (!phone.isEmpty()) {
                    if (!phone.matches("1\\d{10}")) note = "请输入正确的手机号";
                    else if (byPhone(phone) != null) note = "该手机号已注册";
                    else if (invites.containsKey(phone)) note = "该手机号已接受过邀请";
                    else {
                        invites.put(phone, inviter.id);
                        inviter.invited.add(phone);
                        note = "已接受邀请，用此手机号登录App即可";
                    }
                }
                return html("好友邀请你一起省钱", "<p>" + esc(inviter.name) + " 邀请你加入</p><p>" + note + "</p><form>"
                        + "<input type=hidden name=inviter value=" + inviter.id + "><input name=phone placeholder=手机号>"
                        + "<button>接受邀请</button></form>");
            }
            default: {
                Matcher m = Pattern.compile("/site/(\\w+)\\.html").matcher(path);
                if (!m.matches() || !cat.getAsJsonObject("websites").has(m.group(1))) return "";
                StringBuilder list = new StringBuilder();
                for (JsonObject g : goods.values())
                    if (platform(g).equals(m.group(1)))
                        list.append("<li><a href=\"").append(base).append("/click.html?id=").append(str(g, "itemId"))
                                .append("&uid=").append(esc(q.getOrDefault("uid", ""))).append("\">")
                                .append(str(g, "title")).append("</a></li>");
                return html(m.group(1) + " 返利会场", "<ul>" + list + "</ul>");
            }
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    /** The description pictures of the item named by the Taobao detail request's data, none if unknown. */
    private static Map<String, Object> descImages(String data) {
        String id;
        try {
            id = s(JsonParser.parseString(data).getAsJsonObject(), "itemNumId");
        } catch (RuntimeException e) {
            id = "";
        }
        List<String> images = goods.containsKey(id) ? pictures(id) : new ArrayList<>();
        // The answer holds nothing but data.item.images, while the real Taobao detail host's
        // answer also carries the API name and a ret status list beside data.
        return m("data", m("item", m("images", images)));
    }

    /** The offered update package: a zip, as an APK is, of 1.5 MB, made once. */
    private static byte[] apk() throws IOException {
        if (apk == null) {
            byte[] dex = new byte[3 << 19];
            new Random(10).nextBytes(dex);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.write(dex);
            }
            apk = out.toByteArray();
        }
        return apk;
    }

    /** A plain square whose colour comes from the file name. */
    private static byte[] png(String path) throws IOException {
        BufferedImage im = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x808080 | path.hashCode() & 0xffffff;
        for (int x = 0; x < 160; x++) for (int y = 0; y < 160; y++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    // ---- users

    private static User create(String phone) {
        User u = new User(users.isEmpty() ? 10001 : users.get(users.size() - 1).id + 1);
        u.phone = phone;
        u.name = "用户" + phone.substring(phone.length() - 4);
        users.add(u);
        message(u, 2, "欢迎加入", "领券购物拿返利，签到做任务赚金币", "", "");
        User inviter = byId(invites.get(phone));
        if (inviter != null) {
            long reward = cents(str(cat.getAsJsonObject("invite"), "reward"));
            inviter.balance += reward;
            credit(inviter, "new_pull");
            message(inviter, 1, "邀请奖励", "好友" + mask(phone) + "已加入", "奖励：" + yuan(reward) + "元", "");
        }
        return u;
    }

    private static Object login(User u) {
        u.token = "t" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u);
        return ok(profile(u));
    }

    private static Map<String, Object> profile(User u) {
        return m("token", u.token, "accountName", u.name, "accountImg", base + "/img/u" + u.id + ".png",
                "isBindTaobao", u.tbAccount.isEmpty() ? 0 : 1, "phoneNumber", u.phone, "zfbRealName", u.zfbName,
                "taobaoAccount", u.tbAccount, "zfbAccount", u.zfbAccount, "wxAccount", u.wxAccount, "wxOpenId", u.wxOpenId);
    }

    private static User byPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    private static User byId(Integer id) {
        for (User u : users) if (id != null && u.id == id) return u;
        return null;
    }

    /** Checks and uses up the SMS code sent to the phone. */
    private static boolean sms(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return smsTimes.remove(phone) > System.currentTimeMillis();
    }

    /** The WeChat user behind a SendAuth code: the same code always gives the same openId. */
    private static String openId(String code) {
        return "o" + UUID.nameUUIDFromBytes(code.getBytes(UTF_8)).toString().replace("-", "");
    }

    private static JsonObject task(String type) {
        for (JsonElement t : cat.getAsJsonArray("tasks")) if (str(t, "type").equals(type)) return t.getAsJsonObject();
        return null;
    }

    private static boolean done(User u, String type) {
        LocalDate d = u.tasks.get(type);
        JsonObject t = task(type);
        return d != null && (t == null || !t.get("daily").getAsBoolean() || d.equals(LocalDate.now()));
    }

    /** Credits a task's gold once (once a day for daily tasks); false when already done. */
    private static boolean credit(User u, String type) {
        JsonObject t = task(type);
        if (t == null || done(u, type)) return false;
        u.tasks.put(type, LocalDate.now());
        addGold(u, str(t, "title"), t.get("goldCount").getAsInt());
        return true;
    }

    private static void addGold(User u, String title, int gold) {
        u.gold += gold;
        u.ledger.add(0, m("title", title, "incomeType", gold >= 0 ? 1 : 2, "goldCount", Math.abs(gold), "createTime", now()));
    }

    /** type 1 = money message, 2 = system message. */
    private static void message(User u, int type, String title, String content, String left, String right) {
        u.messages.add(0, m("createTime", now(), "msgTitle", title, "msgContent", content, "msgType",
                type == 1 ? "收益" : "系统", "placeholderField1", left, "placeholderField2", right));
    }

    // ---- goods

    /** One item with every price field the app's goods entities read. */
    private static Map<String, Object> card(JsonObject g) {
        long price = cents(str(g, "price")), coupon = cents(str(g, "coupon")), end = price - coupon;
        long tk = end * g.get("rate").getAsInt() / 100, rebate = tk * 8 / 10;
        String id = str(g, "itemId");
        return m("itemId", id, "itemTitle", str(g, "title"), "itemPic", img(id, 1), "itemPrice", yuan(price),
                "couponMoney", coupon == 0 ? "" : str(g, "coupon"), "endPrice", yuan(end), "itemEndPrice", yuan(end),
                "itemFinishPrice", yuan(end), "rebateMoney", yuan(rebate), "tkMoney", yuan(tk), "subsidyMoney",
                yuan(rebate), "shareRebateMoney", yuan(rebate), "itemSale", g.get("sale").getAsLong(),
                "belongPlatformType", str(g, "platform"), "shopType", str(g, "shop"), "itemUrl", itemUrl(g), "type", 1);
    }

    /** tb, jd or pdd (a Tmall item counts as tb). */
    private static String platform(JsonObject g) {
        return str(g, "platform").equals("tm") ? "tb" : str(g, "platform");
    }

    private static String itemUrl(JsonObject g) {
        String id = str(g, "itemId");
        switch (str(g, "platform")) {
            case "tm": return "https://detail.tmall.com/item.htm?id=" + id;
            case "jd": return "https://item.jd.com/" + id + ".html";
            case "pdd": return "https://mobile.yangkeduo.com/goods.html?goods_id=" + id;
            default: return "https://item.taobao.com/item.htm?id=" + id;
        }
    }

    private static String click(JsonObject g, User u) {
        return base + "/click.html?id=" + str(g, "itemId") + "&uid=" + u.id;
    }

    private static String img(String id, int n) {
        return base + "/img/" + id + "_" + n + ".png";
    }

    /** The item's three pictures. */
    private static List<String> pictures(String id) {
        return Arrays.asList(img(id, 1), img(id, 2), img(id, 3));
    }

    private static List<String> zeroIds() {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("zero")) ids.add(e.getAsString());
        return ids;
    }

    /** Finds an item by a share password, its id or link, or its title in copied text. */
    private static JsonObject recognise(String text) {
        Matcher m = Pattern.compile("￥([A-Za-z0-9]{11})￥").matcher(text);
        if (m.find() && passwords.containsKey(m.group(1))) return goods.get(passwords.get(m.group(1)));
        for (JsonObject g : goods.values())
            if (!text.isEmpty() && (text.contains(str(g, "itemId")) || text.contains(str(g, "title")))) return g;
        return null;
    }

    // ---- helpers

    private static Map<String, Object> page(List<Object> all, JsonObject b) {
        int page = Math.max(1, n(b, "page", 1)), size = Math.max(1, n(b, "pageSize", 20));
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        boolean end = to >= all.size();
        return m("list", new ArrayList<>(all.subList(from, to)), "endPage", end, "isEndPage", end, "current", page,
                "pages", (all.size() + size - 1) / size, "size", size, "total", all.size());
    }

    private static Map<String, Object> ok(Object data) {
        return m("code", 1, "msg", "success", "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return m("code", 0, "msg", msg);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static String str(JsonElement o, String key) {
        return s(o.getAsJsonObject(), key);
    }

    private static int n(JsonObject o, String key, int def) {
        return n(s(o, key), def);
    }

    private static int n(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long cents(String yuan) {
        return yuan.isEmpty() ? 0 : new BigDecimal(yuan).movePointRight(2).longValue();
    }

    private static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static String mask(String s) {
        return s.length() < 5 ? s : s.substring(0, 2) + "****" + s.substring(s.length() - 2);
    }

    private static String abs(String url) {
        return url.startsWith("/") ? base + url : url;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static Map<String, String> query(String q) {
        Map<String, String> map = new HashMap<>();
        if (q != null)
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) map.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        return map;
    }
}

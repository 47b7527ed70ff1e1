package stubs.server;

// Stand-in for the SDK's platform server and the game's login server, which cannot be had here:
// one small in-memory HTTP server (JDK HttpServer, JSON through gson) speaking the same protocol.

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    private static final Gson GSON = new Gson();
    private static final String LOGIN_GONE = "登录已失效";
    private static final String[] NOTICE_THEMES = {"开服活动", "版本更新", "停机维护", "充值返利"};

    private static class Account {
        String userName, password, uid, phone = "", realName = "", idcard = "";
        BigDecimal coin = BigDecimal.ZERO, bind = BigDecimal.ZERO;
        boolean phoneVerified;
        final List<Small> smalls = new ArrayList<>();
        Small last;
    }

    private static class Small {
        String uid, token, name;
        Account owner;
        JsonObject role;
    }

    private static class Order {
        String id, type, cpOrderId, serverId, charId, extinfo, smallUid;
        boolean coinOrder, paid;
        BigDecimal money;
        Account account;
        Date paidAt;
    }

    private final String appId, appKey;
    private final Random random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();  // by user_name
    private final Map<String, Account> tokens = new HashMap<>();          // sdk_token -> account
    private final Map<String, Account> appUids = new HashMap<>();         // platform-app uid -> account
    private final Map<String, Small> smalls = new HashMap<>();            // small uid -> small account
    private final Map<String, String[]> codes = new HashMap<>();          // code_id -> {phone, code}
    private final List<String> smsLog = new ArrayList<>();
    private final List<String[]> notices = new ArrayList<>();             // {id, title, time}
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextUid = 10001, nextSmall = 20001, nextOrder = 1;
    private HttpServer server;
    private ExecutorService executor;
    private String base;

    public StubServer(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 1; i <= 12; i++) {
            String time = f.format(new Date(System.currentTimeMillis() - (12 - i) * 86400000L));
            notices.add(new String[]{String.valueOf(i), NOTICE_THEMES[i % NOTICE_THEMES.length] + "公告（第" + i + "期）", time});
        }
    }

    public String start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // The last code "sent" to this phone, read from the SMS log (tests cannot receive SMS).
    public synchronized String lastCode(String phone) {
        String prefix = "SMS to " + phone + ": ";
        for (int i = smsLog.size() - 1; i >= 0; i--) {
            if (smsLog.get(i).startsWith(prefix)) return smsLog.get(i).substring(prefix.length());
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.endsWith("/playerAuth") && "POST".equals(ex.getRequestMethod())) {
                send(ex, 200, "application/json", playerAuth(body).toString());
            } else if ("POST".equals(ex.getRequestMethod()) && "sdk2023".equals(query.get("ct"))) {
                send(ex, 200, "application/json", api(query.get("ac"), parseForm(body)).toString());
            } else if ("GET".equals(ex.getRequestMethod())) {
                String html = page(query);
                send(ex, html == null ? 404 : 200, "text/html", html == null ? page("页面不存在", "") : html);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // ---- SDK actions: POST ?ct=sdk2023&ac=<action> ----

    private synchronized JsonObject api(String ac, Map<String, String> p) {
        if (!appId.equals(p.get("appid")) || !sign(p, appKey).equals(p.get("sign"))) return fail("签名错误");
        Account me = tokens.get(p.getOrDefault("sdk_token", ""));
        switch (ac == null ? "" : ac) {
            case "init":
                return ok(config());
            case "reg_name":
                return ok(newName());
            case "register": {
                String name = p.getOrDefault("user_name", ""), pwd = p.getOrDefault("password", "");
                if (!name.matches("\\w{6,20}")) return fail("账号为6-20位字母、数字或下划线");
                if (pwd.length() < 6 || pwd.length() > 20) return fail("密码为6-20位");
                if (accounts.containsKey(name)) return fail("账号已存在");
                return ok(login(create(name, pwd)));
            }
            case "login": {
                Account a = accounts.get(p.getOrDefault("user_name", ""));
                if (a == null || !a.password.equals(p.get("password"))) return fail("账号或密码错误");
                return ok(login(a));
            }
            case "login_uid": {
                String uid = p.getOrDefault("uid", "");
                if (uid.isEmpty()) return fail("参数错误");
                Account a = appUids.get(uid);
                if (a == null) {
                    a = create(newName(), token());
                    appUids.put(uid, a);
                }
                return ok(login(a));
            }
            case "login_phone": {
                String phone = p.getOrDefault("phone", "");
                if (!takeCode(p, phone)) return fail("验证码错误");
                Account a = byPhone(phone);
                if (a == null) {
                    a = create(newName(), token());
                    a.phone = phone;
                }
                return ok(login(a));
            }
            case "login_token": {
                Account a = tokens.remove(p.getOrDefault("token", ""));
                return a == null ? fail(LOGIN_GONE) : ok(login(a));
            }
            case "heartbeat":
                return ok(me != null ? obj("code", 1, "message", "ok") : obj("code", 3, "message", "登录已失效，请重新登录"));
            case "send_code": {
                String phone = p.getOrDefault("phone", ""), type = p.getOrDefault("type", "");
                if ("2".equals(type)) {
                    if (me == null) return fail(LOGIN_GONE);
                    if (me.phone.isEmpty() || !me.phone.equals(phone)) return fail("手机号与绑定的手机号不一致");
                } else if (!"1".equals(type)) {
                    return fail("参数错误");
                }
                if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
                String code = String.format("%06d", random.nextInt(1000000)), codeId = token();
                codes.put(codeId, new String[]{phone, code});
                smsLog.add("SMS to " + phone + ": " + code);
                System.out.println("[StubServer] SMS to " + phone + ": " + code);
                return ok(codeId);
            }
            default:
                break;
        }
        if (me == null) return fail(LOGIN_GONE);
        return loggedIn(ac, p, me);
    }

    private JsonObject loggedIn(String ac, Map<String, String> p, Account me) {
        switch (ac) {
            case "small_list": {
                List<JsonObject> list = new ArrayList<>();
                for (Small s : me.smalls) {
                    list.add(obj("token", s.token, "uid", s.uid, "user_name", s.name, "is_login", s == me.last ? 1 : 0));
                }
                return ok(obj("small_list", list));
            }
            case "small_add": {
                String name = p.getOrDefault("name", "").trim();
                if (name.isEmpty()) name = me.userName + "_" + (me.smalls.size() + 1);
                for (Small s : me.smalls) if (s.name.equals(name)) return fail("小号名称已存在");
                addSmall(me, name);
                return ok("添加成功");
            }
            case "up_role": {
                Small s = smalls.get(p.getOrDefault("uid", ""));
                if (s == null || s.owner != me) return fail("小号不存在");
                s.role = obj("role_name", p.get("role_name"), "char_id", p.get("char_id"), "level", p.get("level"),
                        "power", p.get("power"), "server_id", p.get("server_id"), "server_name", p.get("server_name"));
                me.last = s;
                return ok("上报成功");
            }
            case "user_ball":
                return ok(userBall(me, p.get("sdk_token")));
            case "bind_phone": {
                String phone = p.getOrDefault("phone", ""), old = p.getOrDefault("old_phone", "");
                if (!old.equals(me.phone)) return fail("原手机号不正确");
                if (!old.isEmpty() && !me.phoneVerified) return fail("请先验证原手机号");
                Account other = byPhone(phone);
                if (other != null && other != me) return fail("该手机号已被绑定");
                if (!takeCode(p, phone)) return fail("验证码错误");
                me.phone = phone;
                me.phoneVerified = false;
                return ok("绑定成功");
            }
            case "verify_phone": {
                String phone = p.getOrDefault("phone", "");
                if (me.phone.isEmpty() || !me.phone.equals(phone)) return fail("手机号与绑定的手机号不一致");
                if (!takeCode(p, phone)) return fail("验证码错误");
                me.phoneVerified = true;
                return ok("验证成功");
            }
            case "change_pwd": {
                String phone = p.getOrDefault("phone", ""), pwd = p.getOrDefault("password", "");
                if (me.phone.isEmpty() || !me.phone.equals(phone)) return fail("手机号与绑定的手机号不一致");
                if (pwd.length() < 6 || pwd.length() > 20) return fail("密码为6-20位");
                if (!takeCode(p, phone)) return fail("验证码错误");
                me.password = pwd;
                tokens.values().removeIf(a -> a == me);
                return ok("密码修改成功，请重新登录");
            }
            case "verify_submit":
                if (!me.idcard.isEmpty()) return fail("已实名认证");
                return setRealName(me, p, "认证成功");
            case "verify_reset":
                if (!me.password.equals(p.get("password"))) return fail("密码错误");
                return setRealName(me, p, "修改成功");
            case "verify_info":
                return ok(obj("text", "根据国家相关规定，请完成实名认证；未成年玩家将受到以下游戏健康限制：",
                        "text1", "1.某些游戏时间段将受到限制", "text2", "2.游戏充值金额将受到限制",
                        "name", me.realName, "idcard", me.idcard, "edit", true));
            case "news_list": {
                int page = intParam(p, "page"), size = 5;
                List<JsonObject> list = new ArrayList<>();
                for (int i = notices.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
                    String[] notice = notices.get(i);
                    list.add(obj("id", notice[0], "title", notice[1], "time", notice[2]));
                }
                return ok(obj("max_p", maxPage(notices.size(), size), "data", list));
            }
            case "news_detail": {
                for (String[] notice : notices) {
                    if (notice[0].equals(p.get("id"))) {
                        String html = "<h3>" + notice[1] + "</h3><p>" + notice[2] + "</p><p>亲爱的玩家：" + notice[1] + "的详情请留意游戏内活动页。</p>";
                        return ok(obj("title", notice[1], "time", notice[2],
                                "content", Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8))));
                    }
                }
                return fail("公告不存在");
            }
            case "notice":
                return ok(notices.get(notices.size() - 1)[1]);
            case "pay_user":
                return ok(obj("bind", money(me.bind), "coin", money(me.coin), "face", ""));
            case "pay_config":
                return ok(obj("goods", List.of("6", "30", "68", "128"),
                        "payment", List.of(obj("type", "alipay", "name", "支付宝"), obj("type", "wxpay", "name", "微信支付"))));
            case "pay_order": {
                BigDecimal money = amount(p.get("money"));
                String type = p.getOrDefault("type", "");
                if (money == null) return fail("金额不正确");
                if (payName(type) == null) return fail("请选择支付方式");
                Order o = newOrder(me, money, type);
                o.coinOrder = true;
                return ok(base + "?ct=h5pay&order=" + o.id);
            }
            case "pay_records": {
                List<Order> paid = new ArrayList<>();
                for (Order o : orders.values()) if (o.paid && o.account == me) paid.add(0, o);
                int page = intParam(p, "page"), size = 10;
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                List<JsonObject> list = new ArrayList<>();
                for (int i = (page - 1) * size; i < paid.size() && i < page * size; i++) {
                    Order o = paid.get(i);
                    list.add(obj("icon", "", "payment", payName(o.type), "money", money(o.money),
                            "order_time", f.format(o.paidAt), "status", "支付成功"));
                }
                return ok(obj("max_p", maxPage(paid.size(), size), "data", list));
            }
            default:
                return fail("未知的请求");
        }
    }

    private JsonObject config() {
        return obj("gonggao", "欢迎来到游戏！请遵守健康游戏公约，合理安排游戏时间。", "juliang_appid", "388001",
                "floatball", true, "floatball_icon", "", "xieyi", base + "?ct=sdk2023&ac=sdk_news&id=1",
                "zhengce", base + "?ct=sdk2023&ac=sdk_news&id=2", "tiao_time", 30, "first_login", 2,
                "appdown", base + "?ct=download", "smalluser", true, "yinsi", 0, "appicon", "",
                "login", obj("app", true, "mobile", true, "username", true), "is_coin", true);
    }

    private JsonObject userBall(Account me, String token) {
        JsonObject user = obj("coin", money(me.coin), "user_name", me.userName, "bind_url", base + "?ct=bind&sdk_token=" + token,
                "bind", money(me.bind), "head", "", "pet_name", me.userName, "coin_name", "平台币", "bind_name", "绑定币",
                "phone", me.phone, "coin_pay", true, "bind_pay", true);
        JsonObject verify = nav("实名认证", "3");
        verify.addProperty("o", "1");
        JsonObject phone = nav("绑定手机", "11"), pwd = nav("修改密码", "12"), service = nav("客服", "998");
        phone.addProperty("content", me.phone);
        pwd.addProperty("content", me.phone);
        service.addProperty("url", base + "?ct=sdk2023&ac=sdk_news&id=3");
        return obj("user", user, "nav_1", List.of(nav("资讯公告", "7"), nav("充值记录", "8")),
                "nav_2", List.of(nav("切换小号", "SDK2002")), "nav_3", List.of(verify),
                "nav_4", List.of(phone, pwd), "nav_5", List.of(service), "nav_title", "个人中心");
    }

    private static JsonObject nav(String name, String type) {
        return obj("name", name, "type", type, "back", true);
    }

    private JsonObject setRealName(Account me, Map<String, String> p, String message) {
        String name = p.getOrDefault("name", "").trim(), idcard = p.getOrDefault("idcard", "").trim();
        if (name.isEmpty()) return fail("请输入真实姓名");
        if (!idcard.matches("\\d{17}[\\dXx]")) return fail("身份证号格式不正确");
        me.realName = name;
        me.idcard = idcard.toUpperCase();
        return ok(message);
    }

    // ---- accounts, tokens, codes, orders ----

    private Account create(String name, String pwd) {
        Account a = new Account();
        a.userName = name;
        a.password = pwd;
        a.uid = String.valueOf(nextUid++);
        accounts.put(name, a);
        addSmall(a, name + "_1");
        return a;
    }

    private void addSmall(Account a, String name) {
        Small s = new Small();
        s.uid = String.valueOf(nextSmall++);
        s.token = token();
        s.name = name;
        s.owner = a;
        a.smalls.add(s);
        smalls.put(s.uid, s);
    }

    private JsonObject login(Account a) {
        String t = token();
        tokens.put(t, a);
        return obj("sdk_token", t, "uid", a.uid, "idcard_verify", a.idcard.isEmpty() ? 0 : 1);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) if (!phone.isEmpty() && phone.equals(a.phone)) return a;
        return null;
    }

    private String newName() {
        String name;
        do name = String.format("kz%06d", random.nextInt(1000000)); while (accounts.containsKey(name));
        return name;
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // A code is good once: for this code_id, sent to this phone, with the same digits.
    private boolean takeCode(Map<String, String> p, String phone) {
        String[] c = codes.get(p.getOrDefault("code_id", ""));
        if (c == null || !c[0].equals(phone) || !c[1].equals(p.get("code"))) return false;
        codes.remove(p.get("code_id"));
        return true;
    }

    private Order newOrder(Account a, BigDecimal money, String type) {
        Order o = new Order();
        o.id = String.format("K%08d", nextOrder++);
        o.account = a;
        o.money = money;
        o.type = type;
        orders.put(o.id, o);
        return o;
    }

    private static String payName(String type) {
        return "alipay".equals(type) ? "支付宝" : "wxpay".equals(type) ? "微信支付" : null;
    }

    // ---- GET pages: agreements, the bind-coin page, the h5 pay page ----

    private synchronized String page(Map<String, String> q) {
        String ct = q.getOrDefault("ct", "");
        if ("sdk2023".equals(ct) && "sdk_news".equals(q.get("ac"))) {
            String id = q.getOrDefault("id", "");
            String title = "1".equals(id) ? "用户协议" : "2".equals(id) ? "隐私政策" : "3".equals(id) ? "联系客服" : null;
            return title == null ? null : page(title, "<p>本页为" + title + "。使用本游戏服务即表示您同意本" + title + "的全部内容。</p>");
        }
        if ("download".equals(ct)) return page("下载平台应用", "<p>请安装平台应用后使用一键登录。</p>");
        if ("bind".equals(ct)) {
            Account a = tokens.get(q.getOrDefault("sdk_token", ""));
            return a == null ? alertPage(LOGIN_GONE) : page("绑定币", "<p>绑定币余额：" + money(a.bind) + "</p>");
        }
        if (!"h5pay".equals(ct)) return null;
        if (q.containsKey("pay")) {
            Order o = orders.get(q.get("pay"));
            if (o == null) return alertPage("订单不存在");
            if (!o.paid) {
                o.paid = true;
                o.paidAt = new Date();
                if (o.coinOrder) o.account.coin = o.account.coin.add(o.money);
            }
            return alertPage("支付成功", "if (window.android) android.h5pay('{\"money\":" + money(o.money) + "}');");
        }
        if (q.containsKey("order")) {
            Order o = orders.get(q.get("order"));
            return o == null ? alertPage("订单不存在") : payPage(o);
        }
        String uid = q.getOrDefault("uid", ""), serverId = q.getOrDefault("serverid", ""), amount = q.getOrDefault("amount", "");
        Small s = smalls.get(uid);
        BigDecimal money = amount(amount);
        if (!appId.equals(q.get("appid")) || !md5(uid + appId + serverId + amount).equals(q.get("sign")) || s == null) {
            return alertPage("签名错误");
        }
        if (money == null) return alertPage("金额不正确");
        for (Order old : orders.values()) {
            if (uid.equals(old.smallUid) && old.cpOrderId.equals(q.getOrDefault("cporderid", ""))) return payPage(old);
        }
        Order o = newOrder(s.owner, money, "alipay");
        o.smallUid = uid;
        o.cpOrderId = q.getOrDefault("cporderid", "");
        o.serverId = serverId;
        o.charId = q.get("charid");
        o.extinfo = q.get("extinfo");
        return payPage(o);
    }

    private String payPage(Order o) {
        return page("收银台", "<p>订单号：" + o.id + "</p><p>金额：" + money(o.money) + " 元（" + payName(o.type) + "）</p>"
                + "<button id=\"pay\" onclick=\"location.href='" + base + "?ct=h5pay&pay=" + o.id + "'\">确认支付</button>"
                + "<script>alert('order:'+'" + o.id + "');</script>");
    }

    private static String alertPage(String message) {
        return alertPage(message, "");
    }

    // The page runs the given script before its alert.
    private static String alertPage(String message, String before) {
        return page(message, "<p>" + message + "</p><script>" + before + "alert('" + message + "');</script>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    // ---- the game's login server: POST /playerAuth ----

    private synchronized JsonObject playerAuth(String body) {
        Small s;
        try {
            JsonObject in = JsonParser.parseString(body).getAsJsonObject();
            s = smalls.get(in.get("accountId").getAsString());
            if (s != null && !s.token.equals(in.get("token").getAsString())) s = null;
        } catch (RuntimeException e) {
            s = null;
        }
        if (s == null) return obj("code", 1, "message", "登录验证失败");
        s.owner.last = s;
        JsonObject player = obj("loginKey", token(), "token", token(), "nickname", s.name);
        JsonObject serverInfo = obj("version", "1",
                "servers", List.of(obj("id", 1, "name", "一区"), obj("id", 2, "name", "二区")));
        return obj("code", 0, "data", obj("player", player, "serverInfo", serverInfo));
    }

    // ---- helpers ----

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject ok(Object data) {
        return obj("code", 1, "message", "ok", "data", data);
    }

    private static JsonObject fail(String message) {
        return obj("code", 0, "message", message);
    }

    private static int maxPage(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    private static int intParam(Map<String, String> p, String key) {
        try {
            return Math.max(1, Integer.parseInt(p.getOrDefault(key, "1")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static BigDecimal amount(String s) {
        try {
            BigDecimal m = new BigDecimal(s);
            return m.signum() > 0 ? m : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(BigDecimal m) {
        return m.signum() == 0 ? "0" : m.stripTrailingZeros().toPlainString();
    }

    // Same rule as RequestUtils.sign: md5 of the params sorted by key (without sign), "k=v" joined by "&", plus "&key=" + key.
    static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb.append("&key=").append(key).toString());
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}

/*
 * Stand-in for the app's server (the real one cannot be had). One in-memory HTTP server on the JDK's
 * com.sun.net.httpserver and Gson: it answers every URL of data.SystemConst with the JSON its beans read,
 * keeps users, addresses, orders, payments, balances, coupons, scores and messages in memory, seeded at
 * start from seed.json, and checks tokens (a userid with a wrong token, or an unknown userid, is refused)
 * and the sign of the V3 calls.
 * Extra paths: /courier/advance?oid=..[&items=proid*count[*flawid],..] and /courier/confirmCash?oid=..
 * (the courier's side), /img/NAME.png, /page/NAME,
 * /msg?id=.., /invite?u=.., /duiba/login|exchange (the credits mall).
 * Start: main() on the port of the chengxiaoer.server setting, or start(port)/stop() in-process;
 * lastCode(phone) gives the last SMS code sent to a phone.
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import javax.imageio.ImageIO;

public final class StubServer {

    /** A JSON object of the state or of an answer; keys starting with "_" never leave the server. */
    static final class M extends LinkedHashMap<String, Object> {
        M() { }

        M(Map<String, Object> m) { super(m); }

        M p(String k, Object v) {
            put(k, v);
            return this;
        }

        String s(String k) {
            Object v = get(k);
            return v == null ? "" : v instanceof Double && (Double) v == Math.rint((Double) v)
                    ? String.valueOf(((Double) v).longValue()) : v.toString();
        }

        double d(String k) { return num(s(k), 0); }

        int i(String k) { return (int) d(k); }

        M m(String k) { return (M) computeIfAbsent(k, x -> new M()); }

        @SuppressWarnings("unchecked")
        List<M> l(String k) { return (List<M>) computeIfAbsent(k, x -> new ArrayList<M>()); }
    }

    /** A refusal: answered as codeState 0 with this message. */
    static final class Fail extends RuntimeException {
        Fail(String m) { super(m, null, false, false); }
    }

    static final Gson G = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping().create();
    static final String KEY = System.getProperty("stubserver.appkey", "YOUR_APP_KEY"),
            SECRET = System.getProperty("stubserver.appsecret", "YOUR_APP_SECRET"), PHONE = "1\\d{10}";
    static final List<String> SIGNED = Arrays.asList("GetCouponByType", "GetPanelSet", "GetUserId",
            "GetYearCounponList", "Recharge", "GetYearCounponPay");
    static final String[] LBL = {"", "待接单", "待取件", "已取件", "待付款", "清洗中", "配送中", "已完成", "已取消"},
            NOTE = {"", "订单已提交，等待取件员接单", "取件员已接单，将在预约时间上门", "衣物已取走，正在送往洗衣工厂",
                    "衣物已分拣计价，请及时付款", "衣物正在清洗", "衣物已洗好，正在送回", "衣物已送达，订单完成", "订单已取消"},
            WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    static final Map<String, Supplier<Object>> API = new HashMap<>();
    static final Map<String, String> LAST = new ConcurrentHashMap<>();
    static final Map<String, byte[]> IMG = new ConcurrentHashMap<>();
    static final Random RND = new Random();
    static HttpServer http;
    static M S, pays, codes;
    static List<M> users, orders, reviews, couriers;
    static int seq;
    /* the request being answered (requests are answered one at a time, under the class lock) */
    static Map<String, String> Q;
    static M user;
    static String msg, base;
    static Integer total;

    // ------------------------------------------------------------------ start / stop / test hook

    /** Starts the server on this port (0 = any free one) with fresh state; returns the port. */
    public static synchronized int start(int port) {
        if (http != null) return http.getAddress().getPort();
        init();
        try {
            http = HttpServer.create(new InetSocketAddress(setting().getHost(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", StubServer::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** The last verification code the server "sent" by SMS to this phone, or null. */
    public static String lastCode(String phone) { return LAST.get(phone); }

    public static void main(String[] a) throws InterruptedException {
        int port = setting().getPort();
        System.out.println("[stubserver] listening on port " + start(port < 0 ? 80 : port));
        Thread.currentThread().join();
    }

    static URI setting() { return URI.create(System.getProperty("chengxiaoer.server", "http://127.0.0.1:18090")); }

    static void init() {
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            S = (M) conv(G.fromJson(r, Object.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (List<M> l : Arrays.asList(S.l("banners"), S.l("classes"), S.l("activities"), S.l("about"),
                S.l("adverts"), S.l("notices"), S.m("mypage").l("fivedata")))
            for (M x : l)
                for (String f : "showbtn showbutton iscustomer isrecommend recimage rectitle rectext".split(" "))
                    x.putIfAbsent(f, f.startsWith("rec") ? "" : "0");
        users = new ArrayList<>();
        orders = new ArrayList<>();
        reviews = S.l("reviews");
        couriers = S.l("couriers");
        pays = new M();
        codes = new M();
        seq = 1000;
    }

    static Object conv(Object o) {
        if (o instanceof Map) {
            M m = new M();
            ((Map<?, ?>) o).forEach((k, v) -> m.put((String) k, conv(v)));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<?>) o) l.add(conv(x));
            return l;
        }
        return o;
    }

    // ------------------------------------------------------------------ HTTP

    static void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8", host = x.getRequestHeaders().getFirst("Host");
        byte[] body;
        int code = 200;
        try {
            if (path.startsWith("/img/")) {
                body = IMG.computeIfAbsent(path, StubServer::png);
                type = "image/png";
            } else {
                Map<String, String> p = new HashMap<>();
                parse(x.getRequestURI().getRawQuery(), p);
                if ("POST".equals(x.getRequestMethod())) parse(new String(read(x.getRequestBody()), StandardCharsets.UTF_8), p);
                String out;
                synchronized (StubServer.class) {
                    Q = p;
                    base = "http://" + (host != null ? host : "127.0.0.1:" + x.getLocalAddress().getPort());
                    out = route(path);
                }
                if (out == null) {
                    code = 404;
                    out = "{\"codeState\":0,\"message\":\"接口不存在\"}";
                } else if (out.startsWith("<")) type = "text/html; charset=utf-8";
                body = out.getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = ("{\"codeState\":0,\"message\":\"服务器错误\"}").getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    static String route(String path) {
        msg = "成功";
        if (path.matches("/(api|courier)/.*")) return api(path.substring(path.startsWith("/api/") ? 5 : 1));
        if (path.startsWith("/page/")) {
            List<?> pg = (List<?>) S.m("pages").get(path.substring(6));
            return pg == null ? null : html((String) pg.get(0), (String) pg.get(1));
        }
        if (path.equals("/msg")) for (M u : users) for (M m : u.l("_msgs"))
            if (m.s("msgid").equals(q("id"))) return html(esc(m.s("msgtitle")), "<p>" + esc(m.s("msgcontext")) + "</p><p>" + m.s("sendtime") + "</p>");
        if (path.equals("/invite")) return invite();
        if (path.startsWith("/duiba/")) return duiba(path);
        return null;
    }

    static String api(String name) {
        Supplier<Object> h = API.get(name);
        if (h == null) return null;
        boolean raw = name.equals("GetBaiduMap");
        total = null;
        user = null;
        M env = new M();
        try {
            if (SIGNED.contains(name)) checkSign();
            String uid = q("userid"), tk = q("token");
            if (!uid.isEmpty()) {
                user = need(find(users, "userid", uid), "用户不存在，请重新登录");
                if (!user.s("token").equals(tk)) throw fail("登录已失效，请重新登录");
            } else if (!tk.isEmpty()) user = find(users, "token", tk);
            Object d = h.get();
            if (raw) return json(d);
            env.p("codeState", 1).p("message", msg).p("data", d == null ? new M() : d);
            if (total != null) env.p("total", total);
        } catch (Fail f) {
            env = raw ? new M().p("status", 2).p("message", f.getMessage()) : env.p("codeState", 0).p("message", f.getMessage());
        }
        return json(env);
    }

    /** JSON of an answer: "_" keys dropped, "@/..." strings made absolute on the address the client used. */
    static String json(Object o) { return G.toJson(out(G.toJsonTree(o))); }

    static JsonElement out(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet())
                if (!x.getKey().startsWith("_")) o.add(x.getKey(), out(x.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(out(x));
            return a;
        }
        return e.isJsonPrimitive() && e.getAsString().startsWith("@/") ? new JsonPrimitive(base + e.getAsString().substring(1)) : e;
    }

    static void parse(String s, Map<String, String> m) {
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.putIfAbsent(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        return o.toByteArray();
    }

    /** A generated picture: a coloured card (square for icons), the colour taken from the name. */
    static byte[] png(String name) {
        boolean sq = name.matches(".*(icon|head|logo|qr|courier|class|card).*");
        int w = sq ? 120 : 480, h = sq ? 120 : 240;
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = im.getGraphics();
        g.setColor(new Color(name.hashCode() & 0x7f7f7f | 0x406080));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillOval(w / 3, h / 3, w / 3, h / 3);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", o);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return o.toByteArray();
    }

    static String html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").replace("@/", base + "/");
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;"); }

    // ------------------------------------------------------------------ helpers

    static String q(String k) {
        String v = Q.get(k);
        return v == null ? "" : v.trim();
    }

    static Fail fail(String m) { return new Fail(m); }

    static <T> T need(T x, String m) {
        if (x == null) throw fail(m);
        return x;
    }

    static M me() { return need(user, "请先登录"); }

    static Object set(String k, String v) {
        me().put(k, v);
        return null;
    }

    static double num(String s, double d) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return d;
        }
    }

    static double r2(double v) { return Math.round(v * 100) / 100.0; }

    static String f2(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static String id() { return String.valueOf(++seq); }

    static String uuid() { return UUID.randomUUID().toString().replace("-", ""); }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); }

    static String today() { return LocalDate.now().toString(); }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static M find(List<M> l, String k, String v) {
        for (M x : l) if (x.s(k).equals(v)) return x;
        return null;
    }

    static List<M> filter(List<M> l, Predicate<M> f) {
        List<M> r = new ArrayList<>();
        for (M x : l) if (f.test(x)) r.add(x);
        return r;
    }

    static List<M> rev(List<M> l) {
        List<M> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    static List<M> list(M... a) { return new ArrayList<>(Arrays.asList(a)); }

    /** The page asked for by index (from 1) and pagesize (default 10), with page and pagecount. */
    static M page(List<M> all, String key) {
        int n = all.size(), size = Math.max(1, (int) num(q("pagesize"), 10)), i = Math.max(1, (int) num(q("index"), 1));
        return new M().p("page", i).p("pagecount", (n + size - 1) / size)
                .p(key, new ArrayList<>(all.subList(Math.min(n, (i - 1) * size), Math.min(n, i * size))));
    }

    static void checkSign() {
        String ts = q("timeStamp"), n = q("nonce");
        if (!KEY.equals(q("appkey")) || ts.isEmpty() || !(sign(ts, n) || sign(ts.toLowerCase(), n.toLowerCase())))
            throw fail("签名错误");
    }

    static boolean sign(String ts, String n) {
        String[] a = {KEY, ts, n};
        Arrays.sort(a);
        return md5(a[0] + a[1] + a[2] + SECRET).equalsIgnoreCase(q("sign"));
    }

    static String mask(String t) { return t.length() == 11 ? t.substring(0, 3) + "****" + t.substring(7) : t; }

    static void score(M u, int n) { u.put("score", String.valueOf(u.i("score") + n)); }

    /** Points for an action once a day; the message to show, or "" when already given today. */
    static String daily(M u, String key, int pts, String what) {
        if (today().equals(u.m("_daily").s(key))) return "";
        u.m("_daily").put(key, today());
        score(u, pts);
        return what + "，积分+" + pts;
    }

    static int pts(String k) { return S.m("scores").i(k); }

    /** A system message to the user: type "1" (with oid) opens the order, other types the message page. */
    static void note(M u, String title, String text, String oid) {
        String id = id();
        u.l("_msgs").add(new M().p("msgid", id).p("msgtitle", title).p("msgcontext", text).p("sendtime", now()).p("isread", "0")
                .p("type", oid.isEmpty() ? "2" : "1").p("oid", oid).p("msgurl", oid.isEmpty() ? "@/msg?id=" + id : "")
                .p("userid", u.s("userid")).p("showbotton", "0").p("iscustomer", "0").p("isrecommend", "0")
                .p("recimage", "").p("rectitle", "").p("rectext", ""));
    }

    static int unread(M u) { return filter(u.l("_msgs"), m -> m.s("isread").equals("0")).size(); }

    /** Changes the balance (amount signed) and writes the history line. */
    static void money(M u, double amt, String name, String ref) {
        u.put("_balance", r2(u.d("_balance") + amt));
        u.l("_hist").add(new M().p("amount", f2(Math.abs(amt))).p("createtime", now()).p("riop", ref)
                .p("subtract", amt < 0 ? "1" : "0").p("zhanshiming", name));
    }

    static M newUser(String tell) {
        String uid = String.valueOf(10001 + users.size());
        M u = new M().p("userid", uid).p("tell", tell).p("token", "").p("score", "0").p("meiqiaid", "")
                .p("usertype", "1").p("prefer", "1").p("openid", "").p("fistreg", "1").p("_balance", 0.0);
        users.add(u);
        score(u, pts("newUser"));
        for (Object c : (List<?>) S.get("newUserCoupons")) grant(u, String.valueOf(c));
        note(u, "欢迎使用", S.s("welcome"), "");
        for (M x : users)
            for (M r : x.l("_recs"))
                if (r.s("gtell").equals(tell)) {
                    r.put("state", "已注册");
                    score(x, pts("invite"));
                    note(x, "推荐奖励", "您推荐的好友" + mask(tell) + "已注册，奖励" + pts("invite") + "积分", "");
                }
        return u;
    }

    // coupons

    static void grant(M u, String cid) {
        M t = need(find(S.l("coupons"), "couponid", cid), "优惠券不存在");
        u.l("_coupons").add(new M().p("usercouponid", Integer.valueOf(id())).p("couponid", t.get("couponid"))
                .p("begintime", today()).p("endtime", LocalDate.now().plusDays(t.i("_days")).toString()).p("state", 0));
    }

    static M cview(M uc) {
        M c = new M(find(S.l("coupons"), "couponid", uc.s("couponid")));
        c.putAll(uc);
        return c;
    }

    static boolean usable(M uc) { return uc.i("state") == 0 && uc.s("endtime").compareTo(today()) >= 0; }

    static double cval(M c, double amt) {
        if (amt <= 0 || amt < c.d("conditionlevel")) return 0;
        return r2(c.i("dtype") == 1 ? amt * (1 - c.d("discountprop") / 10) : Math.min(amt, c.d("discountmoney")));
    }

    // orders

    static M order(M u) {
        String oid = q("oid").isEmpty() ? q("Oid") : q("oid");
        M o = find(orders, "oid", oid);
        if (o == null || !o.s("_uid").equals(u.s("userid"))) throw fail("订单不存在");
        return o;
    }

    static M unpaid(M u) {
        for (M o : orders)
            if (o.s("_uid").equals(u.s("userid")) && o.i("orderstate") >= 4 && o.i("orderstate") <= 7 && o.s("ispay").equals("0")) return o;
        return null;
    }

    /** The reviews of the asked service area (all when none), newest first. */
    static List<M> reviewsIn() { return rev(filter(reviews, r -> q("userarea").isEmpty() || r.s("_said").equals(q("userarea")))); }

    static M courier(String id) { return need(find(couriers, "takeoutid", id), "取送员不存在"); }

    static boolean full(String said, LocalDate d) {
        return filter(orders, o -> o.s("_said").equals(said) && o.s("getdate").equals(d.toString()) && !o.s("orderstate").equals("8")).size()
                >= S.i("dayCapacity");
    }

    /** Sets the order's state and its texts, and adds a tracking line (returned for the courier fields). */
    static M st(M o, int s, String note) {
        String t = s == 4 && o.s("ispay").equals("1") ? "已付款" : LBL[s], n = note == null ? NOTE[s] : note;
        o.p("orderstate", String.valueOf(s)).p("chstate", t).p("msg", t).p("showmsg", n)
                .p("showrem", s == 3 ? "1" : "0").p("showevaluate", s == 7 ? "1" : "0");
        M r = new M().p("oid", o.s("oid")).p("orderstate", String.valueOf(s)).p("logismsg", n).p("operdate", now())
                .p("rowstate", "0").p("opermsg", "");
        o.l("_log").add(r);
        return r;
    }

    static Object advance() {
        M o = need(find(orders, "oid", q("oid")), "订单不存在"), c = courier(o.s("takeoutid")), u = find(users, "userid", o.s("_uid"));
        int s = o.i("orderstate");
        boolean paid = o.s("ispay").equals("1");
        if (s >= 7) throw fail("订单已完成或已取消");
        if (s == 4 && !paid && !o.s("_paytype").equals("3")) throw fail("订单尚未付款");
        if (s == 6 && !paid) throw fail("订单尚未付款，请先收款");
        if (s == 3) sort(o);
        M r = st(o, s + 1, null);
        if (s == 1) r.p("opermsg", "取件员").p("name", c.s("name")).p("tell", c.s("tell")).p("takeoutid", c.s("takeoutid"));
        if (s == 5) r.p("opermsg", "送件员").p("sendname", c.s("name")).p("sendtell", c.s("tell")).p("senduserid", c.s("takeoutid"));
        note(u, "订单" + LBL[s + 1], "订单" + o.s("oid") + "：" + NOTE[s + 1], o.s("oid"));
        msg = "订单" + o.s("oid") + "：" + LBL[s + 1];
        return new M().p("oid", o.s("oid")).p("orderstate", o.s("orderstate"));
    }

    /** Sorting at the laundry: items "proid*count[*flawid]", comma separated; prices the order. */
    static void sort(M o) {
        String spec = q("items").isEmpty() ? S.s("defaultSort") : q("items");
        double sum = 0;
        int pcs = 0;
        for (String it : spec.split(",")) {
            String[] a = it.trim().split("\\*");
            M pr = need(find(S.l("products"), "proid", a[0]), "衣物类型不存在：" + a[0]), fl = a.length > 2 ? find(S.l("flaws"), "fid", a[2]) : null;
            int n = a.length > 1 ? Math.max(1, (int) num(a[1], 1)) : 1;
            double tot = r2(pr.d("unitPrice") * n);
            String tsd = id();
            o.l("_items").add(new M().p("oid", o.i("oid")).p("tsdid", Integer.valueOf(tsd)).p("proid", pr.get("proid"))
                    .p("proname", pr.s("proname")).p("fid", fl == null ? 0 : fl.get("fid")).p("flawname", fl == null ? "" : fl.s("flawname"))
                    .p("number", String.valueOf(n)).p("unitPrice", pr.d("unitPrice")).p("total", tot).p("typeid", pr.get("typeid"))
                    .p("parentid", pr.get("parentid")).p("ordstate", fl == null ? "0" : "1"));
            if (fl != null) for (int k = 0; k < 2; k++) {
                String sid = id();
                o.l("_pics").add(new M().p("sid", Integer.valueOf(sid)).p("imageurl", "@/img/photo" + sid + ".png").p("proid", pr.get("proid")));
            }
            sum += tot;
            pcs += n;
        }
        o.p("money", f2(sum)).p("pronum", String.valueOf(pcs)).p("_seal", "S" + o.s("oid") + (1000 + RND.nextInt(9000)));
    }

    static Object confirmCash() {
        M o = need(find(orders, "oid", q("oid")), "订单不存在");
        if (o.i("orderstate") < 4 || o.i("orderstate") > 7) throw fail("订单尚未计价或已取消");
        M pay = new M().p("kind", "order").p("uid", o.s("_uid")).p("oid", o.s("oid")).p("online", o.d("money")).p("paytype", "3");
        settle(pay);
        msg = "已确认收到现金" + f2(o.d("money")) + "元";
        return new M().p("oid", o.s("oid")).p("ispay", "1");
    }

    // payments

    /** A payment made ready for WeChat (wx) or Alipay: the data their SDK takes; it stays unpaid. */
    static String ready(M pay, boolean wx, String subject) {
        String no = "T" + id(), amt = f2(pay.d("online"));
        pays.put(no, pay.p("tradeno", no));
        String[] kv = wx ? new String[]{"appid", System.getProperty("stubserver.wxappid", "wx0000000000000000"), "partnerid", "1900000109",
                "prepayid", "wx" + no, "package", "Sign=WXPay", "noncestr", uuid(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000)}
                : new String[]{"app_id", "2021000000000000", "biz_content", G.toJson(new M().p("out_trade_no", no).p("total_amount", amt)
                .p("subject", subject).p("product_code", "QUICK_MSECURITY_PAY")), "charset", "utf-8", "method", "alipay.trade.app.pay",
                "notify_url", base + "/pay/notify?tradeno=" + no, "sign_type", "MD5", "timestamp", now() + ":00", "version", "1.0"};
        TreeMap<String, String> m = new TreeMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        StringBuilder sb = new StringBuilder(), enc = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            enc.append(e.getKey()).append('=').append(enc(e.getValue())).append('&');
        }
        if (!wx) return enc + "sign=" + md5(sb + "key=" + SECRET);
        m.put("sign", md5(sb + "key=" + SECRET).toUpperCase());
        return G.toJson(m);
    }

    /** Settles a payment: the order paid (coupon used, balance reduced), a recharge credited, a year card granted. */
    static Object settle(M pay) {
        if (pay.s("_paid").equals("1")) throw fail("该交易已支付");
        M u = find(users, "userid", pay.s("uid"));
        double online = pay.d("online");
        if (pay.s("kind").equals("order")) {
            M o = find(orders, "oid", pay.s("oid")), uc = find(u.l("_coupons"), "usercouponid", pay.s("ucid"));
            if (o.s("ispay").equals("1")) throw fail("订单已付款");
            if (uc != null && !usable(uc)) throw fail("优惠券已失效");
            if (pay.d("bal") > u.d("_balance") + 0.001) throw fail("余额不足");
            boolean first = filter(orders, x -> x.s("_uid").equals(u.s("userid")) && x.s("ispay").equals("1")).isEmpty();
            if (uc != null) uc.p("state", 1).p("_oid", o.s("oid"));
            if (pay.d("bal") > 0) money(u, -pay.d("bal"), "订单支付", o.s("oid"));
            double paid = r2(online + pay.d("bal")), rb = first ? r2(paid * S.d("firstPayRebate") / 100) : 0;
            o.p("ispay", "1").p("_paytype", pay.s("paytype")).p("_paidat", now()).p("_rebate", f2(rb));
            if (rb > 0) money(u, rb, "首单返利", o.s("oid"));
            score(u, (int) paid * pts("perYuan"));
            st(o, o.i("orderstate"), "订单已付款" + f2(paid) + "元");
            note(u, "付款成功", "订单" + o.s("oid") + "已付款" + f2(paid) + "元" + (rb > 0 ? "，首单返利" + f2(rb) + "元已存入余额" : ""), o.s("oid"));
        } else if (pay.s("kind").equals("recharge")) {
            money(u, online, "在线充值", pay.s("tradeno"));
            if (pay.d("give") > 0) money(u, pay.d("give"), "充值赠送", pay.s("tradeno"));
            note(u, "充值成功", "充值" + f2(online) + "元" + (pay.d("give") > 0 ? "，赠送" + f2(pay.d("give")) + "元" : "") + "，已存入余额", "");
        } else {
            M tac = find(S.l("yearCards"), "tacId", pay.s("tac"));
            for (Object c : (List<?>) tac.get("_coupons")) grant(u, String.valueOf(c));
            u.put("_yearcards", u.i("_yearcards") + 1);
            note(u, "购买成功", tac.s("title") + "已到账，洗衣券已放入您的卡包", "");
        }
        pay.put("_paid", "1");
        msg = "支付成功";
        return new M().p("tradeno", pay.s("tradeno")).p("paid", "1");
    }

    static Object pay() {
        M u = me();
        String pt = q("paytype");
        boolean wx = pt.startsWith("1"), ali = pt.startsWith("2");
        if (q("action").equals("Paycheck")) {
            double amt = r2(num(q("money"), 0)), give = 0;
            if (amt <= 0) throw fail("请输入充值金额");
            if (!wx && !ali) throw fail("请选择支付方式");
            if (!q("rebateid").isEmpty() && !q("rebateid").equals("0") && !q("rebateid").equals("-1")) {
                M r = need(find(S.l("recharge"), "pcrid", q("rebateid")), "充值方案不存在");
                if (amt < r.d("paycheckmoney")) throw fail("充值金额与方案不符");
                give = r.d("givemoney");
            }
            return new M().p("payinfo", ready(new M().p("kind", "recharge").p("uid", u.s("userid")).p("online", amt).p("give", give), wx, "余额充值"));
        }
        if (!q("action").equals("Payment")) throw fail("未知操作");
        M o = order(u);
        if (o.i("orderstate") < 4 || o.i("orderstate") > 7) throw fail("订单尚未计价，暂不能付款");
        if (o.s("ispay").equals("1")) throw fail("订单已付款");
        double amt = o.d("money"), cpn = 0, bal = 0;
        boolean cash = pt.equals("3");
        M uc = null;
        if (!cash && !q("usercouponid").isEmpty() && !q("usercouponid").equals("0")) {
            uc = need(find(u.l("_coupons"), "usercouponid", q("usercouponid")), "优惠券不存在");
            cpn = cval(cview(uc), amt);
            if (!usable(uc) || cpn <= 0) throw fail("该优惠券不可用于此订单");
            if (Math.abs(cpn - num(q("couponmoney"), cpn)) > 0.01) throw fail("优惠金额有误");
        }
        if (!cash) bal = r2(num(q("balance"), 0));
        if (bal < 0 || bal > u.d("_balance") + 0.001) throw fail("余额不足");
        double rest = r2(amt - cpn - bal);
        if (rest < 0 || Math.abs(num(q("money"), -1) - (cash ? amt : rest)) > 0.01) throw fail("支付金额有误");
        M pay = new M().p("kind", "order").p("uid", u.s("userid")).p("oid", o.s("oid")).p("ucid", uc == null ? "" : uc.s("usercouponid"))
                .p("bal", bal).p("online", rest).p("paytype", pt);
        if (cash) {
            o.put("_paytype", "3");
            msg = "请将现金交给取送员";
            return new M().p("payinfo", G.toJson(new M().p("oid", o.s("oid")).p("money", f2(amt)).p("paytype", "3")));
        }
        if (pt.equals("4") || pt.equals("5")) {
            if (rest > 0) throw fail("余额不足以支付订单");
            settle(pay);
            return new M().p("payinfo", G.toJson(new M().p("oid", o.s("oid")).p("paid", "1")));
        }
        if (!wx && !ali) throw fail("请选择支付方式");
        if (rest <= 0) throw fail("支付金额有误");
        return new M().p("payinfo", ready(pay, wx, "洗衣订单" + o.s("oid")));
    }

    // addresses

    static Object address(boolean add) {
        M u = me(), a = add ? new M().p("adressid", id()) : need(find(u.l("_addr"), "adressid", q("adressid")), "地址不存在");
        for (String k : "recipient rectell province city area adress".split(" "))
            if (q(k).isEmpty()) throw fail("请填写完整的地址信息");
        if (!q("rectell").matches(PHONE)) throw fail("请输入正确的手机号");
        String[] ll = q("lat").split(",", -1);
        for (String k : "recipient rectell province city area adress".split(" ")) a.put(k, q(k));
        a.p("lat", ll[0]).p("lon", ll.length > 1 ? ll[1] : "");
        if (add) {
            a.put("isdefault", "0");
            u.l("_addr").add(a);
        }
        if (q("isdefault").equals("1") || u.l("_addr").size() == 1) for (M x : u.l("_addr")) x.put("isdefault", x == a ? "1" : "0");
        msg = "保存成功";
        return null;
    }

    // the credits mall and the invite page

    static String dsign(M u) { return md5(u.s("userid") + u.s("token") + SECRET).substring(0, 16); }

    static String duiba(String path) {
        M u = find(users, "userid", q("uid"));
        if (u == null || !dsign(u).equals(q("sign")))
            return html("积分商城", "<p>登录后即可兑换</p><p><a href=\"javascript:window.duiba_app&&duiba_app.login()\">去登录</a></p>");
        String b = "", auth = "uid=" + u.s("userid") + "&sign=" + dsign(u);
        if (path.equals("/duiba/exchange")) {
            M it = find(S.l("mall"), "id", q("item"));
            if (it == null) b = "<p>商品不存在</p>";
            else if (u.i("score") < it.i("credits")) b = "<p>积分不足</p>";
            else {
                String code = "DB" + id();
                score(u, -it.i("credits"));
                grant(u, it.s("couponid"));
                note(u, "积分兑换成功", "您已用" + it.s("credits") + "积分兑换" + it.s("name") + "，券码" + code, "");
                b = "<p>兑换成功：" + it.s("name") + "，已放入卡包</p><p>券码：" + code + " <button onclick=\"window.duiba_app&&duiba_app.copyCode('"
                        + code + "')\">复制券码</button></p>";
            }
        }
        b += "<p>我的积分：" + u.s("score") + "</p>";
        for (M it : S.l("mall"))
            b += "<p>" + it.s("name") + "（" + it.s("credits") + "积分） <a href=\"/duiba/exchange?" + auth + "&item=" + it.s("id") + "\">兑换</a></p>";
        M sh = S.l("share").get(0);
        return html("积分商城", b + "<p><a href=\"javascript:window.duiba_app&&duiba_app.share('" + sh.s("gourl") + "','" + sh.s("shareimg") + "','"
                + sh.s("sharetitle") + "','" + sh.s("sharecontext") + "')\">分享给好友</a></p><script>window.duiba_app&&duiba_app.localRefresh('"
                + u.s("score") + "')</script>");
    }

    static String invite() {
        M u = find(users, "userid", q("u"));
        if (u == null) return html("好友邀请", "<p>邀请链接无效</p>");
        String t = q("tell"), b = "";
        if (!t.isEmpty()) {
            if (!t.matches(PHONE)) b = "<p>手机号格式不正确</p>";
            else if (find(users, "tell", t) != null || find(u.l("_recs"), "gtell", t) != null) b = "<p>该手机号已注册或已领取</p>";
            else {
                u.l("_recs").add(new M().p("gtell", t).p("state", "已邀请"));
                b = "<p>领取成功，用该手机号登录即可使用</p>";
            }
        }
        return html("好友邀请", "<p>好友" + mask(u.s("tell")) + "邀请您领取新人礼包</p>" + b + "<form action=\"/invite\"><input type=\"hidden\" name=\"u\" value=\""
                + u.s("userid") + "\"><input name=\"tell\" placeholder=\"手机号\"> <button>领取</button></form>");
    }

    // ------------------------------------------------------------------ the URLs of SystemConst

    static void api(String name, Supplier<Object> h) { API.put(name, h); }

    static {
        // content
        api("GetIndex", () -> {
            List<M> ev = reviewsIn();
            return new M().p("bannerdata", S.l("banners")).p("classdata", S.l("classes")).p("actiydata", S.l("activities"))
                    .p("aboutdata", S.l("about")).p("evaluatedata", ev.subList(0, Math.min(3, ev.size())));
        });
        api("About", () -> new M().p("aboutdata", S.l("about")));
        api("GetAdvert", () -> new M().p("addata", S.l("adverts")));
        api("GetGuidePage", () -> new M().p("addata", S.l("guide")));
        api("GetStartPage", () -> new M().p("imagedata", S.s("startImage")).p("sysmsgdata", ""));
        api("GetServiceArea", () -> new M().p("serarea", filter(S.l("areas"), a -> q("city").isEmpty() || a.s("city").contains(q("city"))
                || q("city").contains(a.s("city")) || a.s("py").equalsIgnoreCase(q("city")))));
        api("GetEvaluate", () -> page(reviewsIn(), "evaluatedata"));
        api("CouponExplain", () -> new M().p("explain", S.s("couponExplain")));
        api("GetRebateStard", () -> new M().p("state", list(new M().p("rebatecriterion", S.s("rebate")))));
        api("GetRechargeTable", () -> new M().p("state", S.l("recharge")));
        api("GetPanelSet", () -> S.m("panel"));
        api("GetMypage", () -> S.m("mypage"));
        api("MorePage", () -> S.m("mypage"));
        api("GetVersion", () -> new M().p("versiondata", list(new M(S.m("version"))
                .p("version", System.getProperty("stubserver.version", S.m("version").s("version"))))));
        api("PaymentDialog", () -> new M().p("payment", S.m("payment")));
        api("GetShare", () -> new M().p("sharedata", S.l("share")));
        api("GetCouponByType", () -> new M().p("content", need(S.m("couponByType").get(q("type")), "类型不存在")));
        api("GetYearCounponList", () -> new M().p("couponData", S.l("yearCards")));
        api("GetOrderNotificeOrMsg", () -> {
            int n = filter(orders, o -> o.s("_uid").equals(me().s("userid")) && o.i("orderstate") < 7).size();
            return new M().p("notice", S.l("notices")).p("orderedmsg", n > 0 ? "您有" + n + "个订单正在进行中，" + S.s("orderedmsg") : S.s("orderedmsg"));
        });
        api("GetBaiduMap", () -> {
            String k = q("query"), c = q("city");
            String[] ll = q("location").split(",", -1);
            double la = ll.length > 1 ? num(ll[0], 0) : 0, ln = ll.length > 1 ? num(ll[1], 0) : 0;
            if (k.isEmpty()) throw fail("请输入地点");
            List<M> r = filter(S.l("places"), x -> (x.s("name") + x.s("district")).contains(k) && (c.isEmpty() || x.s("city").equals(c)));
            r.sort(Comparator.comparingDouble(x -> Math.hypot(x.m("location").d("lat") - la, x.m("location").d("lng") - ln)));
            return new M().p("status", 0).p("message", "ok").p("result", r.subList(0, Math.min(10, r.size())));
        });
        // login and user
        api("ValidateCode", () -> {
            String t = q("tell"), c = "";
            if (!t.matches(PHONE)) throw fail("请输入正确的手机号");
            for (int i = 4 + RND.nextInt(3); i > 0; i--) c += RND.nextInt(10);
            codes.put(t, c + "|" + (System.currentTimeMillis() + 600000));
            LAST.put(t, c);
            System.out.println("[sms] " + t + " code " + c);
            msg = "验证码已发送";
            return new M().p("usersms", "");
        });
        api("UserLogin", () -> {
            String t = q("tell"), c = codes.s(t);
            if (c.isEmpty() || !c.startsWith(q("code") + "|") || num(c.substring(c.indexOf('|') + 1), 0) < System.currentTimeMillis())
                throw fail("验证码错误或已过期");
            codes.remove(t);
            M u = find(users, "tell", t);
            boolean fresh = u == null;
            if (fresh) u = newUser(t);
            else u.put("fistreg", "");
            u.p("token", uuid()).p("scoremsg", fresh ? "注册成功，赠送" + pts("newUser") + "积分" : "登录成功");
            if (!q("cityid").isEmpty()) u.put("_city", q("cityid"));
            return new M().p("userdata", new M(u).p("userid", Integer.valueOf(u.s("userid"))).p("msgcount", unread(u)));
        });
        api("AutoLogin", () -> {
            if (!me().s("tell").equals(q("tell"))) throw fail("登录已失效，请重新登录");
            return new M().p("payflag", 0).p("oid", "").p("scoremsg", daily(me(), "login", pts("login"), "每日登录"));
        });
        api("LoginPush", () -> set("fistreg", ""));
        api("LoginOut", () -> set("token", uuid()));
        api("UpUserMeiqia", () -> set("meiqiaid", q("meiqiaid")));
        api("GetUserScore", () -> new M().p("score", me().s("score")));
        api("GetUsableFund", () -> new M().p("usablefund", f2(me().d("_balance"))));
        api("GetUserBalancePage", () -> page(rev(me().l("_hist")), "sysmsgdata"));
        api("GetFirstPay", () -> new M().p("state", filter(orders, o -> o.s("_uid").equals(me().s("userid")) && o.s("ispay").equals("1")).isEmpty()
                ? S.s("firstPayRebate") : "0"));
        api("PaymentSuccessMoney", () -> {
            M last = null;
            for (M o : orders) if (o.s("_uid").equals(me().s("userid")) && !o.s("_paidat").isEmpty()
                    && (last == null || o.s("_paidat").compareTo(last.s("_paidat")) >= 0)) last = o;
            return new M().p("sysmsgdata", last == null ? "0" : last.s("_rebate")).p("imagedata", "");
        });
        api("GetRecommendInfo", () -> new M().p("recommend", new M(S.m("recommend")).p("shareurl", "@/invite?u=" + me().s("userid"))));
        api("RecommedList", () -> new M().p("recommends", me().l("_recs")));
        api("RecommendScore", () -> new M().p("payflag", 0).p("oid", "").p("scoremsg", daily(me(), "share" + q("opertype"), pts("share"), "分享成功")));
        api("DuibaLogin", () -> new M().p("loginurl", "@/duiba/login?uid=" + me().s("userid") + "&sign=" + dsign(me()) + "&redirect="));
        api("AddOpinion", () -> {
            if (q("opinionmsg").isEmpty()) throw fail("请填写反馈内容");
            me().l("_opinions").add(new M().p("msg", q("opinionmsg")).p("time", now()));
            msg = "提交成功";
            return null;
        });
        // messages
        api("GetSysmsg", () -> page(rev(me().l("_msgs")), "sysmsgdata"));
        api("GetSysmsgIsread", () -> new M().p("count", unread(me())));
        api("DelSysmsgRead", () -> {
            me().l("_msgs").remove(need(find(me().l("_msgs"), "msgid", q("msgid")), "消息不存在"));
            return null;
        });
        api("UpSysmsgRead", () -> {
            boolean all = q("msgid").equals("0") || q("msgid").isEmpty();
            if (!all) need(find(me().l("_msgs"), "msgid", q("msgid")), "消息不存在");
            for (M m : me().l("_msgs")) if (all || m.s("msgid").equals(q("msgid"))) m.put("isread", "1");
            return null;
        });
        // addresses
        api("GetAddress", () -> new M().p("adressdata", me().l("_addr")));
        api("AddAddress", () -> address(true));
        api("UpdateAddress", () -> address(false));
        api("DelAddress", () -> {
            M a = need(find(me().l("_addr"), "adressid", q("adressid")), "地址不存在");
            if (a.s("isdefault").equals("1")) throw fail("当前为默认地址，不可删除");
            me().l("_addr").remove(a);
            return null;
        });
        api("Defaultaddress", () -> {
            M a = need(find(me().l("_addr"), "adressid", q("adressid")), "地址不存在");
            for (M x : me().l("_addr")) x.put("isdefault", x == a ? "1" : "0");
            return null;
        });
        // coupons, balance, payments
        api("GetCouponByuser", () -> {
            List<M> l = new ArrayList<>();
            for (M uc : rev(me().l("_coupons"))) if (usable(uc) != q("type").equals("0")) l.add(cview(uc));
            total = l.size();
            return page(l, "couponData");
        });
        api("GetOrderCoupon", () -> {
            double amt = order(me()).d("money");
            List<M> l = new ArrayList<>();
            for (M uc : me().l("_coupons")) {
                M c = cview(uc);
                if (usable(uc) && cval(c, amt) > 0) l.add(c.p("couponMoney", cval(c, amt)).p("isSelect", false));
            }
            l.sort(Comparator.comparingDouble(c -> -c.d("couponMoney")));
            return new M().p("couponData", l);
        });
        api("GetUserId", () -> new M().p("flag", me().i("_yearcards")));
        api("Recharge", () -> {
            if (!me().s("tell").equals(q("tell"))) throw fail("手机号与登录账号不符");
            M c = find(S.l("cards"), "cardNo", q("cardNo"));
            if (c == null || !c.s("cardPwd").equals(q("cardPwd"))) throw fail("卡号或密码错误");
            if (c.s("_used").equals("1")) throw fail("该洗衣卡已使用");
            c.p("_used", "1").p("_uid", me().s("userid"));
            money(me(), c.d("amount"), "洗衣卡充值", c.s("cardNo"));
            note(me(), "充值成功", "洗衣卡" + c.s("cardNo") + "充值" + f2(c.d("amount")) + "元，已存入余额", "");
            msg = "充值成功，" + f2(c.d("amount")) + "元已存入余额";
            return null;
        });
        api("Pay", StubServer::pay);
        api("GetYearCounponPay", () -> {
            M t = need(find(S.l("yearCards"), "tacId", q("tacId")), "套餐不存在");
            if (Math.abs(num(q("amount"), -1) - t.d("tacMoney")) > 0.01) throw fail("支付金额有误");
            if (!q("payType").equals("6") && !q("payType").equals("7")) throw fail("请选择支付方式");
            return new M().p("payInfo", ready(new M().p("kind", "yearcard").p("uid", me().s("userid")).p("tac", t.s("tacId"))
                    .p("online", t.d("tacMoney")), q("payType").equals("6"), t.s("title")));
        });
        api("IsPay", () -> new M().p("flag", order(me()).s("ispay")));
        api("PayPush", () -> {
            M o = order(me());
            System.out.println("[push] courier " + o.s("takeoutid") + ": order " + o.s("oid") + " paytype " + q("paytype") + " paid " + o.s("ispay"));
            return new M().p("flag", o.s("ispay"));
        });
        // orders
        api("OrderDate", () -> {
            me();
            need(find(S.l("areas"), "said", q("cityid")), "该城市暂未开通服务");
            String b = "", e = "";
            for (int i = 0; i < S.i("showday"); i++) {
                LocalDate d = LocalDate.now().plusDays(i);
                if (full(q("cityid"), d)) {
                    if (b.isEmpty()) b = d.toString();
                    e = d.toString();
                } else if (!b.isEmpty()) break;
            }
            return new M().p("isplatform", 0).p("begintime", b).p("endtime", e).p("showday", S.s("showday")).p("timedata", S.l("slots"));
        });
        api("AddNewOrder", () -> {
            M u = me(), un = unpaid(u);
            if (un != null) return new M().p("payflag", 1).p("oid", un.s("oid")).p("scoremsg", "");
            M a = need(find(u.l("_addr"), "adressid", q("adressid")), "请选择取件地址");
            M area = find(S.l("areas"), "said", q("serareaid"));
            if (area == null) area = need(find(S.l("areas"), "city", a.s("city")), "该城市暂未开通服务");
            M slot = need(find(S.l("slots"), "dateid", q("dateid")), "请选择取件时间");
            LocalDate d;
            try {
                d = LocalDate.parse(q("getdate"));
            } catch (RuntimeException x) {
                throw fail("请选择取件时间");
            }
            if (d.isBefore(LocalDate.now()) || !d.isBefore(LocalDate.now().plusDays(S.i("showday")))) throw fail("取件日期不在可预约范围内");
            if (d.equals(LocalDate.now()) && slot.s("begindate").compareTo(LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))) <= 0)
                throw fail("该时段已过，请重新选择");
            String said = area.s("said"), oid = id(), pf = q("prefer").isEmpty() ? u.s("prefer") : q("prefer");
            if (full(said, d)) throw fail("该日预约已满，请选择其他日期");
            M c = find(couriers, "_said", said);
            M o = new M().p("oid", oid).p("_uid", u.s("userid")).p("_said", said).p("getdate", d.toString())
                    .p("recdate", slot.s("begindate") + "-" + slot.s("enddate")).p("weekname", WEEK[d.getDayOfWeek().getValue() % 7])
                    .p("ordermsg", q("ordermsg")).p("prefer", pf).p("recipient", a.s("recipient")).p("rectell", a.s("rectell"))
                    .p("adress", a.s("province") + a.s("city") + a.s("area") + a.s("adress")).p("takeoutid", (c == null ? couriers.get(0) : c).s("takeoutid"))
                    .p("money", "0").p("ispay", "0").p("isreminder", "0").p("showcomp", "1").p("showshare", "1").p("pronum", "0")
                    .p("createdate", now()).p("_source", q("ordersource"));
            u.put("prefer", pf);
            orders.add(o);
            st(o, 1, null);
            note(u, "下单成功", "订单" + oid + "已提交，取件时间" + o.s("getdate") + " " + o.s("recdate"), oid);
            return new M().p("payflag", 0).p("oid", oid).p("scoremsg", "下单成功，取件员将按预约时间上门");
        });
        api("OrderPush", () -> {
            System.out.println("[push] new order of user " + me().s("userid") + " sent to the couriers");
            return null;
        });
        api("IsNoPayOrder", () -> {
            M o = unpaid(me());
            return o == null ? new M().p("payflag", 0).p("oid", "").p("money", 0).p("takeoutid", "")
                    : new M().p("payflag", o.s("_paytype").equals("3") ? 2 : 1).p("oid", o.s("oid")).p("money", o.d("money")).p("takeoutid", o.s("takeoutid"));
        });
        api("GetUserOrder", () -> page(rev(filter(orders, o -> o.s("_uid").equals(me().s("userid")))), "orderData"));
        api("GetOrderInfo", () -> new M().p("orderinfo", list(order(me()))));
        api("GetLogistics", () -> {
            List<M> l = rev(order(me()).l("_log"));
            l.set(0, new M(l.get(0)).p("rowstate", "1"));
            return new M().p("logistics", l);
        });
        api("GetSortingPage", () -> {
            M o = order(me());
            return new M().p("pronum", o.i("pronum")).p("promoney", o.d("money")).p("sealnum", o.s("_seal")).p("sysmsgdata", o.l("_items"));
        });
        api("GetSortingImage", () -> new M().p("sysmsgdata", filter(order(me()).l("_pics"), x -> x.s("proid").equals(q("proid")))));
        api("CancelOrder", () -> {
            M o = order(me());
            if (o.i("orderstate") > 2) throw fail("订单当前状态不可取消");
            st(o, 8, "订单已取消：" + q("caneloper"));
            note(me(), "订单已取消", "订单" + o.s("oid") + "已取消", o.s("oid"));
            return null;
        });
        api("UporderRemainder", () -> {
            M o = order(me());
            if (!o.s("orderstate").equals("3")) throw fail("当前状态无需催单");
            if (o.s("isreminder").equals("1")) throw fail("您已催过单了");
            o.put("isreminder", "1");
            System.out.println("[push] courier " + o.s("takeoutid") + ": user reminds order " + o.s("oid"));
            return null;
        });
        api("AddComplain", () -> {
            M o = order(me());
            if (o.i("orderstate") <= 2) throw fail("当前订单状态不可投诉");
            if (o.s("showcomp").equals("0")) throw fail("您已投诉过该订单");
            if (q("complainmsg").isEmpty()) throw fail("请填写投诉内容");
            o.p("showcomp", "0").p("_complain", new M().p("type", q("complaintype")).p("msg", q("complainmsg")).p("time", now()));
            note(me(), "投诉已受理", "订单" + o.s("oid") + "的投诉已受理，客服将尽快与您联系", o.s("oid"));
            return null;
        });
        api("AddComment", () -> {
            M o = order(me()), c = courier(o.s("takeoutid"));
            int es = (int) num(q("evaluatescore"), 0), us = (int) num(q("usertoscore"), 0);
            if (!o.s("showevaluate").equals("1")) throw fail("该订单不可点评");
            if (es < 1 || es > 5 || us < 1 || us > 5) throw fail("请为服务打分");
            String text = !q("evaluatetext").isEmpty() ? q("evaluatetext") : !q("evaluatemsg").isEmpty() ? q("evaluatemsg") : "好评";
            M area = find(S.l("areas"), "said", o.s("_said"));
            reviews.add(new M().p("oeid", Integer.valueOf(id())).p("oid", o.i("oid")).p("_said", o.s("_said")).p("_score", es)
                    .p("userarea", (area == null ? "" : area.s("city")) + " " + mask(me().s("tell"))).p("evaluatedate", today()).p("evaluatemsg", text));
            c.l("_evals").add(new M().p("usertoscore", String.valueOf(us)).p("evaluatedate", now()).p("usermsg", q("usermsg"))
                    .p("_complain", q("iscomplaint")).p("_oid", o.s("oid")));
            o.put("showevaluate", "0");
            score(me(), pts("evaluate"));
            return new M().p("payflag", 0).p("oid", o.s("oid")).p("scoremsg", "点评成功，积分+" + pts("evaluate"));
        });
        api("AddOrderShare", () -> {
            M o = order(me());
            if (!q("shareid").isEmpty()) need(find(S.l("share"), "shareid", q("shareid")), "分享内容不存在");
            if (!o.s("showshare").equals("1")) throw fail("该订单已送过券了");
            o.put("showshare", "0");
            score(me(), pts("orderShare"));
            return new M().p("payflag", 0).p("oid", o.s("oid")).p("scoremsg", "送券成功，积分+" + pts("orderShare"));
        });
        // the courier's side
        api("courier/advance", StubServer::advance);
        api("courier/confirmCash", StubServer::confirmCash);
        // couriers
        api("GetTakeoutUser", () -> new M().p("userdata", list(courier(q("takeoutid")))));
        api("GetTakeoutStarleval", () -> {
            List<M> ev = courier(q("takeoutid")).l("_evals");
            double sum = 0;
            for (M e : ev) sum += e.d("usertoscore");
            return new M().p("starlevl", ev.isEmpty() ? 0 : (int) Math.round(sum / ev.size()));
        });
        api("GetTakeoutEval", () -> page(rev(courier(q("takeoutid")).l("_evals")), "evaldata"));
    }
}

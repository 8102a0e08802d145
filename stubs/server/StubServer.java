package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small stand-in for the app's backend. The real server at
 * http://server.example/Hischool/index.php cannot be had, so this one answers the
 * same calls (index.php?g=api&m=...&a=...) with JSON computed from state kept in
 * memory, seeded at start from seed.txt beside this file. It also serves the
 * pictures the data names (all the same placeholder.png), uploaded faces, and one
 * small HTML page per activity.
 *
 * The app reaches it through the JVM proxy settings (http.proxyHost=127.0.0.1,
 * http.proxyPort=PORT), so requests arrive with absolute URIs; every URL handed
 * out is built from the request's Host header so it comes back the same way.
 *
 * Run from the project root: java stubs/server/StubServer.java [PORT]
 * In-process: StubServer.start(0) ... getPort() ... stop().
 * JDK only, and kept compilable with --release 8.
 */
public class StubServer {
    static final String DIR = "stubs/server/";
    static final String PICS = "/Hischool/uploads/", FACES = "/Hischool/face/", PAGES = "/Hischool/page/";
    static final int PAGE_SIZE = 10;

    static class Named { String id, parent, name; }
    static class User { String uid, phone, password, name, sex, provinceid, cityid, schoolid, face; }
    static class Option { String id, aid, name, pic; int count; }
    static class Signup { String uid, name, phone, college, createtime; boolean checkedin; }
    static class Comment { int id; String aid, uid, createtime, text; Set<String> likes = new HashSet<String>(); }
    static class Activity {
        int id, status, post;
        String title, cityid, categoryid, place, playtime, pic, isonline, text;
        String mode, maxitem, question; // the vote; mode == null: no vote
        List<Option> options = new ArrayList<Option>();
        Set<String> favorites = new LinkedHashSet<String>(), ballots = new HashSet<String>();
        List<Signup> signups = new ArrayList<Signup>();
        Signup signup(String uid) {
            for (Signup s : signups) if (s.uid.equals(uid)) return s;
            return null;
        }
    }

    /** One request: merged query + body parameters, uploaded files, and the host to build URLs on. */
    static class Req {
        Map<String, String> p = new HashMap<String, String>();
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        String host;
        String s(String k) { String v = p.get(k); return v == null ? "" : v; }
        String uid() { String v = s("uid").trim(); return v.isEmpty() || v.equals("null") ? null : v; }
        int page() { try { return Math.max(1, Integer.parseInt(s("p").trim())); } catch (NumberFormatException e) { return 1; } }
    }

    final Map<String, Named> provinces = new LinkedHashMap<String, Named>(), cities = new LinkedHashMap<String, Named>(),
            schools = new LinkedHashMap<String, Named>(), categories = new LinkedHashMap<String, Named>();
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<Integer, Activity> activities = new TreeMap<Integer, Activity>();
    final Map<String, Option> options = new HashMap<String, Option>();
    final TreeMap<Integer, Comment> comments = new TreeMap<Integer, Comment>();
    final Map<String, String> codes = new HashMap<String, String>();
    final Map<String, byte[]> faces = new HashMap<String, byte[]>();
    final Set<String> pics = new HashSet<String>();
    final List<String[]> feedback = new ArrayList<String[]>();
    final Random random = new Random();
    final byte[] placeholder;
    int faceCount;
    HttpServer http;
    ExecutorService executor;

    StubServer() throws IOException {
        placeholder = readAll(new FileInputStream(DIR + "placeholder.png"));
        seed(new File(DIR + "seed.txt"));
    }

    public static StubServer start(int port) throws IOException {
        final StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); executor.shutdownNow(); }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer listening on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed

    void seed(File file) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        try {
            String line;
            int n = 0;
            while ((line = in.readLine()) != null) {
                n++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                try {
                    seedLine(f);
                } catch (RuntimeException e) {
                    throw new IOException(file + " line " + n + ": " + e, e);
                }
            }
        } finally {
            in.close();
        }
    }

    void seedLine(String[] f) {
        switch (f[0]) {
            case "province": named(provinces, f[1], "", f[2]); break;
            case "city": named(cities, f[1], f[2], f[3]); break;
            case "school": named(schools, f[1], f[2], f[3]); break;
            case "category": named(categories, f[1], "", f[2]); break;
            case "user": {
                User u = new User();
                u.uid = f[1]; u.phone = f[2]; u.password = f[3]; u.name = f[4]; u.sex = f[5];
                u.provinceid = f[6]; u.cityid = f[7]; u.schoolid = f[8]; u.face = pic(f[9]);
                users.put(u.uid, u);
                break;
            }
            case "activity": {
                Activity a = new Activity();
                a.id = Integer.parseInt(f[1]); a.title = f[2]; a.cityid = f[3]; a.categoryid = f[4]; a.place = f[5];
                a.playtime = f[6]; a.pic = pic(f[7]); a.status = Integer.parseInt(f[8]); a.isonline = f[9];
                a.post = Integer.parseInt(f[10]); a.text = f[11];
                activities.put(a.id, a);
                break;
            }
            case "vote": {
                Activity a = act(f[1]);
                a.mode = f[2]; a.maxitem = f[3]; a.question = f[4];
                break;
            }
            case "option": {
                Option o = new Option();
                o.id = f[1]; o.aid = f[2]; o.name = f[3]; o.pic = pic(f[4]); o.count = Integer.parseInt(f[5]);
                if (options.put(o.id, o) != null) throw new IllegalArgumentException("duplicate vote id " + o.id);
                act(o.aid).options.add(o);
                break;
            }
            case "comment": {
                Comment c = new Comment();
                c.id = Integer.parseInt(f[1]); c.aid = act(f[2]).id + ""; c.uid = f[3]; c.createtime = f[4]; c.text = f[5];
                comments.put(c.id, c);
                break;
            }
            case "like": comments.get(Integer.parseInt(f[1])).likes.add(f[2]); break;
            case "signup": {
                Signup s = new Signup();
                s.uid = f[2]; s.name = f[3]; s.phone = f[4]; s.college = f[5]; s.createtime = f[6]; s.checkedin = f[7].equals("1");
                act(f[1]).signups.add(s);
                break;
            }
            case "favorite": act(f[1]).favorites.add(f[2]); break;
            default: throw new IllegalArgumentException("unknown kind " + f[0]);
        }
    }

    static void named(Map<String, Named> map, String id, String parent, String name) {
        Named n = new Named();
        n.id = id; n.parent = parent; n.name = name;
        map.put(id, n);
    }

    String pic(String name) {
        if (name.isEmpty()) return "";
        pics.add(PICS + name);
        return PICS + name;
    }

    Activity act(String id) {
        Activity a = null;
        try { a = activities.get(Integer.parseInt(id.trim())); } catch (NumberFormatException e) { /* unknown */ }
        if (a == null) throw new IllegalArgumentException("no activity " + id);
        return a;
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            Req r = new Req();
            r.host = host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host;
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = readAll(ex.getRequestBody());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (ctype != null && ctype.toLowerCase().startsWith("multipart/form-data")) parseMultipart(body, ctype, r);
            else if (body.length > 0) parseForm(new String(body, StandardCharsets.ISO_8859_1), r.p);

            int code = 200;
            String type;
            byte[] out;
            synchronized (this) {
                Activity page = pageActivity(path);
                if (path.equals("/Hischool/index.php")) {
                    out = json(api(r)).getBytes(StandardCharsets.UTF_8);
                    type = "application/json; charset=utf-8";
                } else if (pics.contains(path)) {
                    out = placeholder;
                    type = "image/png";
                } else if (faces.containsKey(path)) {
                    out = faces.get(path);
                    type = out.length > 3 && out[1] == 'P' && out[2] == 'N' && out[3] == 'G' ? "image/png" : "image/jpeg";
                } else if (page != null) {
                    out = html(page).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else {
                    code = 404;
                    out = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
                    type = "text/plain; charset=utf-8";
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            byte[] out = ("error: " + e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toByteArray();
        } finally {
            in.close();
        }
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))");
    static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=(?:\"([^\"]*)\"|([^;]*))");
    static final Pattern FILENAME = Pattern.compile("(?i)filename=(?:\"([^\"]*)\"|([^;]*))");

    static void parseMultipart(byte[] body, String ctype, Req r) {
        Matcher bm = BOUNDARY.matcher(ctype);
        if (!bm.find()) return;
        byte[] delim = ("--" + (bm.group(1) != null ? bm.group(1) : bm.group(2))).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd >= 0 && headEnd < next) {
                String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next;
                if (end - 2 >= headEnd + 4 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
                String disposition = "";
                for (String h : headers.split("\r\n"))
                    if (h.toLowerCase().startsWith("content-disposition:")) disposition = h.substring(h.indexOf(':') + 1);
                Matcher nm = NAME.matcher(disposition);
                if (nm.find()) {
                    String name = nm.group(1) != null ? nm.group(1) : nm.group(2).trim();
                    if (FILENAME.matcher(disposition).find()) r.files.put(name, content);
                    else r.p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- JSON

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    static void write(StringBuilder b, Object o) {
        if (o == null) {
            b.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            String sep = "";
            for (Object e : (Collection<?>) o) {
                b.append(sep);
                write(b, e);
                sep = ",";
            }
            b.append(']');
        } else {
            String s = o.toString();
            b.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': b.append("\\\""); break;
                    case '\\': b.append("\\\\"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    case '\t': b.append("\\t"); break;
                    default:
                        if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
                        else b.append(c);
                }
            }
            b.append('"');
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> answer(int ret, String msg, int count, Object data) {
        return obj("ret", ret, "msg", msg, "errcode", ret, "count", count, "data", data);
    }

    static Map<String, Object> ok(Object data) {
        return answer(0, "成功", data instanceof Collection ? ((Collection<?>) data).size() : 0, data);
    }

    static Map<String, Object> fail(String msg) { return answer(1, msg, 0, null); }

    static Map<String, Object> tips(String text) { return answer(0, text, 0, obj("tips", text)); }

    static Map<String, Object> page(List<?> all, Req r) {
        long from = (r.page() - 1L) * PAGE_SIZE;
        if (from >= all.size()) return answer(1, "没有更多了", all.size(), new ArrayList<Object>());
        int to = (int) Math.min(all.size(), from + PAGE_SIZE);
        return answer(0, "成功", all.size(), new ArrayList<Object>(all.subList((int) from, to)));
    }

    static String url(Req r, String path) { return path == null || path.isEmpty() ? "" : "http://" + r.host + path; }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    static String name(Map<String, Named> map, String id) { Named n = map.get(id); return n == null ? "" : n.name; }

    static List<Object> list(Map<String, Named> map, String parent, String idKey, String nameKey) {
        List<Object> out = new ArrayList<Object>();
        for (Named n : map.values()) if (parent == null || n.parent.equals(parent)) out.add(obj(idKey, n.id, nameKey, n.name));
        return out;
    }

    // ---------------------------------------------------------------- API

    Object api(Req r) {
        String m = r.s("m"), a = r.s("a");
        switch (m + "/" + a) {
            case "user/login": {
                for (User u : users.values())
                    if (u.phone.equals(r.s("phone").trim()) && u.password.equals(r.s("password"))) return ok(userData(u, r));
                return fail("手机号或密码错误");
            }
            case "user/password_reset": {
                String phone = r.s("phone").trim();
                if (phone.isEmpty()) return fail("请输入手机号");
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, code);
                System.out.println("SMS to " + phone + ": check code " + code);
                System.out.flush();
                return tips("验证码已发送");
            }
            case "user/register": {
                String phone = r.s("phone").trim();
                if (!checkCode(r)) return fail("验证码错误");
                if (userByPhone(phone) != null) return fail("该手机号已注册");
                if (r.s("password").isEmpty()) return fail("密码不能为空");
                User u = new User();
                int max = 0;
                for (String id : users.keySet()) max = Math.max(max, Integer.parseInt(id));
                u.uid = String.valueOf(max + 1); u.phone = phone; u.password = r.s("password"); u.name = phone;
                u.sex = u.provinceid = u.cityid = u.schoolid = u.face = "";
                users.put(u.uid, u);
                codes.remove(phone);
                return tips("注册成功");
            }
            case "user/forgot_password": {
                String phone = r.s("phone").trim();
                if (!checkCode(r)) return fail("验证码错误");
                User u = userByPhone(phone);
                if (u == null) return fail("该手机号未注册");
                if (r.s("password").isEmpty()) return fail("密码不能为空");
                u.password = r.s("password");
                codes.remove(phone);
                return tips("密码重置成功");
            }
            case "user/edit": return edit(r);
            case "user/collect": {
                User u = users.get(r.uid());
                if (u == null) return fail("请先登录");
                String type = r.s("type").trim();
                if (!type.equals("1") && !type.equals("2") && !type.equals("3")) return fail("类型错误");
                List<Object> rows = new ArrayList<Object>();
                for (Activity x : newestFirst()) {
                    boolean in = type.equals("3") ? x.favorites.contains(u.uid)
                            : x.signup(u.uid) != null && (type.equals("2") == (x.status == 3));
                    if (in) rows.add(row(x, r));
                }
                return page(rows, r);
            }
            case "feedback/index": {
                String content = r.s("content").trim();
                if (content.isEmpty()) return fail("内容不能为空");
                feedback.add(new String[]{r.uid(), content, now()});
                return tips("感谢您的反馈");
            }
            case "activity/province": return ok(list(provinces, null, "pid", "pname"));
            case "activity/city": {
                if (!provinces.containsKey(r.s("pid").trim())) return fail("省份不存在");
                return ok(list(cities, r.s("pid").trim(), "cityid", "cityname"));
            }
            case "activity/school": {
                if (!cities.containsKey(r.s("cityid").trim())) return fail("城市不存在");
                return ok(list(schools, r.s("cityid").trim(), "sid", "sname"));
            }
            case "activity/category": return ok(list(categories, null, "id", "name"));
            case "activity/index": {
                String area = r.s("area").trim();
                List<Object> rows = new ArrayList<Object>();
                for (Activity x : newestFirst()) if (area.isEmpty() || name(cities, x.cityid).equals(area)) rows.add(row(x, r));
                return page(rows, r);
            }
            case "activity/search": {
                String keywords = r.s("keywords").trim(), typeid = r.s("typeid").trim();
                if (keywords.isEmpty() && typeid.isEmpty()) return fail("请输入关键词或选择分类");
                List<Object> rows = new ArrayList<Object>();
                for (Activity x : newestFirst())
                    if (keywords.isEmpty() ? x.categoryid.equals(typeid) : x.title.contains(keywords)) rows.add(row(x, r));
                return page(rows, r);
            }
            default:
                break;
        }
        if (!m.equals("activity")) return answer(404, "接口不存在: " + m + "/" + a, 0, null);
        if (a.equals("commentlike")) return commentLike(r);
        Activity x;
        try { x = act(r.s("id")); } catch (IllegalArgumentException e) { x = null; }
        if (x == null && Arrays.asList("content", "favorite", "deletefavorite", "signup", "signuplist", "commentlist",
                "hotcomment", "comment", "votes", "poll", "viewvotes", "signin").contains(a)) return fail("活动不存在");
        String uid = r.uid();
        User u = uid == null ? null : users.get(uid);
        switch (a) {
            case "content": {
                Signup s = uid == null ? null : x.signup(uid);
                return ok(obj("post", x.post, "isonline", x.isonline, "signup", s != null ? 1 : 0,
                        "issignup", s != null && s.checkedin ? 1 : 0, "status", x.status,
                        "isfavorite", uid != null && x.favorites.contains(uid) ? 1 : 0, "url", url(r, PAGES + x.id + ".html")));
            }
            case "favorite":
            case "deletefavorite": {
                if (u == null) return fail("请先登录");
                boolean add = a.equals("favorite");
                if (add && x.favorites.contains(uid)) return fail("已收藏");
                if (!add && !x.favorites.contains(uid)) return fail("尚未收藏");
                if (add) x.favorites.add(uid); else x.favorites.remove(uid);
                return tips(add ? "收藏成功" : "取消收藏成功");
            }
            case "signup": {
                if (u == null) return fail("请先登录");
                if (x.isonline.equals("0")) return fail("该活动无需报名");
                if (x.status == 3) return fail("活动已结束");
                if (x.signup(uid) != null) return fail("已报名");
                Signup s = new Signup();
                s.uid = uid; s.createtime = now();
                s.name = r.s("name").trim().isEmpty() ? u.name : r.s("name").trim();
                s.phone = r.s("phone").trim().isEmpty() ? u.phone : r.s("phone").trim();
                s.college = r.s("college").trim().isEmpty() ? u.schoolid : r.s("college").trim();
                x.signups.add(s);
                return tips("报名成功");
            }
            case "signuplist": {
                List<Object> rows = new ArrayList<Object>();
                for (int i = x.signups.size() - 1; i >= 0; i--) {
                    Signup s = x.signups.get(i);
                    User su = users.get(s.uid);
                    rows.add(obj("face", url(r, su == null ? "" : su.face), "name", s.name, "createtime", s.createtime));
                }
                return page(rows, r);
            }
            case "commentlist":
            case "hotcomment": {
                List<Comment> list = new ArrayList<Comment>();
                for (Comment c : comments.values()) if (c.aid.equals(x.id + "") && (a.equals("commentlist") || !c.likes.isEmpty())) list.add(c);
                if (a.equals("hotcomment")) list.sort((p, q) -> p.likes.size() != q.likes.size() ? q.likes.size() - p.likes.size() : q.id - p.id);
                else list.sort((p, q) -> q.id - p.id);
                List<Object> rows = new ArrayList<Object>();
                for (Comment c : list) {
                    User cu = users.get(c.uid);
                    rows.add(obj("id", c.id + "", "face", url(r, cu == null ? "" : cu.face), "name", cu == null ? "" : cu.name,
                            "createtime", c.createtime, "comment", c.text, "likes", c.likes.size() + "",
                            "islike", uid != null && c.likes.contains(uid) ? 1 : 0));
                }
                return a.equals("hotcomment") ? ok(new ArrayList<Object>(rows.subList(0, Math.min(3, rows.size())))) : page(rows, r);
            }
            case "comment": {
                if (u == null) return fail("请先登录");
                if (r.s("content").trim().isEmpty()) return fail("内容不能为空");
                Comment c = new Comment();
                c.id = comments.isEmpty() ? 1 : comments.lastKey() + 1;
                c.aid = x.id + ""; c.uid = uid; c.createtime = now(); c.text = r.s("content").trim();
                comments.put(c.id, c);
                return tips("评论成功");
            }
            case "votes": {
                if (x.mode == null) return fail("该活动没有投票");
                List<Object> votes = new ArrayList<Object>();
                for (Option o : x.options) votes.add(obj("voteid", o.id, "votepic", url(r, o.pic), "votename", o.name));
                return answer(0, "成功", votes.size(), obj("mode", x.mode, "maxitem", x.maxitem, "votename", x.question, "votes", votes));
            }
            case "poll": return poll(r, x, u);
            case "viewvotes": {
                if (x.mode == null) return fail("该活动没有投票");
                List<Option> sorted = new ArrayList<Option>(x.options);
                sorted.sort((p, q) -> q.count - p.count);
                List<Object> rows = new ArrayList<Object>();
                for (Option o : sorted) rows.add(obj("voteid", o.id, "votename", o.name, "votecount", o.count, "votepic", url(r, o.pic)));
                return page(rows, r);
            }
            case "signin": {
                if (u == null) return fail("请先登录");
                Signup s = x.signup(uid);
                if (s == null) return fail("您尚未报名该活动");
                if (s.checkedin) return fail("您已经签到过了");
                s.checkedin = true;
                return tips("签到成功");
            }
            default:
                return answer(404, "接口不存在: " + m + "/" + a, 0, null);
        }
    }

    boolean checkCode(Req r) {
        String code = codes.get(r.s("phone").trim());
        return code != null && code.equals(r.s("verify").trim());
    }

    User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    Map<String, Object> userData(User u, Req r) {
        return obj("uid", u.uid, "name", u.name, "sex", u.sex, "phone", u.phone, "face", url(r, u.face),
                "province", name(provinces, u.provinceid), "provinceid", u.provinceid, "city", name(cities, u.cityid),
                "cityid", u.cityid, "school", name(schools, u.schoolid), "schoolid", u.schoolid);
    }

    Object edit(Req r) {
        User u = users.get(r.uid() == null ? "" : r.uid());
        if (u == null) return fail("用户不存在");
        String college = r.s("college").trim(), province = r.s("province").trim(), city = r.s("city").trim();
        String name = r.s("name").trim(), sex = r.s("sex").trim();
        if (sex.equals("男")) sex = "1";
        if (sex.equals("女")) sex = "2";
        if (!college.isEmpty() && !schools.containsKey(college)) return fail("学校不存在");
        if (!province.isEmpty() && !provinces.containsKey(province)) return fail("省份不存在");
        if (!city.isEmpty() && !cities.containsKey(city)) return fail("城市不存在");
        if (!sex.isEmpty() && !sex.equals("1") && !sex.equals("2")) return fail("性别无效");
        if (!college.isEmpty()) u.schoolid = college;
        if (!province.isEmpty()) u.provinceid = province;
        if (!city.isEmpty()) u.cityid = city;
        if (!name.isEmpty()) u.name = name;
        if (!sex.isEmpty()) u.sex = sex;
        byte[] face = r.files.get("face");
        if (face != null && face.length > 0) {
            u.face = FACES + u.uid + "-" + (++faceCount) + ".jpg";
            faces.put(u.face, face);
        }
        return tips("修改成功");
    }

    Object poll(Req r, Activity x, User u) {
        if (u == null) return fail("请先登录");
        if (x.mode == null) return fail("该活动没有投票");
        if (x.post != 2 || x.status == 3) return fail("投票已关闭");
        if (x.ballots.contains(u.uid)) return fail("您已经投过票了");
        List<Option> chosen = new ArrayList<Option>();
        for (String id : r.s("voteid").split(",")) {
            if (id.trim().isEmpty()) continue;
            Option o = options.get(id.trim());
            if (o == null || !o.aid.equals(x.id + "")) return fail("投票项无效");
            if (chosen.contains(o)) return fail("投票项重复");
            chosen.add(o);
        }
        if (chosen.isEmpty()) return fail("请选择投票项");
        if (x.mode.equals("1") && chosen.size() != 1) return fail("单选投票只能选一项");
        int max = Integer.parseInt(x.maxitem);
        if (chosen.size() > max) return fail("最多只能选" + max + "项");
        for (Option o : chosen) o.count++;
        x.ballots.add(u.uid);
        return tips("投票成功");
    }

    Object commentLike(Req r) {
        String uid = r.uid();
        if (uid == null || !users.containsKey(uid)) return fail("请先登录");
        Comment c = null;
        try { c = comments.get(Integer.parseInt(r.s("commentid").trim())); } catch (NumberFormatException e) { /* unknown */ }
        if (c == null) return fail("评论不存在");
        if (!c.likes.add(uid)) return fail("已经赞过了");
        return tips("点赞成功");
    }

    List<Activity> newestFirst() {
        List<Activity> list = new ArrayList<Activity>(activities.values());
        list.sort((p, q) -> q.id - p.id);
        return list;
    }

    Map<String, Object> row(Activity x, Req r) {
        String uid = r.uid();
        return obj("id", x.id + "", "title", x.title, "pics", url(r, x.pic), "playtime", x.playtime,
                "position", x.place, "type", name(categories, x.categoryid), "collects", x.favorites.size(),
                "isfavorite", uid != null && x.favorites.contains(uid) ? 1 : 0);
    }

    Activity pageActivity(String path) {
        if (!path.startsWith(PAGES) || !path.endsWith(".html")) return null;
        try { return activities.get(Integer.parseInt(path.substring(PAGES.length(), path.length() - 5))); } catch (NumberFormatException e) { return null; }
    }

    String html(Activity x) {
        String title = esc(x.title);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title + "</title></head><body>"
                + "<h2>" + title + "</h2>"
                + (x.pic.isEmpty() ? "" : "<img src=\"" + x.pic + "\" style=\"width:100%\" alt=\"\">")
                + "<p>时间：" + esc(x.playtime) + "</p><p>地点：" + esc(name(cities, x.cityid) + " " + x.place) + "</p>"
                + "<p>类型：" + esc(name(categories, x.categoryid)) + "</p><p>" + esc(x.text) + "</p></body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

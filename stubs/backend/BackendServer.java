/*
 * Stand-in for the app's own backend server and for Qiniu's file storage, neither of which can be had here.
 * A small in-memory server (JDK HttpServer + Gson) written from the app's callers: the endpoints of both
 * ApiManagerService interfaces under /api/, the stats report (/api/v1/report?id=), Qiniu's form upload
 * (multipart POST to /) and chunked upload (mkblk/bput/mkfile), and downloads under /files/<key>.
 * State is seeded from stubs/backend/seed.json and stubs/backend/files/ (relative to the working directory).
 * Session: the "token" header that login hands out. Errors: non-2xx with {"message": "..."}.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;

public final class BackendServer {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final List<String> BLOG_TYPES = List.of("OTHER", "STORY", "TALENT", "GROW", "QUESTION");
    private static final List<String> MESSAGE_SWITCHES =
            List.of("messageCareOn", "messagePraiseOn", "messageCommentOn", "messageAtMeOn", "messageCareBlogOn");
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Path dir;
    private final JsonObject seed;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>(), blogs = new LinkedHashMap<>(),
            comments = new LinkedHashMap<>(), messages = new LinkedHashMap<>(), settings = new LinkedHashMap<>();
    private final List<JsonObject> praises, commentPraises, collects, follows, visits, feedbacks = new ArrayList<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Set<String> upTokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> chunks = new HashMap<>();
    private final Map<String, Integer> keywords = new LinkedHashMap<>();
    private final Map<String, Integer> scores = new HashMap<>();
    private final Map<Long, Integer> reports = new HashMap<>();
    private long nextId = 1000;

    /** Error answered as {"message": ...} with the given status. */
    private static final class Err extends RuntimeException {
        final int status;
        Err(int status, String message) { super(message); this.status = status; }
    }

    private BackendServer(Path dir) throws IOException {
        this.dir = dir;
        seed = JsonParser.parseString(Files.readString(dir.resolve("seed.json"))).getAsJsonObject();
        Map.of("users", users, "blogs", blogs, "comments", comments, "messages", messages, "settings", settings).forEach((k, m) -> {
            for (JsonElement e : seed.getAsJsonArray(k)) m.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        });
        praises = list("praises"); commentPraises = list("commentPraises"); collects = list("collects");
        follows = list("follows"); visits = list("visits");
        JsonArray hot = seed.getAsJsonArray("hotKeywords");
        for (int i = 0; i < hot.size(); i++) keywords.put(hot.get(i).getAsString(), hot.size() - i);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("id")) o.addProperty("id", nextId++);
            out.add(o);
        }
        return out;
    }

    // ---- API for the tests and the launcher ----

    /** Starts on 127.0.0.1 with a free port, seeded from stubs/backend under the working directory. */
    public static BackendServer start() {
        try {
            BackendServer s = new BackendServer(Paths.get("stubs", "backend"));
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend replacement failed to start", e);
        }
    }

    /** The value for the system property guitarmusic.backend, e.g. http://127.0.0.1:5678 */
    public String getBaseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** How often the stats report arrived for this id. */
    public synchronized int reportCount(long id) { return reports.getOrDefault(id, 0); }

    /** Bytes stored under this key by an upload, or null. */
    public synchronized byte[] uploadedFile(String key) { return files.get(key); }

    /** Feedback received so far, as JSON objects {content, appVersion, userId, createDate}. */
    public synchronized List<JsonObject> feedbacks() { return new ArrayList<>(feedbacks); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        String type = "application/json; charset=utf-8";
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) { out = route(ex, body); }
        } catch (Err e) {
            status = e.status;
            out = obj("message", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = obj("message", "服务器错误：" + e);
        }
        byte[] bytes;
        if (out instanceof byte[] b) {
            bytes = b;
            type = contentType(ex.getRequestURI().getPath());
        } else if (out instanceof String s) {
            bytes = s.getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } else {
            bytes = GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // Qiniu puts its own server request id in X-Reqid; this stub fills it with the hex of
        // System.nanoTime, which identifies nothing on the server side.
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private Object route(HttpExchange ex, byte[] body) {
        String m = ex.getRequestMethod(), p = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (p.startsWith("/api/")) {
            JsonObject json = body.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            return api(m, p.substring(5), q, json, tokens.get(ex.getRequestHeaders().getFirst("token")));
        }
        if (m.equals("GET") && p.startsWith("/files/")) return download(p.substring(7));
        if (m.equals("POST") && p.equals("/")) return formUpload(ex.getRequestHeaders().getFirst("Content-Type"), body);
        if (m.equals("POST") && p.matches("/(mkblk|bput|mkfile)/.*")) return chunkUpload(ex, p, body);
        throw new Err(404, "not found: " + m + " " + p);
    }

    private Object api(String m, String p, Map<String, String> q, JsonObject b, Long me) {
        String[] s = p.split("/");
        if (m.equals("DELETE") && p.matches("v1/blog/delete/\\d+")) return deleteBlog(Long.parseLong(s[3]), need(me));
        if (m.equals("GET") && p.matches("v1/blog/\\d+/detail")) {
            JsonObject blog = blog(Long.parseLong(s[2]));
            blog.addProperty("viewCount", opt(blog, "viewCount") + 1);
            return blogOut(blog, me);
        }
        if (m.equals("PUT") && p.matches("v1/user-setting/\\d+/edit")) return editSetting(Long.parseLong(s[2]), b, need(me));
        switch (m + " " + p) {
            case "GET v1/report": reports.merge(lq(q, "id"), 1, Integer::sum); return "ok";
            // user and session
            case "POST v1/user/login": return login(b);
            case "GET v1/user/update-login-time": users.get(need(me)).addProperty("loginTime", now()); return "ok";
            case "GET v1/user/current-user": return userOut(need(me), me);
            case "GET v1/user/user-info": return userInfo(lq(q, "userId"), me);
            case "GET v1/user/search": {
                String k = q.getOrDefault("keyword", "");
                return page(users.values().stream().filter(u -> str(u, "name").contains(k))
                        .map(u -> userOut(num(u, "id"), me)).collect(Collectors.toList()), q);
            }
            case "GET v1/user/delete-me": deleteUser(need(me)); return "ok";
            case "POST v1/feedback": {
                if (str(b, "content").trim().isEmpty()) throw new Err(400, "请输入反馈内容");
                JsonObject f = b.deepCopy();
                if (me != null) f.addProperty("userId", me);
                f.addProperty("createDate", now());
                feedbacks.add(f);
                return "ok";
            }
            // home, search, configs
            case "GET v1/front/home-data": return homeData(me);
            case "GET v1/front/keywords-hot": return hotKeywords();
            case "GET v1/blog/forum-topics": return seed.get("forumTopics");
            case "GET v1/system-config/find-name": return config(q.get("name"));
            case "GET v1/system-config/app-backtofront-advtime": return config("app_backtofront_advtime");
            case "GET v1/functionswitch": {
                JsonArray out = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("functionSwitches")) {
                    String pf = str(e.getAsJsonObject(), "platform");
                    if (pf.isEmpty() || q.get("platform") == null || pf.equalsIgnoreCase(q.get("platform"))) out.add(e);
                }
                return out;
            }
            case "GET v2/app-version/latest-version": return seed.get("appVersion");
            case "GET v1/core/server-time": case "GET v1/core/utime": return obj("time", System.currentTimeMillis());
            case "GET v1/core/qiniu-uptoken": {
                // A real Qiniu upload token is the access key, an HMAC-SHA1 signature of the
                // encoded policy made with the secret key, and that encoded policy. In this stub
                // the middle part is a random UUID, so nothing in the token is signed.
                String policy = "{\"scope\":\"guitarmusic\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
                String t = "stub-ak:" + UUID.randomUUID() + ":" + b64(policy.getBytes(StandardCharsets.UTF_8));
                upTokens.add(t);
                return obj("token", t);
            }
            // blogs
            case "POST v1/blog/blog-get": return page(query(b, me).stream().map(x -> blogOut(x, me)).collect(Collectors.toList()), q);
            case "POST v1/blog/create": return createBlog(b, need(me));
            case "GET v1/blog/update-score": {
                long blogId = num(blog(lq(q, "blogId")), "id");
                int score = Integer.parseInt(q.getOrDefault("score", "0"));
                if (score < 0 || score > 100) throw new Err(400, "评分无效");
                scores.put(blogId + ":" + need(me), score);
                return "ok";
            }
            case "GET v1/blog/user-collect": {
                long userId = lq(q, "userId");
                return page(filter(collects, c -> num(c, "userId") == userId).stream()
                        .sorted(newest()).map(c -> collectOut(c, me)).collect(Collectors.toList()), q);
            }
            case "POST v1/blog-collect": {
                long blogId = num(blog(num(b, "blogId")), "id"), uid = need(me);
                if (find(collects, "blogId", blogId, uid) != null) throw new Err(400, "已经收藏过了");
                JsonObject c = rel("blogId", blogId, "userId", uid);
                collects.add(c);
                return collectOut(c, me);
            }
            case "DELETE v1/blog-collect/cancel": {
                JsonObject c = find(collects, "blogId", lq(q, "blogId"), need(me));
                if (c == null) throw new Err(400, "还没有收藏");
                collects.remove(c);
                return "ok";
            }
            case "POST v1/blog-praise/create": {
                JsonObject blog = blog(num(b, "blogId"));
                long uid = need(me);
                if (find(praises, "blogId", num(blog, "id"), uid) != null) throw new Err(400, "已经赞过了");
                JsonObject pr = rel("blogId", num(blog, "id"), "userId", uid);
                praises.add(pr);
                notify(num(blog, "userId"), uid, "messagePraiseOn", "新的赞", name(uid) + "赞了你的作品《" + str(blog, "title") + "》", "BLOG", num(blog, "id"));
                return praiseOut(pr, me);
            }
            case "GET v1/blog-praise": {
                long blogId = lq(q, "blogId");
                return page(filter(praises, x -> num(x, "blogId") == blogId).stream().sorted(newest())
                        .map(x -> praiseOut(x, me)).collect(Collectors.toList()), q);
            }
            // comments
            case "GET v1/blog-comment": {
                long blogId = lq(q, "blogId");
                return page(comments.values().stream()
                        .filter(c -> num(c, "blogId") == blogId && !c.has("toCommentId")).sorted(newest())
                        .map(c -> commentOut(c, me, true)).collect(Collectors.toList()), q);
            }
            case "POST v1/blog-comment/create": return createComment(b, need(me));
            case "POST v1/blog-comment/create-comment-praise": {
                JsonObject c = comment(lq(q, "commentId"));
                long uid = need(me);
                if (find(commentPraises, "commentId", num(c, "id"), uid) != null) throw new Err(400, "已经赞过了");
                commentPraises.add(rel("commentId", num(c, "id"), "userId", uid));
                return obj("success", true);
            }
            case "DELETE v1/blog-comment/cancel-comment-praise": {
                JsonObject cp = find(commentPraises, "commentId", num(comment(lq(q, "commentId")), "id"), need(me));
                if (cp == null) throw new Err(400, "还没有赞过");
                commentPraises.remove(cp);
                return obj("success", true);
            }
            // sociality
            case "GET v1/sociality/list": return socialityList(lq(q, "userId"), q.getOrDefault("relationType", "CARE"), q, me);
            case "POST v1/sociality/create": {
                long uid = need(me), other = num(user(lq(q, "relationUserId")), "id");
                if (uid == other) throw new Err(400, "不能关注自己");
                if (!cares(uid, other)) {
                    follows.add(rel("userId", uid, "relationUserId", other));
                    notify(other, uid, "messageCareOn", "新的关注", name(uid) + "关注了你", "USER", uid);
                }
                return "ok";
            }
            case "DELETE v1/sociality/cancel": {
                long uid = need(me), other = lq(q, "relationUserId");
                follows.removeIf(f -> num(f, "userId") == uid && num(f, "relationUserId") == other);
                return "ok";
            }
            case "GET v1/user-view": {
                long userId = lq(q, "userId");
                return page(filter(visits, v -> num(v, "userId") == userId).stream().sorted(newest()).map(v -> {
                    JsonObject o = obj("id", num(v, "id"));
                    o.add("user", userOut(num(v, "viewerId"), me));
                    o.addProperty("createDate", str(v, "createDate"));
                    return o;
                }).collect(Collectors.toList()), q);
            }
            // messages and settings
            case "GET v1/message/notread-count": {
                long uid = need(me);
                return obj("count", messages.values().stream().filter(x -> num(x, "userId") == uid && !bool(x, "isRead")).count());
            }
            case "GET v1/message/mine": {
                long uid = need(me);
                JsonObject pg = page(messages.values().stream().filter(x -> num(x, "userId") == uid).sorted(newest())
                        .map(JsonObject::deepCopy).collect(Collectors.toList()), q);
                for (JsonElement e : pg.getAsJsonArray("content")) messages.get(num(e.getAsJsonObject(), "id")).addProperty("isRead", true);
                return pg;
            }
            case "GET v1/user-setting/mine": return setting(need(me));
            default: throw new Err(404, "接口不存在：" + m + " " + p);
        }
    }

    // ---- users and session ----

    private long need(Long me) {
        if (me == null) throw new Err(401, "请先登录");
        return me;
    }

    private JsonObject login(JsonObject b) {
        String account = str(b, "loginName"), password = str(b, "password");
        if (account.isEmpty() || password.isEmpty()) throw new Err(400, "请输入账号和密码");
        JsonObject u = users.values().stream().filter(x -> account.equals(str(x, "phone")) || account.equals(str(x, "loginName")))
                .findFirst().orElse(null);
        if (u == null || !password.equals(str(u, "password"))) throw new Err(400, "账号或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, num(u, "id"));
        u.addProperty("loginTime", now());
        JsonObject r = obj("token", token);
        r.add("user", userOut(num(u, "id"), num(u, "id")));
        return r;
    }

    private JsonObject user(long id) {
        JsonObject u = users.get(id);
        if (u == null) throw new Err(404, "用户不存在");
        return u;
    }

    private String name(long id) { return users.containsKey(id) ? str(users.get(id), "name") : ""; }

    private boolean cares(long from, long to) {
        return follows.stream().anyMatch(f -> num(f, "userId") == from && num(f, "relationUserId") == to);
    }

    private JsonElement userOut(long id, Long me) {
        JsonObject u = users.get(id);
        if (u == null) return null;
        JsonObject o = u.deepCopy();
        o.remove("password");
        List<JsonObject> own = filter(blogs.values(), x -> num(x, "userId") == id);
        o.addProperty("albumCount", own.stream().filter(x -> bool(x, "beAlbum")).count());
        o.addProperty("storyCount", own.stream().filter(x -> !bool(x, "beAlbum") && isStory(x)).count());
        o.addProperty("blogCount", own.stream().filter(x -> !bool(x, "beAlbum") && !isStory(x)).count());
        o.addProperty("careCount", follows.stream().filter(f -> num(f, "userId") == id).count());
        o.addProperty("fansCount", follows.stream().filter(f -> num(f, "relationUserId") == id).count());
        o.addProperty("collectCount", collects.stream().filter(c -> num(c, "userId") == id).count());
        o.addProperty("praiseCount", praises.stream().filter(x -> blogs.containsKey(num(x, "blogId"))
                && num(blogs.get(num(x, "blogId")), "userId") == id).count());
        o.addProperty("viewCount", visits.stream().filter(v -> num(v, "userId") == id).count());
        if (me != null) {
            o.addProperty("isMine", me == id);
            o.addProperty("isCared", cares(me, id));
            o.addProperty("isCaredMe", cares(id, me));
        }
        return o;
    }

    /** Another signed-in user's look at a profile is recorded as a visit (the latest one per visitor). */
    private JsonElement userInfo(long id, Long me) {
        user(id);
        if (me != null && me != id) {
            visits.removeIf(v -> num(v, "userId") == id && num(v, "viewerId") == me);
            visits.add(rel("userId", id, "viewerId", me));
        }
        return userOut(id, me);
    }

    private void deleteUser(long id) {
        for (JsonObject b : filter(blogs.values(), x -> num(x, "userId") == id)) removeBlog(num(b, "id"));
        for (JsonObject c : filter(comments.values(), x -> num(x, "userId") == id)) removeComment(num(c, "id"));
        users.remove(id);
        tokens.values().removeIf(v -> v == id);
        settings.values().removeIf(x -> num(x, "userId") == id);
        messages.values().removeIf(x -> num(x, "userId") == id);
        for (List<JsonObject> l : List.of(praises, commentPraises, collects)) l.removeIf(x -> num(x, "userId") == id);
        follows.removeIf(f -> num(f, "userId") == id || num(f, "relationUserId") == id);
        visits.removeIf(v -> num(v, "userId") == id || num(v, "viewerId") == id);
    }

    private JsonObject socialityList(long userId, String type, Map<String, String> q, Long me) {
        boolean care = !"FANS".equals(type);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject f : filter(follows, f -> num(f, care ? "userId" : "relationUserId") == userId)) {
            long other = num(f, care ? "relationUserId" : "userId");
            boolean him = cares(userId, other), her = cares(other, userId);
            JsonObject o = obj("id", num(f, "id"));
            o.addProperty("userId", userId);
            o.addProperty("relationUserId", other);
            o.add("relationUser", userOut(other, me));
            o.addProperty("relationType", care ? "CARE" : "FANS");
            o.addProperty("relationStatus", him && her ? "CARE_BOTH" : him ? "CARE_HIM" : "CARE_ME");
            o.addProperty("createDate", str(f, "createDate"));
            o.addProperty("updateDate", str(f, "createDate"));
            out.add(o);
        }
        out.sort(Comparator.comparing((JsonElement e) -> str(e.getAsJsonObject(), "createDate")).reversed());
        return page(out, q);
    }

    private JsonObject setting(long uid) {
        for (JsonObject x : settings.values()) if (num(x, "userId") == uid) return x;
        JsonObject x = obj("id", nextId++);
        x.addProperty("userId", uid);
        for (String k : MESSAGE_SWITCHES)
            x.addProperty(k, true);
        settings.put(num(x, "id"), x);
        return x;
    }

    private JsonObject editSetting(long id, JsonObject b, long uid) {
        JsonObject x = settings.get(id);
        if (x == null || num(x, "userId") != uid) throw new Err(404, "设置不存在");
        for (String k : MESSAGE_SWITCHES)
            if (b.has(k) && !b.get(k).isJsonNull()) x.add(k, b.get(k));
        return x;
    }

    /** A message to a user about another user's action, unless it is their own or they switched it off. */
    private void notify(long to, long from, String switchKey, String title, String content, String linkType, long linkId) {
        if (to == from || !users.containsKey(to) || !bool(setting(to), switchKey)) return;
        JsonObject msg = obj("id", nextId++);
        msg.addProperty("userId", to);
        msg.addProperty("sendUserId", from);
        msg.addProperty("title", title);
        msg.addProperty("content", content);
        msg.addProperty("isRead", false);
        msg.addProperty("linkType", linkType);
        msg.addProperty("linkId", linkId);
        msg.addProperty("createDate", now());
        messages.put(num(msg, "id"), msg);
    }

    // ---- home, keywords, configs ----

    private JsonObject homeData(Long me) {
        JsonObject o = new JsonObject();
        o.add("banners", seed.get("banners"));
        JsonArray zones = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("zones")) {
            JsonObject z = e.getAsJsonObject().deepCopy();
            z.add("stories", blogsOut(z.remove("blogIds").getAsJsonArray(), me));
            zones.add(z);
        }
        o.add("zones", zones);
        o.add("tabTopics", seed.get("homeTopics"));
        o.add("defaultPlayStories", blogsOut(seed.getAsJsonArray("defaultPlayStories"), me));
        o.add("tabMode", seed.get("tabMode"));
        o.add("hotKeywords", hotKeywords());
        return o;
    }

    private JsonArray blogsOut(JsonArray ids, Long me) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) if (blogs.containsKey(id.getAsLong())) out.add(blogOut(blogs.get(id.getAsLong()), me));
        return out;
    }

    private JsonArray hotKeywords() {
        JsonArray out = new JsonArray();
        keywords.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(10)
                .forEach(e -> out.add(e.getKey()));
        return out;
    }

    private JsonElement config(String name) {
        for (JsonElement e : seed.getAsJsonArray("configs")) if (str(e.getAsJsonObject(), "name").equals(name)) return e;
        throw new Err(404, "配置不存在：" + name);
    }

    // ---- blogs ----

    private JsonObject blog(Long id) {
        JsonObject b = id == null ? null : blogs.get(id);
        if (b == null) throw new Err(404, "内容不存在或已删除");
        return b;
    }

    private static boolean isStory(JsonObject b) { return "STORY".equals(str(b, "type")); }

    /** The blog-get query (BlogQueryParams), newest first unless sorted by HOT or listing an album's stories. */
    private List<JsonObject> query(JsonObject p, Long me) {
        Long userId = p.has("userId") ? num(p, "userId") : null;
        List<JsonObject> all;
        if (p.has("userCollectType")) {
            int type = p.get("userCollectType").getAsInt();
            long collector = userId != null ? userId : need(me);
            all = filter(collects, c -> num(c, "userId") == collector && blogs.containsKey(num(c, "blogId"))).stream()
                    .sorted(newest()).map(c -> blogs.get(num(c, "blogId"))).filter(b -> type == 1 ? bool(b, "beAlbum")
                            : !bool(b, "beAlbum") && (type == 0) == isStory(b)).collect(Collectors.toList());
        } else {
            all = new ArrayList<>(blogs.values());
            if (userId != null) all.removeIf(b -> num(b, "userId") != userId);
            all.sort(newest());
        }
        Predicate<JsonObject> ok = b -> true;
        if (p.has("isAlbum")) { boolean a = bool(p, "isAlbum"); ok = ok.and(b -> bool(b, "beAlbum") == a); }
        if (p.has("albumId")) { long a = num(p, "albumId"); ok = ok.and(b -> b.has("albumId") && num(b, "albumId") == a); }
        for (String k : List.of("blogType:type", "storyType:storyType", "storyFormat:storyFormat", "talentType:talentType")) {
            String[] kk = k.split(":");
            if (p.has(kk[0]) && p.get(kk[0]).isJsonArray() && p.getAsJsonArray(kk[0]).size() > 0) {
                Set<String> vals = new HashSet<>();
                p.getAsJsonArray(kk[0]).forEach(v -> vals.add(v.getAsString()));
                ok = ok.and(b -> vals.contains(str(b, kk[1])));
            }
        }
        if (p.has("tabTopicType")) {
            int t = p.get("tabTopicType").getAsInt();
            ok = ok.and(b -> b.has("topics") && b.getAsJsonArray("topics").contains(new JsonPrimitive(t)));
        }
        if (p.has("hideForum") && !bool(p, "hideForum")) ok = ok.and(b -> !bool(b, "hideForum"));
        String search = str(p, "searchType");
        if (!search.isEmpty()) {
            String k = str(p, "keyword").trim().toLowerCase();
            ok = ok.and(b -> search.equals("STORY_ALBUM") ? bool(b, "beAlbum")
                    : !bool(b, "beAlbum") && search.equals("STORY") == isStory(b));
            ok = ok.and(b -> (str(b, "title") + "\n" + str(b, "content")).toLowerCase().contains(k));
            if (bool(p, "recordLog") && !k.isEmpty()) keywords.merge(str(p, "keyword").trim(), 1, Integer::sum);
        }
        List<JsonObject> out = filter(all, ok);
        if ("HOT".equals(str(p, "sortType"))) out.sort(Comparator.comparingLong((JsonObject b) ->
                opt(b, "viewCount") + 10L * praiseCount(num(b, "id"))).reversed());
        else if (p.has("albumId") && !"NEW".equals(str(p, "sortType"))) out.sort(Comparator.comparingLong(b -> num(b, "id")));
        return out;
    }

    private JsonObject blogOut(JsonObject b, Long me) {
        JsonObject o = b.deepCopy();
        long id = num(b, "id");
        o.remove("topics");
        if (!o.has("items")) o.add("items", new JsonArray());
        if (!o.has("outline")) o.add("outline", o.get("items").deepCopy());
        o.addProperty("beAlbum", bool(b, "beAlbum"));
        o.add("user", userOut(num(b, "userId"), me));
        o.addProperty("praiseCount", praiseCount(id));
        o.addProperty("collectCount", collects.stream().filter(x -> num(x, "blogId") == id).count());
        o.addProperty("commentCount", comments.values().stream().filter(x -> num(x, "blogId") == id).count());
        o.addProperty("isPraised", me != null && find(praises, "blogId", id, me) != null);
        o.addProperty("isCollected", me != null && find(collects, "blogId", id, me) != null);
        List<Integer> sc = scores.entrySet().stream().filter(e -> e.getKey().startsWith(id + ":"))
                .map(Map.Entry::getValue).collect(Collectors.toList());
        if (!sc.isEmpty()) o.addProperty("score", Math.round(sc.stream().mapToInt(i -> i).average().getAsDouble()));
        if (bool(b, "beAlbum")) o.addProperty("childCount", childCount(id));
        if (b.has("albumId") && blogs.containsKey(num(b, "albumId"))) {
            JsonObject a = blogs.get(num(b, "albumId")), s = new JsonObject();
            for (String k : List.of("id", "title", "cover", "beAlbum")) if (a.has(k)) s.add(k, a.get(k));
            s.addProperty("childCount", childCount(num(a, "id")));
            o.add("album", s);
        }
        return o;
    }

    private long childCount(long albumId) {
        return blogs.values().stream().filter(x -> x.has("albumId") && num(x, "albumId") == albumId).count();
    }

    private long praiseCount(long blogId) { return praises.stream().filter(x -> num(x, "blogId") == blogId).count(); }

    private JsonObject createBlog(JsonObject b, long uid) {
        if (str(b, "title").trim().isEmpty()) throw new Err(400, "请输入标题");
        String type = b.has("type") ? str(b, "type") : "OTHER";
        if (!BLOG_TYPES.contains(type)) throw new Err(400, "类型无效");
        JsonObject blog = b.deepCopy();
        for (String k : List.of("user", "isPraised", "isCollected", "praiseCount", "commentCount", "collectCount", "viewCount", "album", "albumId"))
            blog.remove(k);
        long id = nextId++;
        blog.addProperty("id", id);
        blog.addProperty("userId", uid);
        blog.addProperty("type", type);
        blog.addProperty("beAlbum", false);
        blog.addProperty("createDate", now());
        if (!blog.has("items")) blog.add("items", new JsonArray());
        for (JsonElement e : blog.getAsJsonArray("items"))
            if (e.getAsJsonObject().get("t").getAsInt() == 1 && !blog.has("cover")) blog.add("cover", e.getAsJsonObject().get("c"));
        JsonArray topics = new JsonArray();
        topics.add(BLOG_TYPES.indexOf(type));
        blog.add("topics", topics);
        blogs.put(id, blog);
        return blogOut(blog, uid);
    }

    private String deleteBlog(long id, long uid) {
        if (num(blog(id), "userId") != uid) throw new Err(403, "只能删除自己的内容");
        removeBlog(id);
        return "ok";
    }

    private void removeBlog(long id) {
        blogs.remove(id);
        for (JsonObject c : filter(comments.values(), x -> num(x, "blogId") == id)) removeComment(num(c, "id"));
        praises.removeIf(x -> num(x, "blogId") == id);
        collects.removeIf(x -> num(x, "blogId") == id);
    }

    private JsonObject collectOut(JsonObject c, Long me) {
        JsonObject o = obj("id", num(c, "id"));
        o.addProperty("blogId", num(c, "blogId"));
        o.addProperty("userId", num(c, "userId"));
        o.add("blog", blogs.containsKey(num(c, "blogId")) ? blogOut(blogs.get(num(c, "blogId")), me) : null);
        o.addProperty("createDate", str(c, "createDate"));
        return o;
    }

    private JsonObject praiseOut(JsonObject x, Long me) {
        JsonObject o = x.deepCopy();
        o.add("user", userOut(num(x, "userId"), me));
        return o;
    }

    // ---- comments ----

    private JsonObject comment(Long id) {
        JsonObject c = id == null ? null : comments.get(id);
        if (c == null) throw new Err(404, "评论不存在或已删除");
        return c;
    }

    private JsonObject createComment(JsonObject b, long uid) {
        JsonObject blog = blog(num(b, "blogId"));
        if (!b.has("items") || b.getAsJsonArray("items").size() == 0) throw new Err(400, "请输入评论内容");
        JsonObject c = new JsonObject();
        long id = nextId++;
        c.addProperty("id", id);
        c.addProperty("blogId", num(blog, "id"));
        c.addProperty("userId", uid);
        c.add("items", b.get("items"));
        c.addProperty("createDate", now());
        long to = num(blog, "userId");
        if (b.has("replyCommentId")) {
            JsonObject parent = comment(num(b, "replyCommentId"));
            if (num(parent, "blogId") != num(blog, "id")) throw new Err(400, "回复的评论不属于该内容");
            c.addProperty("replyCommentId", num(parent, "id"));
            c.addProperty("toCommentId", parent.has("toCommentId") ? num(parent, "toCommentId") : num(parent, "id"));
            c.addProperty("replyUser", num(parent, "userId"));
            to = num(parent, "userId");
        }
        comments.put(id, c);
        notify(to, uid, "messageCommentOn", "新的评论", name(uid) + (c.has("replyCommentId") ? "回复了你的评论" : "评论了你的作品《" + str(blog, "title") + "》"),
                "BLOG", num(blog, "id"));
        return commentOut(c, uid, true);
    }

    private void removeComment(long id) {
        comments.remove(id);
        commentPraises.removeIf(x -> num(x, "commentId") == id);
        for (JsonObject c : filter(comments.values(), x -> x.has("toCommentId") && num(x, "toCommentId") == id)) removeComment(num(c, "id"));
    }

    private JsonObject commentOut(JsonObject c, Long me, boolean full) {
        JsonObject o = c.deepCopy();
        long id = num(c, "id");
        o.add("user", userOut(num(c, "userId"), me));
        o.addProperty("praiseCount", commentPraises.stream().filter(x -> num(x, "commentId") == id).count());
        o.addProperty("praised", me != null && find(commentPraises, "commentId", id, me) != null);
        if (!full) return o;
        List<JsonObject> replies = comments.values().stream().filter(x -> x.has("toCommentId") && num(x, "toCommentId") == id)
                .sorted(oldest()).collect(Collectors.toList());
        o.addProperty("replyCount", replies.size());
        if (c.has("replyCommentId") && comments.containsKey(num(c, "replyCommentId")))
            o.add("replyComment", commentOut(comments.get(num(c, "replyCommentId")), me, false));
        JsonArray children = new JsonArray();
        if (!c.has("toCommentId")) for (JsonObject r : replies) children.add(commentOut(r, me, true));
        o.add("childCommentList", children);
        return o;
    }

    // ---- files (Qiniu) ----

    private byte[] download(String rawKey) {
        String key = URLDecoder.decode(rawKey, StandardCharsets.UTF_8);
        while (true) {
            if (files.containsKey(key)) return files.get(key);
            Path f = dir.resolve("files").resolve(key).normalize();
            if (!key.contains("/") && Files.isRegularFile(f)) {
                try { return Files.readAllBytes(f); } catch (IOException e) { throw new Err(500, e.toString()); }
            }
            int dash = key.lastIndexOf('-');
            if (dash <= 0) throw new Err(404, "文件不存在");
            // A key with a dash suffix is served as the unprocessed base file. Qiniu would apply
            // the image style named after the separator, so resized or cropped variants come back
            // here at the original size and format.
            key = key.substring(0, dash);   // image style suffix such as "-center200.jpg"
        }
    }

    private void checkUpToken(String token) {
        // Only membership in upTokens is checked. Unlike Qiniu, which verifies the signature and
        // refuses a token past its policy deadline, this accepts any token it issued for as long
        // as the server runs.
        if (token == null || !upTokens.contains(token)) throw new Err(401, "invalid upload token");
    }

    private JsonObject formUpload(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) throw new Err(400, "multipart expected");
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r'; data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        Map<String, byte[]> parts = new HashMap<>();
        int pos = indexOf(data, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= data.length && data[pos + delim.length] != '-') {
            int head = pos + delim.length + 2;
            int start = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
            int next = indexOf(data, delim, start);
            if (start < 4 || next < 0) throw new Err(400, "bad multipart body");
            String headers = new String(data, head, start - head, StandardCharsets.UTF_8);
            parts.put(headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1"), Arrays.copyOfRange(data, start, next));
            pos = next;
        }
        checkUpToken(parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null);
        if (!parts.containsKey("file")) throw new Err(400, "file is missing");
        return store(parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null, parts.get("file"));
    }

    private JsonObject chunkUpload(HttpExchange ex, String p, byte[] body) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        checkUpToken(auth == null ? null : auth.replaceFirst("^UpToken ", ""));
        String[] s = p.substring(1).split("/");
        if (s[0].equals("mkfile")) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                ByteArrayOutputStream c = chunks.remove(ctx.trim());
                if (c == null) throw new Err(400, "unknown ctx");
                all.writeBytes(c.toByteArray());
            }
            if (all.size() != Long.parseLong(s[1])) throw new Err(400, "size mismatch");
            String key = null;
            for (int i = 2; i + 1 < s.length; i += 2)
                if (s[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(s[i + 1]), StandardCharsets.UTF_8);
            return store(key, all.toByteArray());
        }
        // In Qiniu each bput answers a fresh ctx that the next bput or mkfile must use. Here a
        // block keeps the ctx that mkblk handed out, and bput answers that same value again.
        String ctx = s[0].equals("mkblk") ? UUID.randomUUID().toString() : s[1];
        ByteArrayOutputStream c = s[0].equals("mkblk") ? new ByteArrayOutputStream() : chunks.get(ctx);
        if (c == null || (s[0].equals("bput") && c.size() != Long.parseLong(s[2]))) throw new Err(400, "bad ctx or offset");
        c.writeBytes(body);
        chunks.put(ctx, c);
        CRC32 crc = new CRC32();
        crc.update(body);
        JsonObject o = obj("ctx", ctx);
        // Qiniu fills checksum with a value computed for the block; here it is always an empty
        // string.
        o.addProperty("checksum", "");
        o.addProperty("crc32", crc.getValue());
        o.addProperty("offset", c.size());
        o.addProperty("host", getBaseUrl());
        // expired_at is only reported. A ctx here stays usable until mkfile consumes it, while
        // Qiniu refuses ctx values after that time.
        o.addProperty("expired_at", System.currentTimeMillis() / 1000 + 3600);
        return o;
    }

    /** Stores under the key (or under the hash when none is given), answering as Qiniu does: {key, hash}. */
    private JsonObject store(String key, byte[] data) {
        String hash = etag(data);
        String k = key == null || key.isEmpty() ? hash : key;
        files.put(k, data);
        JsonObject o = obj("key", k);
        o.addProperty("hash", hash);
        return o;
    }

    /** Qiniu's etag: url-safe base64 of 0x16 + sha1 (small files) or 0x96 + sha1 of the 4 MB blocks' sha1s. */
    private static String etag(byte[] data) {
        try {
            int block = 4 << 20;
            MessageDigest outer = MessageDigest.getInstance("SHA-1");
            if (data.length <= block) return b64(concat((byte) 0x16, outer.digest(data)));
            for (int i = 0; i < data.length; i += block)
                outer.update(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
            return b64(concat((byte) 0x96, outer.digest()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    private static byte[] concat(byte first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    private static String b64(byte[] b) { return Base64.getUrlEncoder().encodeToString(b); }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i + pat.length <= data.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /**
     * The type comes only from an extension found in the request path. Qiniu serves the MIME type
     * stored with the file at upload, so a key without one of these extensions comes back here as
     * application/octet-stream.
     */
    private static String contentType(String path) {
        String p = path.toLowerCase();
        for (String[] t : new String[][] {{".png", "image/png"}, {".jpg", "image/jpeg"}, {".jpeg", "image/jpeg"},
                {".mp3", "audio/mpeg"}, {".mp4", "video/mp4"}, {".amr", "audio/amr"}, {".aac", "audio/aac"}})
            if (p.contains(t[0])) return t[1];
        return "application/octet-stream";
    }

    private JsonObject page(List<? extends JsonElement> all, Map<String, String> q) {
        int number = Math.max(0, Integer.parseInt(q.getOrDefault("page", "0")));
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("pageSize", q.getOrDefault("size", "20"))));
        int total = all.size(), pages = (total + size - 1) / size;
        JsonArray content = new JsonArray();
        for (int i = number * size; i < Math.min(total, (number + 1) * size); i++) content.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("content", content);
        o.addProperty("number", number);
        o.addProperty("size", size);
        o.addProperty("totalElements", total);
        o.addProperty("totalPages", pages);
        o.addProperty("last", number >= pages - 1);
        return o;
    }

    private JsonObject rel(String k1, long v1, String k2, long v2) {
        JsonObject o = obj("id", nextId++);
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        o.addProperty("createDate", now());
        return o;
    }

    /** The relation in l from the user to the object key = id (a praise, collect or comment praise), or null. */
    private static JsonObject find(List<JsonObject> l, String key, long id, long userId) {
        for (JsonObject x : l) if (num(x, key) == id && num(x, "userId") == userId) return x;
        return null;
    }

    private static List<JsonObject> filter(Collection<JsonObject> c, Predicate<JsonObject> p) {
        return c.stream().filter(p).collect(Collectors.toList());
    }

    /** Oldest first by createDate, then by id. */
    private static Comparator<JsonObject> oldest() {
        return Comparator.comparing((JsonObject x) -> str(x, "createDate")).thenComparingLong(x -> num(x, "id"));
    }

    /** Newest first by createDate, then by id. */
    private static Comparator<JsonObject> newest() { return oldest().reversed(); }

    private static JsonObject obj(String k, Object v) {
        JsonObject o = new JsonObject();
        if (v instanceof Number n) o.addProperty(k, n);
        else if (v instanceof Boolean b) o.addProperty(k, b);
        else o.addProperty(k, (String) v);
        return o;
    }

    private static String now() { return LocalDateTime.now().format(DATE); }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static long num(JsonObject o, String k) {
        if (!o.has(k) || o.get(k).isJsonNull()) throw new Err(400, "缺少参数：" + k);
        return o.get(k).getAsLong();
    }

    private static long opt(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : 0; }

    private static boolean bool(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean(); }

    private static long lq(Map<String, String> q, String k) {
        try {
            return Long.parseLong(q.get(k));
        } catch (NumberFormatException e) {
            throw new Err(400, "缺少参数：" + k);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}

/*
 * Stands in for the app's servers: the alone-hss and api REST backends, the portal web page, the
 * Agora REST API (cloud recording, RTM history), the Aliyun OSS bucket and the APK download, all on
 * one JDK HttpServer at 127.0.0.1. State is kept in memory; accounts and lessons come from data.json.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves every route on one JDK HttpServer bound to 127.0.0.1. handle is synchronized, so no two
 * handlers run at once, and it tries routes in the order they were registered, matching method,
 * base prefix and segment count and copying each {name} segment into Req.params. Query parameters
 * and form-encoded bodies are added to params, and a BEARER route looks its token up among those
 * stored by ptr/get_token or answers 401. A request that no route matches goes to files, which
 * serves the portal page, the generated APK and an in-memory OSS bucket; a handler exception
 * becomes a 500 carrying the exception text.
 */
public class BackendServer {
    public static final String HOST = "127.0.0.1";
    public static final String ALONE_HSS_PATH = "/alone-hss/api/";
    public static final String API_PATH = "/opent/api/";
    public static final String WEB_PATH = "/web/";
    public static final String UC_PATH = "/uc/";
    static final String DOWNLOAD_PATH = "/download/";

    enum Auth { NONE, BEARER, BASIC }

    interface Fn {
        Object run(Req r) throws Exception;
    }

    /** A handler result with a status code other than 200. */
    static class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    static class Route {
        String method, base;
        String[] segments;
        Auth auth;
        Fn fn;
    }

    /** One request: path variables, query and form parameters (all in params), raw body, and the token's account. */
    class Req {
        Map<String, String> params = new HashMap<>();
        String body;
        Data.Account user;

        String p(String name) {
            return params.get(name);
        }

        JsonObject json() {
            JsonObject o = body == null || body.isEmpty() ? null : gson.fromJson(body, JsonObject.class);
            return o == null ? new JsonObject() : o;
        }
    }

    static class Room {
        String status, boardId = "", roomToken = "";
        int memberCount;
        final Map<String, Integer> uids = new LinkedHashMap<>();
        final LinkedHashMap<Integer, String> statuses = new LinkedHashMap<>();
        final List<Chat> chats = new ArrayList<>();
    }

    static class Chat {
        String userId, message;
        boolean ask;
        long ms;
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Data data;
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    final Map<String, Data.Account> tokens = new HashMap<>();
    final Map<String, Room> rooms = new HashMap<>();
    final Map<String, JsonObject> conferences = new HashMap<>();
    final Map<String, Long> entryTimes = new HashMap<>();
    final Map<String, List<JsonObject>> records = new HashMap<>();
    final Map<String, byte[]> ossObjects = new HashMap<>();
    final Map<String, String> ossTypes = new HashMap<>();
    final byte[] apk;

    private BackendServer(int port, Data data) throws IOException {
        this.data = data;
        this.apk = dummyApk();
        server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        server.createContext("/", this::handle);
        AppRoutes.register(this);
        AgoraRoutes.register(this);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port, Data.load(Data.FILE));
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend listening: alone-hss " + s.getAloneHssUrl() + "  api " + s.getApiUrl()
                + "  web " + s.getWebUrl() + "  uc " + s.getUcUrl() + "  agora/oss " + s.getAgoraUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String getRootUrl() {
        return "http://" + HOST + ":" + getPort();
    }

    public String getAloneHssUrl() {
        return getRootUrl() + ALONE_HSS_PATH;
    }

    public String getApiUrl() {
        return getRootUrl() + API_PATH;
    }

    public String getWebUrl() {
        return getRootUrl() + WEB_PATH + "#";
    }

    public String getUcUrl() {
        return getRootUrl() + UC_PATH;
    }

    public String getAgoraUrl() {
        return getRootUrl();
    }

    public String getOssEndpoint() {
        return getRootUrl();
    }

    /** Where app/latest points the update download. */
    public String getApkUrl() {
        return getRootUrl() + DOWNLOAD_PATH + "opent-" + data.version.versionName + ".apk";
    }

    // ---- state for tests ----

    /** What was posted to a record-only endpoint, keyed by its route, e.g. "users/log" or "guides/{id}/progress". */
    public synchronized List<JsonObject> getRecords(String route) {
        return new ArrayList<>(records.getOrDefault(route, new ArrayList<>()));
    }

    /** "OPEN", "CLOSED", or null if the room was never created. */
    public synchronized String getRoomStatus(String roomId) {
        return room(roomId).status;
    }

    /** The uid given to the user in the room, or null. */
    public synchronized Integer getUid(String roomId, String userId) {
        return room(roomId).uids.get(userId);
    }

    /** speaker/assistant/none/kick_out/kick_out_forever as last set for the uid, or null. */
    public synchronized String getMemberStatus(String roomId, int uid) {
        return room(roomId).statuses.get(uid);
    }

    public synchronized int getMemberCount(String roomId) {
        return room(roomId).memberCount;
    }

    public synchronized List<String> getChatMessages(String roomId) {
        List<String> out = new ArrayList<>();
        for (Chat c : room(roomId).chats) out.add(c.message);
        return out;
    }

    /** The conference's status as set through conference/status/set ("calling" until then), or null. */
    public synchronized String getConferenceStatus(String roomId) {
        JsonObject c = conferences.get(roomId);
        return c == null ? null : c.get("status").getAsString();
    }

    /** Forgets every room (status, board, uids, member statuses, chat), as if none had ever been created. */
    public synchronized void resetRooms() {
        rooms.clear();
    }

    /** The bytes PUT to the OSS bucket under the key, or null. */
    public synchronized byte[] getOssObject(String bucket, String objectKey) {
        return ossObjects.get(bucket + "/" + objectKey);
    }

    /** Gives the user exactly count unread notices of the type ("Notice", "System", "Audit", "Verification"). */
    public synchronized void setNoticeCount(String userId, String type, int count) {
        data.notices.removeIf(n -> n.userId.equals(userId) && n.type.equals(type));
        for (int i = 0; i < count; i++) {
            Data.Notice n = new Data.Notice();
            n.userId = userId;
            n.type = type;
            data.notices.add(n);
        }
    }

    // ---- routing ----

    void route(String method, String base, String pattern, Auth auth, Fn fn) {
        Route r = new Route();
        r.method = method;
        r.base = base;
        r.segments = split(pattern);
        r.auth = auth;
        r.fn = fn;
        routes.add(r);
    }

    /** Keeps what was posted: the JSON body plus the path, query and form parameters and the caller's id. */
    synchronized JsonObject record(String route, Req r) {
        JsonObject o = r.json();
        for (Map.Entry<String, String> e : r.params.entrySet()) o.addProperty(e.getKey(), e.getValue());
        if (r.user != null) o.addProperty("userId", r.user.id);
        records.computeIfAbsent(route, k -> new ArrayList<>()).add(o);
        return o;
    }

    /** A room member as UserInfoResult: id, realname, uid, countyId and status. */
    Map<String, Object> member(Room room, String userId) {
        Data.Account a = data.accountById(userId);
        Integer uid = room.uids.get(userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", userId);
        m.put("realname", a == null ? "" : a.realname);
        m.put("uid", uid == null ? 0 : uid);
        m.put("countyId", a == null ? 0 : a.countyId);
        m.put("status", uid == null ? "none" : room.statuses.getOrDefault(uid, "none"));
        return m;
    }

    Room room(String roomId) {
        return rooms.computeIfAbsent(roomId, k -> new Room());
    }

    static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String[] split(String path) {
        return Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            for (Route rt : routes) {
                if (!rt.method.equals(method) || !path.startsWith(rt.base)) continue;
                String[] segs = split(path.substring(rt.base.length()));
                if (segs.length != rt.segments.length) continue;
                Req r = new Req();
                boolean match = true;
                for (int i = 0; i < segs.length && match; i++) {
                    String seg = rt.segments[i];
                    if (seg.startsWith("{")) r.params.put(seg.substring(1, seg.length() - 1), segs[i]);
                    else match = seg.equals(segs[i]);
                }
                if (!match) continue;
                r.body = new String(body, StandardCharsets.UTF_8);
                parseParams(ex.getRequestURI().getRawQuery(), r.params);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parseParams(r.body, r.params);
                    r.body = null;
                }
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (rt.auth == Auth.BEARER) {
                    r.user = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
                    if (r.user == null) {
                        send(ex, 401, "application/json", json(status("UNAUTHORIZED", "token无效，请重新登录")));
                        return;
                    }
                } else if (rt.auth == Auth.BASIC && (auth == null || !auth.startsWith("Basic "))) {
                    send(ex, 401, "application/json", json(status("UNAUTHORIZED", "Invalid authentication credentials")));
                    return;
                }
                Object out = rt.fn.run(r);
                if (out instanceof Reply) {
                    send(ex, ((Reply) out).code, "application/json", json(((Reply) out).body));
                } else {
                    send(ex, 200, "application/json", json(out));
                }
                return;
            }
            files(ex, method, path, body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", json(status("ERROR", String.valueOf(e))));
        }
    }

    /**
     * The portal page, the APK download and the OSS bucket (path style: /{bucket}/{objectKey}, or virtual-hosted:
     * Host {bucket}.{host} and the object key as the path).
     */
    private void files(HttpExchange ex, String method, String path, byte[] body) throws Exception {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host != null && host.startsWith(data.oss.bucket + ".")) {
            // the whole request path is the key (the SDK sends "//{key}", which URI reads as an authority)
            String key = ex.getRequestURI().toString().replaceFirst("[?#].*$", "").replaceFirst("^/+", "");
            path = "/" + data.oss.bucket + "/" + URLDecoder.decode(key, StandardCharsets.UTF_8);
        }
        if (method.equals("GET") && path.startsWith(WEB_PATH)) {
            send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>portal</title>"
                    + "</head><body><h1>名师讲堂</h1><p id=\"courses\">我的课程</p></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && getApkUrl().equals(getRootUrl() + path)) {
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else if (path.startsWith("/" + data.oss.bucket + "/") && path.length() > data.oss.bucket.length() + 2) {
            String key = path.substring(1);
            // Any PUT is stored without checking its Authorization signature, unlike OSS, which
            // answers 403 to a request whose signature does not match.
            if (method.equals("PUT")) {
                ossObjects.put(key, body);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                ossTypes.put(key, type == null ? "application/octet-stream" : type);
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(body)) md5.append(String.format("%02X", b));
                ex.getResponseHeaders().add("ETag", "\"" + md5 + "\"");
                ex.getResponseHeaders().add("x-oss-request-id", random());
                send(ex, 200, "application/xml", new byte[0]);
            } else if (method.equals("GET") && ossObjects.containsKey(key)) {
                send(ex, 200, ossTypes.get(key), ossObjects.get(key));
            } else {
                // The error body carries only the code, unlike OSS, whose NoSuchKey error also
                // gives a message, request id and host id.
                send(ex, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
            }
        } else {
            send(ex, 404, "application/json", json(status("NOT_FOUND", method + " " + path)));
        }
    }

    static Map<String, Object> status(String status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    private byte[] json(Object o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void parseParams(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        if (code == 204) bytes = new byte[0];
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A small zip (an APK is one) made at start, so no binary file is kept in the tree. */
    private byte[] dummyApk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"cn.edu.pellazo.aicfe.liveandroid\" android:versionCode=\""
                    + data.version.versionCode + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}

/*
 * Stands in for the app's two REST backends: the endpoints it calls on the alone-hss base (tokens,
 * rooms, members, whiteboards, chat, files) and on the api base (authority, versions, lectures,
 * progress, logs, notices). Only the endpoints the app calls are answered.
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static backend.BackendServer.ALONE_HSS_PATH;
import static backend.BackendServer.API_PATH;
import static backend.BackendServer.Auth.BEARER;
import static backend.BackendServer.Auth.NONE;
import static backend.BackendServer.random;
import static backend.BackendServer.status;

/**
 * Registers on the given BackendServer one handler per endpoint this stub answers under the
 * alone-hss (H) and api (A) bases; BackendServer's constructor calls register before the server
 * starts. Each handler reads parameters with r.p and works on the server's in-memory state:
 * ptr/get_token stores the token that later BEARER routes resolve to r.user, s.room makes a room
 * on first use, and conferences, entry times and records are kept there too. A handler returns a
 * map that the server sends as JSON with status 200, or a Reply for any other code. Record-only
 * endpoints go through rec, which keeps the posted data for getRecords and answers SUCCESS.
 */
final class AppRoutes {
    private static final String H = ALONE_HSS_PATH;
    private static final String A = API_PATH;

    static void register(BackendServer s) {
        Data data = s.data;

        // ---- login and user ----
        s.route("POST", H, "ptr/get_token", NONE, r -> {
            Data.Account a = data.accountByLogin(r.p("userName"), r.p("password"));
            if (a == null) return status("USER_PASSWORD_ERROR", "用户名或密码错误");
            String token = random();
            s.tokens.put(token, a);
            Map<String, Object> m = status("SUCCESS", "");
            m.put("data", map("token", token, "expiresIn", "7200"));
            return m;
        });
        s.route("GET", H, "terminal/portal", NONE, r -> map("portal", data.portal));
        s.route("GET", H, "ptr/current_user", BEARER, r -> {
            Data.Account a = r.user;
            return map("id", a.id, "realname", a.realname, "uid", 0, "countyId", a.countyId, "periodId", a.periodId,
                    "titleId", a.titleId, "titleLevelId", a.titleLevelId, "researchable", a.researchable);
        });
        rec(s, "POST", H, "ptr/login_conflict");
        s.route("GET", H, "rtm/get_token", BEARER, r -> map("rtmToken", random()));
        s.route("GET", H, "rtc/get_token", BEARER, r -> empty(r.p("roomId")) || empty(r.p("uid"))
                ? new BackendServer.Reply(400, status("BAD_REQUEST", "roomId and uid are required"))
                : map("rtcToken", random()));
        s.route("GET", A, "user/login/authority", BEARER, r -> map("hasRole", r.user.hasRole));
        s.route("GET", A, "system/getprops", BEARER, r -> data.props);
        s.route("GET", A, "system/getprops/detail", BEARER,
                r -> map("area", data.area, "title", data.title, "titleLevel", data.titleLevel));
        rec(s, "GET", A, "users/onlineStatus");
        s.route("GET", A, "notices/count", BEARER, r -> {
            Map<String, Integer> n = new LinkedHashMap<>();
            for (String type : new String[]{"Audit", "System", "Notice", "Verification"}) n.put(type, 0);
            for (Data.Notice notice : data.notices) {
                if (notice.userId.equals(r.user.id)) n.merge(notice.type, 1, Integer::sum);
            }
            return map("Audit", String.valueOf(n.get("Audit")), "System", String.valueOf(n.get("System")),
                    "Notice", n.get("Notice"), "Verification", n.get("Verification"));
        });

        // ---- versions and configuration (no token) ----
        s.route("GET", A, "system/minEquipment/config", NONE, r -> data.minEquipment);
        s.route("GET", A, "app/latest", NONE, r -> {
            Data.Version v = data.version;
            if (!v.id.equals(r.p("id")) || !v.platform.equals(r.p("platform"))) {
                return new BackendServer.Reply(404, status("NOT_FOUND", "no such app"));
            }
            int installed;
            try {
                installed = Integer.parseInt(r.p("version"));
            } catch (NumberFormatException e) {
                return new BackendServer.Reply(400, status("BAD_REQUEST", "version must be a number"));
            }
            if (v.versionCode <= installed) return new BackendServer.Reply(204, null);
            return map("versionCode", v.versionCode, "versionName", v.versionName, "forceUpdate", v.forceUpdate,
                    "publishTime", v.publishTime, "path", s.getApkUrl());
        });
        s.route("GET", A, "content/getRoomContent", BEARER, r -> {
            String content = data.roomContents.get(r.p("contentId"));
            if (content == null) return new BackendServer.Reply(404, status("NOT_FOUND", "no content"));
            Map<String, Object> m = status("SUCCESS", "");
            m.put("content", content);
            return m;
        });

        // ---- lessons and rooms ----
        s.route("GET", H, "ptr/course", BEARER, r -> {
            Data.Lesson l = data.lessonByCode(String.valueOf(r.p("code")));
            if (l == null) return status("NOT_FOUND", "课程不存在");
            // full once the member count the main speaker reports reaches the room size
            boolean full = l.maxMembers > 0 && s.room(l.courseCode).memberCount >= l.maxMembers;
            Map<String, Object> m = full ? status("COURSE_FULL", "课堂人数已满，请稍后再试。") : status("SUCCESS", "");
            m.put("data", map("id", l.id, "courseCode", l.courseCode, "creatorId", l.creatorId, "url", l.url));
            return m;
        });
        s.route("GET", A, "lecture/course/{code}", BEARER, r -> {
            Data.Lesson l = lesson(data, r.p("code"));
            if (l == null) return new BackendServer.Reply(404, status("NOT_FOUND", "课程不存在"));
            return map("id", Long.parseLong(l.id), "entryTime", entryTime(s, r, l), "info", l.info);
        });
        s.route("GET", A, "shangke/lessons/recorded/details", BEARER, r -> {
            Data.Lesson l = lesson(data, r.p("id"));
            if (l == null) return new BackendServer.Reply(404, status("NOT_FOUND", "课程不存在"));
            return map("id", r.p("id"), "check", map("id", Integer.parseInt(l.id), "lessonId", l.id,
                    "code", l.courseCode, "entryTime", entryTime(s, r, l)));
        });
        s.route("GET", A, "lecture/course/{id}/historyMessage", BEARER, r -> {
            Data.Lesson l = data.lessonById(r.p("id"));
            BackendServer.Room room = s.room(l == null ? r.p("id") : l.courseCode);
            List<Object> out = new ArrayList<>();
            for (BackendServer.Chat c : room.chats) {
                Data.Account a = data.accountById(c.userId);
                out.add(map("creator", map("id", c.userId, "realname", a == null ? "" : a.realname),
                        "content", c.message, "ask", c.ask ? "now-quiz" : ""));
            }
            Collections.reverse(out);
            return out;
        });
        rec(s, "GET", A, "lecture/change/status/{id}");
        rec(s, "GET", A, "shangke/lesson/discuss/{id}/finish");
        s.route("POST", H, "room/create", BEARER, r -> {
            BackendServer.Room room = s.room(r.p("roomId"));
            if (!"CLOSED".equals(room.status)) room.status = "OPEN";
            return map("roomId", r.p("roomId"), "status", room.status);
        });
        s.route("POST", H, "room/close", BEARER, r -> {
            s.room(r.p("roomId")).status = "CLOSED";
            return status("SUCCESS", "");
        });
        s.route("POST", H, "room/update/member", BEARER, r -> {
            s.room(r.p("roomId")).memberCount = Integer.parseInt(r.p("memberCount"));
            return status("SUCCESS", "");
        });
        s.route("POST", H, "room/member/relation/record", BEARER, r -> {
            JsonObject body = r.json();
            JsonObject user = body.has("userInfo") ? body.getAsJsonObject("userInfo") : new JsonObject();
            String userId = user.has("id") ? user.get("id").getAsString() : r.user.id;
            if (!body.has("roomId") || data.accountById(userId) == null) {
                return new BackendServer.Reply(404, status("NOT_FOUND", "no such room or user"));
            }
            BackendServer.Room room = s.room(body.get("roomId").getAsString());
            // uids 1 and 2 are the screen share and the recorder; users start above 10
            if (!room.uids.containsKey(userId)) room.uids.put(userId, 11 + room.uids.size());
            return s.member(room, userId);
        });
        s.route("GET", H, "room/member/relation/get", BEARER, r -> {
            BackendServer.Room room = s.room(r.p("roomId"));
            List<Object> out = new ArrayList<>();
            for (String uid : String.valueOf(r.p("uids")).split(",")) {
                String userId = userIdOf(room, uid.trim());
                if (userId != null) out.add(s.member(room, userId));
            }
            return out;
        });
        s.route("GET", H, "room/members", BEARER, r -> {
            BackendServer.Room room = s.room(r.p("roomId"));
            List<Object> out = new ArrayList<>();
            for (String userId : String.valueOf(r.p("userIds")).split(",")) {
                if (room.uids.containsKey(userId.trim())) out.add(s.member(room, userId.trim()));
            }
            return out;
        });
        s.route("POST", H, "room/member/status/set", BEARER, r -> {
            BackendServer.Room room = s.room(r.p("roomId"));
            int uid = Integer.parseInt(r.p("uid"));
            room.statuses.remove(uid);
            room.statuses.put(uid, r.p("status"));
            return status("SUCCESS", "");
        });
        s.route("GET", H, "room/member/status/get", BEARER, r -> {
            BackendServer.Room room = s.room(r.p("roomId"));
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Integer, String> e : room.statuses.entrySet()) {
                String userId = userIdOf(room, String.valueOf(e.getKey()));
                if (e.getValue().equals(r.p("status")) && userId != null) out.add(s.member(room, userId));
            }
            return out;
        });
        s.route("GET", H, "room/member/status/check", BEARER, r -> {
            BackendServer.Room room = s.room(r.p("roomId"));
            Integer uid = room.uids.get(r.p("userId"));
            // the app reads any 2xx body as "has this status", so "not" must be a 404
            if (uid == null || !room.statuses.getOrDefault(uid, "none").equals(r.p("status"))) {
                return new BackendServer.Reply(404, null);
            }
            return s.member(room, r.p("userId"));
        });
        s.route("GET", H, "whiteboard/get", BEARER, r -> {
            BackendServer.Room room = s.room(r.p("roomId"));
            return map("boardId", room.boardId, "roomToken", room.roomToken);
        });
        s.route("POST", H, "whiteboard/create", BEARER, r -> {
            BackendServer.Room room = s.room(r.p("roomId"));
            if (room.boardId.isEmpty()) {
                room.boardId = random();
                room.roomToken = random();
            }
            return map("boardId", room.boardId, "roomToken", room.roomToken);
        });
        s.route("POST", H, "room/chat/save", BEARER, r -> {
            BackendServer.Room room = s.room(r.p("roomId"));
            BackendServer.Chat c = new BackendServer.Chat();
            c.userId = r.user.id;
            c.message = r.p("message");
            c.ask = Boolean.parseBoolean(r.p("ask"));
            c.ms = System.currentTimeMillis();
            room.chats.add(c);
            return map("ask", c.ask, "message", c.message, "userId", c.userId, "userName", r.user.realname);
        });
        rec(s, "POST", H, "room/playback");
        s.route("POST", H, "conference/create", BEARER, r -> {
            String roomId = empty(r.p("room_id")) ? "conf" + random().substring(0, 8) : r.p("room_id");
            JsonObject c = new JsonObject();
            c.addProperty("roomId", roomId);
            c.addProperty("callerId", r.p("caller_id"));
            c.addProperty("receiverId", r.p("receiver_id"));
            c.addProperty("status", "calling");
            s.conferences.put(roomId, c);
            return map("roomId", roomId);
        });
        s.route("POST", H, "conference/status/set", BEARER, r -> {
            JsonObject c = s.conferences.get(String.valueOf(r.p("roomId")));
            if (c == null) return new BackendServer.Reply(404, status("NOT_FOUND", "no such conference"));
            c.addProperty("status", r.p("status"));
            return status("SUCCESS", "");
        });

        // ---- files ----
        s.route("POST", H, "file/getIdConf", BEARER,
                r -> map("bucketFile", data.oss.bucket, "accessId", data.oss.accessId, "accessKey", data.oss.accessKey));
        // OSS signature of the string the SDK signs (method, Content-MD5, Content-Type, date, resource), with accessKey
        s.route("POST", H, "file/get_token", BEARER, r -> {
            String content = r.p("method") + "\n" + nz(r.p("md5")) + "\n" + nz(r.p("type")) + "\n"
                    + nz(r.p("date")) + "\n" + r.p("resource");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(data.oss.accessKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return map("token", "OSS " + data.oss.accessId + ":"
                    + Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8))));
        });
        s.route("POST", H, "file/upload", BEARER, r -> {
            if ("0".equals(r.p("size"))) return new BackendServer.Reply(400, status("FAILED", "文件为空"));
            String file = String.valueOf(r.p("file"));
            String name = file.substring(file.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
            String key = (empty(r.p("usage")) ? "file" : r.p("usage")) + "/" + r.user.id + "/"
                    + System.currentTimeMillis() + "_" + name;
            String url = s.getOssEndpoint() + "/" + data.oss.bucket + "/" + key;
            return map("bucket", data.oss.bucket, "object", key, "uploadUrl", url, "url", url);
        });

        // ---- progress and logs ----
        rec(s, "POST", A, "resources/{module}/{objectId}/progress");
        s.route("POST", A, "guides/{id}/progress", BEARER, r -> {
            s.record("guides/{id}/progress", r);
            int seconds = 0;
            for (JsonObject o : s.getRecords("guides/{id}/progress")) {
                if (o.get("id").getAsString().equals(r.p("id"))) seconds += o.get("interval").getAsInt();
            }
            return map("guideId", r.p("id"), "guideDuration", seconds,
                    "finishabled", Boolean.parseBoolean(r.p("finishAbled")));
        });
        rec(s, "GET", A, "guides/{id}/finish");
        rec(s, "POST", A, "guides/operation/log");
        rec(s, "POST", A, "logUserAction");
        s.route("POST", A, "users/log", BEARER, r -> {
            s.record("users/log", r);
            return r.json();
        });
    }

    /** A route whose posts are only kept (see BackendServer.getRecords). */
    private static void rec(BackendServer s, String method, String base, String pattern) {
        s.route(method, base, pattern, BEARER, r -> {
            s.record(pattern, r);
            return status("SUCCESS", "");
        });
    }

    /** The lesson by id, or else by course code. */
    private static Data.Lesson lesson(Data data, String idOrCode) {
        Data.Lesson l = data.lessonById(String.valueOf(idOrCode));
        return l != null ? l : data.lessonByCode(String.valueOf(idOrCode));
    }

    /** When the user first opened the lesson. */
    private static long entryTime(BackendServer s, BackendServer.Req r, Data.Lesson l) {
        return s.entryTimes.computeIfAbsent(r.user.id + "/" + l.id, k -> System.currentTimeMillis());
    }

    private static String userIdOf(BackendServer.Room room, String uid) {
        for (Map.Entry<String, Integer> e : room.uids.entrySet()) {
            if (String.valueOf(e.getValue()).equals(uid)) return e.getKey();
        }
        return null;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}

/*
 * Stands in for the Agora REST API the app calls (Basic auth): cloud recording acquire, start,
 * query and stop, and the RTM message history query, whose messages are the chats the app saved
 * through room/chat/save, in Agora's message shape with an RtmMessageEntity JSON payload.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.AppRoutes.map;
import static backend.BackendServer.Auth.BASIC;
import static backend.BackendServer.random;

final class AgoraRoutes {
    private static final String REC = "/v1/apps/";
    private static final String RTM = "/dev/v2/project/";

    /** One cloud recording: acquired for a channel (cname) and uid, then started, queried and stopped. */
    static class Recording {
        String cname, uid, sid, mode, prefix = "";
        long started;
        boolean stopped;
    }

    private final Map<String, Recording> recordings = new HashMap<>();
    private final Map<String, JsonObject> historyQueries = new HashMap<>();
    private final BackendServer s;

    private AgoraRoutes(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        AgoraRoutes a = new AgoraRoutes(s);
        s.route("POST", REC, "{appid}/cloud_recording/acquire", BASIC, r -> {
            JsonObject body = r.json();
            if (!body.has("cname") || !body.has("uid")) return fail(400, "cname and uid are required");
            Recording rec = new Recording();
            rec.cname = body.get("cname").getAsString();
            rec.uid = body.get("uid").getAsString();
            String resourceId = random() + random();
            a.recordings.put(resourceId, rec);
            return map("resourceId", resourceId);
        });
        s.route("POST", REC, "{appid}/cloud_recording/resourceid/{resourceid}/mode/{mode}/start", BASIC, r -> {
            Recording rec = a.recordings.get(r.p("resourceid"));
            JsonObject body = r.json();
            if (rec == null || rec.sid != null) return fail(404, "resource not found or already used");
            if (!body.has("cname") || !rec.cname.equals(body.get("cname").getAsString())) return fail(400, "cname mismatch");
            rec.sid = random();
            rec.mode = r.p("mode");
            rec.started = System.currentTimeMillis();
            // A start with no clientRequest.storageConfig is accepted here with an empty prefix,
            // whereas Agora's start request requires storageConfig.
            try {
                JsonArray prefix = body.getAsJsonObject("clientRequest").getAsJsonObject("storageConfig")
                        .getAsJsonArray("fileNamePrefix");
                for (int i = 0; i < prefix.size(); i++) rec.prefix += prefix.get(i).getAsString() + "/";
            } catch (RuntimeException ignored) {
                // no storage prefix given
            }
            return map("resourceId", r.p("resourceid"), "sid", rec.sid);
        });
        s.route("GET", REC, "{appid}/cloud_recording/resourceid/{resourceid}/sid/{sid}/mode/{mode}/query", BASIC, r -> {
            Recording rec = a.running(r);
            if (rec == null) return fail(404, "failed to find worker");
            Map<String, Object> server = a.files(rec);
            // The status is fixed at 5 for every running recording in this stub; Agora's query
            // reports a status that changes as the recording goes on.
            server.put("status", 5);
            server.put("sliceStartTime", rec.started);
            return map("resourceId", r.p("resourceid"), "sid", rec.sid, "serverResponse", server);
        });
        s.route("POST", REC, "{appid}/cloud_recording/resourceid/{resourceid}/sid/{sid}/mode/{mode}/stop", BASIC, r -> {
            Recording rec = a.running(r);
            if (rec == null) return fail(404, "failed to find worker");
            rec.stopped = true;
            Map<String, Object> server = a.files(rec);
            server.put("uploadingStatus", "uploaded");
            return map("resourceId", r.p("resourceid"), "sid", rec.sid, "serverResponse", server);
        });

        s.route("POST", RTM, "{appid}/rtm/message/history/query", BASIC, r -> {
            String handle = random();
            a.historyQueries.put(handle, r.json());
            return map("result", "success", "location", "~/rtm/message/history/query/" + handle);
        });
        s.route("GET", RTM, "{appid}/rtm/message/history/query/{location}", BASIC, r -> {
            JsonObject q = a.historyQueries.get(r.p("location"));
            if (q == null) return new BackendServer.Reply(404, map("result", "failed", "message", "no such query"));
            return map("result", "success", "code", "ok", "messages", a.messages(q));
        });
    }

    private Recording running(BackendServer.Req r) {
        Recording rec = recordings.get(r.p("resourceid"));
        return rec == null || rec.stopped || !r.p("sid").equals(rec.sid) ? null : rec;
    }

    /** Composite ("mix") recording lists its one HLS file as a string, the other modes as a JSON list. */
    private Map<String, Object> files(Recording rec) {
        String name = rec.prefix + rec.sid + "_" + rec.cname + ".m3u8";
        if ("mix".equals(rec.mode)) return map("fileListMode", "string", "fileList", name);
        List<Object> list = new ArrayList<>();
        list.add(map("fileName", name, "trackType", "audio_and_video", "uid", "0", "mixedAllUser", true,
                "isPlayable", true, "sliceStartTime", rec.started));
        return map("fileListMode", "json", "fileList", list);
    }

    /** The saved chats matching the query's filter (source, destination, start_time, end_time), ordered and paged. */
    private List<Object> messages(JsonObject q) {
        JsonObject filter = q.has("filter") ? q.getAsJsonObject("filter") : new JsonObject();
        long from = time(filter, "start_time", Long.MIN_VALUE);
        long to = time(filter, "end_time", Long.MAX_VALUE);
        List<Object[]> found = new ArrayList<>();
        for (Map.Entry<String, BackendServer.Room> e : s.rooms.entrySet()) {
            if (filter.has("destination") && !filter.get("destination").getAsString().equals(e.getKey())) continue;
            for (BackendServer.Chat c : e.getValue().chats) {
                if (filter.has("source") && !filter.get("source").getAsString().equals(c.userId)) continue;
                if (c.ms >= from && c.ms <= to) found.add(new Object[]{e.getKey(), c});
            }
        }
        found.sort((x, y) -> Long.compare(((BackendServer.Chat) x[1]).ms, ((BackendServer.Chat) y[1]).ms));
        if (q.has("order") && "desc".equals(q.get("order").getAsString())) Collections.reverse(found);
        int offset = q.has("offset") ? Math.max(0, q.get("offset").getAsInt()) : 0;
        int limit = q.has("limit") ? q.get("limit").getAsInt() : 20;
        List<Object> out = new ArrayList<>();
        for (Object[] f : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) {
            String roomId = (String) f[0];
            BackendServer.Chat c = (BackendServer.Chat) f[1];
            Map<String, Object> payload = map("userInfo", s.member(s.rooms.get(roomId), c.userId), "toPeer", false,
                    "msgType", c.ask ? 139 : 101, "chat", c.message);
            out.add(map("src", c.userId, "dst", roomId, "message_type", "channel_message", "ms", c.ms,
                    "payload", s.gson.toJson(payload)));
        }
        return out;
    }

    /** Agora's UTC time, "2024-01-01T08:00:00Z" (or without the zone, or with a space for the T). */
    private static long time(JsonObject filter, String key, long missing) {
        if (!filter.has(key)) return missing;
        String t = filter.get(key).getAsString().trim();
        try {
            return Instant.parse(t).toEpochMilli();
        } catch (RuntimeException e) {
            try {
                return LocalDateTime.parse(t.replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli();
            } catch (RuntimeException e2) {
                return missing;
            }
        }
    }

    private static BackendServer.Reply fail(int code, String reason) {
        return new BackendServer.Reply(code, map("code", code, "reason", reason));
    }
}

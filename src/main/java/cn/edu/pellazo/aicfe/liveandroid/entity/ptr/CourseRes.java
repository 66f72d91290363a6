/*
 * A lecture course (lecture/course/{code}): its id, the entry time in ms and info, a JSON text
 * that carries the stream's pull URL under "pullUrl".
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.ptr;

import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.util.ModelParser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CourseRes {

    private long id;
    private long entryTime;
    private String info;

    public long getId() {
        return id;
    }

    public long getEntryTime() {
        return entryTime;
    }

    public String getInfo() {
        return info;
    }

    /**
     * 从 info 中取拉流地址，取不到时返回空串
     */
    public static String getPullUrl(String info) {
        try {
            JsonObject object = ModelParser.toObject(info, JsonObject.class);
            JsonElement pullUrl = object == null ? null : object.get("pullUrl");
            return pullUrl == null || pullUrl.isJsonNull() || TextUtils.isEmpty(pullUrl.getAsString())
                    ? "" : pullUrl.getAsString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

/*
 * Converts between objects and JSON text with Gson.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import com.google.gson.Gson;

public class ModelParser {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}

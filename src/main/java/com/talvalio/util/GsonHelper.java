/*
 * Parses JSON text into objects with a new Gson instance per call, turning any parse or mapping
 * failure into a logged message and a null result instead of an exception.
 */
package com.talvalio.util;

import com.android.longzhiye.lib.util.MyLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class GsonHelper {

    public final static String EMPTY_JSON = "{}";
    public final static String EMPTY_JSON_ARRAY = "[]";

    private GsonHelper() {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        Gson gson = new Gson();
        T object = null;
        try {
            object = gson.fromJson(json, clazz);
        } catch (Exception e) {
            MyLog.e("fromJson", e.getMessage());
        }
        return object;
    }

    /**
     * Takes a TypeToken so generic targets, such as a List of a given element type, keep their
     * type arguments.
     */
    public static <T> T fromJson(String json, TypeToken<T> token) {
        Gson gson = new Gson();
        T object = null;
        try {
            object = gson.fromJson(json, token.getType());
        } catch (Exception e) {
            MyLog.e("fromJsontoken", e.getMessage());
        }
        return object;
    }
}

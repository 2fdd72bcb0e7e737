package com.android.longzhiye.lib.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON与实体类互转（Gson，按字段名对应）
 */
public class JSONUtil {

    private static final Gson gson = new Gson();

    /**
     * @return 实体，解析失败返回null
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            MyLog.e("JSONUtil", e.getMessage());
            return null;
        }
    }

    /**
     * @return 实体列表，解析失败返回null
     */
    public static <T> List<T> jsonToBeanList(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            MyLog.e("JSONUtil", e.getMessage());
            return null;
        }
    }
}

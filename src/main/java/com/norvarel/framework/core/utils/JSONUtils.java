/*
 * Wraps one shared Gson instance; fromJson and its short alias a both go through toObj, which
 * turns parse failures into null.
 */
package com.norvarel.framework.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson helpers; text that does not parse gives null rather than an exception.
 */
public class JSONUtils {

    /**
     * Gson instances are thread-safe, so this one serves every caller on any thread.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return toObj(json, clazz);
    }

    public static <T> T toObj(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            // Also covers type mismatches, since Gson's syntax exception extends
            // JsonParseException.
            return null;
        }
    }

    public static <T> T a(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static String toJSON(Object obj) {
        return gson.toJson(obj);
    }
}

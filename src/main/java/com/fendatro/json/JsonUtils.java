/*
 * Wraps one shared Gson instance for parsing and writing. Gson instances are thread-safe, so the
 * single static instance serves all callers at once. getValue reads one top-level field as text
 * without needing a target class.
 */
package com.fendatro.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * Gson 工具：解析失败返回null，getValue读取顶层字段的原始文本
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * 解析json，内容为空或格式错误时返回null
     */
    public static Object fromJson(String json, Type type) {
        try {
            // The result is typed Object, so callers cast it. Malformed input raises a
            // JsonSyntaxException, which is caught here.
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * 取顶层字段的值：字符串去掉引号，数字按原文（"1"、"1.0"），对象和数组为其json文本；
     * 字段不存在、为null或json无法解析时返回""
     */
    public static String getValue(String json, String key) {
        try {
            // Example: for {"a":"x","b":1.0,"c":{"d":1}}, key a gives "x", b gives "1.0" and c
            // gives "{\"d\":1}". A top-level array such as [1] gives "".
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return "";
            }
            JsonElement value = root.getAsJsonObject().get(key);
            // A missing key returns Java null from get, while a json null returns JsonNull; both
            // give "".
            if (value == null || value.isJsonNull()) {
                return "";
            }
            if (value.isJsonPrimitive()) {
                // Booleans come back as "true" or "false".
                return value.getAsString();
            }
            return value.toString();
        } catch (Exception e) {
            // Malformed json and null input both end here.
            return "";
        }
    }
}

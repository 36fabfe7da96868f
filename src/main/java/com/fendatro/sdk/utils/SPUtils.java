/*
 * Wraps one private SharedPreferences file, where the runtime type of the value or the default
 * picks the accessor. Booleans use boolean storage, and everything else is stored and read as its
 * toString text, so an Integer 5 put here reads back as the String "5". A key must be read with
 * the same kind of default it was written with, or SharedPreferences throws ClassCastException.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences("fendatro_sp")读写：布尔值或字符串，类型由value/默认值决定
 */
public class SPUtils {

    private static final String FILE_NAME = "fendatro_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // putString with null removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but a following get sees the new value at once.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        if (defaultValue instanceof Boolean) {
            return sp(context).getBoolean(key, (Boolean) defaultValue);
        }
        return sp(context).getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}

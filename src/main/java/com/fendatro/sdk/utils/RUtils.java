/*
 * Finds resource ids by name and type through Resources.getIdentifier, and reads saved strings
 * through SPUtils. The context comes from init, otherwise from the SDK application.
 */
package com.fendatro.sdk.utils;

import android.content.Context;

import com.fendatro.SDK;

import java.util.Objects;

/**
 * 按名字查找资源id
 */
public class RUtils {

    private static Context mContext;

    public static void init(Context context) {
        // Keeps the application context so the static field does not hold an activity.
        mContext = context.getApplicationContext();
    }

    public static int addRInfo(String type, String name) {
        Context context = mContext != null ? mContext : SDK.getInstance().getApplication();
        return addRInfo(context, type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        if (context == null) {
            return 0;
        }
        // getIdentifier returns 0 when nothing matches, the same as a null context, e.g. for type
        // "id" and a name absent from the package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 读取SharedPreferences中保存的字符串(如 fendatro_account / fendatro_password)，没有时返回""
     */
    public static String getStringKeyForValue(Context context, String key) {
        // Objects.toString turns a null result into "", so callers always get a string.
        return Objects.toString(SPUtils.get(context, key, ""), "");
    }
}

/*
 * Reads manifest meta-data for the SDK's channel and site ids and other flags, and turns whatever
 * type the Bundle holds into a string, int or boolean with fixed fallbacks. It also builds the
 * device-info JSON and checks whether a package is installed or the network is connected. Every
 * meta-data getter goes through getMetaData, which queries the PackageManager again on each call.
 * mUuid is static state written by setUuid and read by getDeviceParams.
 */
package com.fendatro.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Objects;

/**
 * meta-data读取和设备、网络相关的工具
 */
public class CommonUtils {

    /**
     * Fixed number returned by getSdkVersionInt.
     */
    private static final int SDK_VERSION_INT = 198;

    /**
     * Empty until setUuid is called; while it is empty, getDeviceParams falls back to ANDROID_ID.
     */
    private static String mUuid = "";

    private static Bundle getMetaData(Context context) {
        if (context == null) {
            return null;
        }
        // Any lookup failure yields null, so callers treat it the same as a missing key.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Object getMetaValue(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Bundle.get returns the value in its stored type, which is why the typed getters below
        // test it with instanceof.
        return metaData == null ? null : metaData.get(key);
    }

    /**
     * 没有配置时返回""，非字符串的值(数字、布尔)转成字符串
     */
    public static String getStringFromMetaData(Context context, String key) {
        // An integer value such as 1001 comes back as "1001"; a missing key or a null context
        // gives "".
        return Objects.toString(getMetaValue(context, key), "");
    }

    /**
     * 没有配置或不是数字时返回0
     */
    public static int getIntFromMetaData(Context context, String key) {
        Object value = getMetaValue(context, key);
        // Non-integer numbers are truncated by intValue, so a float 3.7 becomes 3.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // The string is trimmed first, so " 42 " parses to 42, while "4.2" or "abc" fall
                // through to 0.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public static boolean getBooleanFromMetaData(Context context, String key) {
        return getBooleanFromMetaData(context, key, false);
    }

    /**
     * 接受布尔值或"true"/"false"字符串，其他情况返回defValue
     */
    public static boolean getBooleanFromMetaData(Context context, String key, boolean defValue) {
        Object value = getMetaValue(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            // Case is ignored, so "TRUE" and " False " both parse; any other text, such as "1",
            // returns defValue.
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s)) {
                return false;
            }
        }
        return defValue;
    }

    public static void setUuid(String uuid) {
        // null is stored as "" so the isEmpty check in getDeviceParams treats it as unset.
        mUuid = uuid == null ? "" : uuid;
    }

    public static String getAgentId(Context context) {
        return getStringFromMetaData(context, "FENDATRO_AGENT_ID");
    }

    public static String getSiteId(Context context) {
        return getStringFromMetaData(context, "FENDATRO_SITE_ID");
    }

    public static String getPackageAgentId(Context context) {
        return getStringFromMetaData(context, "FENDATRO_PACK_AGENT_ID");
    }

    public static String getPackageSiteId(Context context) {
        return getStringFromMetaData(context, "FENDATRO_PACK_SITE_ID");
    }

    public static int getSdkVersionInt() {
        return SDK_VERSION_INT;
    }

    /**
     * 设备信息json：model、os、uuid（未设置uuid时用ANDROID_ID）
     */
    public static String getDeviceParams(Activity activity) {
        // With no uuid set and a null activity, the uuid field is written as "".
        String uuid = mUuid;
        if (TextUtils.isEmpty(uuid) && activity != null) {
            try {
                uuid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject object = new JSONObject();
        // If a put throws, the exception is logged and the object is returned with whatever fields
        // were already added.
        try {
            object.put("model", Build.MODEL);
            object.put("os", "android " + Build.VERSION.RELEASE);
            object.put("uuid", uuid == null ? "" : uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flag 0 asks only for the basic package entry; NameNotFoundException means the
            // package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 无法读取网络状态时按有网处理
     */
    public static boolean isNetWorkAvailable(Context context) {
        // Returns false only when the active network info is missing or reports not connected; a
        // null context, a missing service or any exception counts as connected.
        if (context == null) {
            return true;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return true;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return true;
        }
    }
}

/*
 * Holds two device checks. getIsRoot looks for an su binary at a fixed list of paths. env tests
 * whether Build fields look like an emulator and wraps the result as a JSON string. It delivers
 * that string by calling Listener.onComplete through the caller's InvocationHandler, so the
 * handler decides where the result goes.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * root检测和模拟器检测
 */
public class ClassInvokeUtils {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    };

    private static final String[] EMULATOR_MARKS = {
            "generic", "goldfish", "ranchu", "emulator", "google_sdk", "sdk_gphone", "android sdk built for"
    };

    /**
     * 模拟器检测结果的回调，onComplete的参数为检测结果json
     */
    public interface Listener {
        void onComplete(Object json);
    }

    /**
     * Tests only that a file exists; the first path found returns true, and finding none returns
     * false.
     */
    public static boolean getIsRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测是否模拟器，把 {"virtual":0(模拟器)或1} 交给handler的onComplete
     */
    public static void env(Context context, InvocationHandler handler, ClassLoader classLoader) throws Exception {
        JSONObject json = new JSONObject();
        // The encoding is inverted: 0 means an emulator was detected, 1 means it was not.
        json.put("virtual", isEmulator() ? 0 : 1);
        // The handler receives Listener.onComplete as its Method and the JSON text as the single
        // argument, with null in the proxy slot.
        Method onComplete = Listener.class.getMethod("onComplete", Object.class);
        try {
            handler.invoke(null, onComplete, new Object[]{json.toString()});
        } catch (Exception e) {
            throw e;
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }

    private static boolean isEmulator() {
        String[] values = {Build.FINGERPRINT, Build.MODEL, Build.PRODUCT, Build.HARDWARE, Build.DEVICE};
        for (String value : values) {
            if (value == null) {
                continue;
            }
            // Locale.ROOT keeps the lowercasing independent of the device language.
            String lower = value.toLowerCase(Locale.ROOT);
            for (String mark : EMULATOR_MARKS) {
                // A field matches if any mark appears in it after lowercasing. For example, MODEL
                // "Android SDK built for x86" becomes "android sdk built for x86" and matches the
                // last mark.
                if (lower.startsWith(mark) || lower.contains(mark)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Thin wrappers over android.util.Log at info and error level. String.valueOf turns a null tag or
 * message into the text "null" instead of passing null through.
 */
package com.fendatro.sdk.log;

/**
 * SDK日志，默认tag为"fendatro"
 */
public class Log {

    private static final String TAG = "fendatro";

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}

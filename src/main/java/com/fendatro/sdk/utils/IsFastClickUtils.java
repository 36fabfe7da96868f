/*
 * Debounces taps using one timestamp shared by all callers.
 */
package com.fendatro.sdk.utils;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class IsFastClickUtils {

    private static long lastClickTime;

    /**
     * @return 距上一次调用不足ms毫秒时返回true
     */
    public static synchronized boolean isFastClick(int ms) {
        long now = SystemClock.elapsedRealtime();
        // The first call returns false because lastClickTime is still 0. Every call resets the
        // timestamp, so with ms 500, taps every 300 ms keep returning true. elapsedRealtime is not
        // affected by wall-clock changes.
        boolean fast = lastClickTime != 0 && now - lastClickTime < ms;
        lastClickTime = now;
        return fast;
    }
}

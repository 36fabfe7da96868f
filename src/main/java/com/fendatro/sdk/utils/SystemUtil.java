/*
 * Reads two device states defensively: a null context or any exception returns false.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 移动数据和飞行模式状态
 */
public class SystemUtil {

    /**
     * 移动数据是否打开，读取失败时返回false
     */
    public static boolean isMobileDataEnabledByTelephony(Context context) {
        if (context == null) {
            return false;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null TelephonyManager, or an exception such as SecurityException, is reported as
            // false.
            return tm != null && tm.isDataEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAirplaneModeOn(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // A missing setting defaults to 0 (off); any nonzero value counts as on.
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}

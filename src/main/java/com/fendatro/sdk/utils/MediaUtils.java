package com.fendatro.sdk.utils;

import android.app.Activity;

/**
 * 媒体渠道判断
 */
public class MediaUtils {

    /**
     * meta-data FENDATRO_MEDIA 为 "jrtt" 时是头条渠道
     */
    public static boolean isJrtt(Activity activity) {
        return "jrtt".equals(CommonUtils.getStringFromMetaData(activity, "FENDATRO_MEDIA"));
    }
}

/*
 * Holds mutable static flags shared by the payment flow, plus the runtime permissions that
 * CheckNeedPermissionStateUtils checks. All fields are plain non-final statics with no
 * synchronization.
 */
package com.fendatro.sdk.utils;

import android.Manifest;

/**
 * 支付状态标记和运行时权限
 */
public class Constants {

    /**
     * 官方支付结果是否已回调给CP
     */
    public static boolean ISPAYCALLBACK = false;
    /**
     * 支付弹框是否显示中
     */
    public static boolean TWPAYDIALOGSHOWING = false;
    /**
     * 是否走网页支付
     */
    public static boolean ISWEBPAY = false;

    /**
     * The array is public and not final; its contents decide which permissions are checked and
     * named.
     */
    public static String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}

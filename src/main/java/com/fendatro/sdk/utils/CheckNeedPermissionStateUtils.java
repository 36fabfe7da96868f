/*
 * Checks each permission in Constants.PERMISSIONS against the activity's grant state. One method
 * answers whether any permission is still missing, and the other builds a user-facing message
 * naming the missing ones. permissionName gives readable labels for two known permissions and
 * returns any other permission as its raw string.
 */
package com.fendatro.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 检查Constants.PERMISSIONS中的权限是否都已授予
 */
public class CheckNeedPermissionStateUtils {

    /**
     * Returns true as soon as one permission is not granted, so true means a permission is still
     * needed; an empty array returns false.
     */
    public static boolean checkNeedPermissionState(Activity activity) {
        for (String permission : Constants.PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static String getNeedPermissionMsg(Activity activity) {
        StringBuilder names = new StringBuilder();
        for (String permission : Constants.PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // The separator goes only between names, so two missing permissions give "A、B"
                // with no leading mark.
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(permissionName(permission));
            }
        }
        return "游戏运行需要以下权限：" + names + "。请在设置-应用-权限中开启后重新进入游戏。";
    }

    private static String permissionName(String permission) {
        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return "电话（读取手机状态）";
        }
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return "存储（读写手机存储）";
        }
        // An unrecognised permission is shown as its constant string.
        return permission;
    }
}

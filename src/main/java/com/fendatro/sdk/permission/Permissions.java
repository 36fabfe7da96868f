/*
 * Checks each requested permission, asks the system only for the missing ones, and passes the
 * result to a PermissionsObserver. Only one request can be pending at a time. Its observer and
 * list stay in static fields until onRequestPermissionsResult uses them. A second ensureEach
 * before that result arrives replaces the first observer.
 */
package com.fendatro.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请；结果经 SDK.onRequestPermissionsResult 回到 onRequestPermissionsResult
 */
public class Permissions {

    public static final int REQUEST_CODE = 1001;

    //等待结果的申请
    private static PermissionsObserver pendingObserver;
    private static String[] pendingPermissions;

    private final Activity mActivity;

    public Permissions(Activity activity) {
        mActivity = activity;
    }

    /**
     * A null list is treated as no permissions, which reports onGranted at once.
     */
    public void ensureEach(PermissionsObserver observer, String... permissions) {
        if (permissions == null) {
            permissions = new String[0];
        }
        List<String> unGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                unGranted.add(permission);
            }
        }
        // Below Android 6, or when everything is already held, the result is delivered at once
        // with empty result arrays, which deliver treats as all granted.
        if (unGranted.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deliver(observer, permissions, new String[0], new int[0]);
            return;
        }
        // Saved before requestPermissions so that the later result can find them.
        pendingObserver = observer;
        pendingPermissions = permissions;
        // Only the missing permissions are requested, but the full list is kept so deliver reports
        // on each one.
        mActivity.requestPermissions(unGranted.toArray(new String[0]), REQUEST_CODE);
    }

    private boolean isGranted(String permission) {
        return mActivity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with another request code, or with nothing pending, are ignored.
        if (requestCode != REQUEST_CODE || pendingObserver == null) {
            return;
        }
        PermissionsObserver observer = pendingObserver;
        String[] requested = pendingPermissions;
        // Cleared before delivering so a repeated result cannot notify the observer twice.
        pendingObserver = null;
        pendingPermissions = null;
        deliver(observer, requested, permissions, grantResults);
    }

    /**
     * 申请结果里没有列出的权限视为申请前已通过
     */
    private static void deliver(PermissionsObserver observer, String[] requested, String[] permissions, int[] grantResults) {
        StringBuilder unGranted = new StringBuilder();
        for (String name : requested) {
            boolean granted = true;
            // A name absent from the system's arrays stays granted. A listed name is granted only
            // if its grantResults entry exists and equals PERMISSION_GRANTED. For example,
            // requesting {A,B} with results {B: denied} gives A granted and B refused, so the list
            // is "B".
            for (int i = 0; permissions != null && i < permissions.length; i++) {
                if (name.equals(permissions[i])) {
                    granted = grantResults != null && i < grantResults.length
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            if (!granted) {
                if (unGranted.length() > 0) {
                    unGranted.append(",");
                }
                unGranted.append(name);
            }
            // onNext fires once for each requested name with an empty Permission, whether it was
            // granted or not.
            observer.onNext(new Permission());
        }
        if (unGranted.length() == 0) {
            observer.onGranted();
        } else {
            observer.onDenied();
        }
        observer.onComplete(unGranted.toString());
    }
}

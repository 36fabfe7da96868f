/*
 * Runs the startup permission request: start asks Permissions for Constants.PERMISSIONS and
 * reports through the listener once every result is in. onPermissionSucc fires whether or not
 * every permission was granted. It passes code 200 or 201 together with the comma-joined names
 * that are still missing.
 */
package com.fendatro.sdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.SPUtils;

/**
 * 初始化时申请SDK需要的权限
 */
public class PermissionDataManager {

    //全部权限通过
    public static final int CODE_ALL_GRANTED = 200;
    //有权限未通过
    public static final int CODE_REJECTED = 201;

    public interface PermissionListern {
        void onPermissionSucc(int requestCode, String permission);

        void onPermissionReject(int requestCode, String permission);
    }

    private final Activity mActivity;
    private final PermissionListern mListener;

    /**
     * @param privacyConfig init配置里的隐私权限配置(privacy_agreement_config)，申请的权限固定为Constants.PERMISSIONS
     */
    public PermissionDataManager(Activity activity, String privacyConfig, PermissionListern listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void start() {
        new Permissions(mActivity).ensureEach(new PermissionsObserver() {
            @Override
            public void onNext(Permission permission) {
            }

            @Override
            public void onComplete(String unGrantedNames) {
                //有权限未通过也继续初始化，缺少的权限由游戏调用showPermissionRequestDialog提示
                mListener.onPermissionSucc(TextUtils.isEmpty(unGrantedNames) ? CODE_ALL_GRANTED : CODE_REJECTED, unGrantedNames);
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onGranted() {
            }
        }, Constants.PERMISSIONS);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isOfficialPackage() {
        // Channel "1" counts as official; putting the constant first means a null channel id
        // simply gives false.
        return "1".equals(BaseInfo.gChannelId);
    }

    public void alreadyReadPrivacy() {
        // Stores privacy_read as true in the activity's preferences through SPUtils.
        SPUtils.put(mActivity, "privacy_read", true);
    }
}

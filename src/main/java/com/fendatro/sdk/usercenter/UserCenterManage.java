/*
 * Closes the account dialog or the user-center dialog if one is attached to the activity's
 * framework FragmentManager under its tag. The instanceof check makes a missing tag, or a fragment
 * of another type, do nothing.
 */
package com.fendatro.sdk.usercenter;

import android.app.Activity;
import android.app.Fragment;

import com.fendatro.sdk.dialog.AccountDialog;
import com.fendatro.sdk.dialog.UserCenterDialog;

/**
 * 关闭账号相关弹窗
 */
public class UserCenterManage {

    public void dismissAccountDialog(Activity activity) {
        // dismissAllowingStateLoss lets this run even after the activity has saved its state,
        // where a plain dismiss would throw.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("accountDialog");
        if (fragment instanceof AccountDialog) {
            ((AccountDialog) fragment).dismissAllowingStateLoss();
        }
    }

    public void dismissUserCenterDialog(Activity activity) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("userCenterDialog");
        if (fragment instanceof UserCenterDialog) {
            ((UserCenterDialog) fragment).dismissAllowingStateLoss();
        }
    }
}

/*
 * Keeps the current loading ProgressDialog in one static field. Showing a new one first dismisses
 * the previous one, and cancelDialogForLoading clears the field before dismissing.
 */
package com.fendatro.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * 全局唯一的加载框
 */
public class LoadingDialog {

    private static Dialog mLoadingDialog;

    /**
     * 显示加载框，已有的加载框先关闭；activity为空或正在结束时返回null
     */
    public static Dialog showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        cancelDialogForLoading();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        mLoadingDialog = dialog;
        return dialog;
    }

    public static void cancelDialogForLoading() {
        Dialog dialog = mLoadingDialog;
        // Clearing the field first means a dismiss that throws still leaves no stale dialog
        // behind, and a repeated cancel does nothing.
        mLoadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

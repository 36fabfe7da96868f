/*
 * Shows the privacy policy URL from BaseInfo.initialation in a WebViewDialog titled for privacy.
 * It shows a toast instead when the init data or the URL is missing.
 */
package com.fendatro.sdk.privatefield;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;

/**
 * 打开初始化配置里的隐私政策
 */
public class PrivateFieldManage {

    public void invoke(Activity activity) {
        String url = null;
        // Both levels are null-checked because init may not have finished yet.
        if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
            url = BaseInfo.initialation.getInfo().getOnly_privacy();
        }
        // Covers both a null URL and an empty one.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.toastShow(activity, "暂无隐私政策，请稍后再试");
            return;
        }
        WebViewDialog dialog = new WebViewDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", "隐私政策");
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager(), url);
    }
}

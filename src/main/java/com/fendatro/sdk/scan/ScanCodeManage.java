/*
 * Reads a scanned code from an activity result and posts it to the base endpoint with
 * do=scan_confirm, reporting the outcome through ScanCallback. requestCode and resultCode are not
 * checked.
 */
package com.fendatro.sdk.scan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * 扫码结果：把扫到的码交给服务器确认
 */
public class ScanCodeManage {

    public interface ScanCallback {
        void onFinish(boolean success);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, final ScanCallback callback) {
        String code = null;
        if (data != null) {
            // Tries the SCAN_RESULT extra first, then result, so either extra name works.
            code = data.getStringExtra("SCAN_RESULT");
            if (TextUtils.isEmpty(code)) {
                code = data.getStringExtra("result");
            }
        }
        if (TextUtils.isEmpty(code)) {
            // No data or an empty code reports failure without sending a request.
            callback.onFinish(false);
            return;
        }
        HttpUtils.getInstance().postBASE_URL()
                .addDo("scan_confirm")
                .addParams("code", code)
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData response) {
                        // Any reply that reaches onNext counts as confirmed.
                        callback.onFinish(true);
                    }

                    @Override
                    protected void onErrorAfterToast(int ret, String msg, String callbackFlag) {
                        // CallBackAdapter has already shown the error toast before this reports
                        // failure.
                        callback.onFinish(false);
                    }
                });
    }
}

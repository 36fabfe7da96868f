/*
 * A Callback variant that replaces onAfter with a shorter pipeline. It unwraps the encrypted
 * envelope without its own checks or try block, skips resetData, and does not notify the global
 * CallbackActions. The success and error hooks are the same as in Callback. The ret / msg /
 * fallback classification and its codes 10000, 10010 and 10011 match the parent.
 */
package com.fendatro.sdk.net.http;

import android.text.TextUtils;

import com.fendatro.json.JsonUtils;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.UserInfo;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.widget.LoadingDialog;

import java.lang.reflect.Type;

public abstract class MediaCallback<T extends BaseData> extends Callback<T> {

    /**
     * Only the single-argument constructor exists, so deBug always stays false for this class.
     */
    public MediaCallback(Type type) {
        super(type);
    }

    @Override
    public void onAfter(String json, String url, HttpRequest httpRequest) {
        // When encryption is active, json is replaced by the decrypted user_info before
        // classification (null when the body is no envelope, which gives 10011). The raw body is
        // not kept for error reports.
        if (httpRequest.encryptBus != null && httpRequest.encryptBus.isSuccess()) {
            Log.i("json = " + json);
            // Exceptions thrown while parsing the envelope or decrypting are not caught in this
            // method and propagate to whoever called onAfter.
            UserInfo userInfo = (UserInfo) JsonUtils.fromJson(json, UserInfo.class);
            Log.i("userInfo = " + (userInfo == null ? null : userInfo.getUser_info()));
            json = userInfo == null ? null : ASEUtil.decrypt(userInfo.getUser_info());
            Log.i("json1 = " + json);
        }

        // Same key-based classification as Callback: "ret" first, then "msg", then the generic
        // failure.
        if (json != null
                && !TextUtils.isEmpty(JsonUtils.getValue(json, "ret"))) {
            try {
                T entity = (T) JsonUtils.fromJson(json, mType);
                LoadingDialog.cancelDialogForLoading();
                // ret 1 is success. A non-empty session id replaces BaseInfo.tempPhpsessid before
                // onNext runs.
                if (entity.getRet() == 1) {
                    if (!TextUtils.isEmpty(entity.getSessionid())) {
                        BaseInfo.tempPhpsessid = entity.getSessionid();
                    }
                    onNext(entity);
                } else {
                    // Unlike Callback, business errors are not passed to the SDK's
                    // CallbackActions, only reported and sent to this callback's own hooks.
                    LogReportUtils.getDefault().errorReport(url,
                            httpRequest.params.get("do"), json);
                    // 错误码 返回 自己的处理回调
                    onError(entity.getRet(), entity.getMsg(), "");
                    onErrorData(entity.getRet(), entity.getMsg(), url,
                            httpRequest.mParameters);
                    onErrorJavaBean(entity);
                }
            } catch (Exception e) {
                // Covers deserialization failures and exceptions thrown by the hooks, with code
                // 10000 and the json reported.
                e.printStackTrace();
                LogReportUtils
                        .getDefault()
                        .errorReport(
                                url,
                                httpRequest.params.get("do"),
                                json
                                        + "10000");
                onError(10000, "请求数据失败:"
                        + httpRequest.params.get("do"), "");
                onErrorData(10000, "请求数据失败:"
                        + httpRequest.params.get("do"), url,
                        httpRequest.mParameters);
            }
        } else if (json != null
                && !TextUtils.isEmpty(JsonUtils.getValue(json, "msg"))) {
            LogReportUtils.getDefault().errorReport(url,
                    httpRequest.params.get("do"),
                    json + "10010");
            // The error text here is the server's own "msg" value, not a locally built message.
            onError(10010,
                    JsonUtils.getValue(json, "msg"), "");
        } else {
            LogReportUtils.getDefault().errorReport(url,
                    httpRequest.params.get("do"),
                    json + "10011");
            onError(10011, "请求数据失败:"
                    + httpRequest.params.get("do"), "");
        }
    }
}

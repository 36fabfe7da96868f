/*
 * Turns one server response body into a typed BaseData entity and routes it to subclass hooks.
 * onAfter first unwraps an encrypted envelope when the request's encryptBus reported success. It
 * reads the UserInfo user_info field and decrypts it with ASEUtil, and then sorts the result by
 * its JSON keys. A body with "ret" is deserialized into mType: ret 1 goes to onNext, and any other
 * value is reported, sent to the SDK-wide CallbackActions and passed to the error hooks. Bodies
 * with only "msg" give code 10010, anything else gives 10011, and transport failures arrive
 * through onFailure; subclasses supply onError and onNext.
 */
package com.fendatro.sdk.net.http;

import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.json.JsonUtils;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.UserInfo;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.widget.LoadingDialog;

import java.lang.reflect.Type;
import java.util.List;

public abstract class Callback<T extends BaseData> {
    /**
     * Reflective target type handed to JsonUtils.fromJson, so the concrete entity class survives
     * generic erasure of T.
     */
    protected Type mType;
    /**
     * When true, onAfter passes the parsed entity to resetData before ret is checked; only the
     * two-argument constructor sets it.
     */
    boolean deBug;

    public Callback(Type type) {
        this.mType = type;
    }

    public Callback(Type type, boolean deBug) {
        this.mType = type;
        this.deBug = deBug;
    }

    /**
     * Debug hook that returns data unchanged by default; onAfter ignores the return value, so an
     * override can only alter the entity in place.
     */
    protected BaseData resetData(BaseData data) {
        return data;
    }

    public void onAfter(String json) {

    }

    public void onAfter(String json, String url, HttpRequest httpRequest) {
        // Stays "" when the request has no params map, so report and message strings can still be
        // built.
        String doParam = "";
        if (httpRequest.params != null) {
            doParam = httpRequest.params.get("do");
        }
        // Keeps the body as received, so failure reports after decryption show what the server
        // actually sent, with the failure code appended.
        String errorCacheResponse = json;
        try {
            if (httpRequest.encryptBus != null && httpRequest.encryptBus.isSuccess()) {
                UserInfo userInfo = (UserInfo) JsonUtils.fromJson(json, UserInfo.class);
                // A missing envelope or an empty user_info field fires both onError and
                // onErrorData with 10011 and returns before classification.
                if (userInfo == null
                        || TextUtils.isEmpty(userInfo.getUser_info())) {
                    LogReportUtils
                            .getDefault()
                            .errorReport(
                                    url,
                                    doParam,
                                    errorCacheResponse
                                            + "10011");
                    onError(10011, "请求数据失败:" + doParam,
                            "");
                    onErrorData(10011, "请求数据失败:" + doParam,
                            url, httpRequest.mParameters);
                    return;
                }
                Log.i("userInfo = " + userInfo.getUser_info());
                json = ASEUtil.decrypt(userInfo.getUser_info());
                Log.i("url = " + url);
                Log.i("do = " + doParam);
                // Decryption that yields null or an empty string is handled like a missing
                // envelope: 10011, and classification is skipped.
                if (json == null || json.length() == 0) {
                    LogReportUtils
                            .getDefault()
                            .errorReport(
                                    url,
                                    doParam,
                                    errorCacheResponse
                                            + "10011");
                    onError(10011, "请求数据失败:" + doParam,
                            "");
                    onErrorData(10011, "请求数据失败:" + doParam,
                            url, httpRequest.mParameters);
                    return;
                }
                Log.i("json1 = " + json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogReportUtils
                    .getDefault()
                    .errorReport(
                            url,
                            doParam,
                            errorCacheResponse
                                    + "10000");
            onError(10000,
                    "请求数据失败:" + doParam, "");
            onErrorData(10000, "请求数据失败:" + doParam,
                    url, httpRequest.mParameters);
            return;
        }
        // Classification rests on which keys are present: a non-empty "ret" means a full entity,
        // otherwise a non-empty "msg" means a bare error, otherwise a generic failure.
        if (json != null
                && !TextUtils.isEmpty(JsonUtils.getValue(json, "ret"))) {
            try {
                // Exceptions from deserializing here or from reading the entity below are caught
                // and turned into code 10000.
                T entity = (T) JsonUtils.fromJson(json, mType);
                LoadingDialog.cancelDialogForLoading();
                if (deBug) {
                    resetData(entity);
                }
                // Only ret 1 counts as success. The session id is copied only when it is
                // non-empty, so an empty one leaves the previously stored BaseInfo.tempPhpsessid
                // in place.
                if (entity.getRet() == 1) {
                    if (!TextUtils.isEmpty(entity.getSessionid())) {
                        BaseInfo.tempPhpsessid = entity.getSessionid();
                    }
                    onNext(entity);
                } else {
                    // Order on a business error: report the decrypted body, notify global actions,
                    // then the local onError, onErrorData and onErrorJavaBean hooks.
                    LogReportUtils.getDefault().errorReport(url,
                            doParam, json);
                    // 全局事件分发
                    dispatchEvent(entity);
                    // 错误码 返回 自己的处理回调
                    onError(entity.getRet(), entity.getMsg(), "");
                    onErrorData(entity.getRet(), entity.getMsg(), url,
                            httpRequest.mParameters);
                    onErrorJavaBean(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogReportUtils
                        .getDefault()
                        .errorReport(
                                url,
                                doParam,
                                json
                                        + "10000");
                onError(10000, "请求数据失败:"
                        + doParam, "");
                onErrorData(10000, "请求数据失败:"
                        + doParam, url,
                        httpRequest.mParameters);
            }
        } else if (json != null
                && !TextUtils.isEmpty(JsonUtils.getValue(json, "msg"))) {
            LogReportUtils.getDefault().errorReport(url,
                    doParam,
                    json + "10010");
            onError(10010,
                    JsonUtils.getValue(json, "msg"), "");
        } else {
            LogReportUtils.getDefault().errorReport(url,
                    doParam,
                    json + "10011");
            onError(10011, "请求数据失败:"
                    + doParam, "");
        }
    }

    /**
     * Transport-level failures: the message is reported as given and forwarded with the caller's
     * code and flag; the body parsing above is not involved.
     */
    public void onFailure(String url, String doParam, int code, String msg, String callbackFlag) {
        LogReportUtils.getDefault().errorReport(url, doParam, msg);
        onError(code, msg, callbackFlag);
    }

    /**
     * No-op by default; receives the parsed entity only when ret is present and not 1.
     */
    protected void onErrorJavaBean(T javaBean) {

    }

    /**
     * No-op by default; unlike onError, it gets the url and the request's mParameters, and it is
     * not called for the 10010 and final 10011 branches.
     */
    public void onErrorData(int code, String errormsg, String url,
                            String mParameters) {

    }

    protected abstract void onError(int code, String errormsg, String callbackFlag);

    protected abstract void onNext(T response);

    /*
     * 通过全局控制台监听事件分发
     */
    private void dispatchEvent(BaseData data) {
        // Runs every action registered on the SDK singleton, in list order, each with the same
        // failing entity.
        List<CallbackAction> list = SDK.getInstance().getCallbackActions();
        for (int i = 0; i < list.size(); i++) {
            CallbackAction action = list.get(i);
            action.action(data);
        }
    }

    public Type getmType() {
        return mType;
    }

    public void inProgress(float progress) {
    }
}

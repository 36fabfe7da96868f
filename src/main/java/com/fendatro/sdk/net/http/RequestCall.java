/*
 * Runs one HttpRequest through OkHttpManger, either asynchronously (execute, then doGetData) or
 * blocking (executeSync, then doGetDataSync). Both paths check connectivity first and return code
 * 555 through Callback.onFailure when offline. The async path may show a loading dialog, posts the
 * request, and closes the dialog on either outcome before handing the body to Callback.onAfter or
 * the failure to Callback.onFailure. With no callback set, failures and non-success bodies are
 * only written to LogReportUtils; the sync path without a callback returns the body to the caller
 * instead.
 */
package com.fendatro.sdk.net.http;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.fendatro.json.JsonUtils;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.Okhttp.OkHttpManger;
import com.fendatro.sdk.Okhttp.StringCallBack;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.UserInfo;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.AES;
import com.fendatro.sdk.net.utilss.Base64Util;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.widget.LoadingDialog;

public class RequestCall implements DialogInterface.OnCancelListener {

    private HttpRequest httpRequest;
    /**
     * Set only by execute(Callback); execute() keeps whatever was set before, null for a fresh
     * instance.
     */
    private Callback<?> callback;
    /**
     * Passed only to the async post; the sync path does not forward it.
     */
    private int method;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;


    public void doGetData() {
        // 没有网络直接返回异常
        if (BaseInfo.gContext != null
                && !CommonUtils.isNetWorkAvailable(BaseInfo.gContext)) {
            Log.e("没有网络, url = " + httpRequest.url + ", do = "
                    + httpRequest.params.get("do"));
            ToastUtils.toastShow(BaseInfo.gContext, "没有网络");
            if (callback != null) {
                callback.onFailure(httpRequest.url, httpRequest.params.get("do"),
                        555, "没有网络", "");
            } else {
                reportWhenNoCallback("没有网络");
            }
            return;
        }
        // The dialog appears only with showing enabled, an activity and a non-empty message. This
        // object becomes its cancel listener, but onCancel is empty, so cancelling the dialog does
        // not stop the request.
        if (httpRequest.isShowProDia && httpRequest.mActivity != null
                && !TextUtils.isEmpty(httpRequest.diaMsg)) {
            Dialog dialog = LoadingDialog.showDialogForLoading(
                    httpRequest.mActivity, httpRequest.diaMsg, true);
            if (dialog != null) {
                dialog.setOnCancelListener(this);
            }
        }

        Log.e("Async request-----url: " + httpRequest.url + "\n"
                + "params: " + httpRequest.mParameters);
        OkHttpManger.getInstance().postAsynBackString(
                httpRequest.url, method, httpRequest.connectType, httpRequest.mParameters, new StringCallBack() {
                    @Override
                    public void onResponse(String result) {
                        // Closed here before onAfter runs, so a callback that errors out still
                        // leaves no dialog on screen.
                        LoadingDialog.cancelDialogForLoading();
                        Log.e("Async onResponse,url : "
                                + httpRequest.url + " \n"
                                + " parameters : " + httpRequest.mParameters + "\nresult : " + result + "\n");
                        if (callback != null) {
                            callback.onAfter(result, httpRequest.url,
                                    httpRequest);
                        } else {
                            // Without a callback, the body is examined only so that non-success
                            // responses still reach the error log.
                            reportBizFailWhenNoCallback(result);
                        }
                    }

                    @Override
                    public void onFail(int code, Exception e) {
                        LoadingDialog.cancelDialogForLoading();
                        Log.e("Async onFail(),url : "
                                + httpRequest.url + " \n"
                                + " parameters : " + httpRequest.mParameters
                                + "\n" + "errorMessage :" + e.getMessage()
                                + "\n");
                        // CodeAssistor maps the failure code to a message; the exception's own
                        // message is used only when that mapping is empty.
                        String msg = CodeAssistor.build().transfer(code);
                        if (TextUtils.isEmpty(msg) && e != null) {
                            msg = e.getMessage();
                        }
                        if (callback != null) {
                            // The request id is passed as the callback flag here, whereas the
                            // offline path passes "".
                            callback.onFailure(httpRequest.url,
                                    httpRequest.params.get("do"), code, msg,
                                    httpRequest.requestId);
                        } else {
                            reportWhenNoCallback(msg);
                        }
                    }
                });
    }

    public String doGetDataSync(Callback<?> callback, String tag) {
        // 没有网络直接返回异常
        if (!CommonUtils.isNetWorkAvailable(BaseInfo.gContext)) {
            if (callback != null) {
                callback.onFailure(httpRequest.url,
                        httpRequest.params.get("do"), 555,
                        "网络异常", "");
            }
            Log.e(tag, "sync request, network is bad");
            return "";
        }
        Log.e(tag, "sync request-----url: " + httpRequest.url + "\n"
                + "params: " + httpRequest.mParameters);
        // Blocks the calling thread until OkHttpManger returns the body.
        String result = OkHttpManger.getInstance().postSynBackString(httpRequest.url,
                httpRequest.connectType, httpRequest.mParameters);
        Log.e(tag, "sync response-----url : " + httpRequest.url + " \n"
                + " parameters : " + httpRequest.mParameters + "\n");
        Log.e(tag, "result : " + result + "\n");
        // With a callback, onAfter consumes the result and the method returns "". Without one, the
        // body is returned, and when encryptBus succeeded its decrypted user_info field ("" when
        // the body is no envelope).
        if (callback != null) {
            callback.onAfter(result, httpRequest.url, httpRequest);
        } else {
            if (httpRequest != null && httpRequest.encryptBus != null && httpRequest.encryptBus.isSuccess()) {
                UserInfo userInfo = (UserInfo) JsonUtils.fromJson(result, UserInfo.class);
                return userInfo == null ? "" : ASEUtil.decrypt(userInfo.getUser_info());
            }
            return result;
        }
        return "";
    }

    /**
     * Builds a call for the given request. The callback is attached later through
     * execute(Callback) or passed to executeSync.
     */
    public RequestCall(HttpRequest httpRequest, int method) {
        this.httpRequest = httpRequest;
        this.method = method;
    }

    /**
     * Stores the callback before starting, because the async response handlers read the field, not
     * a parameter.
     */
    public void execute(Callback callback) {
        this.callback = callback;
        doGetData();
    }

    public void execute() {
        doGetData();
    }

    /**
     * Exceptions are swallowed so that reporting can never break the response or failure path that
     * called it.
     */
    private void reportWhenNoCallback(String msg) {
        try {
            if (httpRequest == null) {
                return;
            }
            String doParam = "";
            if (httpRequest.params != null) {
                doParam = httpRequest.params.get("do");
            }
            LogReportUtils.getDefault().errorReport(httpRequest.url, doParam, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors Callback's unwrapping without a callback. A missing envelope or an empty decryption
     * reports the raw body. A decrypted body whose "ret" is missing or not "1" is reported as
     * decrypted; for example ret "0" is logged, while "1" produces no report.
     */
    private void reportBizFailWhenNoCallback(String result) {
        try {
            String jsonData = result;
            if (httpRequest != null && httpRequest.encryptBus != null && httpRequest.encryptBus.isSuccess()) {
                UserInfo userInfo = (UserInfo) JsonUtils.fromJson(jsonData, UserInfo.class);
                if (userInfo == null || TextUtils.isEmpty(userInfo.getUser_info())) {
                    reportWhenNoCallback(result);
                    return;
                }
                jsonData = ASEUtil.decrypt(userInfo.getUser_info());
                if (TextUtils.isEmpty(jsonData)) {
                    reportWhenNoCallback(result);
                    return;
                }
            }

            String ret = JsonUtils.getValue(jsonData, "ret");
            if (TextUtils.isEmpty(ret) || !"1".equals(ret)) {
                reportWhenNoCallback(jsonData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportWhenNoCallback(result);
        }
    }

    public void setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public void setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
    }

    public void setConnTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
    }

    private String AesDeCrypt(String original, HttpRequest httpRequest) {
        String result = null;
        try {
            AES.initialize();
            AES aes = new AES();
            byte[] encryptResult = Base64Util.decode(original);
            byte[] decryptResult = aes.decrypt(encryptResult, HttpConstant.key.getBytes("UTF-8"), httpRequest.encryptBus.getIv().getBytes("UTF-8"));
            result = new String(decryptResult, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return original;
        }
    }

    /**
     * Overloads default callback to null and tag to "fendatro".
     */
    public String executeSync() {
        return doGetDataSync(null, "fendatro");
    }

    /**
     * Keeps the default "fendatro" log tag while letting the callback consume the result, so the
     * return value is "".
     */
    public String executeSync(Callback<?> callback) {
        return doGetDataSync(callback, "fendatro");
    }

    /**
     * Both arguments are chosen by the caller; a non-null callback makes the return value "".
     */
    public String executeSync(Callback<?> callback, String tag) {
        return doGetDataSync(callback, tag);
    }

    /**
     * No callback: the body, or its decrypted user_info under encryption, is returned for the
     * caller to parse.
     */
    public String executeSync(String tag) {
        return doGetDataSync(null, tag);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Plain accessors for the stored timeouts; the request paths in this class do not pass them to
     * OkHttpManger.
     */
    public long getConnTimeOut() {
        return connTimeOut;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

}

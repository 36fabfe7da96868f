package com.fendatro.sdk.Okhttp;

/**
 * 请求结果回调，在主线程调用
 */
public interface StringCallBack {

    void onResponse(String result);

    /**
     * @param code http状态码，或本地网络错误码 OkHttpManger.CODE_NET_ERROR
     */
    void onFail(int code, Exception e);
}

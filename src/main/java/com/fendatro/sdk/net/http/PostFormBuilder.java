/*
 * Collects form parameters and dialog options into one HttpRequest. build then adds the common
 * fields, optionally turns on encryption, URL-encodes everything into the body and wraps it in a
 * RequestCall. The map keeps insertion order, so caller parameters come first in the body,
 * followed by common fields the caller did not already add.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;

import com.fendatro.sdk.net.status.BaseInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * 表单POST请求构建器
 */
public class PostFormBuilder {

    private static final int METHOD_POST = 1;
    private static final String SDK_VERSION = "1.9.8";
    private static final String DEFAULT_DIA_MSG = "请稍候...";

    private final HttpRequest httpRequest = new HttpRequest();
    private boolean encrypt;

    public PostFormBuilder() {
    }

    public PostFormBuilder(String url) {
        httpRequest.url = url;
    }

    public PostFormBuilder url(String url) {
        httpRequest.url = url;
        return this;
    }

    /**
     * Stored under the key do; a second call replaces the first value because params is a map.
     */
    public PostFormBuilder addDo(String doValue) {
        httpRequest.params.put("do", doValue);
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        httpRequest.params.put(key, value);
        return this;
    }

    /**
     * Uses the default waiting message.
     */
    public PostFormBuilder isShowprogressDia(Activity activity, boolean isShow) {
        return isShowprogressDia(activity, isShow, DEFAULT_DIA_MSG);
    }

    public PostFormBuilder isShowprogressDia(Activity activity, boolean isShow, String msg) {
        httpRequest.mActivity = activity;
        httpRequest.isShowProDia = isShow;
        httpRequest.diaMsg = msg;
        return this;
    }

    /**
     * 开启后请求带上iv，服务器返回加密回复
     */
    public PostFormBuilder enableEncrypt(boolean enable) {
        this.encrypt = enable;
        return this;
    }

    public RequestCall build() {
        Map<String, String> params = httpRequest.params;
        // appid, channel and sdk_version always overwrite caller values with the same key.
        // phpsessid is filled from BaseInfo.tempPhpsessid only when the caller did not supply one.
        params.put("appid", BaseInfo.gAppId);
        params.put("channel", BaseInfo.gChannelId);
        if (!params.containsKey("phpsessid")) {
            params.put("phpsessid", BaseInfo.tempPhpsessid);
        }
        params.put("sdk_version", SDK_VERSION);
        if (encrypt) {
            // Every encrypted request carries the same run-wide IV from HttpConstant.
            httpRequest.encryptBus = new EncryptBus(true, HttpConstant.iv);
            params.put("iv", HttpConstant.iv);
        }
        httpRequest.requestId = UUID.randomUUID().toString();
        // Encoding runs last so the body includes the common fields and iv added above.
        httpRequest.mParameters = encode(params);
        return new RequestCall(httpRequest, METHOD_POST);
    }

    /**
     * Joins key=value pairs with '&', each side URL-encoded as UTF-8; for example {do=login,
     * name=a b} becomes do=login&name=a+b. Null values encode as empty, and an empty map gives an
     * empty string.
     */
    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected to run; if it did, the
            // string built so far would be returned.
            e.printStackTrace();
        }
        return sb.toString();
    }
}

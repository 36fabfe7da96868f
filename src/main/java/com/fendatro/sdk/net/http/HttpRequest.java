/*
 * The package-private fields form one mutable object that the builder fills and then hands by
 * reference to the RequestCall that build creates.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次请求的全部数据，由PostFormBuilder填充，RequestCall和Callback直接读取
 */
public class HttpRequest {

    String url;
    /**
     * 请求参数，始终不为空
     */
    Map<String, String> params = new LinkedHashMap<>();
    /**
     * 表单编码后的请求体
     */
    String mParameters = "";
    EncryptBus encryptBus;
    boolean isShowProDia;
    Activity mActivity;
    String diaMsg;
    /**
     * 连接类型，目前只有0(普通表单POST)
     */
    int connectType;
    /**
     * A new random UUID is set on each build.
     */
    String requestId;
}

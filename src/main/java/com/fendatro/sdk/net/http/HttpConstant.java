package com.fendatro.sdk.net.http;

/**
 * 网络常量
 */
public class HttpConstant {

    /**
     * 加密回复的AES密钥(UTF-8)
     */
    public static final String key = "fendatroSdkKey16";
}

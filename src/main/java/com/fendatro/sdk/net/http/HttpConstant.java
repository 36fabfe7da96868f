package com.fendatro.sdk.net.http;

import java.util.UUID;

/**
 * 网络常量
 */
public class HttpConstant {

    /**
     * 加密回复的AES密钥(UTF-8)
     */
    public static final String key = "fendatroSdkKey16";

    /**
     * 本次运行的加密iv(16个字符)，随加密请求发给服务器
     */
    public static final String iv = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
}

/*
 * Immutable pair of an encryption flag and the IV sent with a request; PostFormBuilder.build
 * creates one only when encryption is on.
 */
package com.fendatro.sdk.net.http;

/**
 * 加密请求的状态：是否启用加密，以及本次请求的iv
 */
public class EncryptBus {

    private final boolean success;
    private final String iv;

    public EncryptBus(boolean success, String iv) {
        this.success = success;
        this.iv = iv;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getIv() {
        return iv;
    }
}

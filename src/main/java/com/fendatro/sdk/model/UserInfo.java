/*
 * Wraps an encrypted reply; getUser_info returns the ciphertext that ASEUtil.decrypt turns into
 * JSON.
 */
package com.fendatro.sdk.model;

/**
 * 加密返回的外层：user_info 为密文
 */
public class UserInfo {
    private String user_info;

    public String getUser_info() {
        return user_info;
    }
}

/*
 * Thin wrappers over java.util.Base64 basic encoding; decode throws IllegalArgumentException on
 * URL-safe or invalid input.
 */
package com.fendatro.sdk.net.utilss;

import java.util.Base64;

/**
 * 标准Base64
 */
public class Base64Util {

    public static byte[] decode(String data) {
        return Base64.getDecoder().decode(data);
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}

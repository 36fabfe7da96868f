/*
 * Hashes the UTF-8 bytes of a string with MD5.
 */
package com.fendatro.sdk.net.utilss;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5摘要，小写十六进制
 */
public class MD5 {

    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zeros, so %032x pads them back; a digest starting with 0x0a
            // still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            e.printStackTrace();
            // Returns an empty string on failure, for example on null input.
            return "";
        }
    }
}

/*
 * Encrypts a UTF-8 string with an RSA public key built into the class and returns the ciphertext
 * encoded by Base64Util. Each call builds the KeyFactory, the key and the Cipher again.
 */
package com.fendatro.sdk.utils;

import com.fendatro.sdk.net.utilss.Base64Util;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用内置公钥做RSA加密(RSA/ECB/PKCS1Padding)，结果为标准Base64
 */
public class RSAUtils {

    /**
     * 公钥，X.509 DER 的Base64
     */
    private static final String DEFAULT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXRyyNimvA1xbHgfdvrS01cM4C5N/Q4NfYN3tFHRxFG0EpthqHGgRTBvDSk9CFliSGpjW04czNQJnAPTuCvDDXi3qIVkh+K6CmhB2CvxZ0KqSUCnVfmM9Liv0b3CK597M9xrkm1B0BdOuA4K2p/DsrVMXcoYI7BDnV6QoChW2g9QIDAQAB";

    /**
     * With PKCS#1 v1.5 padding, the input can be at most the key length in bytes minus 11. Longer
     * data makes doFinal throw IllegalBlockSizeException, which propagates like any other failure,
     * and null data throws NullPointerException.
     */
    public static String encryptWithDefault(String data) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64Util.decode(DEFAULT_PUBLIC_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64Util.encode(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}

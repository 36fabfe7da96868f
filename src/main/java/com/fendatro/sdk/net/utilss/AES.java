/*
 * Decrypts AES in CBC mode with PKCS5 padding. A 16-, 24- or 32-byte key selects AES-128, 192 or
 * 256, and the IV must be 16 bytes.
 */
package com.fendatro.sdk.net.utilss;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 解密
 */
public class AES {

    /**
     * 系统自带AES实现，无需注册额外的provider
     */
    public static void initialize() {
    }

    public byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // Throws on a wrong key, IV or padding; ASEUtil turns the exception into an empty string.
        return cipher.doFinal(data);
    }
}

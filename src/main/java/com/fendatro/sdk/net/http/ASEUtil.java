/*
 * Base64-decodes the ciphertext, then runs AES with the fixed key and the run-wide IV, both as
 * UTF-8 bytes, and reads the output as UTF-8.
 */
package com.fendatro.sdk.net.http;

import com.fendatro.sdk.net.utilss.AES;
import com.fendatro.sdk.net.utilss.Base64Util;

import java.nio.charset.StandardCharsets;

/**
 * 解密加密回复 {"user_info":"<Base64(AES(json))>"} 中的user_info，密钥为HttpConstant.key，iv为HttpConstant.iv。
 */
public class ASEUtil {

    /**
     * @return 解密后的json，失败返回""
     */
    public static String decrypt(String data) {
        try {
            return new String(new AES().decrypt(Base64Util.decode(data),
                    HttpConstant.key.getBytes(StandardCharsets.UTF_8),
                    HttpConstant.iv.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as bad Base64 or bad padding, gives an empty string instead of an
            // exception.
            return "";
        }
    }
}

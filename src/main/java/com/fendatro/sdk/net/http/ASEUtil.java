package com.fendatro.sdk.net.http;

import com.fendatro.sdk.net.utilss.AES;
import com.fendatro.sdk.net.utilss.Base64Util;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 解密加密回复 {"user_info":"<Base64(AES(json))>"} 中的user_info。
 * 密钥为HttpConstant.key，iv为加密请求的iv：PostFormBuilder每构建一个加密请求就登记它的iv。
 * 几个加密请求可能同时在途（如ipv4和ipv6），所以从最新的iv开始逐个尝试，解出json对象即为结果。
 */
public class ASEUtil {

    private static final int MAX_IVS = 8;
    private static final LinkedList<String> IVS = new LinkedList<>();

    static synchronized void setIv(String iv) {
        IVS.remove(iv);
        IVS.addFirst(iv);
        while (IVS.size() > MAX_IVS) {
            IVS.removeLast();
        }
    }

    private static synchronized List<String> ivs() {
        return new ArrayList<>(IVS);
    }

    /**
     * @return 解密后的json，失败返回""
     */
    public static String deEncrypt(String data) {
        byte[] encrypted;
        try {
            encrypted = Base64Util.decode(data);
        } catch (Exception e) {
            return "";
        }
        AES.initialize();
        AES aes = new AES();
        byte[] key = HttpConstant.key.getBytes(StandardCharsets.UTF_8);
        for (String iv : ivs()) {
            try {
                String json = new String(aes.decrypt(encrypted, key, iv.getBytes(StandardCharsets.UTF_8)),
                        StandardCharsets.UTF_8);
                if (isJsonObject(json)) {
                    return json;
                }
            } catch (Exception ignored) {
                // iv不对，试下一个
            }
        }
        return "";
    }

    private static boolean isJsonObject(String json) {
        try {
            return json.trim().startsWith("{") && JsonParser.parseString(json).isJsonObject();
        } catch (Exception e) {
            return false;
        }
    }
}

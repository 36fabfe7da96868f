/*
 * Maps an HTTP status or the local network error code to a user-facing message; build returns a
 * new stateless instance on each call.
 */
package com.fendatro.sdk.net.http;

import com.fendatro.sdk.Okhttp.OkHttpManger;

/**
 * 把http状态码和本地网络错误码转换为提示文字，未知的返回""
 */
public class CodeAssistor {

    public static CodeAssistor build() {
        return new CodeAssistor();
    }

    public String transfer(int httpCode) {
        switch (httpCode) {
            case 400:
                return "请求参数错误";
            case 401:
                return "请求未授权";
            case 403:
                return "服务器拒绝访问";
            case 404:
                return "请求地址不存在";
            case 405:
                return "请求方式不被允许";
            case 408:
                return "请求超时";
            case 500:
                return "服务器内部错误";
            case 502:
                return "网关错误";
            case 503:
                return "服务器暂时不可用";
            case 504:
                return "网关超时";
            // This constant shares the switch with real HTTP statuses, so its value cannot equal
            // any listed status or the switch would not compile.
            case OkHttpManger.CODE_NET_ERROR:
                return "网络连接失败，请检查网络后重试";
            default:
                // Unlisted codes, for example 302 or 501, give an empty string, so callers need
                // their own fallback text.
                return "";
        }
    }
}

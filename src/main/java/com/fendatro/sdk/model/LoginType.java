/*
 * Response with one platform String in InfoBean, so a check for "1" must compare text, not
 * numbers.
 */
package com.fendatro.sdk.model;

/**
 * 登录方式：platform 为 "1" 走官方登录
 */
public class LoginType extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String platform;

        public String getPlatform() {
            return platform;
        }
    }
}

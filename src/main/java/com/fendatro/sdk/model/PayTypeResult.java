/*
 * Same shape as LoginType: one platform String in InfoBean, so a check for "1" compares text.
 */
package com.fendatro.sdk.model;

/**
 * 支付方式：platform 为 "1" 走官方支付
 */
public class PayTypeResult extends BaseData {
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

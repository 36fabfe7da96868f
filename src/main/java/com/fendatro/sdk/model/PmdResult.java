/*
 * Response whose InfoBean holds a single read-only title string.
 */
package com.fendatro.sdk.model;

/**
 * 支付页跑马灯
 */
public class PmdResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}

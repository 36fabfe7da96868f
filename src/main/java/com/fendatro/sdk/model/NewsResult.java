/*
 * Response whose InfoBean pairs an int show flag with a url string; both are read-only with no
 * setters.
 */
package com.fendatro.sdk.model;

/**
 * 公告：show 为 1 时显示 url
 */
public class NewsResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int show;
        private String url;

        public int getShow() {
            return show;
        }

        public String getUrl() {
            return url;
        }
    }
}

/*
 * Holds the activation report reply; its nested info carries an int success flag, read through
 * getInfo then getSuccess.
 */
package com.fendatro.sdk.model;

/**
 * 激活上报：success 为 1 表示成功
 */
public class ReportResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int success;

        public int getSuccess() {
            return success;
        }
    }
}

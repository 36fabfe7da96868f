/*
 * Holds the order query reply; unlike ReportResult, its nested success flag is a String rather
 * than an int.
 */
package com.fendatro.sdk.model;

/**
 * 订单查询：success 为 "1" 已支付，"0" 未支付
 */
public class WebPayPayquery extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String success;

        public String getSuccess() {
            return success;
        }
    }
}

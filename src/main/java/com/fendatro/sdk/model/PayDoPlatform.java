/*
 * Response holding two read-only String choices in InfoBean, pay_do and pay_do_code; the caller
 * decides which of the two applies.
 */
package com.fendatro.sdk.model;

/**
 * 支付渠道切换：已安装应用用 pay_do，未安装用 pay_do_code（扫码）
 */
public class PayDoPlatform extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String pay_do;
        private String pay_do_code;

        public String getPay_do() {
            return pay_do;
        }

        public String getPay_do_code() {
            return pay_do_code;
        }
    }
}

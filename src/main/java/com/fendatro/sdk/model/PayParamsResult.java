/*
 * Pay-start response with fifteen read-only String fields in PayParamsResultInfo and no nested
 * beans. The fields group by prefix: six dy-prefixed values, three applet-prefixed values, and
 * mll, now, sU, token_id, oi and sign.
 */
package com.fendatro.sdk.model;

/**
 * 发起支付的返回：支付链接/订单串/二维码内容，以及各支付方式所需参数
 */
public class PayParamsResult extends BaseData {
    private PayParamsResultInfo info;

    public PayParamsResultInfo getInfo() {
        return info;
    }

    public static class PayParamsResultInfo {
        private String mll;
        private String now;
        private String sU;
        private String token_id;
        /**
         * oi also appears in PayOrderResult's InfoBean, and here it is returned again with the pay
         * parameters.
         */
        private String oi;
        /**
         * dytimestamp is also a String, so any numeric use needs parsing first.
         */
        private String dyappid;
        private String dypartnerid;
        private String dyprepayid;
        private String dypackage;
        private String dytimestamp;
        private String dynoncestr;
        private String sign;
        private String appletAppId;
        private String appletId;
        private String appletTokenId;

        public String getMll() {
            return mll;
        }

        public String getNow() {
            return now;
        }

        /**
         * The getter for sU is named getsU, with a lowercase s, and callers must use that exact
         * name.
         */
        public String getsU() {
            return sU;
        }

        public String getToken_id() {
            return token_id;
        }

        public String getOi() {
            return oi;
        }

        public String getDyappid() {
            return dyappid;
        }

        public String getDypartnerid() {
            return dypartnerid;
        }

        public String getDyprepayid() {
            return dyprepayid;
        }

        public String getDypackage() {
            return dypackage;
        }

        public String getDytimestamp() {
            return dytimestamp;
        }

        public String getDynoncestr() {
            return dynoncestr;
        }

        public String getSign() {
            return sign;
        }

        public String getAppletAppId() {
            return appletAppId;
        }

        public String getAppletId() {
            return appletId;
        }

        public String getAppletTokenId() {
            return appletTokenId;
        }
    }
}

/*
 * Order-creation response whose InfoBean extends HeartBeat's, so an order reply also carries the
 * message and button list. It adds oi, ntfUrl, a list of option strings and a DiscountBean.
 */
package com.fendatro.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 下单返回：订单号、通知地址、可用支付方式和优惠
 */
public class PayOrderResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean extends HeartBeat.InfoBean {
        private String oi;
        private String ntfUrl;
        private List<String> data_options;
        private DiscountBean discount;

        public String getOi() {
            return oi;
        }

        public String getNtfUrl() {
            return ntfUrl;
        }

        public List<String> getData_options() {
            return data_options;
        }

        public DiscountBean getDiscount() {
            return discount;
        }
    }

    /**
     * has_discount is an int, while the discounted amount is a String, so any arithmetic on it
     * needs parsing first.
     */
    public static class DiscountBean implements Serializable {
        private int has_discount;
        private String discount_label;
        private String after_discount_money;

        public int getHas_discount() {
            return has_discount;
        }

        public String getDiscount_label() {
            return discount_label;
        }

        public String getAfter_discount_money() {
            return after_discount_money;
        }
    }
}

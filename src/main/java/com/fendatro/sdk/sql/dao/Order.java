/*
 * Plain holder for one orders row: the order id and its stored pay parameters, matching the two
 * columns that MyDatabaseHelper creates.
 */
package com.fendatro.sdk.sql.dao;

/**
 * orders 表的一行：订单号和下单时的支付参数 JSON。
 */
public class Order {

    private String orderId;
    private String payParams;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }
}

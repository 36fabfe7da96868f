/*
 * Callback that receives a refund result code and its message.
 */
package com.fendatro.sdk.pay;

/**
 * 退款结果回调(41,42,43)
 */
public interface IRefundListener {
    void onRefund(int code, String msg);
}

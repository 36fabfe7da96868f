/*
 * An immutable event carrying a pay result code, read back through getPayCode.
 */
package com.fendatro.demo.eventbus;

/**
 * 支付结果事件：10 成功，11 失败，33 取消
 */
public class PayResultEvent {

    private final int code;

    public PayResultEvent(int code, String msg) {
        this.code = code;
    }

    public int getPayCode() {
        return code;
    }
}

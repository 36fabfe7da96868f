/*
 * An immutable event carrying a single code that is set at construction and read through getCode.
 */
package com.fendatro.demo.eventbus;

/**
 * 登录弹框事件：1 关闭弹框，2 切换到手机登录
 */
public class LoginEvent {

    private final int code;

    public LoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

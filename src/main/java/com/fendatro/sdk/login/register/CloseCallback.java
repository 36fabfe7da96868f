/*
 * Single-method callback whose onClosed takes no arguments and returns nothing.
 */
package com.fendatro.sdk.login.register;

/**
 * 注册成功账号弹窗关闭后的回调，关闭后继续登录
 */
public interface CloseCallback {
    void onClosed();
}

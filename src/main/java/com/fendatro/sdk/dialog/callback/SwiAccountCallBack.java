/*
 * Two no-argument callbacks implemented by the caller; the code that holds this interface decides
 * which one runs.
 */
package com.fendatro.sdk.dialog.callback;

/**
 * 自动登录倒计时弹窗的回调：倒计时结束继续登录，或者切换账号
 */
public interface SwiAccountCallBack {
    void timeOutLogin();

    void swiAccount();
}

/*
 * Single-method hook that receives a parsed reply as BaseData.
 */
package com.fendatro.sdk.net.http;

import com.fendatro.sdk.model.BaseData;

/**
 * 全局事件：每个ret不为1的回复都会交给已注册的CallbackAction
 */
public interface CallbackAction {

    void action(BaseData data);
}

/*
 * Callbacks the game implements to receive init, login, logout, pay, exit, extension and
 * authentication results; GameActivity's implementation only prints each one.
 */
package com.fendatro;

import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;

/**
 * 游戏(cp)接收SDK结果的回调
 */
public interface SDKCallBack {

    void onInitResult(int code);

    void onLoginResult(SDKUser sdkUser);

    void onLogoutResult(int code);

    void onPayResult(int code);

    void onExitResult(boolean exit);

    void onExtension(ExtensionBean extensionBean);

    void onAuthentication(SDKUser sdkUser);
}

package com.fendatro;

import com.fendatro.sdk.model.SDKUser;

/**
 * SDK内部结果监听，由ConnectSDK设置
 */
public interface SDKListener {

    void onResult(int result, String msg);

    /**
     * @param sdkUser    登录用户，为null时登录失败
     * @param isCallback 是否回调cp
     */
    void onAuthResult(SDKUser sdkUser, boolean isCallback);
}

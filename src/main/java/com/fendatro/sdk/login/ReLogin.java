/*
 * Any other ret value, or a null response, is ignored. The session id is cleared before the result
 * is reported, so anything that reacts to code 8 already sees no session.
 */
package com.fendatro.sdk.login;

import com.fendatro.SDK;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.http.CallbackAction;
import com.fendatro.sdk.net.status.BaseInfo;

/**
 * 全局事件：登录失效时清空会话，按注销通知(8)，由注销流程清空用户信息
 */
public class ReLogin implements CallbackAction {

    //登录已失效
    public static final int RET_LOGIN_EXPIRED = 10009;

    @Override
    public void action(BaseData data) {
        if (data == null || data.getRet() != RET_LOGIN_EXPIRED) {
            return;
        }
        BaseInfo.tempPhpsessid = "";
        SDK.getInstance().onResult(8, "登录已失效");
    }
}

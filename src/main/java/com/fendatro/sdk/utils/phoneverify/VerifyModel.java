/*
 * Completes a one-key phone login. It reads the operator token and phone number from the response
 * JSON and posts them to the base URL with do "onekey_login" while a progress dialog shows. On
 * success with account info, it stores the result in BaseInfo, posts a LoginEvent and hands off to
 * LoginControl to start the float view and save the account. An error response carrying a
 * LoginReturn body goes to AuthenManage.openFCM instead.
 */
package com.fendatro.sdk.utils.phoneverify;

import android.app.Activity;

import com.fendatro.demo.eventbus.LoginEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.authen.AuthenManage;
import com.fendatro.sdk.login.LoginControl;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;

import org.json.JSONObject;

/**
 * 一键登录：把运营商返回的 token 和手机号交给服务器校验，并登录对应账号
 */
public class VerifyModel {

    public static void verify(final Activity activity, PhoneVerifyResp resp) {
        JSONObject jsonObject = resp.getJsonObject();
        // A missing JSON object sends empty strings, and optString also returns "" for absent
        // keys.
        String token = jsonObject == null ? "" : jsonObject.optString("token");
        String phone = jsonObject == null ? "" : jsonObject.optString("phone");
        HttpUtils.getInstance().postBASE_URL()
                .addDo("onekey_login")
                .addParams("token", token)
                .addParams("phone", phone)
                .isShowprogressDia(activity, true, "正在登录,请稍后")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        // A success without info is shown as a failed login, since the steps below
                        // read getInfo().
                        if (loginReturn.getInfo() == null) {
                            ToastUtils.toastShow(activity, "登录失败");
                            return;
                        }
                        // Set in shared static state before the event is posted, so the value is
                        // already in place when the event goes out.
                        BaseInfo.loginReturn = loginReturn;
                        EventBus.getDefault().post(new LoginEvent(1));
                        // Passes info.getP(), true as the save flag, the global channel id and the
                        // login type "LOGIN_BY_PHONE_CODE".
                        LoginControl.getInstance().startFloatAndSaveAccount(activity, loginReturn, loginReturn.getInfo().getP(), true, BaseInfo.gChannelId, "LOGIN_BY_PHONE_CODE");
                    }

                    @Override
                    protected void onErrorJavaBean(LoginReturn loginReturn) {
                        AuthenManage authenManage = new AuthenManage();
                        authenManage.openFCM(activity, loginReturn, loginReturn.getInfo());
                    }
                });
    }
}

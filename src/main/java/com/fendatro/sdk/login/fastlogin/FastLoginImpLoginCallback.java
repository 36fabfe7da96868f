/*
 * Handles the login response. It stores the result in BaseInfo, then either shows the account
 * dialog or finishes the login at once. A response the base class treats as an error bean opens
 * the anti-addiction flow and reports the login as failed.
 */
package com.fendatro.sdk.login.fastlogin;

import android.app.Activity;

import com.fendatro.SDK;
import com.fendatro.sdk.authen.AuthenManage;
import com.fendatro.sdk.dialog.RegisterQuickDialog;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;

import java.lang.reflect.Type;

 class FastLoginImpLoginCallback extends CallBackAdapter<LoginReturn> {
    /**
     * Package-private so FastLoginImpCloseCallback can read the account, password, activity and
     * loginImp when the dialog closes.
     */
    final String account;
    final String password;
    final FastLoginImp loginImp;
    private final boolean fromRegister;
    final Activity activity;

     FastLoginImpLoginCallback(FastLoginImp loginImp, Type clz, boolean fromRegister, Activity activity, String account, String password) {
        super(clz);
        this.loginImp = loginImp;
        this.fromRegister = fromRegister;
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    protected void onErrorAfterToast(int errCode, String msg, String callbackFlag) {
    }

     /**
      * 防沉迷提示显示的回调
      */
    @Override
    protected void onErrorJavaBean(LoginReturn loginReturn) {
        // The anti-addiction flow gets the whole result and its info, and the SDK is then told the
        // login failed.
        AuthenManage authenManage = new AuthenManage();
        authenManage.openFCM(activity, loginReturn, loginReturn.getInfo());
        SDK.getInstance().loginFailResult();
    }

    @Override
    protected void onNext(final LoginReturn loginReturn) {
        // A result without info shows a failure toast only. loginFailResult is not called and the
        // chain stops here.
        if (loginReturn.getInfo() != null) {

            BaseInfo.loginReturn = loginReturn;// 保存信息到单例

            // The account dialog appears only after a registration. The login continues once it
            // closes; when fromRegister is false, it continues at once.
            if (fromRegister) {
                // 注册成功，显示账号弹窗，关闭后继续登录
                RegisterQuickDialog.startDialog(activity, account, password, new FastLoginImpCloseCallback(this, loginReturn));
            } else {
                FastLoginImp.onRegisterClosed(loginImp, activity, loginReturn, account, password);
            }

        } else {
            ToastUtils.toastShow(activity, "登录失败");
        }
    }

}

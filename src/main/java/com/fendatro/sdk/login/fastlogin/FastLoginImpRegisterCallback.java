/*
 * Handles the reg response. It turns on auto-login and password saving, then logs in with the same
 * account and marks the login as coming from a registration.
 */
package com.fendatro.sdk.login.fastlogin;

import android.app.Activity;

import com.fendatro.sdk.model.RegSucResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.SPUtils;

import java.lang.reflect.Type;

 class FastLoginImpRegisterCallback extends CallBackAdapter<RegSucResult> {
    private final String account;
    private final String password;
    private final FastLoginImp loginImp;
    private final Activity activity;

     FastLoginImpRegisterCallback(FastLoginImp loginImp, Type clz, Activity activity, String account, String password) {
        super(clz);
        this.loginImp = loginImp;
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    protected void onErrorAfterToast(int errCode, String msg, String callbackFlag) {
    }

    @Override
    protected void onNext(RegSucResult result) {
        SPUtils.put(activity, "isautologin",true);
        // onRegisterClosed later reads savepsd to decide whether the password is cached.
        SPUtils.put(activity, "savepsd",true);
        // Passing true makes the login callback show the account dialog before the login finishes.
        loginImp.loginAfterRegister(activity, account, password, true);
    }
}

/*
 * Runs when the account dialog closes. It passes the login callback's stored activity, account and
 * password, with the login result, to FastLoginImp.onRegisterClosed.
 */
package com.fendatro.sdk.login.fastlogin;

import com.fendatro.sdk.login.register.CloseCallback;
import com.fendatro.sdk.model.LoginReturn;

 class FastLoginImpCloseCallback implements CloseCallback {
    private final FastLoginImpLoginCallback loginCallback;
    private final LoginReturn loginReturn;

     FastLoginImpCloseCallback(FastLoginImpLoginCallback loginCallback, LoginReturn loginReturn) {

        this.loginCallback = loginCallback;
        this.loginReturn = loginReturn;
    }

    @Override
    public void onClosed() {
        FastLoginImp.onRegisterClosed(loginCallback.loginImp, loginCallback.activity, loginReturn, loginCallback.account, loginCallback.password);
    }
}

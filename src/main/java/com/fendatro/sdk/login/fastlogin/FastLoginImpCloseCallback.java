package com.fendatro.sdk.login.fastlogin;

import com.fendatro.sdk.login.register.CloseCallback;
import com.fendatro.sdk.model.LoginReturn;

 /**
  * Sends the account dialog's close event to FastLoginImp.onRegisterClosed with the saved login
  * result and credentials.
  */
 class FastLoginImpCloseCallback implements CloseCallback {
    private final FastLoginImpLoginCallback outer;
    private final LoginReturn loginReturn;

     FastLoginImpCloseCallback(FastLoginImpLoginCallback outer, LoginReturn loginReturn) {

        this.outer = outer;
        this.loginReturn = loginReturn;
    }

    @Override
    public void onClosed() {
        FastLoginImp.onRegisterClosed(outer.loginImp, outer.activity, loginReturn, outer.account, outer.password);
    }
}

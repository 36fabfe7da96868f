/*
 * Handles the get_reg_user response by registering the generated account straight away.
 */
package com.fendatro.sdk.login.fastlogin;

import android.app.Activity;

import com.fendatro.sdk.model.FastRegResult;
import com.fendatro.sdk.net.http.CallBackAdapter;

import java.lang.reflect.Type;

 class FastLoginImpFastRegCallback extends CallBackAdapter<FastRegResult> {
    private final FastLoginImp loginImp;
    private final Activity activity;

     FastLoginImpFastRegCallback(FastLoginImp loginImp, Type clz, Activity activity) {
        super(clz);
        this.loginImp = loginImp;
        this.activity = activity;
    }

    @Override
    protected void onNext(FastRegResult data) {
        // The generated name and password go unchanged into the reg request and are kept for the
        // following login.
        loginImp.loginWithAccount(activity, data.getInfo().getUname(), data.getInfo().getPwd());
    }
}

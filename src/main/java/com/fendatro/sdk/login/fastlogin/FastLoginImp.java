/*
 * Runs a login with no user input. It fetches a server-generated account, registers it, logs in
 * with it and then loads account config. Each request's callback object keeps this instance and
 * the activity, and it calls the next step when its response arrives. Results go into BaseInfo
 * statics and shared preferences.
 */
package com.fendatro.sdk.login.fastlogin;

import android.app.Activity;

import com.fendatro.SDK;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.model.FastRegResult;
import com.fendatro.sdk.model.LoginIntConfig;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.RegSucResult;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.ArrayList;

/**
 * The fast-login callbacks hold this object and route their results back to it.
 * get_reg_user -> loginWithAccount (reg) -> loginAfterRegister (login) -> RegisterQuickDialog
 * -> onRegisterClosed -> loginInitConfig -> applyActivityConfig.
 */
public class FastLoginImp {

    void getRegUser(Activity activity) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_reg_user")
                .isShowprogressDia(activity, true, "账号获取中")
                .build()
                .execute(new FastLoginImpFastRegCallback(this, FastRegResult.class, activity));
    }

    /**
     * Unlike get_reg_user, the reg and login requests pass no progress dialog.
     */
    void loginWithAccount(Activity activity, String uname, String pwd) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("reg")
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .build()
                .execute(new FastLoginImpRegisterCallback(this, RegSucResult.class, activity, uname, pwd));
    }

    void loginAfterRegister(Activity activity, String account, String password, boolean fromRegister) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("login")
                .addParams("uname", account)
                .addParams("pwd", password)
                .addParams("type", password.length() == 32 ? "2" : "1")
                .build()
                .execute(new FastLoginImpLoginCallback(this, LoginReturn.class, fromRegister, activity, account, password));
    }

    /**
     * The login way and cache entry are saved, and the float view started, before the config
     * request goes out. That request is asynchronous, so loginResult reaches the SDK before the
     * config arrives. savepsd counts as true when the preference is absent.
     */
    static void onRegisterClosed(FastLoginImp loginImp, Activity activity, LoginReturn loginReturn, String account, String password) {
        String loginWay = "LOGIN_BY_REGISTER";
        SPUtils.put(activity, "login_way", loginWay);
        LoginInfoUtils.saveLoginInfoToCache(activity, new LoginBox(activity, account, password, loginWay), (boolean) SPUtils.get(activity, "savepsd", true));
        FloatView.getInstance().startFloatView(activity);
        HttpUtils.getInstance().postBASE_URL()
                .addDo("loginInitConfig")
                .addParams("uname", account)
                .build()
                .execute(new FastLoginImpConfigCallback(loginImp, LoginIntConfig.class));
        SDK.getInstance().loginResult(activity, loginReturn, loginWay);
    }

    static void applyActivityConfig(FastLoginImp loginImp, LoginIntConfig config) {
        BaseInfo.feedback_status = config.getData().getWork_feedback_status();
        BaseInfo.feedback_url = config.getData().getWork_feedback_url();
        // A null list from the server becomes an empty list, so later readers of these statics get
        // a list, not null.
        BaseInfo.operationList = config.getData().getOperation_list() == null ? new ArrayList<>() : config.getData().getOperation_list();
        BaseInfo.menuList = config.getData().getMenu_list() == null ? new ArrayList<>() : config.getData().getMenu_list();
        // Clearing first makes the new list replace the old entries rather than add to them.
        BaseInfo.internal_imei.clear();
        BaseInfo.internal_imei.addAll(config.getData().getInternal_imeis());
    }
}

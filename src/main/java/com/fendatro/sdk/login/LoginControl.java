/*
 * Drives the SDK login flow from choosing an entry screen to finishing a successful login.
 * diapatch picks a route from manifest meta-data, SharedPreferences flags and the cached account
 * list: one-key phone login, a third-party auto-login, a verified saved-account login, or a
 * LoginDialog or LoginSelectDialog page opened by reflection through openLoginDialog. Requests go
 * through loginInternal, autoLoginByRegister or ThirdLogin, and ThirdLogin first trades an OAuth
 * result for credentials and then calls loginInternal. A successful login ends in
 * startFloatAndSaveAccount, which caches the account, shows the float view, loads per-user config
 * into static BaseInfo fields and reports to SDK. A failed login clears the provider auto-login
 * flags, so the next diapatch opens a dialog instead.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.OauthResp;
import com.fendatro.SDK;
import com.fendatro.TicketData;
import com.fendatro.sdk.authen.AuthenManage;
import com.fendatro.sdk.dialog.RegisterQuickDialog;
import com.fendatro.sdk.dialog.VerifyWebDialog;
import com.fendatro.sdk.dialog.callback.SwiAccountCallBack;
import com.fendatro.sdk.douyin.DouYinLoginCheckUtil;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.hongbao.HBManager;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.register.CloseCallback;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginIntConfig;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.QudaoLogin;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.popwindows.SwiAccountLoadingPop;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.tabtab.TabTabCheckUtil;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.utils.SystemUtil;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;
import com.fendatro.sdk.utils.phoneverify.PhoneCheckUtil;
import com.fendatro.sdk.verify.VerificationCodeManager;
import com.fendatro.sdk.verify.VerifyAfterListern;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 登陆逻辑控制类
 */
public class LoginControl {
    //账号密码登陆
    public static String PAGE_LOGIN_ACCOUNT = "PAGE_LOGIN_ACCOUNT";
    //手机号码登陆
    public static String PAGE_LOGIN_PHONE = "PAGE_LOGIN_PHONE";
    //注册页
    public static String PAGE_REGISTER = "PAGE_REGISTER";
    /**
     * Sent as the "type" argument to LoginDialog whenever the account cache holds at least one
     * entry.
     */
    public static String PAGE_FAST = "PAGE_FAST";
    public static String PAGE_ONE_KEY_LOGIN = "PAGE_ONE_KEY_LOGIN";
    /**
     * Lazily created single instance; every caller in this class, including the callbacks, goes
     * through getInstance.
     */
    private static LoginControl mLoginControl;

    /**
     * synchronized so two threads calling this at the same time cannot each create an instance.
     */
    public static synchronized LoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new LoginControl();
        }
        return mLoginControl;
    }

    /**
     * 登陆成功 展示浮窗  保存账号
     *
     * @param activity    activity
     * @param loginReturn loginReturn
     * @param password    password
     * @param isSave      isSave
     * @param channelId   渠道ID
     */
    public void startFloatAndSaveAccount(Activity activity, LoginReturn loginReturn, String password, boolean isSave, String channelId, String loginWay) {
        // Closes the loading and login dialogs before anything else, so the float view and the
        // welcome toast appear over the game and not over a dialog. The SDK result is reported
        // last, after login_way has been written.
        LoadingDialog.cancelDialogForLoading();
        dimissLoginDialog(activity);
        // getInfo() must be non-null here. autoLoginByRegister checks it before calling, but the
        // loginInternal path passes the response straight through.
        String userName = loginReturn.getInfo().getUname();
        saveAccountMessageToCache(activity, userName, password, loginWay, channelId, isSave);
        /**显示登录成功浮窗**/
        FloatView.getInstance().startFloatView(activity);
        /**获取初始化配置信息**/
        getInitConfig(activity, userName);
        /** 欢迎回来**/
        loginSuccessToast(activity, userName);
        /** 发送登陆成功信息 **/
        SDK.getInstance().loginResult(activity, loginReturn, loginWay);

    }

    /**
     * 保存用户账号信息到缓存
     *
     * @param activity  activity
     * @param userName  userName
     * @param password  password
     * @param loginWay  loginWay
     * @param channelId 渠道ID
     * @param isSave    isSave
     */
    private void saveAccountMessageToCache(Activity activity, String userName, String password, String loginWay, String channelId, boolean isSave) {
        // Written before the save check below, so login_way is updated even when the account
        // itself is not cached; diapatch reads it back for auto login.
        SPUtils.put(activity, "login_way", loginWay);
        LoginBox loginBox;
        //如果用户以前登陆过，沿用之前保存的图标再重新保存
        LoginInfo loginInfoCache = LoginInfoUtils.getLoginInfoMatchedInCatch(userName);
        // Keeps the icon id of an earlier cached entry for this user name, so re-saving the
        // account does not change its icon; a first-time user gets a new LoginBox from the
        // Activity constructor.
        if (loginInfoCache != null) {
            loginBox = new LoginBox(userName, password, loginWay, loginInfoCache.getIconId());
        } else {
            loginBox = new LoginBox(activity, userName, password, loginWay);
        }
        /**保存账号到缓存中**/
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password) && (channelId.equals("1") || channelId.equals("68"))) {
            LoginInfoUtils.saveLoginInfoToCache(activity, loginBox, isSave);
        }
    }

    /**
     * Looks up the tag "logindialog", the tag openLoginDialog uses for LoginDialog. A
     * LoginSelectDialog, added under "LoginSelectDialog", is not dismissed here.
     * dismissAllowingStateLoss avoids an exception if the Activity has already saved its state.
     */
    private void dimissLoginDialog(Activity activity) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("logindialog");
        if (fragment != null) {
            DialogFragment loginDialog = (DialogFragment) fragment;
            loginDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Builds a toast with a custom view at the top of the screen, reusing the account-switch
     * loading layout and replacing its text with a greeting that contains the user name.
     */
    private void loginSuccessToast(Activity activity, String userName) {
        // Layout and view ids are looked up by resource type and name through RUtils instead of
        // compile-time R constants.
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo("layout", "fendatro_dialog_swiaccountloading"), null);
        TextView fendatro_tv_loading_text = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_loading_text"));
        fendatro_tv_loading_text.setText("亲爱的" + userName + ",欢迎回来");
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(view);
        toast.show();
    }

    /**
     * 注册完自动登陆
     */
    public void autoLoginByRegister(Context context, String account, String password, boolean isInput, String channelId, String phpsessid) {
        // Any exception raised while building or sending the request, such as a null password at
        // length(), is only printed; no dialog is closed and no callback runs.
        try {
            int type;
            // The password length picks the "type" form field: exactly 32 characters sends "2",
            // anything else sends "1". For example, an 8-character password sends "1".
            // loginInternal applies the same rule.
            if (password.length() == 32) {
                type = 2;
            } else {
                type = 1;
            }

            // Unlike loginInternal, this request carries the phpsessid from registration, has no
            // captcha ticket fields and shows no progress dialog.
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname", account)
                    .addParams("pwd", password)
                    .addParams("phpsessid", phpsessid)
                    .addParams("type", type + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(final LoginReturn results) {
                            // A response counts as a success only if its info is non-null. The
                            // response is stored in BaseInfo.loginReturn before the quick-register
                            // dialog opens.
                            if (results.getInfo() != null) {
                                BaseInfo.loginReturn = results;
                                // context must be an Activity because of the casts. Caching, the
                                // float view and the SDK notification wait until the
                                // quick-register dialog reports that it has closed.
                                RegisterQuickDialog.startDialog((Activity) context, results.getInfo().getUname(), password, new CloseCallback() {
                                    @Override
                                    public void onClosed() {
                                        // isSave comes from the "savepsd" preference, defaulting
                                        // to true, and the login way is recorded as
                                        // "LOGIN_BY_REGISTER".
                                        startFloatAndSaveAccount((Activity) context, results, password, (boolean) SPUtils.get(context, "savepsd", true), channelId, "LOGIN_BY_REGISTER");
                                    }
                                });

                            } else {
                                ToastUtils.toastShow(context, "登录失败");
                            }
                        }

                        @Override
                        protected void onErrorAfterToast(int ret, String msg, String requestId) {
                            // On error only the loading dialog is closed; no auto-login flags are
                            // reset, unlike in loginInternal.
                            LoadingDialog.cancelDialogForLoading();
                        }

                        @Override
                        protected void onErrorJavaBean(LoginReturn loginReturn) {
                            // An error response that still parses into LoginReturn is passed,
                            // together with its info, to AuthenManage.openFCM on the Activity.
                            AuthenManage authenManage = new AuthenManage();
                            authenManage.openFCM((Activity) context, loginReturn, loginReturn.getInfo());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据之前登陆方式打开对应的登陆界面
     *
     * @param activity
     * @param channelId
     */
    public void diapatch(Activity activity, String channelId) {
        // Tears down the float view of any earlier session before the null and finishing check, so
        // it is removed even when no screen can be opened.
        FloatView.getInstance().onDestroyFloatView();
        if (activity == null || activity.isFinishing()) {
            Log.i("activity is null or isFinishing");
        } else {
            // Four meta-data app ids are read; the one-key path counts as configured if any one of
            // them is non-empty.
            String oneKeyLoginAppid = CommonUtils.getStringFromMetaData(SDK.getInstance().application, "FENDATRO_ONEKEY_APPID");
            String yidongOneKeyLoginAppid = CommonUtils.getStringFromMetaData(SDK.getInstance().application, "FENDATRO_JIYAN_YIDONG_ONEKEY_APPID");
            String liantongOneKeyLoginAppid = CommonUtils.getStringFromMetaData(SDK.getInstance().application, "FENDATRO_JIYAN_LIANTONG_ONEKEY_APPID");
            String dianxinOneKeyLoginAppid = CommonUtils.getStringFromMetaData(SDK.getInstance().application, "FENDATRO_JIYAN_DIANXIN_ONEKEY_APPID");
            boolean isMobileDataEnabled = SystemUtil.isMobileDataEnabledByTelephony(activity);
            boolean isAirplaneModeOn = SystemUtil.isAirplaneModeOn(activity);
            boolean isAccountEmpty = LoginInfoUtils.accountInCacheIsEmpty();
            // This flag is true only when BaseInfo.emulator exists and its getVirtual() returns 0,
            // and a true value blocks the one-key path.
            boolean isEmulator = BaseInfo.emulator != null && BaseInfo.emulator.getVirtual() == 0;
            boolean isOneKeyParamsEmpty = TextUtils.isEmpty(oneKeyLoginAppid) && TextUtils.isEmpty(yidongOneKeyLoginAppid) && TextUtils.isEmpty(liantongOneKeyLoginAppid) && TextUtils.isEmpty(dianxinOneKeyLoginAppid);
            // One-key login needs all five conditions: mobile data on, at least one app id set,
            // the flag above false, no cached accounts, and airplane mode off. For example, a
            // device with one cached account skips this branch even with mobile data on.
            if (isMobileDataEnabled && !isOneKeyParamsEmpty && !isEmulator && isAccountEmpty && !isAirplaneModeOn) {
                oneKeyphoneLogin(activity, false);
                return;
            }
            // Providers are checked in a fixed order: FENDATRO_WXAPPID, then
            // FENDATRO_TABTAB_CLIENT_ID, then FENDATRO_DOUYIN_CLIENT_KEY. Only the first
            // configured one is used, so the auto-login flags of later providers are ignored.
            if (!TextUtils.isEmpty(CommonUtils.getStringFromMetaData(activity, "FENDATRO_WXAPPID"))) {
                // This flag is set to false by loginInternal and ThirdLogin when a login fails,
                // which sends the next dispatch to the select dialog.
                boolean wecat_auto_login = (boolean) SPUtils.get(activity, "TENCENT_AUTO_LOGIN", false);
                if (wecat_auto_login) {
                    OauthCheckUtil.getInstance().login(activity);
                } else {
                    openLoginDialog(activity, "com.fendatro.sdk.login.LoginSelectDialog", "LoginSelectDialog", null);
                }

            } else if (!TextUtils.isEmpty(CommonUtils.getStringFromMetaData(activity, "FENDATRO_TABTAB_CLIENT_ID"))) {
                boolean tabtab_auto_login = (boolean) SPUtils.get(activity, "TABTAB_AUTO_LOGIN", false);
                if (tabtab_auto_login) {
                    TabTabCheckUtil.getInstance().login(activity);
                } else {
                    // Unlike the other two providers, TabTab without auto login opens the fast
                    // LoginDialog page when the cache holds accounts.
                    if (LoginInfoUtils.accountInCacheIsEmpty()) {
                        openLoginDialog(activity, "com.fendatro.sdk.login.LoginSelectDialog", "LoginSelectDialog", null);
                    } else {
                        // Builds the argument map with an anonymous HashMap subclass and an
                        // instance initializer.
                        openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", new HashMap<String, String>() {{
                            put("type", PAGE_FAST);
                        }});
                    }
                }
            } else if (!TextUtils.isEmpty(CommonUtils.getStringFromMetaData(activity, "FENDATRO_DOUYIN_CLIENT_KEY"))) {
                boolean douyin_auto_login = (boolean) SPUtils.get(activity, "DOUYIN_AUTO_LOGIN", false);
                if (douyin_auto_login) {
                    DouYinLoginCheckUtil.getInstance().login(activity);
                } else {
                    openLoginDialog(activity, "com.fendatro.sdk.login.LoginSelectDialog", "LoginSelectDialog", null);
                }
            } else if ((boolean) SPUtils.get(activity, "isautologin", false) && !LoginInfoUtils.accountInCacheIsEmpty()) {
                autoLoginOrOpenDialog(activity, channelId, (String) SPUtils.get(activity, "login_way", ""));
            } else {
                // Fallback: the fast page when the cache has accounts, otherwise the phone-login
                // page.
                Map<String, String> bundlemap = new HashMap<>();
                if (!LoginInfoUtils.accountInCacheIsEmpty()) {
                    bundlemap.put("type", PAGE_FAST);
                } else {
                    bundlemap.put("type", PAGE_LOGIN_PHONE);
                }
                openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", bundlemap);
            }
        }
    }

    /**
     * 一键登录逻辑
     */
    public void oneKeyphoneLogin(Activity activity, Boolean isFailBefore) {
        String loginWay = (String) SPUtils.get(activity, "login_way", "");
        // When the phone SDK is not initialised, the fallback opens the register page instead of
        // the phone page when the cache is empty.
        if (PhoneCheckUtil.getInstance().checkInit()) {
            // Without init info the method returns without opening any screen.
            if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
                return;
            }
            Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
            // One-click login runs only when the server allows it and isFailBefore is false;
            // diapatch always passes false. isFailBefore is a boxed Boolean, so null would throw
            // when it is unboxed.
            if (infoBean.getCan_one_click_login() == 1 && !isFailBefore) {
                PhoneCheckUtil.getInstance().login(activity);
            } else {
                Map<String, String> map = new HashMap<>();
                if (LoginInfoUtils.accountInCacheIsEmpty()) {
                    map.put("type", LoginControl.PAGE_LOGIN_PHONE);
                } else {
                    map.put("type", LoginControl.PAGE_FAST);
                }
                openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", map);
            }
        } else {
            Map<String, String> map = new HashMap<>();
            if (LoginInfoUtils.accountInCacheIsEmpty()) {
                map.put("type", LoginControl.PAGE_REGISTER);
            } else {
                map.put("type", LoginControl.PAGE_FAST);
            }
            openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", map);
        }
    }


    /**
     * 已开启自动登录且缓存中有该账号时去校验登陆，否则打开登陆框
     *
     * @param activity
     * @param channelId
     * @param loginWay
     */
    private void autoLoginOrOpenDialog(Activity activity, String channelId, String loginWay) {
        // Both stored values must be non-empty, and the account must be present in the login
        // cache, before a silent login is tried.
        String accountFromSp = RUtils.getStringKeyForValue(activity, "fendatro_account");
        String passwordFromSp = RUtils.getStringKeyForValue(activity, "fendatro_password");
        boolean isAutoLogin = (boolean) SPUtils.get(activity, "isautologin", false);
        if (isAutoLogin && !TextUtils.isEmpty(accountFromSp) && !TextUtils.isEmpty(passwordFromSp) && LoginInfoUtils.hasAccountFormCache(accountFromSp)) {
            loginThroughVerify(activity, channelId, loginWay);
        } else {
            // A null map opens LoginDialog with no arguments, leaving the dialog to choose its own
            // starting page.
            openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", null);
        }
    }

    /**
     * Reuses a fragment already registered under the tag. Otherwise it creates the class by
     * reflection with its no-arg constructor and copies the map into a Bundle as string arguments.
     * If creation fails, the error is logged and nothing is shown.
     */
    public void openLoginDialog(Activity activity, String className, String tag, Map<String, String> map) {
        Log.i("openLoginDialog , className = " + className + ", tag = " + tag);
        FragmentManager manager = activity.getFragmentManager();
        DialogFragment dialogFragment = null;
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
        } else {
            try {
                // className must name a DialogFragment subclass with an accessible no-arg
                // constructor; a missing class or a failed cast is caught below.
                Class<?> c = Class.forName(className);
                dialogFragment = (DialogFragment) c.newInstance();

                // Arguments are attached only to a newly created instance. A reused fragment keeps
                // its old arguments, so a different "type" passed in this call has no effect on
                // it.
                if (map != null && !map.entrySet().isEmpty()) {
                    Set<Map.Entry<String, String>> sets = map.entrySet();
                    Bundle bundle = new Bundle();
                    for (Map.Entry<String, String> entry : sets) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                    dialogFragment.setArguments(bundle);
                }
            } catch (Exception e) {
                Log.i(e.getMessage() + "\n此为反射一键登录控件,反射失败属于逻辑业务,无需关注");
            }
        }
        // These checks stop a reused fragment that is already added, showing or being removed from
        // being added a second time.
        if (dialogFragment != null && !dialogFragment.isAdded() && !dialogFragment.isVisible() && !dialogFragment.isRemoving()) {
            // On API 24 and up the add is committed synchronously. Older versions commit and then
            // run pending transactions, so in both cases findFragmentByTag finds the dialog as
            // soon as this method returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.beginTransaction().add(dialogFragment, tag).commitNowAllowingStateLoss();
            } else {
                manager.beginTransaction().add(dialogFragment, tag).commitAllowingStateLoss();
                manager.executePendingTransactions();
            }
        }
    }

    /**
     * Shows a cancellable loading popup. One callback logs in with the saved account and password;
     * the other turns off auto login and runs diapatch again so the user can pick an account.
     */
    private void loginThroughVerify(Activity activity, String channelId, String loginWay) {
        SwiAccountLoadingPop swiAccountLoadingPop = new SwiAccountLoadingPop(activity);
        swiAccountLoadingPop.setswiAccountCallBack(new SwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                String uname = RUtils.getStringKeyForValue(activity, "fendatro_account");
                String psd = RUtils.getStringKeyForValue(activity, "fendatro_password");
                // Without init info this callback does nothing and no login is sent.
                if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
                    Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();

                    //校验类型 1:网页滑动校验 2:验证码校验
                    if (infoBean.getCheck_login_virtual() == 1 && infoBean.getVirtual_check_type() == 1 && !TextUtils.isEmpty(infoBean.getCheck_login_virtual_url())) {
                        VerifyWebDialog verifyWebDialog = new VerifyWebDialog(infoBean.getCheck_login_virtual_url(), new VerifyWebDialog.ITicketDataResult() {
                            @Override
                            public void onTicketData(TicketData ticketData) {
                                // The ticket's session id, sig and token are forwarded so the
                                // server receives the auth_* fields with the login.
                                loginInternal(activity, uname, psd, ticketData.getCsession_id(), ticketData.getSig(), ticketData.getToken(), "LOGIN_BY_ACCOUNT");
                            }
                        });
                        verifyWebDialog.show(activity.getFragmentManager(), "verifyDialog");
                        // Applied after show; this dialog cannot be dismissed with back or an
                        // outside tap.
                        verifyWebDialog.setCancelable(false);
                    } else if (infoBean.getCheck_login_virtual() == 1 && infoBean.getVirtual_check_type() == 2) {
                        VerificationCodeManager verificationCodeManager = new VerificationCodeManager(activity, new VerifyAfterListern() {
                            @Override
                            public void verifySuccessfully() {
                                loginInternal(activity, uname, psd, "LOGIN_BY_ACCOUNT");
                            }

                            @Override
                            public void verificationFailed() {
                            }
                        });
                        verificationCodeManager.initLoad();
                    } else if (infoBean.getCheck_login_virtual() == 0) {
                        loginInternal(activity, uname, psd, loginWay);
                    }
                }
            }

            @Override
            public void swiAccount() {
                FloatView.getInstance().onDestroyFloatView();
                // Clearing isautologin makes the diapatch below skip the saved-account branch, so
                // it opens a dialog instead of looping back into this popup.
                SPUtils.put(activity, "isautologin", false);
                // When the FENDATRO_ISTENCENT meta-data flag is true, no login screen is opened
                // after switching.
                boolean isTENCENT = CommonUtils.getBooleanFromMetaData(activity, "FENDATRO_ISTENCENT");
                if (!isTENCENT) {
                    diapatch(activity, channelId);
                }
            }
        });
        swiAccountLoadingPop.setOutsideTouchable(false);
        swiAccountLoadingPop.showPop();
    }

    /**
     * Passes null tickets, so none of the auth_* fields are added to the request.
     */
    final void loginInternal(Activity activity, String uname, String psd, String loginWay) {
        loginInternal(activity, uname, psd, null, null, null, loginWay);
    }


    final void loginInternal(Activity activity, String uname, String psd, String auth_csession_id, String auth_sig, String auth_token, String loginWay) {
        int type;
        // Same length rule as autoLoginByRegister: a 32-character psd sends type "2", and any
        // other length sends "1".
        if (psd.length() == 32) {
            type = 2;
        } else {
            type = 1;
        }

        PostFormBuilder postFormBuilder = HttpUtils.getInstance().postBASE_URL();
        // Ticket fields are sent only when all three are non-empty; if even one is empty, all
        // three are left out.
        if (!TextUtils.isEmpty(auth_csession_id) && !TextUtils.isEmpty(auth_sig) && !TextUtils.isEmpty(auth_token)) {
            postFormBuilder.addParams("auth_csession_id", auth_csession_id);
            postFormBuilder.addParams("auth_sig", auth_sig);
            postFormBuilder.addParams("auth_token", auth_token);
        }
        // Shows a progress dialog while the request runs. On success the account is saved with
        // isSave true and the global BaseInfo.gChannelId, whatever channel the caller used.
        postFormBuilder.addDo("login")
                .addParams("uname", uname)
                .addParams("pwd", psd)
                .isShowprogressDia(activity, true, "正在验证,请稍后")
                .addParams("type", type + "")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn results) {
                        BaseInfo.loginReturn = results;
                        LoginControl.getInstance().startFloatAndSaveAccount(activity, results, psd, true, BaseInfo.gChannelId, loginWay);
                    }


                    @Override
                    protected void onErrorAfterToast(int ret, String msg, String requestId) {
                        LoadingDialog.cancelDialogForLoading();
                        // Clears all three provider auto-login flags, so a failed silent login
                        // makes diapatch open the select dialog next time.
                        SPUtils.put(activity, "TENCENT_AUTO_LOGIN", false);
                        SPUtils.put(activity, "TABTAB_AUTO_LOGIN", false);
                        SPUtils.put(activity, "DOUYIN_AUTO_LOGIN", false);
                    }

                    @Override
                    protected void onErrorJavaBean(LoginReturn loginReturn) {
                        // Error responses that parse into LoginReturn go to AuthenManage.openFCM,
                        // as in autoLoginByRegister.
                        AuthenManage authenManage = new AuthenManage();
                        authenManage.openFCM(activity, loginReturn, loginReturn.getInfo());
                    }
                });
    }

    /**
     * 获取初始化配置
     */
    private void getInitConfig(final Activity activity, String uname) {
        // Fetches per-user settings for the logged-in name and copies them into static BaseInfo
        // fields that the rest of the SDK reads.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("loginInitConfig")
                .addParams("uname", uname)
                .build()
                .execute(new CallBackAdapter<LoginIntConfig>(LoginIntConfig.class) {

                    @Override
                    protected void onNext(LoginIntConfig loginIntConfig) {
                        BaseInfo.activity_status = loginIntConfig.getData().getActivity_status();
                        // status and sdk_show_type arrive as strings and are parsed with
                        // Integer.parseInt. A non-numeric value throws inside the callback and
                        // skips every assignment after it.
                        BaseInfo.status = Integer.parseInt(loginIntConfig.getData().getActivity_data().getStatus());
                        BaseInfo.sdk_show_type = Integer.parseInt(loginIntConfig.getData().getActivity_data().getSdk_show_type());
                        BaseInfo.activity_url = loginIntConfig.getData().getActivity_data().getUrl();
                        BaseInfo.logo_url_big = loginIntConfig.getData().getActivity_data().getLogo_url_big();
                        BaseInfo.logo_url_big_red = loginIntConfig.getData().getActivity_data().getLogo_url_big_red();
                        BaseInfo.logo_url_small = loginIntConfig.getData().getActivity_data().getLogo_url_small();
                        BaseInfo.logo_url_small_red = loginIntConfig.getData().getActivity_data().getLogo_url_small_red();
                        BaseInfo.logo_name = loginIntConfig.getData().getActivity_data().getLogo_name();

                        BaseInfo.activity_type = loginIntConfig.getData().getActivity_data().getType();
                        BaseInfo.feedback_status = loginIntConfig.getData().getWork_feedback_status();
                        BaseInfo.feedback_url = loginIntConfig.getData().getWork_feedback_url();
                        // A null list from the server is replaced with an empty ArrayList, so
                        // readers can iterate without a null check.
                        BaseInfo.operationList = loginIntConfig.getData().getOperation_list() == null ? new ArrayList<>() : loginIntConfig.getData().getOperation_list();
                        BaseInfo.menuList = loginIntConfig.getData().getMenu_list() == null ? new ArrayList<>() : loginIntConfig.getData().getMenu_list();
                        // The list update and the image download run only after every field above
                        // has been set.
                        addInternalImei(loginIntConfig);
                        HBManager hbManager = new HBManager();
                        hbManager.downloadImg();
                    }
                });
    }

    /**
     * Replaces the contents of the shared list in place instead of swapping the reference, so code
     * holding BaseInfo.internal_imei sees the new values. getInternal_imeis() must not be null,
     * because addAll would throw.
     */
    private void addInternalImei(LoginIntConfig loginIntConfig) {

        List<String> internal_imei = BaseInfo.internal_imei;
        if (internal_imei.size() > 0) {
            internal_imei.clear();
        }
        BaseInfo.internal_imei.addAll(loginIntConfig.getData().getInternal_imeis());
    }


    /**
     * 第三方授权登录
     */
    public void ThirdLogin(Context context, OauthResp oauthResp) {
        // Builds the "extension" JSON for each provider. 259 sends kid and mac_key from the open
        // id and access token, 260 sends the access token as code, and every other type sends the
        // response code through JSONObject. For example, type 260 with token "abc" gives
        // {"code":"abc"}.
        String code = "";
        // 257:微信 258:QQ 259:taptap 260:抖音
        if (oauthResp.getLoginType() == 259) {
            code = "{\"kid\":\"" + oauthResp.getOpenId() + "\",\"mac_key\":\"" + oauthResp.getAccessToken() + "\"}";
        } else if (oauthResp.getLoginType() == 260) {
            code = "{\"code\":\"" + oauthResp.getAccessToken() + "\"}";
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", oauthResp.getWxRespCode());
                code = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Turns the numeric login type into the name the server expects; an unknown type gives
        // null for the loginType parameter.
        Map<Integer, String> loginTypeMap = new HashMap<Integer, String>() {
            {
                put(257, "wx");
                put(258, "qq");
                put(259, "taptap");
                put(260, "douyin");
            }
        };
        String loginType = loginTypeMap.get(oauthResp.getLoginType());


        Log.i("loginType = " + loginType);
        HttpUtils.getInstance().postBASE_URL()
                .addDo("extAuth")
                .isShowprogressDia((Activity) context, true, "正在登录,请稍后")
                .addParams("loginType", loginType)
                .addParams("extension", code)
                .build().execute(new CallBackAdapter<QudaoLogin>(QudaoLogin.class) {

            @Override
            protected void onNext(QudaoLogin qudaoLogin) {
                // The server returns a user name and a password field, which are then used for an
                // ordinary account login through loginInternal.
                QudaoLogin.InfoDTO infoDTO = qudaoLogin.getInfo();
                BaseInfo.qudaoLogin = qudaoLogin;
                // Only 257, 259 and 260 set a login way; any other type, 258 included, logs in
                // with an empty login way.
                String loginWay = "";
                if (oauthResp.getLoginType() == 257) {
                    loginWay = "LOGIN_BY_WECHAT";
                } else if (oauthResp.getLoginType() == 259) {
                    loginWay = "LOGIN_BY_TABTAB";
                } else if (oauthResp.getLoginType() == 260) {
                    loginWay = "LOGIN_BY_DOUYIN";
                }
                loginInternal((Activity) context, infoDTO.getUname(), infoDTO.getP(), loginWay);
            }

            @Override
            protected void onErrorAfterToast(int ret, String msg, String requestId) {
                // A failed exchange clears all three provider auto-login flags, as a failed
                // loginInternal does, but closes no loading dialog here.
                SPUtils.put(context, "TENCENT_AUTO_LOGIN", false);
                SPUtils.put(context, "TABTAB_AUTO_LOGIN", false);
                SPUtils.put(context, "DOUYIN_AUTO_LOGIN", false);
            }
        });
    }
}

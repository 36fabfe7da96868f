/*
 * A process-wide singleton that keeps the application, the current activity and the logged-in
 * user, and forwards results to the single SDKListener set on it. Login arrives two ways:
 * loginResult takes a LoginReturn the caller already has, and onLoginResult posts channel data to
 * the server's channel_login action. On success both store the reply in BaseInfo.loginReturn,
 * rebuild mUser through buildUser and call onAuthResult. The activity reference is refreshed by
 * setContext, onCreate, onResume and a non-null activity in loginResult, so later dialogs open on
 * the latest one. Most lifecycle hooks are empty; only permission results are passed on, to
 * Permissions.
 */
package com.fendatro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.authen.AuthenManage;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.CallbackAction;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.permission.Permissions;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * SDK核心单例：保存application、activity和登录用户，把结果转给ConnectSDK设置的SDKListener
 */
public class SDK {

    private static SDK mInstance;

    /**
     * Public and assignable from outside; getApplication prefers it over the activity's
     * application.
     */
    public Application application;
    private Activity mActivity;
    /**
     * Only one listener is kept; onResult and the login paths drop any result that arrives before
     * it is set.
     */
    private SDKListener mSDKListener;
    /**
     * Replaced by a new object on each successful login; no method in this class assigns null to
     * it.
     */
    private SDKUser mUser = new SDKUser();//未登录时为空用户
    /**
     * getCallbackActions returns this same list, so callers add and remove entries directly.
     */
    private final ArrayList<CallbackAction> callbackActions = new ArrayList<>();

    public static synchronized SDK getInstance() {
        if (mInstance == null) {
            mInstance = new SDK();
        }
        return mInstance;
    }

    /**
     * Returns the stored application first, then the current activity's application, and null
     * before either is known.
     */
    public Application getApplication() {
        if (application != null) {
            return application;
        }
        if (mActivity != null) {
            return mActivity.getApplication();
        }
        return null;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * The activity must be non-null. This call also records the target SDK version in BaseInfo and
     * initialises RUtils with the activity.
     */
    public void setContext(Activity activity) {
        mActivity = activity;
        application = activity.getApplication();
        BaseInfo.targetVersion = activity.getApplicationInfo().targetSdkVersion;
        RUtils.init(activity);
    }

    public void setSDKListener(SDKListener listener) {
        mSDKListener = listener;
    }

    public void onResult(int code, String msg) {
        if (mSDKListener != null) {
            mSDKListener.onResult(code, msg);
        }
    }

    public SDKUser getUser() {
        return mUser;
    }

    /**
     * 未登录时返回空用户（用户名为空），不返回null
     */
    public SDKUser getUser(Application application) {
        if (mUser == null) {
            return new SDKUser();
        }
        return mUser;
    }

    public ArrayList<CallbackAction> getCallbackActions() {
        return callbackActions;
    }

    /**
     * 登录成功，生成用户并回调
     */
    public void loginResult(Activity activity, LoginReturn loginReturn, String loginWay) {
        // A null activity keeps the previous one, which is later used for the authentication
        // dialog.
        if (activity != null) {
            mActivity = activity;
        }
        // Stored before the listener runs, so the listener already sees the new login data.
        BaseInfo.loginReturn = loginReturn;
        mUser = buildUser(loginReturn);
        if (mSDKListener != null) {
            // Always true here, unlike onLoginResult, which passes on the caller's flag.
            mSDKListener.onAuthResult(mUser, true);
        }
        // Any fcm value other than 1 opens authentication; for example, 0 opens it and 1 skips it.
        // This happens after the listener has been told about the login.
        if (mUser.getFcm() != 1) {//未实名认证
            new AuthenManage().openAuthentication(mActivity, false);
        }
    }

    /**
     * A null user tells the listener that the login failed.
     */
    public void loginFailResult() {
        if (mSDKListener != null) {
            mSDKListener.onAuthResult(null, true);
        }
    }

    /**
     * 渠道(云游戏等)登录结果，交给服务器换取账号
     */
    public void onLoginResult(String json, final boolean isCallback) {
        // Sends the channel json as the data parameter with do=channel_login; the reply arrives
        // through CallBackAdapter.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("channel_login")
                .addParams("data", json)
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        // A reply without info counts as failure; mUser and BaseInfo.loginReturn
                        // keep their earlier values.
                        if (loginReturn.getInfo() == null) {
                            if (mSDKListener != null) {
                                mSDKListener.onAuthResult(null, isCallback);
                            }
                            return;
                        }
                        BaseInfo.loginReturn = loginReturn;
                        mUser = buildUser(loginReturn);
                        if (mSDKListener != null) {
                            mSDKListener.onAuthResult(mUser, isCallback);
                        }
                    }

                    @Override
                    protected void onErrorAfterToast(int ret, String msg, String requestId) {
                        if (mSDKListener != null) {
                            mSDKListener.onAuthResult(null, isCallback);
                        }
                    }
                });
    }

    /**
     * The session id is always copied from BaseInfo.tempPhpsessid, even when info is missing. Null
     * name, id or token become "" through Objects.toString; for example, a uid of 12345 becomes
     * "12345".
     */
    private SDKUser buildUser(LoginReturn loginReturn) {
        SDKUser user = new SDKUser();
        user.setSessionid(BaseInfo.tempPhpsessid);
        if (loginReturn != null && loginReturn.getInfo() != null) {
            user.setUsername(Objects.toString(loginReturn.getInfo().getUname(), ""));
            user.setUserID(Objects.toString(loginReturn.getInfo().getUid(), ""));
            user.setToken(Objects.toString(loginReturn.getInfo().getToken(), ""));
            user.setFcm(loginReturn.getInfo().getFcm());
            user.setBindPhone(loginReturn.getInfo().getBind_phone());
        }
        return user;
    }

    /**
     * 非官方渠道初始化，经渠道插件完成
     */
    public void initThird(Activity activity) {
        // Stays false unless the plugin's init returns true.
        boolean success = false;
        try {
            success = UserPlugin.getInstance().init(activity);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (success) {
            // Code 1 reports success and code 2 failure through the listener's onResult.
            onResult(1, "init success");
        } else {
            onResult(2, "init fail");
        }
    }

    public void extraChanged(int requestCode, String resultCode, Bundle data) {
        // Reports code 36 with resultCode as the message.
        onResult(36, resultCode);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    /**
     * Refreshes the current activity, so an activity that returns to the foreground becomes the
     * one the SDK uses.
     */
    public void onResume(Activity activity) {
        mActivity = activity;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The only lifecycle hook here that passes its arguments on.
        Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}

/*
 * Drives the game-facing lifecycle of the SDK: start-up, login, payment, logout, exit and the
 * forwarding of Activity callbacks. Start-up is a chain of callbacks: initSDK shows the agreement
 * or starts the cloud plugin, then getMdid, init, switchDomain, an optional permission request,
 * initConfig and versionUpdate, which ends by reporting init success or starting the third-party
 * channel. Every result code sent through SDK.onResult arrives in the listener built by the
 * constructor, and that listener updates shared state before it calls the game's SDKCallBack. Most
 * state lives in static BaseInfo fields and SharedPreferences, which these methods read and write
 * in a fixed order.
 */
package com.fendatro.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.fendatro.DoMain;
import com.fendatro.OauthResp;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.SDKListener;
import com.fendatro.UserExtraData;
import com.fendatro.ad.AdPamramJecter;
import com.fendatro.advert.common.sdk.SdkUserInfo;
import com.fendatro.advert.common.util.HardWareUtil;
import com.fendatro.demo.eventbus.LoginEvent;
import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.heartmodule.HeartManage;
import com.fendatro.hotfix.HotFixService;
import com.fendatro.json.JsonUtils;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.media.MediaReportUtils;
import com.fendatro.oaid.OaidUtilsTest;
import com.fendatro.plugin.PayPlugin;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.report.ReportManage;
import com.fendatro.sdk.login.LoginSelectDialog;
import com.fendatro.sdk.agreement.AgreementUtil;
import com.fendatro.sdk.authen.AuthenManage;
import com.fendatro.sdk.dialog.CommomDialog;
import com.fendatro.sdk.dialog.ExitDiglog;
import com.fendatro.sdk.dialog.PayDialog;
import com.fendatro.sdk.dialog.PayDialogZFB;
import com.fendatro.sdk.dialog.ShowDefaultDialog;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.douyin.DouYinLoginCheckUtil;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.LoginControl;
import com.fendatro.sdk.login.ReLogin;
import com.fendatro.sdk.login.fastlogin.FastLogin;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.Emulator;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.IPV;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.LoginType;
import com.fendatro.sdk.model.NewsResult;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.model.PayTypeResult;
import com.fendatro.sdk.model.QudaoLogin;
import com.fendatro.sdk.model.ReportResult;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.http.CallbackAction;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.pay.IRefundListener;
import com.fendatro.sdk.permission.Permission;
import com.fendatro.sdk.permission.PermissionDataManager;
import com.fendatro.sdk.permission.Permissions;
import com.fendatro.sdk.permission.PermissionsObserver;
import com.fendatro.sdk.privatefield.PrivateFieldManage;
import com.fendatro.sdk.review.ReviewManage;
import com.fendatro.sdk.scan.ScanCodeManage;
import com.fendatro.sdk.sql.MyDatabaseHelper;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.switchaccount.ISwitchAccountListener;
import com.fendatro.sdk.tabtab.TabTabCheckUtil;
import com.fendatro.sdk.usercenter.UserCenterManage;
import com.fendatro.sdk.utils.CheckNeedPermissionStateUtils;
import com.fendatro.sdk.utils.ClassInvokeUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.MediaUtils;
import com.fendatro.sdk.utils.RSAUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.utils.cloudgame.CloudGameUtil;
import com.fendatro.sdk.utils.crash.CrashUtil;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;
import com.fendatro.sdk.utils.phoneverify.PhoneCheckUtil;
import com.fendatro.sdk.utils.phoneverify.PhoneVerifyResp;
import com.fendatro.sdk.utils.phoneverify.VerifyModel;
import com.fendatro.sdk.versionupdates.VersionUpdateManager;
import com.fendatro.sdk.widget.LoadingDialog;
import com.fendatro.sdk.worker.QueryWorker;
import com.fendatro.tabtab.projo.TabTabResp;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK核心初始化类
 */
public class ConnectSDK {

    /**
     * Shared instance, created on the first getInstance call; the game, the dialogs and the
     * listener all reach this object through it.
     */
    private static ConnectSDK mInstance;
    /**
     * Built once in the constructor and registered with SDK in init; every code passed to
     * SDK.onResult is dispatched through its onResult, and login results through onAuthResult.
     */
    private SDKListener mSDKListener;

    /**
     * Set only by listener case 1 (init success); sdkLogin refuses to start while it is false, and
     * isSDKInited exposes it to the game.
     */
    private boolean isInited;
    private boolean isCloudLocal;


    private final String THIRD_PLATFORM = "0";//第三方登录方式
    private final String OFFICIAL_PLATFORM = "1";//本地登录方式
    /**
     * Starts as the third-party value "0" and is replaced by the platform string the server
     * returns in getLoginType; sdkExit and sdkLogout compare it with THIRD_PLATFORM to choose
     * between the channel plugin and this SDK's own path.
     */
    private String mLoginPlatformFlag = THIRD_PLATFORM;

    /**
     * Class name of the activity given to init; sdkLogin compares the caller's class with it and
     * refuses to log in on a mismatch.
     */
    private String activityName;//传入的activity不一致 提示
    /**
     * Static, assigned in init; the listener calls it for every forwarded result, so any result
     * that arrives before init has stored it finds it null.
     */
    private static SDKCallBack mSDKCallBack;//cp回调
    private IRefundListener refundListener;//退款回调

    /**
     * Guards getOrderId: it is set before the order request goes out and cleared in the success,
     * business-error and toast-error callbacks, so a second pay tap in between only shows a toast.
     */
    private boolean isGettingOrder = false;//防多次下单

    private ISwitchAccountListener switchAccountListener;

    /**
     * Created lazily by getQueryWorker and started by initDb or startQueryWorker; both check
     * isStarted first, so the thread is started once.
     */
    private QueryWorker queryWorker;//查询崩溃日志，异常日志线程

    /**
     * Created only in initPermission; onActivityResult checks it for null, and initConfig uses it
     * when the request code says that all permissions were granted.
     */
    private PermissionDataManager permissionDataManager;
    private boolean isPerformGetOaid;
    private boolean isPerformCheckEmulator;
    /**
     * Activity stored in init; used later for the post-login announcement, for initThird in
     * versionUpdate and for the scan-code handling in onActivityResult.
     */
    private Activity mActivity;

    /**
     * Creates the worker on the first call and returns the same object afterwards; it does not
     * start the thread.
     */
    public QueryWorker getQueryWorker() {
        if (queryWorker == null) {
            queryWorker = new QueryWorker("queryworker");
        }
        return queryWorker;
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static ConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new ConnectSDK();
        }
        return mInstance;
    }

    /**
     * Only builds the listener; no other state is set up until initSDK runs the start-up chain.
     */
    public ConnectSDK() {
        mSDKListener = new SDKListener() {

            @Override
            public void onResult(int result, String msg) {
                // Pay codes are filtered first: on an official channel, once
                // Constants.ISPAYCALLBACK is true, further 10, 11 or 33 results are dropped.
                // Example: channel "1" with the flag false, code 10 arrives, passes, and case 10
                // sets the flag to true; a later 33 from another path is then logged and returned.
                Log.i("code : " + result + ",message : " + msg);
                if (isOfficalPayCallBack(result)) {
                    Log.e("pay not callback,return");
                    return;
                }
                // Codes without a case fall through to default and reach neither the game nor any
                // state.
                switch (result) {
                    case 2://初始化失败
                        mSDKCallBack.onInitResult(result);
                        break;
                    case 1://初始化成功
                        isInited = true;//记录初始化成功，判断登录初始化
                        mSDKCallBack.onInitResult(result);
                        break;
                    case 33://取消支付
                    case 11://支付失败
                    case 10://支付成功
                        // Setting the flag arms the duplicate filter above for official channels;
                        // getOrderId clears it again before the cloud-game and BANSHUBAO payment
                        // paths.
                        Constants.ISPAYCALLBACK = true;
                        mSDKCallBack.onPayResult(result);
                        break;
                    case 34://退出
                        try {
                            // Both exit reports run before the game's callback, and the whole
                            // block is inside one try, so an exception in either report means
                            // onExitResult is skipped and only the log line remains.
                            LogReportUtils.getDefault().onExitResult();
                            MediaReportUtils.getDefault().onExitResult();
                            mSDKCallBack.onExitResult(true);//退出游戏
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("退出异常");
                        }
                        break;
                    case 8://注销
                        // Logout turns off the four stored auto-login flags and empties login_way,
                        // so the next launch does not reuse the previous login route.
                        SPUtils.put(SDK.getInstance().application, "isautologin", false);
                        SPUtils.put(SDK.getInstance().application, "TENCENT_AUTO_LOGIN", false);
                        SPUtils.put(SDK.getInstance().application, "TABTAB_AUTO_LOGIN", false);
                        SPUtils.put(SDK.getInstance().application, "DOUYIN_AUTO_LOGIN", false);
                        SPUtils.put(SDK.getInstance().application, "login_way", "");
                        LogReportUtils.getDefault().onLogoutReport();
                        MediaReportUtils.getDefault().onLogoutReport();
                        LogReportUtils.getDefault().onEventReport(8);
                        // The session id and operation list are reset, the float view is removed
                        // and the user fields are emptied before the game is told about the
                        // logout, so the game's callback already sees the cleared state.
                        BaseInfo.tempPhpsessid = "";

                        BaseInfo.operationList = new ArrayList<>();
                        FloatView.getInstance().onDestroyFloatView();
                        setUserInfoNull();
                        mSDKCallBack.onLogoutResult(result);
                        break;
                    case 36://自定义扩展数据
                        mSDKCallBack.onExtension(new ExtensionBean(BaseInfo.gChannelId, msg));
                        break;
                    case 40://实名认证回调
                        // Authentication result: the current user's fcm field is set to 1, and
                        // when the init info's transfer-pack flag equals 1 a data-type 6 event is
                        // reported with the union and open ids from the channel login, or empty
                        // strings if that login info or its info part is absent.
                        Initialation init = BaseInfo.initialation;
                        QudaoLogin qudaoLogin = BaseInfo.qudaoLogin;
                        SDKUser user = SDK.getInstance().getUser();
                        user.setFcm(1);
                        if (init != null && init.getInfo() != null) {
                            if (init.getInfo().getIs_transfer_pack() == 1) {
                                String unionId = "";
                                String openId = "";
                                if (qudaoLogin != null && qudaoLogin.getInfo() != null) {
                                    unionId = qudaoLogin.getInfo().getUnion_id();
                                    openId = qudaoLogin.getInfo().getOpenid();
                                }
                                UserExtraData extraData = new UserExtraData();
                                extraData.setDataType(6);
                                extraData.setEvent_type("dy_microgame_app_auth");
                                extraData.setUnionId(unionId);//抖音小游戏unionid
                                extraData.setOpenId(openId);//抖音小游戏openid
                                ReportManage manage = new ReportManage();
                                manage.reportFendatro(extraData);
                            }
                        }
                        MediaReportUtils.getDefault().onAuthentication();
                        // The game receives the user here through onAuthentication; with the
                        // authentication-callback switch on and the server not allowing the login
                        // callback, this is the point where the game gets the user.
                        mSDKCallBack.onAuthentication(SDK.getInstance().getUser());
                        break;
                    case 37://注销成功，只回调注销结果
                        mSDKCallBack.onLogoutResult(result);
                        break;
                    case 41://退款回调
                    case 42:
                    case 43:
                        // Codes 41, 42 and 43 all go to the listener registered with
                        // setRefundListener, together with the message text.
                        refundListener.onRefund(result, msg);
                        break;
                    default:
                        break;


                }
            }

            @Override
            public void onAuthResult(SDKUser sdkUser, boolean isCallback) {
                if (sdkUser != null) {
                    Log.e("onAuthResult suc,uid : " + sdkUser.getUid() + "\nuname : " + sdkUser.getUsername() + "\ntoken : " + sdkUser.getGameRegFrom());
                }


                if (isCallback) {//外部登录成功，并且回调cp
                    if (isOffical()) {
                        //正式渠道，授权工具已初始化时显示悬浮球
                        if (OauthCheckUtil.getInstance().isInited()) {
                            FloatView.getInstance().startFloatView(SDK.getInstance().getActivity());
                        }
                    }
                    // A null user means login failed: the last-step log is still uploaded and the
                    // game receives onLoginResult(null).
                    if (sdkUser == null) {//登录失败
                        Log.e("onAuthResult faile");
                        lastStepBeforeCallbackUpLoad();//上传登录日志
                        mSDKCallBack.onLoginResult(null);//登录失败
                    } else {
                        Log.e("onAuthResult suc");
                        // The announcement request uses mActivity from init and the user's name,
                        // and runs alongside the callback below, not before it.
                        startAnnouncementDia(mActivity, sdkUser.getUsername());//登录成功显示公告
                        Log.e("call back to cp");
                        lastStepBeforeCallbackUpLoad();//登录日志上传
                        // Decides whether the game gets the login callback now. Example: the
                        // meta-data switch is true and cp_login_callback_type is 2, so
                        // onLoginResult is skipped and the user reaches the game through case 40
                        // instead; with the switch false the callback is made whatever the type
                        // is.
                        boolean callback_switcher = CommonUtils.getBooleanFromMetaData(SDK.getInstance().application, "FENDATRO_USE_AUTHENTICATION_CALLBACK", false);
                        // Without server login info the switch is not checked at all and the user
                        // is passed to the game at once.
                        if (BaseInfo.loginReturn.getInfo() == null) {
                            mSDKCallBack.onLoginResult(sdkUser);//登录成功
                            return;
                        }
                        int callback_to_cp = BaseInfo.loginReturn.getInfo().getCp_login_callback_type();
                        if (callback_switcher) {//如果开启了实名认证回调
                            if (callback_to_cp == 1) {
                                mSDKCallBack.onLoginResult(sdkUser);//登录成功
                            } else {
                                Log.i("callback switcher is enable, but not allow callback  from login");
                            }
                        } else {
                            mSDKCallBack.onLoginResult(sdkUser);//登录成功
                        }
                    }
                } else {
                    Log.e("not call back to cp");
                }
            }
        };
    }

    /**
     * Posts a fixed "last" step marker to the error-log URL before the login result reaches the
     * game; both the error and success callbacks are empty, so the outcome never affects the login
     * flow.
     */
    private void lastStepBeforeCallbackUpLoad() {
        HttpUtils.getInstance().post()
                .url(BaseService.getURL_ERRORLOG())
                .addParams("step", "last")
                .addParams("content", "this is last step before callback to cp")
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {

                    @Override
                    protected void onError(int ret, String msg, String requestId) {

                    }

                    @Override
                    protected void onNext(BaseData result) {

                    }
                });
    }

    /**
     * 初始化SDK
     */
    public void initSDK(final Activity activity, final Bundle savedInstanceState, final SDKCallBack sdkCallBack) {
        // Entry point from the game. The cloud-game flag is stored first because later steps
        // (login, pay, exit, logout, versionUpdate) branch on it together with MediaUtils.isJrtt.
        BaseInfo.cloudGame = CloudGameUtil.getInstance().isCloudGame(activity.getApplication());

        // Only when both checks hold is the cloud plugin started; create reports are sent here at
        // once, and initConfig sends them again later.
        if (MediaUtils.isJrtt(activity) && BaseInfo.cloudGame) {

            LogReportUtils.getDefault().onCreateReport(activity);
            MediaReportUtils.getDefault().onCreateReport(activity);
            //云游戏，初始化云游戏插件
            CloudGameUtil.getInstance().init(activity.getApplication(), new CloudGameUtil.ICloudInitCallback() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        CloudGameUtil.CloudGameDeviceInfo deviceInfo = CloudGameUtil.getInstance().getDeviceInfo();

                        // When the plugin supplies device info it replaces the locally collected
                        // ids: one IP value fills both ipv4 and ipv6, and the uuid joins android
                        // id and did with a dash, e.g. "a1" and "d9" give "a1-d9".
                        if (deviceInfo != null) {
                            BaseInfo.gIdfa = deviceInfo.getIdfa();
                            BaseInfo.gOAId = deviceInfo.getOaid();
                            BaseInfo.ipv6 = deviceInfo.getIp();
                            BaseInfo.ipv4 = deviceInfo.getIp();
                            BaseInfo.gImei = deviceInfo.getDid();//设备唯一id
                            String uuid = deviceInfo.getAndroid_id() + "-" + deviceInfo.getDid();
                            CommonUtils.setUuid(uuid);
                            BaseInfo.cloud_info = deviceInfo.getCloud_data();
                        }
                        // A successful cloud start skips the agreement dialog and goes straight to
                        // getMdid; every failure callback below falls back to the agreement
                        // dialog, just like the non-cloud branch.
                        getMdid(activity, null, savedInstanceState, sdkCallBack);
                    } else {
                        showAgreementDialog(activity, null, savedInstanceState, sdkCallBack);
                    }
                }

                @Override
                public void onLocalSense() {
                    showAgreementDialog(activity, null, savedInstanceState, sdkCallBack);
                }

                @Override
                public void onPluginInitFail() {
                    showAgreementDialog(activity, null, savedInstanceState, sdkCallBack);
                }

                @Override
                public void onEvnDisable() {
                    showAgreementDialog(activity, null, savedInstanceState, sdkCallBack);
                }
            });
        } else {
            showAgreementDialog(activity, null, savedInstanceState, sdkCallBack);
        }


    }

    private void getMdid(Activity activity, Fragment fragment, Bundle savedInstanceState, SDKCallBack sdkCallBack) {
        // Crash capture and the OAID library are started inside a try that catches Throwable, so a
        // failure here does not stop start-up.
        try {
            CrashUtil.getInstance().init(activity.getApplication());
            OaidUtilsTest.getInstance().initOaid(SDK.getInstance().getApplication());
            OaidUtilsTest.getInstance().getOaid(activity, new OaidUtilsTest.OaidCallback() {
                @Override
                public void onGetOaid(String oaid) {
                    Log.i("oaid = " + oaid);
                    // The OAID arrives through a callback and overwrites gOAId, including a value
                    // set earlier from cloud device info.
                    BaseInfo.gOAId = oaid;
                    setWzAwardOaid(activity, oaid);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // init runs right away without waiting for the OAID callback, so later steps that read
        // gOAId, such as CrashUtil.setOaid in initConfig, may still see the earlier value.
        init(activity, fragment, savedInstanceState, sdkCallBack);
    }

    private void setWzAwardOaid(Activity activity, String gOAId) {
        // Copies channel ids, the OAID, the trace id, the fixed version string and its integer
        // level, and the package and media site ids into the shared SdkUserInfo; it runs each time
        // the OAID callback fires.
        final String agentId = CommonUtils.getAgentId(activity);
        final String siteId = CommonUtils.getSiteId(activity);
        SdkUserInfo.provide().setAgentId(agentId);
        SdkUserInfo.provide().setSiteId(siteId);
        SdkUserInfo.provide().setmOaid(gOAId);
        SdkUserInfo.provide().setTraceId(BaseService.getTrace_id());
        SdkUserInfo.provide().setSdk_version("1.9.8");
        SdkUserInfo.provide().setSdk_version_code(CommonUtils.getSdkVersionInt());//获取sdk版本对应的int等级
        SdkUserInfo.provide().setPack_agent_id(CommonUtils.getPackageAgentId(activity));
        SdkUserInfo.provide().setPack_site_id(CommonUtils.getPackageSiteId(activity));
        SdkUserInfo.provide().setMedia_site_id(BaseInfo.media_site_id);
    }


    private void init(Activity activity, Fragment fragment, Bundle savedInstanceState, SDKCallBack sdkCallBack) {
        // Stores the activity, its class name and the game callback, then registers the listener
        // with SDK before any step below can produce a result.
        mActivity = activity;
        BaseInfo.gContext = activity;
        activityName = activity.getClass().getName();
        mSDKCallBack = sdkCallBack;
        SDK.getInstance().setSDKListener(mSDKListener);
        SDK.getInstance().setContext(activity);
        // These steps share one try, so a throw in any of them skips the rest of them; domain
        // switching below still runs because it has its own try.
        try {
            //提示参数必要参数是否缺失
            paramsWarnning(activity);
            //SDK配置
            initPlatform(activity);
            //插入自定义actions
            addHttpAction();
            //配置域名
            BaseService.initDomain();
            //模拟器检测
            checkEmualator(activity);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


        try {
            //域名初始化，获取初始化参数
            switchDomain(activity);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // If switchDomain throws, initConfig runs at once with request code 0, without the
            // domain's Initialation being stored and without any permission request.
            initConfig(activity, 0);//不请求init接口
        }


    }


    private void addHttpAction() {

        // Adds a ReLogin action to SDK's callback action list; each call appends one more
        // instance.
        List<CallbackAction> actions = SDK.getInstance().getCallbackActions();
        //重新登录
        CallbackAction reLogin = new ReLogin();
        actions.add(reLogin);
    }

    //QQ SDK登录初始化
    private void tencentLoginInit(final Activity activity) {

        // Registers the OauthCheckUtil callbacks: a login notification is passed to
        // LoginControl.ThirdLogin with the same activity, and a failure turns off the matching
        // auto-login flag.
        OauthCheckUtil.getInstance().init(activity, new OauthCheckUtil.OauthAPICallback() {

            @Override
            public void onLoginNotify(OauthResp ret) {
                LoginControl.getInstance().ThirdLogin(activity, ret);
            }

            @Override
            public void onLoginFail(OauthResp ret) {
                SPUtils.put(activity, "TENCENT_AUTO_LOGIN", false);
            }
        });
    }

    //TabTab登录初始化
    private void tabtabLoginInit(final Activity activity) {
        TabTabCheckUtil.getInstance().init(activity, new TabTabCheckUtil.TabTabApiCallback() {

            @Override
            public void onLoginSuccess(TabTabResp resp) {
                // The check util's key id and MAC key are wrapped in an OauthResp with the type
                // value 259 and sent through the same ThirdLogin path as the other third-party
                // logins.
                OauthResp oauthResp = new OauthResp(resp.getKid(), resp.getMacKey(), 259);
                LoginControl.getInstance().ThirdLogin(activity, oauthResp);
            }

            @Override
            public void onLoginFail() {

            }
        });
    }

    private void douyinLoginInit(final Activity activity) {
        DouYinLoginCheckUtil.getInstance().init(new DouYinLoginCheckUtil.DouYinLoginCallback() {
            @Override
            public void onLoginSuccess(String code) {
                // The returned code is wrapped with the type value 260 and handed to ThirdLogin; a
                // failure turns off that route's auto-login flag.
                OauthResp oauthResp = new OauthResp(code, 260);
                LoginControl.getInstance().ThirdLogin(activity, oauthResp);
            }

            @Override
            public void onLoginFail() {
                SPUtils.put(activity, "DOUYIN_AUTO_LOGIN", false);
            }
        });
    }

    //一键登录手机初始化
    private void phoneVerifyInit(final Activity activity) {
        // Sets up one-tap phone verification: a success is passed to VerifyModel.verify, and a
        // failure falls back to the ordinary phone login.
        PhoneCheckUtil.getInstance().init(activity, new PhoneCheckUtil.VerifyAPICallback() {

            @Override
            public void onSuccess(PhoneVerifyResp resp) {
                VerifyModel.verify(activity, resp);
            }

            @Override
            public void onFail(PhoneVerifyResp resp) {
                // The server's desc text is shown only when the failure JSON has that key and the
                // response asks for a toast; a JSON error is only printed.
                if (resp.getJsonObject() != null && resp.getJsonObject().has("desc")) {
                    if (resp.isShowToast()) {
                        try {
                            ToastUtils.toastShow(activity, resp.getJsonObject().getString("desc"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The event switches an open login dialog to phone login, and oneKeyphoneLogin
                // opens that login as well.
                EventBus.getDefault().post(new LoginEvent(2));//已打开的登录框切到手机号登录
                LoginControl.getInstance().oneKeyphoneLogin(activity, true);

            }
        });
    }


    /**
     * 提示重要参数是否缺失
     * appid , appkey
     */
    private void paramsWarnning(final Activity activity) {
        // Reads the game id and app key from manifest meta-data; a missing integer reads as 0.
        int appid = CommonUtils
                .getIntFromMetaData(activity, "FENDATRO_GAME_ID");
        String appkey = CommonUtils
                .getStringFromMetaData(activity, "FENDATRO_APP_KEY");
        // Example: a game id of 0 with any key, or a non-zero id with an empty key, shows a dialog
        // that cannot be cancelled, and its only button finishes the activity.
        if (appid == 0 || TextUtils.isEmpty(appkey)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("ERROR : 参数不全");
            builder.setMessage("appid : " + appid + "\nappkey : " + appkey);
            builder.setCancelable(false);
            builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
            builder.show();
        } else {//参数正常
            // With both values present, only the ids are logged.
            Log.i("\nappid : " + appid
                    + "\nagentid : " + CommonUtils.getAgentId(activity)
                    + "\nsiteid :" + CommonUtils.getSiteId(activity));

        }

    }

    /**
     * 公告弹框
     */
    private void startAnnouncementDia(final Activity activity, final String userName) {

        // Asks the server for an announcement for this device and user name; login type lookup
        // sends an empty name, a successful login sends the user's name.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("news")

                .addParams("device_id", CommonUtils.getDeviceParams(activity))
                .addParams("uname", userName)
                .build()
                .execute(new CallBackAdapter<NewsResult>(NewsResult.class) {
                    @Override
                    protected void onNext(NewsResult result) {
                        // Only show equal to 1 opens the web view dialog with the returned URL;
                        // any other value just logs.
                        if (result.getInfo() != null && result.getInfo().getShow() == 1) {//show为1 才会显示
                            WebViewDialog noticeDialog = new WebViewDialog();
                            // The dialog is attached to the fragment manager of BaseInfo.gContext,
                            // the activity set in init, not to the activity passed in.
                            noticeDialog.show(((Activity) BaseInfo.gContext).getFragmentManager(), result.getInfo().getUrl());
                        } else {
                            Log.e("after login no news");
                        }
                    }
                });

    }

    /**
     * 激活游戏
     */
    private void activateGame(final Activity activity) {
        Log.e("jh");
        // Activation is sent until the stored jihuo flag becomes true, which happens only after
        // the server answers with success 1.
        boolean isJiHuoSucc = (Boolean) SPUtils.get(activity, "jihuo", false);
        if (!isJiHuoSucc) {
            String des_data = "";
            JSONObject object = new JSONObject();
            try {
                // The root state is sent as "1" or "0" in JSON, RSA-encrypted and URL-encoded; if
                // any of this throws, des_data stays empty and the request is still sent.
                object.put("root", ClassInvokeUtils.getIsRoot() ? "1" : "0");
                des_data = URLEncoder.encode(RSAUtils.encryptWithDefault(object.toString()), "utf-8");
                Log.i("desData is " + ClassInvokeUtils.getIsRoot());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The signature uses seconds, not milliseconds: the app id, the time and a fixed
            // suffix are joined and MD5-hashed. Example: app id "1001" and time 12345 give
            // "100112345" followed by the suffix.
            long time = System.currentTimeMillis() / 1000;
            String sign = BaseInfo.gAppId + time + "SIGN_SECRET_PLACEHOLDER";

            HttpUtils.getInstance().postJH_URL()
                    .addParams("ref", "")
                    .addParams("referer", "")
                    .addParams("uid", CommonUtils.getAgentId(BaseInfo.gContext))
                    .addParams("gid", BaseInfo.gAppId)
                    .addParams("aid", "")
                    .addParams("sid", CommonUtils.getSiteId(BaseInfo.gContext))
                    .addParams("type", "")
                    .addParams("step", "3")
                    .addParams("rand", "")
                    .addParams("cplaceid", "")
                    .addParams("time", time + "")
                    .addParams("sign", MD5.getMD5String(sign))
                    .addParams("platform", BaseInfo.gChannelId)
                    .addParams("des_data", des_data)
                    .build()
                    .execute(new CallBackAdapter<ReportResult>(ReportResult.class) {
                        @Override
                        protected void onNext(ReportResult result) {
                            // Only success 1 stores the flag; any other answer just logs, so the
                            // next launch sends activation again.
                            if (result.getInfo() != null && result.getInfo().getSuccess() == 1) {
                                Log.e("jh suc");
                                SPUtils.put(activity, "jihuo", true);
                            } else {
                                Log.e("jh already");
                            }
                        }
                    });
            // The "9" report is sent as soon as the request is queued, without waiting for the
            // server; an install already marked activated reports "10" instead.
            LogReportUtils.getDefault().onReportRightNow("9");
        } else {
            LogReportUtils.getDefault().onReportRightNow("10");
        }
    }

    /**
     * 检测模拟器
     *
     * @param activity
     */
    private void checkEmualator(final Context activity) {
        //模拟器检测
        try {

            // The detection result comes back through an InvocationHandler, which
            // ClassInvokeUtils.env presumably uses to build a proxy; the raw JSON is kept parsed
            // in BaseInfo.emulator and encrypted in gDes.
            ClassInvokeUtils.env(activity, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    // Only a call named onComplete with non-null arguments is handled; its first
                    // argument's string form is the detection JSON.
                    if (method != null && "onComplete".equals(method.getName())) {
                        if (args != null) {
                            try {
                                Log.i("checkEmualator message is " + args[0].toString());
                                BaseInfo.emulator = (Emulator) JsonUtils.fromJson(args[0].toString(), Emulator.class);
                                // The encrypted, URL-encoded form goes both to gDes, which
                                // updateEmualator uploads, and to SdkUserInfo.
                                BaseInfo.gDes = URLEncoder.encode(RSAUtils.encryptWithDefault(args[0].toString()), "utf-8");
                                SdkUserInfo.provide().setS_info(BaseInfo.gDes);
                                Log.i("checkEmualator.gDes is " + BaseInfo.gDes);
                            } catch (Throwable e) {
                                Log.i("checkEmualator e is " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                    // The handler returns null for every method, handled or not.
                    return null; // 返回为空就行
                }
            }, getClass().getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateEmualator(final Context context) {
        // Runs inside initConfig; if the detection callback has not yet filled gDes, the upload is
        // skipped for this launch.
        if (TextUtils.isEmpty(BaseInfo.gDes)) {
            return;
        }
        // Once the server has answered, the stored SIMULATOR marker stops later launches from
        // uploading again.
        String flag = SPUtils.get(context, "SIMULATOR", "") + "";
        if (!flag.equals("SIMULATOR")) {
            // The signature is the MD5 of a fixed prefix, the app id and the current time in
            // seconds; the same time value is sent as the time parameter so the server can rebuild
            // it.
            String key = "fendatro#" + BaseInfo.gAppId;
            long time = System.currentTimeMillis() / 1000;
            key += time;
            String sign = MD5.getMD5String(key);
            HttpUtils.getInstance().postEMULATOR_URL()
                    .addParams("time", time + "")
                    .addParams("des_data", BaseInfo.gDes)
                    .addParams("sign", sign)
                    .build()
                    .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                        @Override
                        protected void onNext(BaseData result) {
                            SPUtils.put(context, "SIMULATOR", "SIMULATOR");
                        }
                    });
        }
    }


    /**
     * 获取登录方式
     *
     * @param activity
     */
    private void getLoginType(final Activity activity) {
        // Asks the server which login route to use while a progress dialog is shown; the actual
        // login starts only in this callback.
        HttpUtils.getInstance().postLOGIN_URL()
                .addDo("login")
                .isShowprogressDia(activity, true, "正在初始化，请稍后")
                .build()
                .execute(new CallBackAdapter<LoginType>(LoginType.class) {
                    @Override
                    protected void onNext(LoginType result) {
                        // The progress dialog is closed first, then an announcement is requested
                        // with an empty user name before any login result exists.
                        LoadingDialog.cancelDialogForLoading();
                        startAnnouncementDia(activity, "");
                        // Without info in the response nothing is started and the game receives no
                        // login result.
                        if (result.getInfo() != null) {
                            BaseInfo.LOG = 0;
                            // The server's platform value is kept in mLoginPlatformFlag, which
                            // later decides how sdkExit and sdkLogout behave.
                            mLoginPlatformFlag = result.getInfo().getPlatform();
                            Log.i("mLoginPlatformFlag is " + mLoginPlatformFlag);
                            if (MediaUtils.isJrtt(activity) && BaseInfo.cloudGame) {
                                //云游戏登录
                                CloudGameUtil.getInstance().login(new CloudGameUtil.ICloudLoginCallback() {
                                    @Override
                                    public void onLoginSuccess(String token) {
                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("accesstoken", token);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The cloud token is wrapped in JSON under accesstoken and
                                        // passed to SDK.onLoginResult, whose result comes back
                                        // through onAuthResult; the cloud fail callback does
                                        // nothing.
                                        SDK.getInstance().onLoginResult(json.toString(), true);
                                    }

                                    @Override
                                    public void onLoginFail() {

                                    }
                                });


                            } else if (mLoginPlatformFlag.equals("1")) {
                                Log.e("丸子登录platform = 1");
                                // Platform "1" uses the SDK's own login; any other value uses the
                                // channel plugin's login.
                                fendatroLogin(activity, BaseInfo.gChannelId);//官方登录
                            } else {
                                Log.e("第三方登录platform = 0");
                                //渠道的sdk登录
                                UserPlugin.getInstance().login();
                            }
                        }
                    }
                });
    }

    /***
     * 登录接口
     */
    public void sdkLogin(final Activity activity) {
        // The checks run in this order: same activity class as init, init finished, then a 300 ms
        // repeat-tap guard; before init activityName is null, so the first check passes and the
        // second one shows its toast.
        if (activityName != null && !activityName.equals(activity.getClass().getName())) {
            ToastUtils.toastShow(activity, "接入SDK异常,login传入的activity与initSDK传入的activity不一样,请检查");
            return;
        }
        if (!isInited) {
            ToastUtils.toastShow(activity, "请等待初始化完成再登录");
            return;
        }
        if (IsFastClickUtils.isFastClick(300)) {
            Log.e("多次点击，返回...................");
            return;
        }
        getLoginType(activity);
    }

    private void fendatroLogin(Activity activity, String channelId) {
        // Without the fast-login meta-data flag, LoginControl dispatches by channel id; with it,
        // FastLogin runs instead.
        if (!CommonUtils.getBooleanFromMetaData(activity, "FENDATRO_USE_FAST_LOGIN")) {
            LoginControl.getInstance().diapatch(activity, channelId);
        } else {
            FastLogin.login(activity);
        }
    }

    private void tencentLoginNew() {
        // Shows a LoginSelectDialog on the current activity; the add uses the tag logindialog and
        // allows state loss, so it also works after onSaveInstanceState.
        final FragmentManager fragmentManager = SDK.getInstance().getActivity().getFragmentManager();
        final LoginSelectDialog loginDialog = new LoginSelectDialog();
        if (loginDialog.isAdded() || loginDialog.isVisible() || loginDialog.isRemoving()) {
            fragmentManager.beginTransaction().show(loginDialog).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
        }
    }

    /**
     * 支付
     *
     * @param params
     */
    public void sdkPay(Activity activity, final PayParams params) {
        // Taps within 400 ms of the previous one are ignored before any order is created.
        if (IsFastClickUtils.isFastClick(400)) {
            Log.e("wazi", "多次点击下单，返回...................");
            return;
        }
        // Without the BANSHUBAO meta-data flag the order is requested at once; with it a confirm
        // dialog comes first and the order is requested only when its right button is pressed.
        if (!CommonUtils.getBooleanFromMetaData(activity, "FENDATRO_BANSHUBAO")) {//正常下单
            getOrderId(activity, params);
        } else {//版署包,弹确认下单框
            CommomDialog.getDefault()
                    .setTitle("提示")
                    .setLeftText("取消")
                    .setRightText("确定")
                    .setContent("是否支付人民币" + (int) params.getPrice() + "元兑换" + params.getProductName() + "。")
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommomDialog.getDefault().dismiss();
                            getOrderId(activity, params);
                        }
                    })
                    .show(SDK.getInstance().getActivity().getFragmentManager(), "banshubaoDialog");
        }

    }

    /**
     * 退款
     *
     * @param activity
     */
    public void reFund(Activity activity) {
        // Refund only sends the media report; the refund result itself comes back later through
        // result codes 41 to 43.
        MediaReportUtils.getDefault().onReFundReport(activity);
    }

    /**
     * 解绑账号
     *
     * @param activity
     */
    public void closeAccountWithUserInfo(Activity activity, String json) {
        // Posts del_account with the given user info; on success the server message goes out as
        // code 37, which only reaches the game's onLogoutResult and clears no local login state.
        HttpUtils.getInstance().postBASE_URL().addDo("del_account").addParams("user_info", json).build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData result) {
                SDK.getInstance().onResult(37, result.getMsg());
            }
        });
    }

    /**
     * 注销账号
     *
     * @param activity
     */
    public void deleteAccount(Activity activity) {
        // Calls closeAccountWithUserInfo with an empty user_info string.
        closeAccountWithUserInfo(activity, "");
    }

    /**
     * 支付前下单
     *
     * @param activity
     * @param payParams
     */
    private void getOrderId(final Activity activity, final PayParams payParams) {
        // Only one order request can be in flight; the flag is cleared by the three callbacks
        // below.
        if (!isGettingOrder) {
            isGettingOrder = true;
            HttpUtils.getInstance().postPay_URL()
                    .addParams("op", "get_oi")
                    .addParams("oiM", ((int) payParams.getPrice()) + "")
                    .addParams("uri", SDK.getInstance().getUser().getUserID())
                    .addParams("urN", SDK.getInstance().getUser().getUsername())
                    .addParams("rli", payParams.getRoleId())
                    .addParams("rlN", payParams.getRoleName())
                    .addParams("srvrN", payParams.getServerName())
                    .addParams("server_id", payParams.getServerId())
                    .addParams("ext", payParams.getExtension())
                    .addParams("prdti", payParams.getProductId())
                    .addParams("prdtN", payParams.getProductName())
                    .addParams("prdtD", payParams.getProductDesc())
                    .addParams("lyUri", BaseInfo.gChannelId)
                    .isShowprogressDia(activity, true, "正在获取订单...")
                    .build()
                    .execute(new CallBackAdapter<PayOrderResult>(PayOrderResult.class) {
                        @Override
                        protected void onNext(PayOrderResult payOrderResult) {
                            // The guard is cleared first so that a new order can be made whatever
                            // happens next.
                            isGettingOrder = false;
                            // The BANSHUBAO flag is read again here: for those packages no payment
                            // starts and success is reported at once.
                            if (!CommonUtils.getBooleanFromMetaData(activity, "FENDATRO_BANSHUBAO")) {//正常账号
                                payParams.setOrderID(payOrderResult.getInfo().getOi());
                                payParams.setPayNotifyUrl(payOrderResult.getInfo().getNtfUrl());
                                payParams.setData_options(payOrderResult.getInfo().getData_options());
                                // The order id, notify URL and data options from the server are
                                // copied into the params before any payment route reads them.
                                if (MediaUtils.isJrtt(activity) && BaseInfo.cloudGame) {
                                    //云游戏支付
                                    Constants.ISPAYCALLBACK = false;
                                    // The cloud payment takes the amount in hundredths as a long:
                                    // 6.8 becomes 680; a failed order send and an explicit failure
                                    // both report code 11, and cancel reports 33.
                                    CloudGameUtil.getInstance().pay(payParams.getOrderID(), (long) (payParams.getPrice() * 100), payParams.getProductId(), payParams.getProductName(), new CloudGameUtil.ICloudPayCallback() {

                                        @Override
                                        public void onSendPayOrderResult(boolean success, String extraInfo) {
                                            if (!success) {
                                                SDK.getInstance().onResult(11, "支付失败");
                                            }
                                        }

                                        @Override
                                        public void onPaySuccess(String extraInfo) {
                                            SDK.getInstance().onResult(10, "支付成功");
                                        }

                                        @Override
                                        public void onPayFail(String extraInfo) {
                                            SDK.getInstance().onResult(11, "支付失败");
                                        }

                                        @Override
                                        public void onPayCancel(String extraInfo) {
                                            SDK.getInstance().onResult(33, "pay cancel");
                                        }
                                    });
                                } else {
                                    // The query worker starts before the payment route is chosen,
                                    // so database checks run while the payment is in progress.
                                    startQueryWorker();//查询崩溃日志线程
                                    selectWZPayOrChannelPay(activity, payParams, payOrderResult);
                                }
                            } else {//版署包
                                // The duplicate filter is cleared so that this success result is
                                // not dropped on an official channel.
                                Constants.ISPAYCALLBACK = false;
                                SDK.getInstance().onResult(10, "支付成功");
                            }
                        }

                        @Override
                        protected void onErrorJavaBean(PayOrderResult payOrderResult) {
                            // A business-error order response is reported to the game as a cancel
                            // (33), and AuthenManage.openFCM receives the response for its own
                            // handling.
                            isGettingOrder = false;
                            Constants.ISPAYCALLBACK = false;
                            SDK.getInstance().onResult(33, "pay cancel");
                            AuthenManage authenManage = new AuthenManage();
                            authenManage.openFCM(activity, payOrderResult, payOrderResult.getInfo());
                        }

                        @Override
                        protected void onErrorAfterToast(int ret, String msg, String requestId) {
                            // A transport or server error only clears the guard; the game receives
                            // no pay result from this path.
                            isGettingOrder = false;
                        }

                    });
        } else {
            ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");
        }
    }

    private void selectWZPayOrChannelPay(final Activity activity, final PayParams payParams, final PayOrderResult payOrderResult) {
        // Asks the server which payment route to use for this user and channel; a data error is
        // reported with the URL and parameters.
        HttpUtils.getInstance().postLOGIN_URL()
                .addDo("pay")
                .addParams("uname", SDK.getInstance().getUser().getUsername())
                .addParams("platform", BaseInfo.gChannelId)
                .isShowprogressDia(activity, true, "下单成功，正在启动支付")
                .build()
                .execute(new CallBackAdapter<PayTypeResult>(PayTypeResult.class) {

                    @Override
                    public void onErrorData(int code, String msg, String url, String parameters) {
                        //上报到后台
                        LogReportUtils.getDefault().doPayErrorReport(msg, url, parameters);
                    }

                    @Override
                    protected void onNext(PayTypeResult result) {
                        if (result.getInfo() != null) {
                            Log.i("PayType result: " + result.getInfo().getPlatform());
                            // The channel plugin pays only when the channel is not official and
                            // the server platform is not "1"; example: channel "5" with platform
                            // "0" uses PayPlugin, while channel "5" with platform "1", or channel
                            // "1" with any platform, opens a payment dialog.
                            if (!isOffical() && !result.getInfo().getPlatform().equals(OFFICIAL_PLATFORM)) {//三方登录，直接调用渠道的支付
                                PayPlugin.getInstance().pay(payParams);
                            } else {//官方支付弹框
                                // The ZFB dialog is used when its meta-data flag is set, otherwise
                                // the default dialog; both get the order's discount.
                                if (CommonUtils.getBooleanFromMetaData(activity, "FENDATRO_ZFB_PAYDIALOG")) {//支付宝,微信弹框模式
                                    PayDialogZFB.payDiaShow(activity, result.getInfo().getPlatform(), payParams, payOrderResult.getInfo().getDiscount());
                                } else {//默认支付弹框
                                    PayDialog.payDiaShow(activity, result.getInfo().getPlatform(), payParams, payOrderResult.getInfo().getDiscount());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Synchronized so that two callers cannot both see the worker as not started and start it
     * twice.
     */
    private synchronized void startQueryWorker() {
        QueryWorker worker = getQueryWorker();
        if (!worker.isStarted()) {
            worker.start();//开启线程检查数据库
        }
    }

    /***
     * 额外数据变更，转交SDK处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void extraChanged(int requestCode, String resultCode, Bundle data) {
        // Passes the data straight to SDK.extraChanged.
        SDK.getInstance().extraChanged(requestCode, resultCode, data);
    }

    /**
     * 游戏中心
     */
    public void startGameCenter() {
        Log.i("startGameCenter");
        // Only non-official channels open the plugin's game center; on an official channel this
        // only logs.
        if (!isOffical()) {
            UserPlugin.getInstance().startGameCenter(BaseInfo.gChannelId);
        }
    }

    /**
     * 退出游戏
     */
    public void sdkExit(final Activity activity) {
        Log.i("exit");
        // A null or finishing activity ends the call without any exit handling.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // For the cloud case only the plugin's exit is called; no result is sent from here.
        if (MediaUtils.isJrtt(activity) && BaseInfo.cloudGame) {
            //云游戏退出
            CloudGameUtil.getInstance().exit();
            return;
        }
        // Tracing the condition: on an official channel the callback branch runs; on other
        // channels the plugin's exit runs when mLoginPlatformFlag is "0" and the callback branch
        // runs for any other flag. Example: channel "5" with flag "1" goes to the else branch.
        if (!(isOffical() && !isSupportExit() || !mLoginPlatformFlag.equals(THIRD_PLATFORM))) {
            //第三方渠道登录，调用渠道退出
            Log.i("isSupportExit");
            UserPlugin.getInstance().exit();
        } else {//直接回调cp
            Log.i("onResultExit");
            // With the exit-dialog meta-data flag the ExitDiglog is shown after an interval
            // report; otherwise code 34 is sent at once, which ends in the game's onExitResult.
            boolean isUseExitDialog = CommonUtils.getBooleanFromMetaData(activity, "FENDATRO_EXITDIALOG");
            if (isUseExitDialog) {
                LogReportUtils.getDefault().onReportInterval("630");
                ExitDiglog exitDiglog = new ExitDiglog();
                exitDiglog.show(activity.getFragmentManager(), "exitDiglog");
            } else {
                SDK.getInstance().onResult(34, "exit success");
            }
        }
    }

    /**
     * 注销
     */
    public void sdkLogout(final Activity activity) {
        Log.i("logout");
        // Cloud games ignore logout and send nothing.
        if (MediaUtils.isJrtt(activity) && BaseInfo.cloudGame) {
            //云游戏不处理注销
            return;
        }
        // Only a non-official channel whose login route is third-party uses the plugin's logout;
        // all others call unlogin on the server.
        if (!isOffical() && mLoginPlatformFlag.equals(THIRD_PLATFORM)) {
            UserPlugin.getInstance().logout();
        } else {//官方注销,成功后回调cp
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("unlogin")
                    .isShowprogressDia(activity, true, "正在注销")
                    .build()
                    .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                        @Override
                        protected void onNext(GetVerificationCodeResult results) {
                            // Code 8 makes the listener clear flags, session data and user fields
                            // before it tells the game.
                            SDK.getInstance().onResult(8, "logout success");
                        }

                    });

        }

    }

    /**
     * Asks the channel plugin whether it supports exit; for an official channel it returns false
     * without asking.
     */
    private boolean isSupportExit() {
        if (!isOffical()) {
            return UserPlugin.getInstance().isSupport("exit");
        }
        return false;
    }

    /**
     * 注销时清空用户信息
     */
    private void setUserInfoNull() {
        // The user object is kept and its fields are emptied, so code holding the same SDKUser
        // sees the cleared values.
        SDKUser sdkUser = SDK.getInstance().getUser();
        if (sdkUser != null) {
            sdkUser.setUsername("");
            sdkUser.setUserID("");
            sdkUser.setBindPhone(0);
            sdkUser.setSessionid("");
            sdkUser.setToken("");
            sdkUser.setFcm(0);
        }
        // The login return is replaced with a fresh object, not null, so code that calls getInfo
        // on it does not hit a null object.
        BaseInfo.loginReturn = new LoginReturn();
        BaseInfo.qudaoLogin = null;
    }

    /**
     * 支付二级回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void payActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles payment results returned by another activity; forwarded from onActivityResult
        // before SDK sees them.
        Log.e("requestCode : " + requestCode);
        Log.e("resultCode : " + resultCode);
        // Skipped unless the payment dialog is showing, the channel is "1" or "68", and the intent
        // is not null.
        if (!Constants.TWPAYDIALOGSHOWING) {//支付弹框未显示
            return;
        }
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            return;
        }
        if (data == null) {
            Log.i("data == null");
            return;
        }

        String msg = "";
        // 10033 and an empty message stay as they are when the result string matches none of the
        // branches.
        int code = 10033;
        String respCode = data.getStringExtra("resultCode");
        Log.i("requestCode : " + requestCode);
        Log.i("resultCode : " + resultCode);
        Log.i("respCode : " + respCode);
        // The result is read from resultCode and, if that is empty, from pay_result.
        if (TextUtils.isEmpty(respCode)) {
            respCode = data.getStringExtra("pay_result");
        }
        // Branches: success gives 10; cancel, an empty value or NOTPAY give 33; fail gives 11.
        // Example: pay_result "Cancel" matches cancel ignoring case, but "notpay" does not match
        // NOTPAY, because that check is case-sensitive, and so leaves 10033.
        if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
            // 支付成功
            msg = "支付成功";
            code = 10;
            SDK.getInstance().onResult(10, "pay success");
        } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("cancel") || TextUtils.isEmpty(respCode) || respCode.equals("NOTPAY")) {
            // 支付取消
            SDK.getInstance().onResult(33, "pay cancel");
            msg = "支付取消";
            code = 33;
        } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("fail")) {
            // 支付失败
            SDK.getInstance().onResult(11, "pay fail");
            msg = "支付失败";
            code = 11;
        }
        // The event is posted for every result that passes the guards, including unmatched ones
        // with code 10033, so an open dialog can react.
        EventBus.getDefault().post(new PayResultEvent(code, msg));
    }


    /**
     * 判断是否是官方渠道
     * 渠道号为1或67时为官方渠道
     *
     * @return
     */
    public boolean isOffical() {
        // An empty channel id counts as not official.
        if (TextUtils.isEmpty(BaseInfo.gChannelId)) {
            return false;
        }
        if (BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("67")) {
            return true;
        }
        return false;
    }


    /***
     * 二级回调,生命周期
     *
     * @param activity
     * @param savedInstanceState
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Passed straight to SDK.onCreate.
        SDK.getInstance().onCreate(activity, savedInstanceState);
    }

    public boolean isSDKInited() {
        return isInited;
    }


    /**
     * 接收支付,登录,切换账号等回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The payment handler runs first, then SDK, OauthCheckUtil and the permission manager; the
        // scan-code step below runs only when account encryption is enabled in meta-data.
        payActivityResult(requestCode, resultCode, data);
        SDK.getInstance().onActivityResult(requestCode, resultCode, data);

        OauthCheckUtil.getInstance().onActivityResult(requestCode, resultCode, data);

        if (permissionDataManager != null) {
            permissionDataManager.onActivityResult(requestCode, resultCode, data);
        }


        boolean accountEncrypt = CommonUtils.getBooleanFromMetaData(mActivity, "FENDATRO_ACCOUNT_ENCRYPT", false);
        if (!accountEncrypt) {
            return;
        }
        ScanCodeManage scanCodeManage = new ScanCodeManage();
        scanCodeManage.onActivityResult(mActivity, requestCode, resultCode, data, new ScanCodeManage.ScanCallback() {
            @Override
            public void onFinish(boolean success) {
                // A finished scan closes the account and user-center dialogs and sends code 8,
                // which runs the same logout clean-up as an ordinary logout.
                if (success) {//扫描完成需要登出
                    UserCenterManage userCenterManage = new UserCenterManage();
                    userCenterManage.dismissAccountDialog(mActivity);
                    userCenterManage.dismissUserCenterDialog(mActivity);
                    SDK.getInstance().onResult(8, "logout success");
                }
            }
        });

    }

    public void onStart(Activity activity) {
        SDK.getInstance().onStart(activity);
    }

    /**
     * Each lifecycle method passes the event to SDK first and then to the log and media reporters.
     */
    public void onPause(Activity activity) {
        SDK.getInstance().onPause(activity);
        LogReportUtils.getDefault().onPauseReport(activity);
        MediaReportUtils.getDefault().onPauseReport(activity);
    }

    public void onResume(Activity activity) {
        SDK.getInstance().onResume(activity);
        LogReportUtils.getDefault().onResumeReport(activity);
        MediaReportUtils.getDefault().onResumeReport(activity);
    }

    public void onNewIntent(Intent intent) {
        SDK.getInstance().onNewIntent(intent);
        LogReportUtils.getDefault().onNewIntentReport(intent);
        MediaReportUtils.getDefault().onNewIntentReport(intent);
    }

    public void onStop(Activity activity) {
        SDK.getInstance().onStop(activity);
        LogReportUtils.getDefault().onStopReport(activity);
        MediaReportUtils.getDefault().onStopReport(activity);
    }

    public void onDestroy(Activity activity) {
        // The two flags are cleared before SDK and the reporters are told about the destroy.
        isPerformGetOaid = false;
        isPerformCheckEmulator = false;
        SDK.getInstance().onDestroy(activity);
        LogReportUtils.getDefault().onDestroyReport(activity);
        MediaReportUtils.getDefault().onDestroyReport(activity);
        Log.i("fendatro sdk onDestroy");

    }

    public void onRestart(Activity activity) {
        SDK.getInstance().onRestart(activity);
        LogReportUtils.getDefault().onRestartReport(activity);
        // The media reporter's method for restart is onRetainReport.
        MediaReportUtils.getDefault().onRetainReport(activity);
    }

    /**
     * 权限
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogReportUtils.getDefault().onRequestPermissionResultReport(requestCode, permissions, grantResults);
        MediaReportUtils.getDefault().onRequestPermissionResultReport(requestCode, permissions, grantResults);
    }

    /**
     * 切换竖屏横屏,
     *
     * @param config
     */
    public void onConfigurationChanged(Configuration config) {
        SDK.getInstance().onConfigurationChanged(config);
        // On official channels the float view is re-shown after a rotation.
        if (isOffical()) {
            FloatView.getInstance().resumePop();
        }
        LogReportUtils.getDefault().onConfigurationChangedReport(config);
        MediaReportUtils.getDefault().onConfigurationChangedReport(config);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        SDK.getInstance().onSaveInstanceState(savedInstanceState);
        LogReportUtils.getDefault().onSaveInstanceStateReport(savedInstanceState);
        MediaReportUtils.getDefault().onSaveInstanceStateReport(savedInstanceState);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        SDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * 退出提示
     *
     * @param activity
     */
    private void showExitDialog(final Activity activity) {
        // Confirmation dialog: the button labelled 返回 only sends interval report 650, while 退出
        // sends 660, removes the float view and finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("确认退出游戏？");
        builder.setMessage("点击确认退出或者返回游戏");
        builder.setCancelable(true);
        builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                LogReportUtils.getDefault().onReportInterval("650");
            }

        });
        builder.setNeutralButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                LogReportUtils.getDefault().onReportInterval("660");
                FloatView.getInstance().onDestroyFloatView();
                activity.finish();
            }
        });
        builder.show();
    }


    /**
     * 域名初始化，成功后申请权限或继续初始化
     *
     * @param activity
     */
    public void switchDomain(final Activity activity) {

        // Resolves the service domain; its callback either reports init failure, starts a
        // permission request, or calls initConfig.
        DoMain.getInstance().doMain(activity, new DoMain.IDomainCallback() {
            // Both meta-data flags are read when the callback object is built, before doMain runs;
            // the permission request defaults to on when its flag is absent.
            final boolean requestPermissionWhenLogin = CommonUtils.getBooleanFromMetaData(activity, "FENDATRO_PERMISSION_REQUEST_WHEN_LOGIN");
            final boolean canRequestPermission = CommonUtils.getBooleanFromMetaData(activity, "FENDATRO_REQUEST_PERMISSION", true);

            @Override
            public void onFinish(boolean success, Initialation initialation) {
                try {
                    // The IP lookups start before success is checked, so they run even when init
                    // then fails.
                    getIpv();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                if (!success) {
                    // Code 2 reaches the game's onInitResult, and isInited stays false.
                    SDK.getInstance().onResult(2, "init fail");
                    return;
                }
                BaseInfo.initialation = initialation;
                // Permissions are requested here only when requests are on, not deferred to login,
                // on Android M or later, and the check util reports that some are still needed;
                // the server's Initialation config is used when present, otherwise the local list.
                if (canRequestPermission && !requestPermissionWhenLogin) {//申请权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (CheckNeedPermissionStateUtils.checkNeedPermissionState(activity)) {
                            if (initialation != null) {
                                initPermission(activity, initialation);
                            } else {
                                //本地权限声明
                                initLocalPermission(activity);
                            }
                            // Returning here leaves the call to initConfig to the permission
                            // callbacks.
                            return;
                        }
                    }
                }

                initConfig(activity, 0);
            }
        });
    }

    private void initPermission(final Activity activity, final Initialation initialation) {
        // The manager is built from the server's privacy agreement config and kept in the field so
        // onActivityResult and initConfig can reach it.
        permissionDataManager = new PermissionDataManager(activity, initialation.getInfo().getPrivacy_agreement_config(), new PermissionDataManager.PermissionListern() {
            @Override
            public void onPermissionSucc(int requestCode, String permission) {
                // In the cloud local scene, device info from the plugin is loaded before
                // initConfig, replacing the local ids exactly as in initSDK.
                if (MediaUtils.isJrtt(activity) && BaseInfo.cloudGame && CloudGameUtil.getInstance().isCloudLocal()) {
                    CloudGameUtil.getInstance().initLocalScene(new CloudGameUtil.ICloudInitLocalCallback() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                CloudGameUtil.CloudGameDeviceInfo deviceInfo = CloudGameUtil.getInstance().getDeviceInfo();

                                if (deviceInfo != null) {
                                    BaseInfo.gIdfa = deviceInfo.getIdfa();
                                    BaseInfo.gOAId = deviceInfo.getOaid();
                                    BaseInfo.ipv6 = deviceInfo.getIp();
                                    BaseInfo.ipv4 = deviceInfo.getIp();
                                    BaseInfo.gImei = deviceInfo.getDid();//设备唯一id
                                    String uuid = deviceInfo.getAndroid_id() + "-" + deviceInfo.getDid();
                                    CommonUtils.setUuid(uuid);
                                    BaseInfo.cloud_info = deviceInfo.getCloud_data();
                                }
                            }
                            // initConfig receives the request code from the permission callback
                            // whether or not the local scene started.
                            initConfig(activity, requestCode);
                        }
                    });
                } else {
                    initConfig(activity, requestCode);
                }

            }

            // A rejection callback does nothing here; start-up continues only through
            // onPermissionSucc.
            @Override
            public void onPermissionReject(int requestCode, String permission) {
            }
        });
        permissionDataManager.start();
    }

    /***
     * 静默初始化
     * @param activity
     */
    private void initConfigWithOutAgreement(Activity activity) {
        // Continues start-up with request code 0, the same as the path without a permission
        // request.
        initConfig(activity, 0);
    }

    private void initConfig(final Activity activity, int requestCode) {
        // When this call comes from an all-granted result on Android M or later, an official
        // package is marked as having read the privacy agreement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == PermissionDataManager.CODE_ALL_GRANTED) {
                Log.i("fendatro", "刚刚申请全部权限通过");
                if (permissionDataManager.isOfficialPackage()) {
                    Log.i("fendatro", "已经阅读隐私协议");
                    permissionDataManager.alreadyReadPrivacy();
                }
            }
        }
        // These steps share one try, so a throw stops the rest of them; activation comes before
        // the login helpers are set up.
        try {
            //模拟器信息上报
            updateEmualator(activity);

            LogReportUtils.getDefault().onCreateReport(activity);
            MediaReportUtils.getDefault().onCreateReport(activity);
            HeartManage heartManage = new HeartManage();
            heartManage.reSetHeartData(BaseInfo.initialation);
            //激活游戏
            activateGame(activity);
            tencentLoginInit(activity);
            tabtabLoginInit(activity);
            douyinLoginInit(activity);
            phoneVerifyInit(activity);
            // Whatever OAID is known at this moment is handed to crash reporting before the
            // pending crash report is sent.
            CrashUtil.getInstance().setOaid(BaseInfo.gOAId);
            CrashUtil.getInstance().report();
            initDb(activity);

            injectAdParams();
            HardWareUtil.provide();
            SdkUserInfo.provide();

            // Account migration is the last step and runs after the database and ad params are set
            // up.
            migrateAndEncryptAccount(activity);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


        // Outside the try, so the version check and the final init result run even when a step
        // above threw.
        versionUpdate(activity);
    }

    private void versionUpdate(Activity activity) {
        VersionUpdateManager.getDefault().checkVersion(activity, new VersionUpdateManager.VersionUpdateListener() {
            @Override
            public void done() {
                // Non-official channels outside the cloud case start the channel's own init
                // instead of sending code 1; example: channel "5" without a cloud game calls
                // initThird, while channel "1", or any channel with a cloud game, sends init
                // success.
                if (!isOffical() && (!MediaUtils.isJrtt(activity) || !BaseInfo.cloudGame)) {//第三方初始化不回调初始化成功
                    Log.i("mLoginPlatformFlag is third");
                    SDK.getInstance().initThird(mActivity);
                } else {
                    Log.i("mLoginPlatformFlag is fendatro");
                    SDK.getInstance().onResult(1, "init success");
                }
            }
        });
    }

    private void migrateAndEncryptAccount(Activity activity) {
        // Migration needs all five conditions: the meta-data switch on, target SDK below Q, not
        // yet migrated, old-directory data present and no new-directory data.
        boolean migrage_account = CommonUtils.getBooleanFromMetaData(activity, "FENDATRO_MIGRAGE_ACCOUNT", false);
        boolean migrate_succ = (Boolean) SPUtils.get(activity, "account_migrate_finish", false);
        boolean hasOldDirAccountInfo = LoginInfoUtils.isOldDirLogininfoExists();
        boolean newDirExists = LoginInfoUtils.isNewDirLogininfoExists();

        if (migrage_account && BaseInfo.targetVersion < Build.VERSION_CODES.Q && !migrate_succ && hasOldDirAccountInfo && !newDirExists) {//无新目录&有旧目录&未迁移完成&迁移开关
            //需要迁移数据到新的存储目录
            List<LoginInfo> loginInfos_olds = LoginInfoUtils.getLoginInfoFormCache(false);//从旧目录获取数据
            // The old list is read before the directory is switched, then saved through the new
            // directory, and the finish flag is stored so it never runs again.
            File newDir = activity.getExternalFilesDir(null);//设置新的目录，从新的目录去加密和保存数据
            LoginInfoUtils.setDir(newDir);
            LoginInfoUtils.saveLoginInfoListToCache(activity, loginInfos_olds);
            SPUtils.put(activity, "account_migrate_finish", true);//更改为已经迁移数据成功
        }
    }


    private void initDb(Activity activity) {
        // Getting a writable database makes the helper open it, creating or upgrading it if
        // needed, before the worker thread starts checking it.
        MyDatabaseHelper openHelper = MyDatabaseHelper.getInstance(activity);
        openHelper.getWritableDatabase();
        if (!getInstance().getQueryWorker().isStarted()) {
            getInstance().getQueryWorker().start();//开启线程检查数据库
        }
    }


    public void showPermissionRequestDialog(final Activity activity) {
        // Non-cancelable dialog listing missing permissions; its single button chooses between
        // requesting again and opening the app's settings page.
        ShowDefaultDialog.getDefault().setContent(CheckNeedPermissionStateUtils.getNeedPermissionMsg(activity)).setDiaCancelable(false).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If any denied permission may still show a rationale, the dialog closes and
                    // the request runs again through initLocalPermission.
                    for (int i = 0; i < Constants.PERMISSIONS.length; i++) {
                        if (ActivityCompat.checkSelfPermission(activity, Constants.PERMISSIONS[i]) == PackageManager.PERMISSION_DENIED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Constants.PERMISSIONS[i])) {
                                ShowDefaultDialog.getDefault().dismiss();
                                initLocalPermission(activity);
                                return;
                            }
                        }
                    }
                    // Otherwise the app's details settings page opens with request code 20500,
                    // whose result reaches onActivityResult.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivityForResult(intent, 20500);
                    ShowDefaultDialog.getDefault().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setTitle("缺少权限").setShowOneBtn(true).show(activity.getFragmentManager(), "onAuthResult");
    }

    private void initLocalPermission(final Activity activity) {//执行静默化

        // Below Android M there is nothing to request and start-up continues at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initConfigWithOutAgreement(activity);
        } else {
            Permissions permissions = new Permissions(activity);
            permissions.ensureEach(new PermissionsObserver() {
                @Override
                public void onNext(Permission permission) {

                }

                @Override
                public void onComplete(String unGrantedNames) {
                    // Start-up continues when the request sequence ends, whether or not some
                    // permissions stayed denied.
                    initConfigWithOutAgreement(activity);
                    //申请权限结束
                }

                @Override
                public void onDenied() {
                }

                @Override
                public void onGranted() {

                }
            }, Constants.PERMISSIONS);
        }
    }


    private void showAgreementDialog(final Activity activity, final Fragment fragment, final Bundle savedInstanceState, final SDKCallBack sdkCallBack) {
        // Start-up waits here until the agreement callback finishes; the privacy check is then
        // recorded for hot-fix, and its failure does not block getMdid.
        AgreementUtil.showAgreement(activity, new AgreementUtil.IAgreementCallback() {
            @Override
            public void onFinish() {
                try {
                    HotFixService.getInstance().setPrivacyChecked(activity);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                getMdid(activity, fragment, savedInstanceState, sdkCallBack);
            }
        });
    }


    private void getIpv() {
        // Both lookups are sent; each response carries both addresses, and a response fills only
        // the non-empty ones, so a later response can overwrite an earlier one.
        getIpvImpl("ipv4");
        getIpvImpl("ipv6");
    }

    private void getIpvImpl(String ipvType) {
        String ipvUrl;
        // The address type only picks which common domain the same getIp.php path is appended to.
        if (ipvType.equals("ipv4")) {
            ipvUrl = BaseService.COMMON_DOMAIN_IPV4 + "/mpsw/getIp.php";
        } else {
            ipvUrl = BaseService.COMMON_DOMAIN_IPV6 + "/mpsw/getIp.php";
        }
        HttpUtils.getInstance().post()
                .url(ipvUrl)
                .enableEncrypt(true)//需要加密
                .build()
                .execute(new Callback<IPV>(IPV.class) {
                    @Override
                    protected void onError(int ret, String msg, String requestId) {
                    }

                    @Override
                    protected void onNext(IPV ipv) {
                        // An error response is ignored and the previous addresses remain in use.
                        String ipv4 = ipv.getInfo().getIpv4();
                        String ipv6 = ipv.getInfo().getIpv6();
                        Log.i(ipv4);
                        Log.i(ipv6);
                        if (!TextUtils.isEmpty(ipv4)) {
                            BaseInfo.ipv4 = ipv4;
                            SdkUserInfo.provide().setIpv4(ipv4);
                        }
                        if (!TextUtils.isEmpty(ipv6)) {
                            BaseInfo.ipv6 = ipv6;
                            SdkUserInfo.provide().setIpv6(ipv6);
                        }
                    }
                });
    }


    private void injectAdParams() {
        // Sets global macro values for ad parameters from the trace id, the stored session id, the
        // media site id and the package ids, using the values present at the moment initConfig
        // calls it.
        AdPamramJecter.getInstance().injectToMarcroGlobalParams("__TRANCE_ID__", BaseService.getTrace_id());
        AdPamramJecter.getInstance().injectToMarcroGlobalParams("__PHPSESSID__", BaseInfo.tempPhpsessid);
        AdPamramJecter.getInstance().injectToMarcroGlobalParams("__MEDIA_SITE_BRAND__", BaseInfo.media_site_id);

        Context context = SDK.getInstance().getApplication();
        AdPamramJecter.getInstance().injectToMarcroGlobalParams("__PACK_AGENT_ID__", CommonUtils.getPackageAgentId(context));
        AdPamramJecter.getInstance().injectToMarcroGlobalParams("__PACK_SITE_ID__", CommonUtils.getPackageSiteId(context));

        // The transfer type becomes "1" when the login-transfer meta-data flag is on and "0"
        // otherwise.
        AdPamramJecter.getInstance().injectToMarcroGlobalParams("__TRANSFER_TYPE__", CommonUtils.getBooleanFromMetaData(context, "FENDATRO_LOGIN_TRANSFER_PACKAGE") ? "1" : "0");

    }


    /**
     * SDK配置
     *
     * @param activity
     */
    public void initPlatform(Activity activity) {
        // Reads the game id, app key and the two login app ids from meta-data into BaseInfo; a
        // missing game id becomes "0".
        BaseInfo.gAppId = CommonUtils.getIntFromMetaData(activity, "FENDATRO_GAME_ID") + "";
        BaseInfo.gAppKey = CommonUtils.getStringFromMetaData(activity, "FENDATRO_APP_KEY");
        BaseInfo.gWXAppId = CommonUtils.getStringFromMetaData(activity, "FENDATRO_WXAPPID");
        BaseInfo.gQQAppId = CommonUtils.getStringFromMetaData(activity, "FENDATRO_QQAPPID");
        // A channel id of 0 or a missing one becomes "1", which isOffical treats as official;
        // example: no meta-data gives "1", a value of 12 gives "12".
        BaseInfo.gChannelId = (CommonUtils.getIntFromMetaData(activity, "FENDATRO_CHANNELID") == 0 ? 1
                : CommonUtils.getIntFromMetaData(activity, "FENDATRO_CHANNELID"))
                + "";
    }

    /**
     * Shows the agreement with the caller's callback, without the start-up chain that
     * showAgreementDialog adds.
     */
    public void showAgreement(Activity activity, AgreementUtil.IAgreementCallback callback) {
        AgreementUtil.showAgreement(activity, callback);
    }

    /**
     * Opens the private-field page through PrivateFieldManage.
     */
    public void openPrivateField(Activity activity) {
        PrivateFieldManage privateFieldManage = new PrivateFieldManage();
        privateFieldManage.invoke(activity);
    }

    public void openReview(Activity activity) {
        ReviewManage.review(activity);
    }

    /**
     * The listener used by result codes 41 to 43.
     */
    public void setRefundListener(IRefundListener refundListener) {
        this.refundListener = refundListener;
    }

    /**
     * Stored only so others can fetch it with getSwitchAccountListener; no code here calls it.
     */
    public void setSwitchAccountListener(ISwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public ISwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    /**
     * Static so other classes can reach the game's callback without the instance; it is null
     * before init.
     */
    public static SDKCallBack getSDKCallBack() {
        return mSDKCallBack;
    }

    /**
     * True only on an official channel, for a pay code 10, 33 or 11, while ISPAYCALLBACK is set;
     * example: channel "67", code 11 and the flag true give true, so the listener drops the
     * result.
     */
    private boolean isOfficalPayCallBack(int result) {
        return isOffical() && (result == 10 || result == 33 || result == 11) && Constants.ISPAYCALLBACK;
    }

}

/*
 * Shows the phone-number login form: one button requests an SMS code for the typed number, and a
 * login button supplied by the caller checks that code and finishes the login. Both buttons share
 * a single click handler that blocks repeat taps and then branches on which view was tapped. Login
 * can only run after a code request has succeeded, because that success stores
 * mGetVerificationCodeResult. It may first go through a permission dialog, and it always goes
 * through the caller's privacy-agreement check. A successful check publishes the result in
 * BaseInfo and hands it to LoginControl.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.nbx.permission.NbxPermissionUtils;
import com.nbx.permission.NbxStyle;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.authen.AuthenManage;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

public class LoginByPhoneNunView extends FrameLayout implements View.OnClickListener {

    private View mView;
    private EditText mET_PhoneNumInput;
    private EditText mET_VerificationCodeInput;
    private CountDownTimerButton mBtn_GetVerificationCode;
    private Button mBtn_LoginByPhoneNum;
    private Activity mActivity;
    private GetVerificationCodeResult mGetVerificationCodeResult;
    private LoginDialog.PrivacymentListener privacymentListener;

    /**
     * Layout-inflation constructor: the layout is inflated without a parent and initView is not
     * called, so no children are looked up and no listeners are set on this path.
     */
    public LoginByPhoneNunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum"), null);
    }

    /**
     * context is cast to Activity, so any other Context throws ClassCastException here. btn is
     * owned by the caller, and this view replaces its click listener. privacymentListener is
     * dereferenced on every login tap, so it must not be null.
     */
    public LoginByPhoneNunView(Context context, Button btn, LoginDialog.PrivacymentListener privacymentListener) {
        super(context);
        mActivity = (Activity) context;
        // With this as the root, inflate attaches the layout and returns this, so mView is this
        // view and the lookups in initView search it.
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum"), this);
        mBtn_LoginByPhoneNum = btn;
        this.privacymentListener = privacymentListener;
        initView();
    }

    private void initView() {
        mET_PhoneNumInput = mView.findViewById(RUtils.addRInfo("id", "fendatro_phonenum_input"));
        mET_VerificationCodeInput = mView.findViewById(RUtils.addRInfo("id", "fendatro_verificationcode_input"));
        mBtn_GetVerificationCode = mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_getverificationcode"));
        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {

        // Disables the tapped view for 500 ms, with re-enabling posted to the main looper. A
        // second tap in that window is ignored, which keeps one tap from firing two requests.
        view.setClickable(false);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        },500);

        // Views are matched by reference, so only these two exact instances are handled, and any
        // other view that shares this listener does nothing beyond the 500 ms lock.
        if (view == mBtn_GetVerificationCode) {
            //登录获取手机验证码--埋点
            LogReportUtils.getDefault().onReportInterval("80");
            getVerificationCode();
        } else if (view == mBtn_LoginByPhoneNum) {

            // The permission dialog appears only when both meta-data flags are true, and
            // FENDATRO_REQUEST_PERMISSION counts as true when absent. With the dialog, login runs
            // from its callback; otherwise it runs at once.
            boolean requestPermissionWhenLogin = CommonUtils.getBooleanFromMetaData(mActivity, "FENDATRO_PERMISSION_REQUEST_WHEN_LOGIN");
            boolean canRequestPermission = CommonUtils.getBooleanFromMetaData(mActivity, "FENDATRO_REQUEST_PERMISSION", true);
            if(canRequestPermission && requestPermissionWhenLogin) {
                NbxPermissionUtils.getInstance().requestPermission(mActivity, "fendatro_local_permission.json", true, NbxStyle.SingleDialogDesc, new NbxPermissionUtils.RequestPermissionCallback() {
                    @Override
                    public void onRequestPermissionCallback() {
                        loginBtnAction();
                    }
                });
            }else {
                loginBtnAction();
            }
        }
    }

    private void loginBtnAction() {
        // Privacy consent is checked after any permission dialog has returned. If it fails, only a
        // toast is shown and no request is sent.
        if (privacymentListener.checkPrivacyment()) {
            doPhoneLogin();
        }else {
            ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
        }
    }

    private void getVerificationCode() {
        // The phone text is sent without local validation, so an empty field is sent as an empty
        // string. The countdown starts only in onNext, so a failed request leaves the button
        // usable at once.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_login_phone_code")
                .addParams("phone", mET_PhoneNumInput.getText().toString())
                .isShowprogressDia(mActivity, true, "验证码发送中")
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult t) {
                        // Only whether this is non-null matters later: doPhoneLogin reads none of
                        // its fields. Once set, it stays set for the life of this view.
                        mGetVerificationCodeResult = t;
                        mBtn_GetVerificationCode.startTimer();
                        ToastUtils.toastShow(mActivity, "发送验证码成功");
                    }
                });
    }

    private void doPhoneLogin() {
        if (mGetVerificationCodeResult != null) {
            //登录doPhoneLogin--埋点
            LogReportUtils.getDefault().onReportInterval("90");
            // The check request sends the shared BaseInfo.tempPhpsessid and the code. It does not
            // re-read the phone field, so editing the number after requesting a code has no effect
            // on this request.
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("check_login_phone_code")
                    .addParams("phpsessid",BaseInfo.tempPhpsessid)
                    .addParams("code", mET_VerificationCodeInput.getText().toString())
                    .isShowprogressDia(mActivity, true, mActivity.getString(RUtils.addRInfo(mActivity, "string", "fendatro_logining")))
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn loginReturn) {
                            // The result is stored globally before LoginControl runs. The
                            // preference flag is set to false, which marks the last login as not
                            // made by account.
                            BaseInfo.loginReturn = loginReturn;
                            SPUtils.put(mActivity, "FENDATRO_LAST_LOGIN_IS_ACCUNT",false);
                            // loginReturn.getInfo() must be non-null here, or this line throws
                            // before the success report is sent.
                            LoginControl.getInstance().startFloatAndSaveAccount(mActivity,loginReturn,loginReturn.getInfo().getP(),true,"1","LOGIN_BY_PHONE_CODE");
                            //登录成功--埋点
                            LogReportUtils.getDefault().onRegisterSuccReport(mActivity, loginReturn, LoginControl.PAGE_LOGIN_PHONE);
                        }

                        @Override
                        public void onErrorData(int ret, String msg, String url, String mParameters) {
                            // 登录失败--埋点
                            LogReportUtils.getDefault().onLoginErrorReport(msg, url, mParameters);
                        }

                        @Override
                        protected void onErrorJavaBean(LoginReturn loginReturn) {
                            AuthenManage authenManage = new AuthenManage();
                            authenManage.openFCM(mActivity,loginReturn,loginReturn.getInfo());
                        }


                    });
        } else {
            ToastUtils.toastShow(mActivity, "请先获取验证码");
        }
    }
}

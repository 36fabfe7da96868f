/*
 * Account-and-password page of the login dialog. It inflates its own layout, pre-fills the newest
 * cached account and drives the login button it is given. A click passes fixed gates in order:
 * consent through PrivacymentListener, a non-empty account and password, and loaded init config.
 * It then picks a verification path from that config and hands the credentials to
 * LoginControl.loginInternal with "LOGIN_BY_ACCOUNT".
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fendatro.TicketData;
import com.fendatro.sdk.dialog.VerifyWebDialog;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.verify.VerificationCodeManager;
import com.fendatro.sdk.verify.VerifyAfterListern;
import com.fendatro.sdk.widget.CustomEditText;

import java.util.List;

/**
 * 账号密码登录页面。登录按钮属于 LoginDialog，点击事件在这里设置。
 */
public class LoginByAccountView extends FrameLayout implements View.OnClickListener {
    private View mView;
    private Activity mActivity;
    private Button mBtn_Login;
    private CustomEditText mEt_Account;
    private CustomEditText mEt_Password;
    private LoginDialog.PrivacymentListener privacymentListener;

    public LoginByAccountView(Activity activity, Button loginBtn, LoginDialog.PrivacymentListener listener) {
        super(activity);
        mActivity = activity;
        mBtn_Login = loginBtn;
        privacymentListener = listener;
        mView = inflate(activity, RUtils.addRInfo("layout", "fendatro_login_account"), this);
        initView();
        reFleshData();
    }

    private void initView() {
        mEt_Account = mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_account"));
        mEt_Password = mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_password"));
        // setOnClickListener replaces any listener already set on the shared button, so whichever
        // page set it last handles its clicks.
        mBtn_Login.setOnClickListener(this);
    }

    /**
     * 填入缓存中最后一次登录的账号和密码，缓存为空时保持原样
     */
    public void reFleshData() {
        List<LoginInfo> loginInfoList = LoginInfoUtils.getLoginInfoFormCache();
        if (loginInfoList == null || loginInfoList.size() == 0) {
            return;
        }
        // Takes the list's last element; the password field receives the cached value exactly as
        // stored.
        LoginInfo lastLoginInfo = loginInfoList.get(loginInfoList.size() - 1);
        mEt_Account.setText(lastLoginInfo.getU());
        mEt_Password.setText(lastLoginInfo.getP());
    }

    @Override
    public void onClick(View view) {
        // Consent is checked first, so while it is unticked even empty fields show only the
        // consent message.
        if (!privacymentListener.checkPrivacyment()) {
            ToastUtils.toastShow(mActivity, "请先阅读并同意用户及隐私协议");
            return;
        }
        // Both values are trimmed, so surrounding spaces are never sent and whitespace-only input
        // counts as empty.
        final String uname = mEt_Account.getText().toString().trim();
        final String psd = mEt_Password.getText().toString().trim();
        if (TextUtils.isEmpty(uname)) {
            ToastUtils.toastShow(mActivity, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            ToastUtils.toastShow(mActivity, "请输入密码");
            return;
        }
        //没有初始化信息时点击登录不做任何事，与快速登录页一致
        if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
            return;
        }
        // The branches need check_login_virtual and virtual_check_type together. 1 and 1 with a
        // non-empty URL opens the web check, 1 and 2 the code check, and 0 logs in at once. Any
        // other pair, or 1 and 1 with an empty URL, starts no login.
        Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
        //0-不验证  1-启用虚拟验证
        if (1 == infoBean.getCheck_login_virtual() && 1 == infoBean.getVirtual_check_type() && !TextUtils.isEmpty(infoBean.getCheck_login_virtual_url())) {
            //网页验证
            VerifyWebDialog verifyWebDialog = new VerifyWebDialog(infoBean.getCheck_login_virtual_url(), new VerifyWebDialog.ITicketDataResult() {
                @Override
                public void onTicketData(TicketData ticketData) {
                    // The web check's ticket values are sent along with the credentials; the other
                    // two paths use the shorter loginInternal overload.
                    LoginControl.getInstance().loginInternal(mActivity, uname, psd, ticketData.getCsession_id(), ticketData.getSig(), ticketData.getToken(), "LOGIN_BY_ACCOUNT");
                }
            });
            verifyWebDialog.show(mActivity.getFragmentManager(), "verifyDialog");
            // Makes the dialog impossible to dismiss with back or an outside tap while
            // verification runs.
            verifyWebDialog.setCancelable(false);
        } else if (1 == infoBean.getCheck_login_virtual() && 2 == infoBean.getVirtual_check_type()) {
            //验证码管理器验证
            VerificationCodeManager verificationCodeManager = new VerificationCodeManager(mActivity, new VerifyAfterListern() {
                @Override
                public void verifySuccessfully() {
                    // uname and psd were captured at click time, so edits made during verification
                    // do not change what is sent.
                    LoginControl.getInstance().loginInternal(mActivity, uname, psd, "LOGIN_BY_ACCOUNT");
                }

                // A failed check starts no login and shows no message here.
                @Override
                public void verificationFailed() {

                }
            });
            // Login runs only from verifySuccessfully on the listener passed above.
            verificationCodeManager.initLoad();
        } else if (0 == infoBean.getCheck_login_virtual()) {
            //不弹虚拟验证
            LoginControl.getInstance().loginInternal(mActivity, uname, psd, "LOGIN_BY_ACCOUNT");
        }
    }
}

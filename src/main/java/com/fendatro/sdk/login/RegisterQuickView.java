/*
 * Shows a generated account name and password and registers that account, then hands the
 * credentials to LoginControl for automatic login. Both constructors inflate the layout, wire the
 * widgets in initView and then call initData, which asks the server for a fresh account. A click
 * on the register button passes an optional permission request, the privacy check, non-empty field
 * checks and one of three verification paths chosen from BaseInfo.initialation. Each path ends in
 * register. The web path first stores three ticket values in the auth_* fields, and register reads
 * them from there.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nbx.permission.NbxPermissionUtils;
import com.nbx.permission.NbxStyle;
import com.fendatro.TicketData;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.VerifyWebDialog;
import com.fendatro.sdk.model.FastRegResult;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.RegSucResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.verify.VerificationCodeManager;
import com.fendatro.sdk.verify.VerifyAfterListern;
import com.fendatro.sdk.widget.CustomEditText;

public class RegisterQuickView extends FrameLayout implements VerifyWebDialog.ITicketDataResult {
    private CustomEditText mEtaccount_login_account;
    private CustomEditText mEtAccountLoginPassword;
    private Button mBtnAccountLoginRe;
    private ImageView iv_login_refurbish;
    private View mView;
    private Activity mActivity;
    private CheckBox fendatro_cb_account_login_hide_show;
    /**
     * Set only by the first constructor; registerBtnAction asks it whether the user has accepted
     * the privacy terms.
     */
    private LoginDialog.PrivacymentListener privacymentListener;

    /**
     * Written only by onTicketData. register sends them only when all three are non-empty, and
     * they stay set after use, so a later register from this view sends them again.
     */
    private String auth_csession_id;
    private String auth_sig;
    private String auth_token;

    /**
     * The register button belongs to the caller's layout; its click listener is installed in
     * initView. The constructor with an attribute set has no such button.
     */
    public RegisterQuickView(Activity activity, Button registerButton
            , LoginDialog.PrivacymentListener listener) {
        super(activity);
        mActivity = activity;
        // Inflating with this view as the root attaches the layout to the FrameLayout, so the
        // findViewById calls in initView search this view's own children.
        mView = inflate(activity, RUtils.addRInfo("layout", "fendatro_register_quick"), this);
        mBtnAccountLoginRe = registerButton;
        privacymentListener = listener;
        // initView must run before initData, because initData's response handler writes into the
        // edit texts that initView looks up.
        initView();
        initData();
    }

    /**
     * This constructor leaves the register button and the privacy listener null, so initView
     * installs no register click handler.
     */
    public RegisterQuickView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        mView = inflate(activity, RUtils.addRInfo("layout", "fendatro_register_quick"), this);
        mActivity = activity;
        initView();
        initData();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Each call sends a new get_reg_user request with a progress dialog, at construction and on
     * every tap of the refresh icon.
     */
    private void initData() {
        // 数据上报-50  快速注册 获取账号中
        LogReportUtils.getDefault().onReportInterval("50");

        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_reg_user")
                .isShowprogressDia(mActivity, true, "账号获取中")
                .build()
                .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
                    @Override
                    protected void onNext(FastRegResult data) {
                        // A missing body or info object leaves the account and password fields as
                        // they were.
                        if (data == null || data.getInfo() == null) {
                            return;
                        }
                        mEtaccount_login_account.setText(data.getInfo().getUname());
                        mEtAccountLoginPassword.setText(data.getInfo().getPwd());
                    }
                });
    }

    /**
     * initview
     */
    private void initView() {
        mEtaccount_login_account = mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_account"));
        mEtAccountLoginPassword = mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_password"));
        // Deleting through the account field's delete hook also empties the password, so a stale
        // password never stays paired with a changed account.
        mEtaccount_login_account.setmDelListener(new CustomEditText.CustomEditTextDelListener() {
            @Override
            public void DelStr() {
                mEtAccountLoginPassword.setText("");
            }
        });
        // The password starts out as plain text. Only the checkbox below switches it to masked
        // text.
        mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        if (mBtnAccountLoginRe != null) mBtnAccountLoginRe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permissions are requested first only when both metadata flags are true.
                // FENDATRO_REQUEST_PERMISSION counts as true when absent, so then the login flag
                // alone decides. Either way registration goes through registerBtnAction.
                boolean requestPermissionWhenLogin = CommonUtils.getBooleanFromMetaData(mActivity, "FENDATRO_PERMISSION_REQUEST_WHEN_LOGIN");
                boolean requestPermission = CommonUtils.getBooleanFromMetaData(mActivity, "FENDATRO_REQUEST_PERMISSION",true);
                if(requestPermission && requestPermissionWhenLogin){
                    // Registration goes on only from the permission callback, so it waits until
                    // the permission flow reports back.
                    NbxPermissionUtils.getInstance().requestPermission(mActivity, "fendatro_local_permission.json", true, NbxStyle.SingleDialogDesc, new NbxPermissionUtils.RequestPermissionCallback() {
                        @Override
                        public void onRequestPermissionCallback() {
                            registerBtnAction();
                        }
                    });
                }else {
                    registerBtnAction();
                }
            }


        });
        iv_login_refurbish = mView.findViewById(RUtils.addRInfo("id", "iv_login_refurbish"));
        iv_login_refurbish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh repeats the whole fetch and overwrites both fields with the new account.
                initData();
            }
        });
        fendatro_cb_account_login_hide_show = mView.findViewById(RUtils.addRInfo("id"
                , "fendatro_cb_account_login_hide_show"));
        fendatro_cb_account_login_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                // Checked shows the password as plain text and unchecked masks it. Resetting the
                // caret to the end keeps it after the text when the transformation changes.
                if (isCheck) {
                    mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtAccountLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEtAccountLoginPassword.setSelection(mEtAccountLoginPassword.length());
            }
        });


    }

    private void registerBtnAction() {
        // Without consent the user gets only a toast and no request is sent.
        if (privacymentListener.checkPrivacyment()){
            initRegister();
        }else {
            ToastUtils.toastShow(getContext(),"请先阅读并同意用户及隐私协议");
        }
    }

    /**
     * 注册
     */
    protected void initRegister() {
        // Both fields must hold text before report 60 is sent, so an empty form is never reported
        // as a registration click.
        if (TextUtils.isEmpty(mEtaccount_login_account.getText())){
            ToastUtils.toastShow(mActivity,"未获取账号");
            return;
        }
        if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())){
            ToastUtils.toastShow(mActivity,"未获取密码");
            return;
        }
        // 数据上报-60 点击快速注册
        LogReportUtils.getDefault().onReportInterval("60");
        // If the init data has not loaded, the click ends here without a toast.
        if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
            return;
        }
        Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();

        // 虚假验证
        // 1 web验证
        if (infoBean.getCheck_reg_virtual() == 1
                && infoBean.getVirtual_check_type() == 1
                && !TextUtils.isEmpty(infoBean.getCheck_reg_virtual_url())) {

            // This view is passed as the result listener, so a solved web check arrives in
            // onTicketData, which then registers.
            VerifyWebDialog verifyWebDialog = new VerifyWebDialog(
                    infoBean.getCheck_reg_virtual_url(), this);
            verifyWebDialog.show(mActivity.getFragmentManager(), "verifyDialog");
            // Not cancelable, so the back key or a tap outside cannot dismiss the dialog and skip
            // the check.
            verifyWebDialog.setCancelable(false);

            // 2 智能验证
        } else if (infoBean.getCheck_reg_virtual() == 1
                && infoBean.getVirtual_check_type() == 2) {
            // Smart verification calls register only from its success callback.
            initVerification();

            // 0 关闭虚假验证
        } else if (infoBean.getCheck_reg_virtual() == 0){
            // Any other combination falls through with no action. For example, check_reg_virtual =
            // 1 with virtual_check_type = 1 and an empty URL matches no branch.
            register();
        }


    }


    // 防止重复点击
    private static final long CLICK_DELAY = 1500;
    /**
     * Per-view time of the last accepted call. Starting at 0 lets the first call pass.
     */
    private long lastClickTime = 0;

    /**
     * @return 距上次点击是否已超过间隔，可继续操作
     */
    public boolean canNextAction() {
        // A rejected call does not update lastClickTime. With calls at t = 0, 1000 and 1600 ms,
        // the first passes, the second is refused, and the third passes because 1600 − 0 ≥ 1500.
        if (System.currentTimeMillis() - lastClickTime < CLICK_DELAY) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    private void register() {
        // The debounce sits here, so it covers every path into register: direct, web ticket and
        // smart verification.
        if (!canNextAction()) {
            ToastUtils.toastShow(mActivity, "正在注册...");
            return;
        }

        PostFormBuilder postFormBuilder = HttpUtils.getInstance().postBASE_URL();

        // The ticket values are added only when all three are non-empty. With any one missing,
        // none of them is sent.
        if (!TextUtils.isEmpty(auth_csession_id)
                && !TextUtils.isEmpty(auth_sig)
                && !TextUtils.isEmpty(auth_token)) {
            // web验证返回的参数
            postFormBuilder.addParams("auth_csession_id", auth_csession_id);
            postFormBuilder.addParams("auth_sig", auth_sig);
            postFormBuilder.addParams("auth_token", auth_token);
        }

        // Both values are trimmed before sending. The same trimmed text is read again for the
        // auto-login below.
        postFormBuilder.addDo("reg")
                .addParams("uname", mEtaccount_login_account.getText().toString().trim())
                .addParams("pwd", mEtAccountLoginPassword.getText().toString().trim())
                .isShowprogressDia(mActivity, true)
                .build()
                .execute(new CallBackAdapter<RegSucResult>(RegSucResult.class) {
                    @Override
                    protected void onNext(RegSucResult registerResult) {


                        // These preference flags are written before the auto-login starts.
                        SPUtils.put(mActivity,"isautologin",true);
                        SPUtils.put(mActivity,"savepsd",true);
                        SPUtils.put(mActivity,"FENDATRO_LAST_LOGIN_IS_ACCUNT",true);

                        // The fields are read again when the response arrives, and the server's
                        // session id is passed along.
                        LoginControl.getInstance().autoLoginByRegister(mActivity,
                                mEtaccount_login_account.getText().toString().trim(),
                                mEtAccountLoginPassword.getText().toString().trim(),
                                true,
                                BaseInfo.gChannelId,
                                registerResult.getSessionid());
                    }

                    // Empty, so a failed reg leaves the form unchanged for another attempt once
                    // the 1500 ms debounce has passed.
                    @Override
                    protected void onErrorAfterToast(int errCode, String msg, String callbackFlag) {
                    }
                });
    }

    /**
     * web验证的回调
     *
     * @param tData ticketData
     */
    @Override
    public void onTicketData(TicketData tData) {
        // The ticket values are stored before register runs, because register reads them from the
        // fields.
        auth_csession_id = tData.getCsession_id();
        auth_sig = tData.getSig();
        auth_token = tData.getToken();
        register();
    }


    /**
     * 智能验证，成功后注册
     *
     */
    private void initVerification() {
        VerificationCodeManager verificationCodeManager = new VerificationCodeManager(mActivity
                , new VerifyAfterListern() {
            @Override
            public void verifySuccessfully() {
                register();
            }

            @Override
            public void verificationFailed() {

            }
        });
        // A failed check does nothing, so the user stays on this view and can click register
        // again.
        verificationCodeManager.initLoad();
    }

}

/*
 * Resets an account password in two requests: get_forget_code sends a code to the entered phone,
 * then forget_password posts the phone, code, account and new password. On success, the new
 * password is written over the cached login entry for that account, the optional Callback is
 * notified and the dialog closes. The get-code button starts its countdown only in the success
 * branch, and onDismiss stops it. A text link opens SearchAccountDialog on top, for users who
 * cannot recall the account name.
 */
package com.fendatro.sdk.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;
import com.fendatro.sdk.widget.CustomEditText;

/**
 * 忘记密码：手机号 + 短信验证码重置账号密码，也可以从这里打开找回账号
 */
public class ForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener {
    private CustomEditText fendatro_et_forget_phone;
    private EditText fendatro_et_forget_code;
    private CountDownTimerButton fendatro_btn_forget_getcode;
    private CustomEditText fendatro_et_forget_account;
    private CustomEditText fendatro_et_forget_password;
    private Button fendatro_btn_forget_submit;
    private TextView fendatro_tv_forget_search_account;
    private ImageView fendatro_iv_forget_back;

    /**
     * Set by the opener through setPassWordCallback; it may stay null, and then the success notice
     * is simply skipped.
     */
    private Callback callback;

    public void setPassWordCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void initView(View view) {
        fendatro_et_forget_phone = view.findViewById(RUtils.addRInfo("id", "fendatro_et_forget_phone"));
        fendatro_et_forget_code = view.findViewById(RUtils.addRInfo("id", "fendatro_et_forget_code"));
        fendatro_btn_forget_getcode = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_forget_getcode"));
        fendatro_et_forget_account = view.findViewById(RUtils.addRInfo("id", "fendatro_et_forget_account"));
        fendatro_et_forget_password = view.findViewById(RUtils.addRInfo("id", "fendatro_et_forget_password"));
        fendatro_btn_forget_submit = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_forget_submit"));
        fendatro_tv_forget_search_account = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_forget_search_account"));
        fendatro_iv_forget_back = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_forget_back"));

        // One listener serves all four controls, and onClick tells them apart by comparing view
        // references.
        fendatro_btn_forget_getcode.setOnClickListener(this);
        fendatro_btn_forget_submit.setOnClickListener(this);
        fendatro_tv_forget_search_account.setOnClickListener(this);
        fendatro_iv_forget_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_forget_getcode) {
            getVerificationCode();
        } else if (v == fendatro_btn_forget_submit) {
            changePassword();
        } else if (v == fendatro_tv_forget_search_account) {
            // Shown from this fragment's manager without closing the reset dialog, which stays
            // open underneath.
            SearchAccountDialog searchAccountDialog = new SearchAccountDialog();
            searchAccountDialog.show(getFragmentManager(), "searchAccountDialog");
        } else if (v == fendatro_iv_forget_back) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * 获取验证码，成功后才开始倒计时
     */
    private void getVerificationCode() {
        // The phone is only checked for emptiness after trimming; no format check is done here.
        String phone = fendatro_et_forget_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShow(mContext, "手机号不能为空");
            return;
        }
        // Only onNext is overridden, so the countdown starts only in that branch and not for any
        // other outcome the adapter handles.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_forget_code")
                .addParams("phone", phone)
                .isShowprogressDia(mContext, true, "验证码发送中")
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult t) {
                        fendatro_btn_forget_getcode.startTimer();
                        ToastUtils.toastShow(mContext, "发送验证码成功");
                    }
                });
    }

    /**
     * 重置密码
     */
    private void changePassword() {
        String phone = fendatro_et_forget_phone.getText().toString().trim();
        // uname and pwd are final because the anonymous callback reads them after the reply
        // arrives.
        final String code = fendatro_et_forget_code.getText().toString().trim();
        final String uname = fendatro_et_forget_account.getText().toString().trim();
        // All four values are trimmed, so a password typed as " abc " is both sent and cached as
        // "abc".
        final String pwd = fendatro_et_forget_password.getText().toString().trim();
        // The checks run in field order and stop at the first empty field, so one toast is shown;
        // with both code and account empty, only the code message appears.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShow(mContext, "手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.toastShow(mContext, "验证码不能为空");
            return;
        }
        if (TextUtils.isEmpty(uname)) {
            ToastUtils.toastShow(mContext, "账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.toastShow(mContext, "新密码不能为空");
            return;
        }
        HttpUtils.getInstance().postBASE_URL()
                .addDo("forget_password")
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .isShowprogressDia(mContext, true, "请稍等")
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData t) {
                        ToastUtils.toastShow(mContext, "密码修改成功");
                        // The cache is updated before the callback runs, so the callback already
                        // finds the new password in the cache.
                        updateCachedPassword(uname, pwd);
                        if (callback != null) {
                            callback.changePsdSucceed();
                        }
                        // Dismissing last leads to onDismiss, which stops the code countdown.
                        dismissAllowingStateLoss();
                    }
                });
    }

    /**
     * 缓存里的账号换成新密码；是自动登录的账号时一并更新
     */
    private void updateCachedPassword(String uname, String pwd) {
        // Only an account already in the cache is updated; an account name that is not cached
        // leaves the cache unchanged.
        LoginInfo loginInfo = LoginInfoUtils.getLoginInfoMatchedInCatch(uname);
        if (loginInfo == null) {
            return;
        }
        // The account counts as the auto-login one when it equals the stored fendatro_account
        // string, and this flag is passed on so that entry is updated too.
        boolean isAutoLoginAccount = uname.equals(RUtils.getStringKeyForValue(mContext, "fendatro_account"));
        // The new LoginBox keeps the cached login way and icon id and changes only the password.
        LoginInfoUtils.saveLoginInfoToCache(mContext, new LoginBox(uname, pwd, loginInfo.getLoginWay(), loginInfo.getIconId()), isAutoLoginAccount);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every close, whether by the back icon, a successful reset or the back key, so
        // the countdown never outlives the dialog.
        fendatro_btn_forget_getcode.stopTimer();
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_forget_psd";
    }

    /**
     * Implemented by the opener to react to a successful reset; it takes no arguments.
     */
    public interface Callback {
        void changePsdSucceed();
    }
}

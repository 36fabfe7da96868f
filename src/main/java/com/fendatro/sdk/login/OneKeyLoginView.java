/*
 * Both clicks go through one onClick, which tells them apart by view identity. The layout is
 * inflated and the phone label is set once, in the constructor.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.phoneverify.PhoneCheckUtil;

/**
 * 本机号码一键登录页面。按钮属于 LoginDialog，点击后交给运营商一键登录，结果经 PhoneCheckUtil 的回调返回。
 * “其他方式登录”的点击经 OnClickOneKeyListener 交给登录框。
 */
public class OneKeyLoginView extends FrameLayout implements View.OnClickListener {
    private View mView;
    private Activity mActivity;
    private Button mBtn_OneKey;
    private TextView fendatro_tv_onekey_other;
    private LoginDialog.PrivacymentListener privacymentListener;
    private OnClickOneKeyListener onClickOneKeyListener;

    public OneKeyLoginView(Activity activity, Button btn, LoginDialog.PrivacymentListener listener, OnClickOneKeyListener onClickOneKeyListener) {
        super(activity);
        mActivity = activity;
        mBtn_OneKey = btn;
        privacymentListener = listener;
        this.onClickOneKeyListener = onClickOneKeyListener;
        mView = inflate(activity, RUtils.addRInfo("layout", "fendatro_login_onekey"), this);
        initView();
    }

    private void initView() {
        TextView fendatro_tv_onekey_phone = mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_onekey_phone"));
        fendatro_tv_onekey_phone.setText("本机号码一键登录");
        fendatro_tv_onekey_other = mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_onekey_other"));
        fendatro_tv_onekey_other.setOnClickListener(this);
        // This replaces any earlier listener on the dialog-owned button, so the page that set it
        // last receives its clicks.
        mBtn_OneKey.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Switching to another login way skips the consent check, and does nothing when no
        // listener was given.
        if (view == fendatro_tv_onekey_other) {
            if (onClickOneKeyListener != null) {
                onClickOneKeyListener.onClick();
            }
        } else if (view == mBtn_OneKey) {
            // privacymentListener is called without a null check, so the constructor must be given
            // one.
            if (!privacymentListener.checkPrivacyment()) {
                ToastUtils.toastShow(mActivity, "请先阅读并同意用户及隐私协议");
                return;
            }
            PhoneCheckUtil.getInstance().login(mActivity);
        }
    }

    public interface OnClickOneKeyListener {
        void onClick();
    }
}

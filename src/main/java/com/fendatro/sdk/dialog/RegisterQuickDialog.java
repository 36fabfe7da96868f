/*
 * Shows the new account and password after registration and calls CloseCallback.onClosed once the
 * dialog closes. startDialog puts the credentials in the argument Bundle and sets the callback
 * directly on the instance. Every way of closing reaches onDismiss, which fires the callback at
 * most once per instance.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.sdk.login.register.CloseCallback;
import com.fendatro.sdk.utils.RUtils;

/**
 * 注册成功，显示账号密码弹窗，关闭后继续登录
 */
public class RegisterQuickDialog extends BaseDialogFragment {
    /**
     * Kept only in a field and not in the arguments, so an instance rebuilt by the system has it
     * null, and closing that instance calls nothing.
     */
    private CloseCallback closeCallback;
    /**
     * Set on the first onDismiss, so a repeated dismiss on the same instance does not call the
     * callback again.
     */
    private boolean closed = false;

    public static void startDialog(Activity activity, String account, String password, CloseCallback closeCallback) {
        RegisterQuickDialog dialog = new RegisterQuickDialog();
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("password", password);
        dialog.setArguments(bundle);
        dialog.closeCallback = closeCallback;
        dialog.show(activity.getFragmentManager(), "registerQuickDialog");
    }

    @Override
    public void initView(View view) {
        // Touching outside does not close it, but the back key still does, because cancelable is
        // left at its default.
        getDialog().setCanceledOnTouchOutside(false);
        TextView fendatro_tv_register_account = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_register_account"));
        TextView fendatro_tv_register_password = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_register_password"));
        Button fendatro_btn_register_enter = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_register_enter"));
        Bundle bundle = getArguments();
        // Without arguments, the two labels keep whatever text the layout gives them.
        if (bundle != null) {
            fendatro_tv_register_account.setText("账号：" + bundle.getString("account"));
            fendatro_tv_register_password.setText("密码：" + bundle.getString("password"));
        }
        fendatro_btn_register_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only dismisses; continuing the login is left to the callback in
                // onDismiss.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Every way of closing (the button, back key) ends here; the callback runs once.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!closed && closeCallback != null) {
            closed = true;
            closeCallback.onClosed();
        }
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_register_quick";
    }
}

package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.utils.RUtils;

/**
 * 账号信息弹窗
 */
public class AccountDialog extends BaseDialogFragment implements View.OnClickListener {
    private Button fendatro_btn_account_close;

    @Override
    public void initView(View view) {
        TextView fendatro_tv_account_name = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_account_name"));
        fendatro_btn_account_close = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_account_close"));
        fendatro_btn_account_close.setOnClickListener(this);
        SDKUser user = SDK.getInstance().getUser();
        fendatro_tv_account_name.setText("账号：" + (user == null || user.getUsername() == null ? "" : user.getUsername()));
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_account_close) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account";
    }
}

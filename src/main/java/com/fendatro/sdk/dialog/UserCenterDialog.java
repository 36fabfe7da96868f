/*
 * Shows the logged-in username from SDK.getInstance().getUser(), or an empty name when there is no
 * user or no username, and closes with its one button.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.utils.RUtils;

/**
 * 用户中心，悬浮球点击打开，显示当前登录的账号
 */
public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public void initView(View view) {
        TextView fendatro_tv_user_center_account = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_user_center_account"));
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_user_center_close")).setOnClickListener(this);
        // Read once when the view is built, so switching accounts while the dialog is open does
        // not update the text.
        SDKUser user = SDK.getInstance().getUser();
        fendatro_tv_user_center_account.setText("当前账号：" + (user == null || user.getUsername() == null ? "" : user.getUsername()));
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_user_center";
    }
}

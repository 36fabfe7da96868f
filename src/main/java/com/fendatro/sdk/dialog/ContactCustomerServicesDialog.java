/*
 * Shows a contact line and a close button. The line is built from the static BaseInfo.feedback_url
 * when that is non-empty, or is a fixed text otherwise.
 */
package com.fendatro.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

/**
 * 联系客服：有客服反馈地址(登录后 loginInitConfig 下发)时显示地址，否则显示固定提示
 */
public class ContactCustomerServicesDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public void initView(View view) {
        TextView fendatro_tv_contact_service = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_contact_service"));
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_contact_close")).setOnClickListener(this);
        // Read once when the view is built, so a later change to feedback_url appears only the
        // next time the dialog opens.
        if (!TextUtils.isEmpty(BaseInfo.feedback_url)) {
            fendatro_tv_contact_service.setText("客服地址：" + BaseInfo.feedback_url);
        } else {
            fendatro_tv_contact_service.setText("客服QQ：请在游戏内联系客服");
        }
    }

    @Override
    public void onClick(View v) {
        // Allows state loss, so closing does not throw after the activity has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_contact_service";
    }
}

/*
 * A notice with a single close button that only dismisses; it relies on the base for inflation and
 * keeps no state of its own.
 */
package com.fendatro.sdk.dialog;

import android.view.View;

import com.fendatro.sdk.utils.RUtils;

/**
 * 关闭支付弹框后的提示：支付未完成。
 */
public class PayFailDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_pay_fail";
    }

    @Override
    public void initView(View view) {
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_pay_fail_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

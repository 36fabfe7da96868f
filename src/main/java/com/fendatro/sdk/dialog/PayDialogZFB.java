/*
 * A PayDialog that differs only in the layout it inflates. Its payDiaShow builds the same
 * arguments as the base and adds the dialog under the tag payDialog.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.fendatro.PayParams;
import com.fendatro.sdk.model.PayOrderResult;

/**
 * 支付宝、微信弹框模式（FENDATRO_ZFB_PAYDIALOG）的支付弹框：同一个支付弹框，只换布局。
 */
public class PayDialogZFB extends PayDialog {

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_pay_zfb";
    }

    /**
     * 与 PayDialog.payDiaShow 相同：同样的参数、Bundle 键和 tag "payDialog"
     */
    public static PayDialogZFB payDiaShow(Activity activity, String platform, PayParams params, PayOrderResult.DiscountBean discount) {
        PayDialogZFB dialog = new PayDialogZFB();
        Bundle bundle = new Bundle();
        bundle.putSerializable("payparams", params);
        bundle.putSerializable("payorderresult", discount);
        bundle.putString("PLATFORM", platform);
        dialog.setArguments(bundle);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state; the returned instance lets the caller keep a reference to it.
        activity.getFragmentManager().beginTransaction().add(dialog, "payDialog").commitAllowingStateLoss();
        return dialog;
    }
}

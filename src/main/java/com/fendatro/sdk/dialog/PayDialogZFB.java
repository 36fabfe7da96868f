package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.fendatro.PayParams;
import com.fendatro.sdk.model.PayOrderResult;

/**
 * 支付宝、微信弹框模式（FENDATRO_ZFB_PAYDIALOG）的支付弹框：同一个支付弹框，只换布局。
 * PayDialog.payDiaShow 是 static final，子类不能再声明同签名的静态方法，
 * 所以换布局的子类是下面的 ZFBDialog，这里只提供同样参数、同样 Bundle 键的 payDiaShow。
 */
public class PayDialogZFB {

    public static PayDialog payDiaShow(Activity activity, String PLATFORM, PayParams params, PayOrderResult.DiscountBean t) {
        PayDialog dialog = new ZFBDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("payparams", params);
        bundle.putSerializable("payorderresult", t);
        bundle.putString("PLATFORM", PLATFORM);
        dialog.setArguments(bundle);
        if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
            activity.getFragmentManager().beginTransaction().add(dialog, "payDialog").commitAllowingStateLoss();
        } else {
            activity.getFragmentManager().beginTransaction().show(dialog).commitAllowingStateLoss();
        }
        return dialog;
    }

    public static class ZFBDialog extends PayDialog {

        @Override
        public String getLayoutId() {
            return "fendatro_dialog_pay_zfb";
        }
    }
}

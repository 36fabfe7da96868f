/*
 * Shows the account found by account search and how it was found. Whenever the dialog closes, it
 * posts a SearchAccountEvent(true) on the EventBus.
 */
package com.fendatro.sdk.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.demo.eventbus.event.SearchAccountEvent;
import com.fendatro.sdk.utils.RUtils;

/**
 * 找回账号结果：显示找到的账号和找回方式(1 手机号, 2 身份证)。关闭时通知登录框刷新账号页。
 */
public class SearchAccountTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public void initView(View view) {
        TextView fendatro_tv_search_tips_way = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_search_tips_way"));
        TextView fendatro_tv_search_tips_account = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_search_tips_account"));
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_search_tips_ok")).setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only the value 2 picks the ID card text; 1, any other value or a missing key (getInt
            // then gives 0) shows the phone text.
            if (bundle.getInt("searchAccountWay") == 2) {
                fendatro_tv_search_tips_way.setText("通过身份证找回的账号");
            } else {
                fendatro_tv_search_tips_way.setText("通过手机号找回的账号");
            }
            // A missing account key yields null, which string concatenation prints as the text
            // null.
            fendatro_tv_search_tips_account.setText("账号：" + bundle.getString("account"));
        }
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted after super.onDismiss on every close, by the button or the back key, so listeners
        // get one event per dismissal.
        EventBus.getDefault().post(new SearchAccountEvent(true));
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_search_account_tips";
    }
}

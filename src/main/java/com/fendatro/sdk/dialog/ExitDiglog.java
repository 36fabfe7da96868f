/*
 * Exit confirmation: cancel only dismisses, while confirm dismisses and then reports result code
 * 34 with the text exit through SDK.onResult.
 */
package com.fendatro.sdk.dialog;

import android.view.View;

import com.fendatro.SDK;
import com.fendatro.sdk.utils.RUtils;

/**
 * 退出确认框（FENDATRO_EXITDIALOG）：取消关闭，退出回调 34。
 */
public class ExitDiglog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_exit";
    }

    @Override
    public void initView(View view) {
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_exit_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_exit_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is dismiss first, then report 34, and the report is made even though
                // the fragment is already being removed.
                dismiss();
                SDK.getInstance().onResult(34, "exit");
            }
        });
    }
}

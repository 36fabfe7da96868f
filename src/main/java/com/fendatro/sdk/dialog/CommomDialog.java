/*
 * A confirm dialog kept as one shared static instance. Callers set the title, content, button
 * texts and right listener through chained setters, then show it. initView copies those fields
 * into the views when the layout is inflated. The left button only dismisses, and the right button
 * runs whatever listener was set without dismissing on its own.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

/**
 * 通用确认框：标题、内容、左按钮（关闭）、右按钮（执行设置的监听）。
 */
public class CommomDialog extends BaseDialogFragment {

    /**
     * Created lazily by getDefault and never cleared, so values set by one caller stay for the
     * next caller until overwritten.
     */
    private static CommomDialog mInstance;

    private String title;
    private String leftText;
    private String rightText;
    private String content;
    /**
     * May be null, in which case the right button has no click handler and tapping it does
     * nothing.
     */
    private View.OnClickListener rightClickListener;

    public static CommomDialog getDefault() {
        if (mInstance == null) {
            mInstance = new CommomDialog();
        }
        return mInstance;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public CommomDialog setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public CommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommomDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_commom";
    }

    @Override
    public void initView(View view) {
        // Fields are read only at inflate time, so setters called while the dialog is already
        // showing do not change its views.
        TextView tvTitle = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_commom_title"));
        TextView tvContent = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_commom_content"));
        Button btnLeft = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_commom_left"));
        Button btnRight = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_commom_right"));
        tvTitle.setText(title);
        tvContent.setText(content);
        btnLeft.setText(leftText);
        btnRight.setText(rightText);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnRight.setOnClickListener(rightClickListener);
    }
}

/*
 * A shared prompt dialog configured through chained setters on the one static instance returned by
 * getDefault. initView copies the title, content, cancelable flag and single-button mode into the
 * views when the layout is inflated. The left button runs the caller's listener if one is set and
 * otherwise dismisses. The right button always dismisses and is hidden in single-button mode.
 */
package com.fendatro.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

/**
 * 通用提示弹框：标题、内容、左右两个按钮（单按钮模式只显示左按钮）
 */
public class ShowDefaultDialog extends BaseDialogFragment {

    /**
     * Created lazily under a lock and never reset, so settings from the last caller stay; for
     * example, a true setShowOneBtn keeps hiding the right button for later prompts until it is
     * set back to false.
     */
    private static ShowDefaultDialog mDefault;

    /**
     * An empty title is the default, and initView hides the title view when it is empty.
     */
    private String mTitle = "";
    private String mContent = "";
    private boolean mCancelable = true;
    private boolean mShowOneBtn;
    /**
     * May be null, which makes the left button fall back to dismissing.
     */
    private View.OnClickListener mLeftClickListener;

    public static synchronized ShowDefaultDialog getDefault() {
        if (mDefault == null) {
            mDefault = new ShowDefaultDialog();
        }
        return mDefault;
    }

    public ShowDefaultDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShowDefaultDialog setContent(String content) {
        mContent = content;
        return this;
    }

    public ShowDefaultDialog setDiaCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public ShowDefaultDialog setShowOneBtn(boolean showOneBtn) {
        mShowOneBtn = showOneBtn;
        return this;
    }

    public ShowDefaultDialog setLeftClickListener(View.OnClickListener listener) {
        mLeftClickListener = listener;
        return this;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_show_default";
    }

    @Override
    public void initView(View root) {
        // Applied only while the view is being inflated, so setDiaCancelable has to be called
        // before show to take effect.
        setCancelable(mCancelable);
        TextView title = root.findViewById(RUtils.addRInfo("id", "fendatro_tv_default_title"));
        TextView content = root.findViewById(RUtils.addRInfo("id", "fendatro_tv_default_content"));
        Button left = root.findViewById(RUtils.addRInfo("id", "fendatro_btn_default_left"));
        Button right = root.findViewById(RUtils.addRInfo("id", "fendatro_btn_default_right"));
        title.setText(mTitle);
        title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        content.setText(mContent);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom left listener replaces dismissal entirely; if the dialog should close,
                // that listener has to dismiss it itself.
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick(v);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
        right.setVisibility(mShowOneBtn ? View.GONE : View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}

/*
 * Shows a non-cancelable update prompt whose tip text, download path and update type come from the
 * fragment arguments. The update button starts DownLoadService with the path and type when a path
 * is given. Both buttons then go through close, which dismisses the dialog and notifies the
 * DialogListener so the caller can continue.
 */
package com.fendatro.sdk.versionupdates;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.versionupdates.service.DownLoadService;

/**
 * 版本更新弹框：立即更新在后台下载安装包，关闭后继续初始化
 */
public class VersionUpdateDialog extends BaseDialogFragment {

    /**
     * Public mutable static key string; nothing in this class reads it.
     */
    public static String DOWNLOADTYPE = "downloadType";

    public interface DialogListener {
        void onClose();
    }

    /**
     * Optional; when it is null, closing still dismisses the dialog but notifies no one.
     */
    private DialogListener mDialogListener;

    public void setDialogListener(DialogListener dialogListener) {
        mDialogListener = dialogListener;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_version_update";
    }

    @Override
    public void initView(View root) {
        // Back presses and outside taps cannot close the dialog, so the listener is reached only
        // through the two buttons.
        setCancelable(false);
        // Each value is null when no arguments Bundle was set.
        final String tip = getArguments() != null ? getArguments().getString("UpdateTip") : null;
        final String downloadPath = getArguments() != null ? getArguments().getString("downloadPath") : null;
        final String updateType = getArguments() != null ? getArguments().getString("UpdateType") : null;

        // View ids are looked up by name at runtime; a name absent from the package resolves to 0.
        TextView tvTip = root.findViewById(RUtils.addRInfo("id", "fendatro_tv_update_tip"));
        // A missing or empty tip shows the default text.
        tvTip.setText(TextUtils.isEmpty(tip) ? "有新版本可以更新" : tip);
        // Lets a long tip scroll inside the TextView.
        tvTip.setMovementMethod(ScrollingMovementMethod.getInstance());

        Button btnUpdate = root.findViewById(RUtils.addRInfo("id", "fendatro_btn_update_now"));
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a download path the button only closes the dialog, like the close
                // button.
                if (!TextUtils.isEmpty(downloadPath)) {
                    Intent intent = new Intent(mContext, DownLoadService.class);
                    // The path goes under the extra "downloadTaskId" and the type under
                    // "downloadTaskType".
                    intent.putExtra("downloadTaskId", downloadPath);
                    intent.putExtra("downloadTaskType", updateType);
                    mContext.startService(intent);
                    ToastUtils.toastShow(mContext, "正在后台下载新版本");
                }
                // close runs whether or not a download was started.
                close();
            }
        });

        Button btnClose = root.findViewById(RUtils.addRInfo("id", "fendatro_btn_update_close"));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void close() {
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after state is
        // saved; the listener is notified only after the dismiss call.
        dismissAllowingStateLoss();
        if (mDialogListener != null) {
            mDialogListener.onClose();
        }
    }
}

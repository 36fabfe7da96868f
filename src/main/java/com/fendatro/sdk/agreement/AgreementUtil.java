/*
 * Shows the agreement dialog until acceptance is stored through SPUtils under agreement_accepted.
 * Accepting stores true and runs the callback. Declining only closes the dialog, so the callback
 * does not run until showAgreement is called again and accepted. The message adds the agreement
 * and privacy addresses when BaseInfo.initialation already holds them. Links are made clickable
 * after show().
 */
package com.fendatro.sdk.agreement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.TextView;

import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.SPUtils;

/**
 * 用户协议与隐私政策确认，同意一次后不再弹出
 */
public class AgreementUtil {

    private static final String KEY_ACCEPTED = "agreement_accepted";

    public interface IAgreementCallback {
        void onFinish();
    }

    public static void showAgreement(final Activity activity, final IAgreementCallback callback) {
        // The default false means the dialog appears on first use.
        boolean accepted = (Boolean) SPUtils.get(activity, KEY_ACCEPTED, false);
        if (accepted) {
            // Already accepted: the callback runs synchronously, before showAgreement returns.
            callback.onFinish();
            return;
        }
        StringBuilder content = new StringBuilder("欢迎使用本游戏！在使用前，请您仔细阅读并充分理解《用户协议》和《隐私政策》的全部内容。点击“同意”即表示您已阅读并同意上述协议。");
        // Until init has filled it, only the fixed text is shown.
        Initialation initialation = BaseInfo.initialation;
        if (initialation != null && initialation.getInfo() != null) {
            String agreement = initialation.getInfo().getOnly_agreement();
            String privacy = initialation.getInfo().getOnly_privacy();
            // Null or empty addresses are skipped, so only the addresses that are present are
            // appended.
            if (!TextUtils.isEmpty(agreement)) {
                content.append("\n\n《用户协议》：").append(agreement);
            }
            if (!TextUtils.isEmpty(privacy)) {
                content.append("\n《隐私政策》：").append(privacy);
            }
        }
        // Not cancelable, so back presses and outside touches cannot dismiss it; only the two
        // buttons close it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setMessage(content.toString())
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before the callback, so a call to showAgreement from inside the
                        // callback already sees acceptance.
                        SPUtils.put(activity, KEY_ACCEPTED, true);
                        callback.onFinish();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is stored and no callback runs, so the next call shows the
                        // dialog again.
                        dialog.dismiss();
                    }
                })
                .show();
        //协议地址可点击
        TextView message = dialog.findViewById(android.R.id.message);
        // Looked up after show(), since the message view exists only once the dialog is shown; the
        // null check covers a layout without that id.
        if (message != null) {
            // WEB_URLS turns the appended agreement and privacy addresses into tappable links.
            Linkify.addLinks(message, Linkify.WEB_URLS);
        }
    }
}

/*
 * Shows a web page whose address is the fragment tag, so the dialog is shown with the URL as its
 * tag. The title comes from the argument title, and 公告 is used when that is missing or empty.
 */
package com.fendatro.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

/**
 * 网页弹框：地址是fragment的tag，标题来自参数"title"
 */
public class WebViewDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_webview";
    }

    @Override
    public void initView(View root) {
        TextView title = root.findViewById(RUtils.addRInfo("id", "fendatro_tv_webview_title"));
        TextView close = root.findViewById(RUtils.addRInfo("id", "fendatro_tv_webview_close"));
        WebView webView = root.findViewById(RUtils.addRInfo("id", "fendatro_webview"));

        // Guards against null arguments, so a dialog shown without a Bundle still gets the default
        // title.
        String titleText = getArguments() != null ? getArguments().getString("title") : null;
        title.setText(TextUtils.isEmpty(titleText) ? "公告" : titleText);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The tag doubles as the URL; a null or empty tag loads nothing, which leaves the page
        // blank.
        String url = getTag();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}

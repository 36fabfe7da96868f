/*
 * Shows a web page in a dialog, loading a URL passed through the fragment arguments into a WebView
 * with JavaScript and DOM storage turned on. A custom WebViewClient catches navigations to the
 * weixin: scheme, hands them to an external app through an ACTION_VIEW intent and closes the
 * dialog. A close icon dismisses the dialog.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * 通用网页对话框
 */

public class CommomWebViewDialog extends BaseDialogFragment implements View.OnClickListener {
	private String url;
	private String title;

	private WebView fendatro_dialog_webview;
    private ImageView fendatro_iv_close_dia;

    /**
     * URL prefix that marks a link for the external app instead of the WebView.
     */
    private final String PAY_WX = "weixin:";

	/**
	 * Empty constructor so the framework can re-create the fragment; the URL then comes back from
	 * the restored arguments.
	 */
	public CommomWebViewDialog() {
	}

	public CommomWebViewDialog(String url,String title){
		this.url = url;
		this.title = title;
		// Only the URL goes into the arguments, because initView reads it from there rather than
		// from the field.
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		setArguments(bundle);
	}

	@Override
	public void initView(View view) {
        url = getArguments().getString("url");
        fendatro_dialog_webview = view.findViewById(RUtils.addRInfo("id", "fendatro_web_recharge"));
        WebSettings webSettings = fendatro_dialog_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);
        fendatro_dialog_webview.loadUrl(url);
        fendatro_dialog_webview.setWebViewClient(new SampleWebViewClient());

        fendatro_iv_close_dia = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the WebView reference once the fragment is destroyed.
        fendatro_dialog_webview = null;
    }

    @Override
    public void onClick(View v) {
        if (fendatro_iv_close_dia == v) {
            dismiss();
        }
    }

    /**
     * WebView 加载网页类
     */
    private class SampleWebViewClient extends WebViewClient {

        /**
         * Older callback kept alongside the request-based one below so that both paths send
         * weixin: links the same way; returning false lets the WebView load every other URL
         * itself.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("shouldOverrideUrlLoading url : " + url);
            if (isWeixinScheme(url)) {
                openWeixinUrl(url);
                return true;
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Log.i("shouldOverrideUrlLoading url : " + url);
            if (isWeixinScheme(url)) {
                openWeixinUrl(url);
                return true;
            }
            return false;
        }

        /**
         * The check is case-sensitive: a URL beginning "weixin:" matches, but "WEIXIN:" or an
         * https link does not.
         */
        private boolean isWeixinScheme(String url) {
            if (url.startsWith(PAY_WX)) {
                return true;
            }
            return false;
        }

        /**
         * Does nothing if the host activity is gone or finishing. If starting the intent throws,
         * for example when no installed app handles the scheme, the dialog stays open and a toast
         * tells the user the app is missing or too old.
         */
        private void openWeixinUrl(String url) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                dismiss();
            } catch (Exception e) {
                Log.e("open weixin failed, url : " + url);
                ToastUtils.toastShow(activity, "未安装微信或安装的版本不支持");
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only logs the finished URL.
            Log.i("shouldOverrideUrlLoading url : " + url);
        }
    }

	@Override
	public String getLayoutId() {
		return "fendatro_dialog_commom_webview";
	}

}

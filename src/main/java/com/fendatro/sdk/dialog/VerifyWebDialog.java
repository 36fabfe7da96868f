/*
 * Loads a verification page in a WebView with JavaScript and DOM storage enabled, and exposes
 * TicketBridge to the page as the object fendatro. When the page calls onTicket, the three strings
 * become a TicketData, which is handed to ITicketDataResult on the main thread before the dialog
 * closes.
 */
package com.fendatro.sdk.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.TicketData;
import com.fendatro.sdk.utils.RUtils;

/**
 * 网页滑动验证。验证页通过 JS 接口 fendatro.onTicket(csessionId, sig, token) 交回结果。
 */
public class VerifyWebDialog extends BaseDialogFragment {
    private String url;
    private ITicketDataResult ticketDataResult;

    /**
     * The system recreates the fragment with this constructor; such an instance has no url and no
     * result handler, so it loads nothing and its tickets are dropped.
     */
    public VerifyWebDialog() {
    }

    public VerifyWebDialog(String url, ITicketDataResult ticketDataResult) {
        this.url = url;
        this.ticketDataResult = ticketDataResult;
    }

    @Override
    public void initView(View view) {
        WebView fendatro_web_verify = view.findViewById(RUtils.addRInfo("id", "fendatro_web_verify"));
        WebSettings webSettings = fendatro_web_verify.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        fendatro_web_verify.setWebViewClient(new WebViewClient());
        fendatro_web_verify.addJavascriptInterface(new TicketBridge(), "fendatro");
        // A null url leaves the WebView blank while the dialog stays open.
        if (url != null) {
            fendatro_web_verify.loadUrl(url);
        }
    }

    /**
     * JS calls arrive on a WebView thread, so the result is handed over on the main thread.
     */
    public class TicketBridge {
        @JavascriptInterface
        public void onTicket(String csessionId, String sig, String token) {
            // The TicketData is built on the WebView thread and is final, so the posted Runnable
            // can read it.
            final TicketData ticketData = new TicketData(csessionId, sig, token);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The dialog closes even when there is no handler, and the ticket is then
                    // discarded.
                    if (ticketDataResult != null) {
                        ticketDataResult.onTicketData(ticketData);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Implemented by the caller and passed in through the two-argument constructor.
     */
    public interface ITicketDataResult {
        void onTicketData(TicketData ticketData);
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_verify_web";
    }
}

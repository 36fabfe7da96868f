package com.fendatro.sdk.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于第三方支付的Activity
 */

public class WebReActivity extends Activity {
    /**
     * URL read from the pay_url extra; it is loaded into the WebView and, when now is "1", tested
     * for the weixin: prefix.
     */
    private String mPath;
    private WebView mWeb_Recharge;
    private final String PAY_URL = "pay_url";
    /**
     * The WeChat scheme is matched only as a prefix, while the Alipay and Douyin schemes below are
     * matched anywhere in the URL.
     */
    private final String PAY_WX = "weixin:";//微信第三方支付的scheme
    private final String PAY_AL = "alipays://";//支付宝第三方支付的scheme
    private final String PAY_DY = "ttcjpay://";//抖音支付
    /**
     * At most one live timer: each finished ordinary page cancels the previous one before creating
     * a new one, and closing or destroying the activity cancels it.
     */
    private Timer timer;
    /**
     * Overwritten by the now extra in onCreate, so it can become null; only the exact value "1"
     * enables the direct-launch path.
     */
    private String now = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every creation; this class never clears it.
        Constants.ISWEBPAY = true;
        // Window features must be requested before setContentView, so this order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        // The layout and the WebView id are looked up by resource type and name through
        // RUtils.addRInfo.
        setContentView(RUtils.addRInfo("layout", "fendatro_web_recharge"));
        Intent intent = getIntent();
        mPath = intent.getStringExtra(PAY_URL);//获取充值路径
        now = intent.getStringExtra("now");
        mWeb_Recharge = findViewById(RUtils.addRInfo("id", "fendatro_web_recharge"));
        mWeb_Recharge.setBackgroundColor(Color.TRANSPARENT);
        // JavaScript is needed both by the script injected in openImage and by the imagelistner
        // bridge it calls.
        mWeb_Recharge.getSettings().setJavaScriptEnabled(true);
        mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWeb_Recharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWeb_Recharge.getSettings().setDomStorageEnabled(true);

        Log.e(mPath);
        Log.e("now to load");
        // The dialog is dismissed by the timer task or by onDestroy.
        LoadingDialog.showDialogForLoading(this, "正在拉起支付", false);
        mWeb_Recharge.loadUrl(mPath);
        // Registered under the name imagelistner, which the injected script calls as
        // window.imagelistner.openImage.
        mWeb_Recharge.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
        SampleWebViewClient webViewClient = new SampleWebViewClient();
        mWeb_Recharge.setWebViewClient(webViewClient);
        //NOW为空或不等于1场景 匹配其他 第三方支付（如支付宝，微信。。。。。。）
        if (!(TextUtils.isEmpty(now) || !now.equals("1"))) {
            //NOW=1场景，判参数（样式）调用，如果是weixin：，调微信，如果是其他 （如支付宝，抖音。。。。。。）
            if(mPath.startsWith(PAY_WX)){
                // Only when the "now" extra is exactly "1" and the URL starts with "weixin:" is
                // the URL handed straight to an external app and this page closed (with a toast
                // when no app opens it). Any other value, including null, falls through to the
                // WebView load.
                webViewClient.openExternalUrl(mPath, "未安装微信或安装的版本不支持");
                finish ();
            }else{
                // A non-WeChat URL with now equal to "1" is loaded a second time, and a fresh
                // SampleWebViewClient replaces the one set above.
                mWeb_Recharge.loadUrl(mPath);
                mWeb_Recharge.setWebViewClient(new SampleWebViewClient());
            }
        }
        // Back inside the WebView first steps back through its page history; with no history the
        // listener returns false, and onKeyDown then closes the page and posts the cancel event.
        mWeb_Recharge.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWeb_Recharge.canGoBack()) {
                        mWeb_Recharge.goBack();
                        return true;
                    }

                }
                return false;
            }
        });
    }

    /**
     * Routes payment-app URLs to external apps. It uses the timer field, and after each finished
     * ordinary page it schedules the auto-close and injects the link hook.
     */
    private class SampleWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("shouldOverrideUrlLoading url : " + url);
            // Once the activity is finishing or destroyed, the WebView reference is dropped and
            // the timer stopped before default handling.
            if(isDestroyed() || isFinishing()){
                Log.e("already close");
                mWeb_Recharge = null;
                if (timer != null) {
                    timer.cancel();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }else {
                // Returns true whether or not the launch works, so the WebView never tries to load
                // the scheme itself. The page finishes only after a successful launch; otherwise
                // it stays open with a toast.
                if(isAlipayScheme(url) || isDouyinPayScheme(url)){
                    Log.e("shouldOverrideUrlLoading open alipay or douyin");
                    if(openExternalUrl(url, "未安装对应支付应用或安装的版本不支持"))
                        finish ();
                    return true;
                } else if (isWeixinScheme(url)) {
                    Log.e("shouldOverrideUrlLoading open weixin");
                    if(!openExternalUrl(url, "未安装微信或安装的版本不支持"))
                        return true;
                    finish ();
                    return true;
                } else {
                    // Ordinary URLs, such as http pages, are left to the WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (isDestroyed()||isFinishing()) {
                Log.e("already close");
                mWeb_Recharge = null;
                if (timer != null) {
                    timer.cancel();
                }
            } else {
                super.onPageFinished(view, url);
                Log.e("onPageFinished : " + url);
                // For ordinary pages, close after 8000 ms if this activity is still on top, also
                // dismissing the loading dialog. Otherwise the task cancels itself. A new Timer is
                // created on every finished page, and the one before it is cancelled.
                if(!isWeixinScheme(url) && !isAlipayScheme(url) && !isDouyinPayScheme(url)) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (isTopActivity(WebReActivity.class)) {
                                LoadingDialog.cancelDialogForLoading();
                                finish();
                            } else {
                                this.cancel();
                            }
                        }
                    }, 8000);
                }
                // Runs after every finished page while the activity is open, including
                // payment-scheme URLs.
                openImage();
            }
        }

        /**
         * Asks ActivityManager for one running task and checks by substring whether its top
         * activity's class name contains this activity's full class name.
         */
        private boolean isTopActivity(Class activityClass) {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
            String className = cn.getClassName();
            return className.contains(activityClass.getName());
        }
        private boolean isAlipayScheme(String url) {
            if(url.contains(PAY_AL))
                return true;
            return false;
        }
        private boolean isDouyinPayScheme(String url) {
            if(url.contains(PAY_DY))
                return true;
            return false;
        }
        private boolean isWeixinScheme(String url) {
            if (url.startsWith(PAY_WX))
                return true;
            return false;
        }

        /**
         * Starts an ACTION_VIEW intent for the URL. Any exception, such as when no installed app
         * handles the scheme, is caught: it is logged, the message is shown as a toast, and false
         * is returned.
         */
        private boolean openExternalUrl(String url, String message) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } catch (Exception e) {
                Log.e("open external url failed : " + url);
                ToastUtils.toastShow(WebReActivity.this, message);
                return false;
            }
        }
    }

    //图片的点击监听  原生与Js调用
    private void openImage() {
        // 定义JavaScript方法
        String javascript = "javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"a\");" +
                "objs[0].onclick=function(){"
                + "window.imagelistner.openImage(this.src);  "
                + "}" + "})()";
        // The script sets an onclick on the first a element that calls the bridge, so tapping that
        // link closes this activity. On a page with no links, objs[0] is undefined and the script
        // fails inside the page without reaching Java.
        mWeb_Recharge.loadUrl(javascript);
    }

    /**
     * Exposed to page script as window.imagelistner.
     */
    public class JavascriptInterfaces {

        public JavascriptInterfaces(Context c) {
        }

        @JavascriptInterface
        public void openImage(String img) {
            // The img argument is ignored; any call from the page closes the payment screen.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i("onBackPressed:");
        mWeb_Recharge.setBackground(null);
        finish ();
        // Code 33 with the text "pay cancal" tells EventBus subscribers that the payment was
        // cancelled.
        EventBus.getDefault().post(new PayResultEvent(33, "pay cancal"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("OnKeyDown:" + keyCode);
        // Because back returns true without calling super, back presses that reach the activity
        // are handled here rather than via onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击的是返回键
            mWeb_Recharge.setBackground(null);
            finish();
            // Posts the same cancel event as onBackPressed.
            EventBus.getDefault().post(new PayResultEvent(33, "pay cancal"));
            return true;
        }
        // Other keys, such as volume, keep their system handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending 8-second task from acting on a destroyed activity, and dismisses the
        // dialog in case that task never ran.
        if (timer != null) {
            timer.cancel();
        }
        Log.i("webReActivity onDestroy:");
        LoadingDialog.cancelDialogForLoading();
    }
}

/*
 * Builds the popup in code: a rounded translucent bar holding an inflated loading row and a
 * switch-account button. showPop waits for the decor view, shows the bar at the top and schedules
 * a timeout. Either the timeout or the button ends the popup, and each path dismisses the window
 * before calling back. The button removes the pending timeout first, so each showing runs at most
 * one of timeOutLogin and swiAccount.
 */
package com.fendatro.sdk.popwindows;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.sdk.dialog.callback.SwiAccountCallBack;
import com.fendatro.sdk.utils.RUtils;

/**
 * 自动登录倒计时弹窗：显示保存的账号，约 2 秒后继续登录；点击“切换账号”取消倒计时并切换账号。
 */
public class SwiAccountLoadingPop extends PopupWindow {
    /**
     * Delay in milliseconds before the timeout path continues the login.
     */
    private static final long COUNT_DOWN_MILLIS = 2000;

    private Activity mActivity;
    private SwiAccountCallBack swiAccountCallBack;
    /**
     * Uses the main looper, so the timeout runs on the UI thread, where dismiss may be called.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A null callback is allowed; the popup still dismisses.
     */
    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
            if (swiAccountCallBack != null) {
                swiAccountCallBack.timeOutLogin();
            }
        }
    };

    public SwiAccountLoadingPop(Activity activity) {
        super(activity);
        mActivity = activity;
        // Sizes below are in dp multiplied by density: at density 3, the 10dp padding is 30 px and
        // the button is 108 px tall.
        float density = activity.getResources().getDisplayMetrics().density;

        LinearLayout contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (10 * density);
        contentView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // The CC alpha byte makes the black background about 80 percent opaque.
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        contentView.setBackground(background);

        // Inflated with contentView as parent for layout params but not attached. It is added
        // below after its own background is cleared, so the rounded bar shows through.
        View loadingView = LayoutInflater.from(activity).inflate(RUtils.addRInfo("layout", "fendatro_dialog_swiaccountloading"), contentView, false);
        TextView fendatro_tv_loading_text = loadingView.findViewById(RUtils.addRInfo("id", "fendatro_tv_loading_text"));
        fendatro_tv_loading_text.setText(RUtils.getStringKeyForValue(activity, "fendatro_account") + "，正在登录...");
        loadingView.setBackground(null);
        contentView.addView(loadingView);

        Button switchButton = new Button(activity);
        switchButton.setText("切换账号");
        switchButton.setTextColor(Color.parseColor("#FFFFFF"));
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(Color.parseColor("#3C8CF0"));
        buttonBackground.setCornerRadius(4 * density);
        switchButton.setBackground(buttonBackground);
        // Width wraps the label, and height is fixed at 36dp.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (36 * density));
        buttonParams.leftMargin = padding;
        contentView.addView(switchButton, buttonParams);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the timeout first stops timeOutLogin from firing after the user chose
                // to switch.
                mHandler.removeCallbacks(timeOutRunnable);
                dismiss();
                if (swiAccountCallBack != null) {
                    swiAccountCallBack.swiAccount();
                }
            }
        });

        setContentView(contentView);
        // Wraps content in both directions so the window takes the size of the bar.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Both paths read the field only when they fire, so it can be set at any time before the
     * timeout or a click.
     */
    public void setswiAccountCallBack(SwiAccountCallBack swiAccountCallBack) {
        this.swiAccountCallBack = swiAccountCallBack;
    }

    /**
     * 等 decor view 能挂窗口时显示，同时开始倒计时
     */
    public void showPop() {
        final View decorView = mActivity.getWindow().getDecorView();
        // Posting to the decor view delays showing until the view is attached, since
        // showAtLocation needs a window token.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                // A finishing activity skips both showing and the timeout, so no callback fires in
                // that case.
                if (mActivity.isFinishing()) {
                    return;
                }
                // Centered horizontally, 20dp below the top edge.
                showAtLocation(decorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) (20 * mActivity.getResources().getDisplayMetrics().density));
                // The countdown starts only once the popup is visible.
                mHandler.postDelayed(timeOutRunnable, COUNT_DOWN_MILLIS);
            }
        });
    }
}

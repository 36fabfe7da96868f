/*
 * Keeps one floating round "用户" ball per process and attaches it to the given activity's decor
 * view, at the left edge and centred vertically. Each start first detaches any earlier ball, so
 * only one is ever attached. isStarted records whether a start has happened since the last
 * onDestroyFloatView. resumePop uses that flag, together with whether the ball still has a parent,
 * to decide whether to reattach it.
 */
package com.fendatro.sdk.floatView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendatro.sdk.dialog.UserCenterDialog;

/**
 * 登录成功后的悬浮球。它是 activity 的 decor view 里的一个子 view，不需要悬浮窗权限；点击打开用户中心。
 */
public class FloatView {
    private static FloatView mFloatView;

    private Activity mActivity;
    private TextView mBall;
    private boolean isStarted = false;

    public static synchronized FloatView getInstance() {
        if (mFloatView == null) {
            mFloatView = new FloatView();
        }
        return mFloatView;
    }

    public void startFloatView(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Detaches the ball from any earlier activity before mActivity is replaced, so addBall
        // never leaves a second ball behind.
        removeBall();
        mActivity = activity;
        mBall = new TextView(activity);
        mBall.setText("用户");
        mBall.setTextSize(12);
        mBall.setTextColor(Color.parseColor("#FFFFFF"));
        mBall.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#FF8A00"));
        mBall.setBackground(background);
        mBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag lookup stops repeated taps from stacking several user-center dialogs on
                // top of each other.
                if (activity.getFragmentManager().findFragmentByTag("userCenterDialog") == null) {
                    new UserCenterDialog().show(activity.getFragmentManager(), "userCenterDialog");
                }
            }
        });
        isStarted = true;
        addBall();
    }

    public void onDestroyFloatView() {
        removeBall();
        isStarted = false;
    }

    /**
     * Shows the ball again (for example after a configuration change) only if it was started.
     */
    public void resumePop() {
        if (!isStarted || mBall == null) {
            return;
        }
        // A ball that is still attached is only made visible again, because adding a view that
        // already has a parent would throw.
        if (mBall.getParent() == null) {
            addBall();
        }
        mBall.setVisibility(View.VISIBLE);
    }

    private void addBall() {
        // 48 dp converted to pixels and truncated: a density of 2.625 gives 126 px.
        int size = (int) (48 * mActivity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mBall, params);
    }

    private void removeBall() {
        if (mBall != null && mBall.getParent() != null) {
            ((ViewGroup) mBall.getParent()).removeView(mBall);
        }
    }
}

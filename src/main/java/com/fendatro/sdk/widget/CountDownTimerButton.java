/*
 * Button that, on startTimer, disables itself and shows a 60-second countdown in its text, then
 * re-enables with the default label; stopTimer ends the count early. Any existing timer is
 * cancelled before a new one is built, so repeated startTimer calls leave only one timer writing
 * the text.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * "获取验证码" button that is disabled for 60 s after a code was sent, showing the seconds left.
 */
public class CountDownTimerButton extends Button {

    private static final String DEFAULT_TEXT = "获取验证码";
    private static final long TOTAL_MILLIS = 60 * 1000;
    private static final long STEP_MILLIS = 1000;

    private CountDownTimer timer;

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        setText(TOTAL_MILLIS / 1000 + "s");
        timer = new CountDownTimer(TOTAL_MILLIS, STEP_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the label never shows 0s while time remains; for example, 59001 ms
                // left gives (59001+999)/1000 = 60s.
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                timer = null;
                restore();
            }
        };
        timer.start();
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        restore();
    }

    private void restore() {
        setEnabled(true);
        setText(DEFAULT_TEXT);
    }
}

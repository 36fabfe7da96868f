/*
 * Builds one fixed line of consent text in which the two bracketed titles are separate clickable
 * spans. Each span forwards to the matching method of the listener set later with setListener.
 * Taps made before a listener is set are ignored. Only the two-argument constructor, the one used
 * for XML inflation, is provided.
 */
package com.fendatro.sdk.login;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * "我已阅读并同意《用户协议》和《隐私政策》" with both titles clickable.
 */
public class AgreementTextView extends TextView {

    private static final String PREFIX = "我已阅读并同意";
    private static final String AGREEMENT = "《用户协议》";
    private static final String AND = "和";
    private static final String PRIVACY = "《隐私政策》";

    private OnAgreementClickListener listener;

    public AgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        String text = PREFIX + AGREEMENT + AND + PRIVACY;
        SpannableString span = new SpannableString(text);
        int agreementStart = PREFIX.length();
        // Offsets in chars: the prefix is 7, the first title 6 and the joining char 1. So the
        // first span covers 7 to 13 and the second covers 14 to 20, the end of the 20-char text.
        int privacyStart = agreementStart + AGREEMENT.length() + AND.length();
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onAgreementClick();
                }
            }
        }, agreementStart, agreementStart + AGREEMENT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onPrivacyClick();
                }
            }
        }, privacyStart, privacyStart + PRIVACY.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(span);
        // LinkMovementMethod is what lets the ClickableSpans receive taps, and the transparent
        // highlight hides the pressed colour on a span.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    public void setListener(OnAgreementClickListener listener) {
        this.listener = listener;
    }

    public interface OnAgreementClickListener {
        void onAgreementClick();

        void onPrivacyClick();
    }
}

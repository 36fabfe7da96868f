package com.fendatro.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that tells its listener when its text is cleared to empty.
 */
public class CustomEditText extends EditText {

    private CustomEditTextDelListener mDelListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmDelListener(CustomEditTextDelListener mDelListener) {
        this.mDelListener = mDelListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also runs from the super constructor, before the listener can be set.
        if (mDelListener != null && lengthBefore > 0 && text.length() == 0) {
            mDelListener.DelStr();
        }
    }

    public interface CustomEditTextDelListener {
        void DelStr();
    }
}

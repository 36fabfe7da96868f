// Stand-in for the captcha service: fails verification unless a test passed the next one.
package com.fendatro.sdk.verify;

import android.app.Activity;

public class VerificationCodeManager {

    private static boolean nextPass;

    private final VerifyAfterListern listener;

    public VerificationCodeManager(Activity activity, VerifyAfterListern listener) {
        this.listener = listener;
    }

    /** Test hook: the next initLoad() passes verification; consumed by that call. */
    public static void setNextPass() {
        nextPass = true;
    }

    public void initLoad() {
        boolean pass = nextPass;
        nextPass = false;
        if (pass) {
            listener.verifySuccessfully();
        } else {
            listener.verificationFailed();
        }
    }
}

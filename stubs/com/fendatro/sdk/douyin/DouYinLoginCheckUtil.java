// Stand-in for the Douyin sign-in service: refuses unless a test gave it an auth code.
package com.fendatro.sdk.douyin;

import android.app.Activity;

public class DouYinLoginCheckUtil {

    private static final DouYinLoginCheckUtil mInstance = new DouYinLoginCheckUtil();
    private static String nextCode;

    private DouYinLoginCallback callback;

    public interface DouYinLoginCallback {
        void onLoginSuccess(String code);

        void onLoginFail();
    }

    public static DouYinLoginCheckUtil getInstance() {
        return mInstance;
    }

    /** Test hook: the next login() succeeds with this auth code; consumed by that call. */
    public static void setNextLogin(String code) {
        nextCode = code;
    }

    public void init(DouYinLoginCallback callback) {
        this.callback = callback;
    }

    public void login(Activity activity) {
        if (callback == null) {
            return;
        }
        String code = nextCode;
        nextCode = null;
        if (code == null) {
            callback.onLoginFail();
        } else {
            callback.onLoginSuccess(code);
        }
    }
}

// Stand-in for the TapTap sign-in SDK: refuses unless a test gave it an identity; counts review requests.
package com.fendatro.tabtab;

import android.app.Activity;

import com.fendatro.tabtab.projo.TabTabResp;

public class TabTabApi {

    private static TabTabApi mInstance;
    private static String nextKid;
    private static String nextMacKey;
    /** Test record: how many times openReview() was asked. */
    public static int reviewOpened;

    private final TabTabApiCallback callback;

    private TabTabApi(TabTabApiCallback callback) {
        this.callback = callback;
    }

    public static TabTabApi initialize(Activity activity, String clientId, String clientToken, TabTabApiCallback callback) {
        mInstance = new TabTabApi(callback);
        return mInstance;
    }

    public static TabTabApi getInstance() {
        return mInstance;
    }

    /** Test hook: the next login() succeeds with this kid and mac key; consumed by that call. */
    public static void setNextLogin(String kid, String macKey) {
        nextKid = kid;
        nextMacKey = macKey;
    }

    public void login(Activity activity) {
        String kid = nextKid;
        String macKey = nextMacKey;
        nextKid = null;
        nextMacKey = null;
        if (kid == null) {
            callback.onLoginFail();
        } else {
            callback.onLoginSuccess(new TabTabResp(kid, macKey));
        }
    }

    public void update(Activity activity) {
    }

    public void openReview() {
        reviewOpened++;
    }
}

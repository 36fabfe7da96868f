// Stand-in for the WeChat/QQ sign-in service: refuses unless a test gave it a code.
package com.fendatro.sdk.utils.oauth;

import android.app.Activity;
import android.content.Intent;

import com.fendatro.OauthResp;

public class OauthCheckUtil {

    private static final OauthCheckUtil mInstance = new OauthCheckUtil();
    private static String nextCode;

    private OauthAPICallback callback;
    private boolean inited;

    public interface OauthAPICallback {
        void onLoginNotify(OauthResp resp);

        void onLoginFail(OauthResp resp);
    }

    public static OauthCheckUtil getInstance() {
        return mInstance;
    }

    /** Test hook: the next login() succeeds with this WeChat code (login type 257); consumed by that call. */
    public static void setNextLogin(String wxCode) {
        nextCode = wxCode;
    }

    public void init(Activity activity, OauthAPICallback callback) {
        this.callback = callback;
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public void login(Activity activity) {
        if (callback == null) {
            return;
        }
        String code = nextCode;
        nextCode = null;
        if (code == null) {
            callback.onLoginFail(new OauthResp(null, 257));
            return;
        }
        OauthResp resp = new OauthResp(null, 257);
        resp.setWxRespCode(code);
        callback.onLoginNotify(resp);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

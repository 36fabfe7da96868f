// Stand-in for the TapTap sign-in SDK's callback.
package com.fendatro.tabtab;

import com.fendatro.tabtab.projo.TabTabResp;

public interface TabTabApiCallback {
    void onLoginSuccess(TabTabResp resp);

    void onLoginFail();
}

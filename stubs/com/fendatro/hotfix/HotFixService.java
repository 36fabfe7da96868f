// Stand-in for the hot-fix service: does nothing.
package com.fendatro.hotfix;

import android.app.Activity;

public class HotFixService {

    private static final HotFixService mInstance = new HotFixService();

    public static HotFixService getInstance() {
        return mInstance;
    }

    public void setPrivacyChecked(Activity activity) {
    }
}

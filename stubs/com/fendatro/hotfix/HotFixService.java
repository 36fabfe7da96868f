// Stand-in for the hot-fix service: keeps whether the privacy agreement was accepted.
package com.fendatro.hotfix;

import android.app.Activity;

public class HotFixService {

    private static final HotFixService mInstance = new HotFixService();
    /** Test record: true once setPrivacyChecked was called. */
    public boolean privacyChecked;

    public static HotFixService getInstance() {
        return mInstance;
    }

    public void setPrivacyChecked(Activity activity) {
        privacyChecked = true;
    }
}

// Stand-in for the device advertising-id (OAID) service: always reports an empty id.
package com.fendatro.oaid;

import android.app.Activity;
import android.app.Application;

public class OaidUtilsTest {

    private static final OaidUtilsTest mInstance = new OaidUtilsTest();

    public interface OaidCallback {
        void onGetOaid(String oaid);
    }

    public static OaidUtilsTest getInstance() {
        return mInstance;
    }

    public void initOaid(Application application) {
    }

    public void getOaid(Activity activity, OaidCallback callback) {
        callback.onGetOaid("");
    }
}

// Stand-in for the ad SDK's macro-parameter injector: keeps the parameters it is given.
package com.fendatro.ad;

import java.util.HashMap;
import java.util.Map;

public class AdPamramJecter {

    private static final AdPamramJecter mInstance = new AdPamramJecter();
    /** Test record: every macro parameter injected, by key. */
    public final Map<String, String> params = new HashMap<>();

    public static AdPamramJecter getInstance() {
        return mInstance;
    }

    public void injectToMarcroGlobalParams(String key, String value) {
        params.put(key, value);
    }
}

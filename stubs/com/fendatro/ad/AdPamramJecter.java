// Stand-in for the ad SDK's macro-parameter injector: takes the parameters and keeps none.
package com.fendatro.ad;

public class AdPamramJecter {

    private static final AdPamramJecter mInstance = new AdPamramJecter();

    public static AdPamramJecter getInstance() {
        return mInstance;
    }

    public void injectToMarcroGlobalParams(String key, String value) {
    }
}

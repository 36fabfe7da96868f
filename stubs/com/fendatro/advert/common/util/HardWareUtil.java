// Stand-in for the ad SDK's hardware-info provider: holds nothing.
package com.fendatro.advert.common.util;

public class HardWareUtil {

    private static final HardWareUtil mInstance = new HardWareUtil();

    public static HardWareUtil provide() {
        return mInstance;
    }
}

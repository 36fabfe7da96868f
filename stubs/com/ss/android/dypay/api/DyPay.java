// Stand-in for the Douyin pay SDK: always answers cancel (resultCode "1").
package com.ss.android.dypay.api;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;

public class DyPay {

    /** Test record: the order map last handed to pay, or null. */
    public static Map<String, String> lastOrder;

    public DyPay(Activity activity) {
    }

    public void pay(Map<String, String> order, IDyPayResultCallback callback, boolean showLoading) {
        lastOrder = order;
        callback.onResult(Collections.singletonMap("resultCode", "1"));
    }
}

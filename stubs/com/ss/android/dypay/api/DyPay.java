// Stand-in for the Douyin pay SDK: answers cancel (resultCode "1") unless a test made the next payment paid ("0").
package com.ss.android.dypay.api;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class DyPay {

    private static boolean nextPaid;
    /** Test record: the order map last handed to pay, or null. */
    public static Map<String, String> lastOrder;

    public DyPay(Activity activity) {
    }

    /** Test hook: the next pay answers paid; consumed by that call. */
    public static void setNextPaid() {
        nextPaid = true;
    }

    public void pay(Map<String, String> order, IDyPayResultCallback callback, boolean showLoading) {
        lastOrder = order;
        boolean paid = nextPaid;
        nextPaid = false;
        Map<String, String> result = new HashMap<>();
        result.put("resultCode", paid ? "0" : "1");
        callback.onResult(result);
    }
}

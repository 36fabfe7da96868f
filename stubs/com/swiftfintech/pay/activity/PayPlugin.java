// Stand-in for the SwiftPass WeChat H5 payment: answers cancel unless a test made the next payment paid.
package com.swiftfintech.pay.activity;

import android.app.Activity;

import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.swiftfintech.pay.bean.RequestMsg;

public class PayPlugin {

    private static boolean nextPaid;

    /** Test hook: the next unifiedH5Pay answers paid; consumed by that call. */
    public static void setNextPaid() {
        nextPaid = true;
    }

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        boolean paid = nextPaid;
        nextPaid = false;
        if (paid) {
            EventBus.getDefault().post(new PayResultEvent(10, "支付成功"));
        } else {
            EventBus.getDefault().post(new PayResultEvent(33, "支付取消"));
        }
    }
}

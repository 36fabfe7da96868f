// Stand-in for the Alipay app payment: answers cancel unless a test made the next payment paid.
package com.fendatro.alipay;

import android.app.Activity;

import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.demo.eventbus.event.EventBus;

public class MobileSecurePayer {

    private static boolean nextPaid;

    /** Test hook: the next pay answers paid; consumed by that call. */
    public static void setNextPaid() {
        nextPaid = true;
    }

    public void pay(String orderInfo, Activity activity) {
        boolean paid = nextPaid;
        nextPaid = false;
        if (paid) {
            EventBus.getDefault().post(new PayResultEvent(10, "支付成功"));
        } else {
            EventBus.getDefault().post(new PayResultEvent(33, "支付取消"));
        }
    }
}

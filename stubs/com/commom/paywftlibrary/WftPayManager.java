// Stand-in for the WFT mini-program payment: answers cancel unless a test made the next payment paid.
package com.commom.paywftlibrary;

import android.app.Activity;

import com.commom.paywftlibrary.bean.RequestParm;
import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.demo.eventbus.event.EventBus;

public class WftPayManager {

    private static boolean nextPaid;

    public WftPayManager(Activity activity) {
    }

    /** Test hook: the next payXcx answers paid; consumed by that call. */
    public static void setNextPaid() {
        nextPaid = true;
    }

    public void payXcx(RequestParm parm) {
        boolean paid = nextPaid;
        nextPaid = false;
        if (paid) {
            EventBus.getDefault().post(new PayResultEvent(10, "支付成功"));
        } else {
            EventBus.getDefault().post(new PayResultEvent(33, "支付取消"));
        }
    }
}

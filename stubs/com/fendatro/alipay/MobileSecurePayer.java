// Stand-in for the Alipay app payment: always answers cancel.
package com.fendatro.alipay;

import android.app.Activity;

import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.demo.eventbus.event.EventBus;

public class MobileSecurePayer {

    public void pay(String orderInfo, Activity activity) {
        EventBus.getDefault().post(new PayResultEvent(33, "支付取消"));
    }
}

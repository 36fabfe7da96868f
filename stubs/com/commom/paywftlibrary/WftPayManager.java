// Stand-in for the WFT mini-program payment: always answers cancel.
package com.commom.paywftlibrary;

import android.app.Activity;

import com.commom.paywftlibrary.bean.RequestParm;
import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.demo.eventbus.event.EventBus;

public class WftPayManager {

    public WftPayManager(Activity activity) {
    }

    public void payXcx(RequestParm parm) {
        EventBus.getDefault().post(new PayResultEvent(33, "支付取消"));
    }
}

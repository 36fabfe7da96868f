// Stand-in for the SwiftPass WeChat H5 payment: always answers cancel.
package com.swiftfintech.pay.activity;

import android.app.Activity;

import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.swiftfintech.pay.bean.RequestMsg;

public class PayPlugin {

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        EventBus.getDefault().post(new PayResultEvent(33, "支付取消"));
    }
}

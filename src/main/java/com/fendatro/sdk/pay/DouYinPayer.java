/*
 * Starts a Douyin payment for the given order map and reports the outcome only by posting a
 * PayResultEvent on the default EventBus, so callers learn the result by subscribing rather than
 * from a return value.
 */
package com.fendatro.sdk.pay;

import android.app.Activity;

import com.ss.android.dypay.api.DyPay;
import com.ss.android.dypay.api.IDyPayResultCallback;
import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.demo.eventbus.event.EventBus;

import java.util.Map;

public class DouYinPayer {
    public void pay(Activity activity, Map<String, String> orderMap) {
        DyPay dyPay = new DyPay(activity);
        dyPay.pay(orderMap, new IDyPayResultCallback() {
            @Override
            public void onResult(Map<String, String> resultMap) {
                String resultCode = resultMap.get("resultCode");
                // Result codes "0" and "3" both count as success (event 10), "1" as cancel (event
                // 33), and every other code as failure (event 11).
                if(resultCode.equals("0") || resultCode.equals("3")){
                    EventBus.getDefault().post(new PayResultEvent(10,"pay success"));
                }else if(resultCode.equals("1")){
                    //用户取消
                    EventBus.getDefault().post(new PayResultEvent(33,"pay cancel"));
                }else{
                    EventBus.getDefault().post(new PayResultEvent(11,"pay fail"));
                }
            }
        }, true);
    }
}

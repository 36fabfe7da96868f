// Stand-in for a channel's own pay SDK: answers cancel unless a test made the next payment paid.
package com.fendatro.plugin;

import com.fendatro.PayParams;
import com.fendatro.SDK;

public class PayPlugin {

    private static final PayPlugin mInstance = new PayPlugin();
    private static boolean nextPaid;

    public static PayPlugin getInstance() {
        return mInstance;
    }

    /** Test hook: the next pay answers paid; consumed by that call. */
    public static void setNextPaid() {
        nextPaid = true;
    }

    public void pay(PayParams params) {
        boolean paid = nextPaid;
        nextPaid = false;
        if (paid) {
            SDK.getInstance().onResult(10, "支付成功");
        } else {
            SDK.getInstance().onResult(33, "支付取消");
        }
    }
}

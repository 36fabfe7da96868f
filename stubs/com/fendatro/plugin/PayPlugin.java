// Stand-in for a channel's own pay SDK: always answers cancel.
package com.fendatro.plugin;

import com.fendatro.PayParams;
import com.fendatro.SDK;

public class PayPlugin {

    private static final PayPlugin mInstance = new PayPlugin();
    public static PayPlugin getInstance() {
        return mInstance;
    }

    public void pay(PayParams params) {
        SDK.getInstance().onResult(33, "支付取消");
    }
}

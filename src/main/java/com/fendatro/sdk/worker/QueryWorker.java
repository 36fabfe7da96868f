/*
 * Runs order-result queries on this thread's own looper. Starting the thread posts one pass over
 * every stored pay-params JSON, and checkOrderResult schedules one more query per key after a
 * delay, starting the thread first if needed. Each query posts the order ID synchronously to the
 * pay endpoint and deletes the stored order when the reply has ret 1 and success "1"; otherwise
 * the order stays stored.
 */
package com.fendatro.sdk.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.fendatro.PayParams;
import com.fendatro.json.JsonUtils;
import com.fendatro.sdk.model.WebPayPayquery;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * 后台检查线程：启动时查询数据库中保存的每个订单，支付结果未确认的订单延时后再向服务器查询一次，已支付的从数据库删除。
 */
public class QueryWorker extends HandlerThread {

    /**
     * Read without locking by checkOrderResult on the caller's thread, hence volatile.
     */
    private volatile boolean isStarted;
    private Handler mHandler;

    public QueryWorker(String name) {
        super(name);
    }

    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public synchronized void start() {
        // getLooper() inside getHandler waits until the thread has its looper, so the handler can
        // only be built after super.start().
        super.start();
        isStarted = true;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (String payParamsJson : OrderDbUtils.getDefault().getAllPayParams()) {
                    queryOrder(payParamsJson);
                }
            }
        });
    }

    /**
     * 延时 delayMs 后在本线程查询订单结果，key 相同的未执行查询会被新的替换
     */
    public void checkOrderResult(int key, String payParamsJson, long delayMs) {
        if (!isStarted) {
            start();
        }
        Handler handler = getHandler();
        // Removing pending messages with the same key means that, for example, two calls with key
        // 5 and delays of 3000 then 1000 leave only the second query, which runs 1000 ms after
        // that call.
        handler.removeMessages(key);
        handler.sendMessageDelayed(handler.obtainMessage(key, payParamsJson), delayMs);
    }

    /**
     * 删除数据库中该支付参数的订单
     */
    public void delDbPayOrderInfo(PayParams payParams) {
        OrderDbUtils.getDefault().deleteOrder(payParams.getOrderID());
    }

    private synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    queryOrder((String) msg.obj);
                    return true;
                }
            });
        }
        return mHandler;
    }

    private void queryOrder(String payParamsJson) {
        PayParams payParams = (PayParams) JsonUtils.fromJson(payParamsJson, PayParams.class);
        if (payParams == null || TextUtils.isEmpty(payParams.getOrderID())) {
            return;
        }
        String result = HttpUtils.getInstance().postPay_URL()
                .addParams("op", "Payquery")
                .addParams("oi", payParams.getOrderID())
                .addParams("gmi", BaseInfo.gAppId)
                .build().executeSync();
        if (TextUtils.isEmpty(result)) {
            return;
        }
        WebPayPayquery payquery = (WebPayPayquery) JsonUtils.fromJson(result, WebPayPayquery.class);
        if (payquery != null && payquery.getRet() == 1 && payquery.getInfo() != null
                && "1".equals(payquery.getInfo().getSuccess())) {
            delDbPayOrderInfo(payParams);
        }
    }
}

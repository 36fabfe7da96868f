/*
 * Fetches init parameters from the server's init endpoint and reports them once through
 * IDomainCallback. The code posts do=init to BaseService.URL_INIT through HttpUtils. A parsed
 * reply gives success true, with the Initialation only when its info part is present. Request
 * errors and exceptions thrown while building or sending both end as onFinish(false, null). A
 * single lazily created instance serves all callers.
 */
package com.fendatro;

import android.app.Activity;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * 域名初始化，向服务器init接口获取初始化参数
 */
public class DoMain {

    private static DoMain mInstance;

    public interface IDomainCallback {
        /**
         * @param success      init接口是否成功
         * @param initialation 初始化参数，没有配置时为null
         */
        void onFinish(boolean success, Initialation initialation);
    }

    /**
     * synchronized so that two threads racing here cannot create two instances.
     */
    public static synchronized DoMain getInstance() {
        if (mInstance == null) {
            mInstance = new DoMain();
        }
        return mInstance;
    }

    public void doMain(Activity activity, final IDomainCallback callback) {
        try {
            HttpUtils.getInstance().post()
                    .url(BaseService.URL_INIT)
                    .addDo("init")
                    .build()
                    .execute(new Callback<Initialation>(Initialation.class) {
                        @Override
                        protected void onNext(Initialation initialation) {
                            // Success is true even when the result is null, so callers must read
                            // the flag to tell "no config" apart from a failed request.
                            callback.onFinish(true, initialation.getInfo() != null ? initialation : null);
                        }

                        @Override
                        protected void onError(int code, String errormsg, String callbackFlag) {
                            Log.e("init fail, code : " + code + ",msg : " + errormsg);
                            callback.onFinish(false, null);
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while the request is built or queued still reach the callback, so
            // the caller is never left waiting.
            e.printStackTrace();
            callback.onFinish(false, null);
        }
    }
}

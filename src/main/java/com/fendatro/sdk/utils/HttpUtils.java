/*
 * Acts as a single shared factory for request builders. Each post method returns a new
 * PostFormBuilder, either with no address or preset to one of the BaseService URLs, so every
 * caller chains parameters on its own builder.
 */
package com.fendatro.sdk.utils;

import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.service.BaseService;

/**
 * 各接口的请求入口，地址来自BaseService
 */
public class HttpUtils {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final HttpUtils mInstance = new HttpUtils();

    public static HttpUtils getInstance() {
        return mInstance;
    }

    /**
     * 不带地址，需调用url()
     */
    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public PostFormBuilder postBASE_URL() {
        return new PostFormBuilder(BaseService.BASE_URL);
    }

    public PostFormBuilder postLOGIN_URL() {
        return new PostFormBuilder(BaseService.LOGIN_URL);
    }

    public PostFormBuilder postPay_URL() {
        return new PostFormBuilder(BaseService.Pay_URL);
    }

    public PostFormBuilder postPayChange_URL() {
        return new PostFormBuilder(BaseService.PayChange_URL);
    }

    public PostFormBuilder postJH_URL() {
        return new PostFormBuilder(BaseService.JH_URL);
    }

    public PostFormBuilder postEMULATOR_URL() {
        return new PostFormBuilder(BaseService.EMULATOR_URL);
    }
}

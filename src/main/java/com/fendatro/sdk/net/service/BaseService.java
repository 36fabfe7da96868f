/*
 * Keeps every endpoint URL as a static string built from one domain read from manifest meta-data.
 * Until initDomain runs, the static block leaves each URL as a bare path with an empty domain,
 * such as /api/login. initDomain therefore has to run before requests are built.
 */
package com.fendatro.sdk.net.service;

import android.content.Context;

import com.fendatro.SDK;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;

import java.util.UUID;

/**
 * 服务器地址：域名取自meta-data FENDATRO_SERVER_URL，所有接口地址都挂在它下面
 */
public class BaseService {

    private static final String META_SERVER_URL = "FENDATRO_SERVER_URL";

    private static String mDomain = "";
    private static String mTraceId;

    public static String BASE_URL;
    public static String LOGIN_URL;
    public static String Pay_URL;
    public static String PayChange_URL;
    public static String JH_URL;
    public static String EMULATOR_URL;
    public static String URL_INIT;
    public static String URL_SM_PAY;
    public static String COMMON_DOMAIN_IPV4;
    public static String COMMON_DOMAIN_IPV6;

    static {
        applyDomain("");
    }

    /**
     * 配置域名
     */
    public static void initDomain() {
        Context context = SDK.getInstance().getApplication();
        // Uses BaseInfo.gContext when the SDK has no application yet.
        if (context == null) {
            context = BaseInfo.gContext;
        }
        // Whitespace and trailing slashes are removed so joins do not double the slash; x//
        // becomes x, and URL_INIT becomes x/api/init.
        String domain = CommonUtils.getStringFromMetaData(context, META_SERVER_URL).trim();
        while (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        applyDomain(domain);
    }

    private static void applyDomain(String domain) {
        mDomain = domain;
        BASE_URL = domain + "/api/base";
        LOGIN_URL = domain + "/api/login";
        Pay_URL = domain + "/api/pay";
        PayChange_URL = domain + "/api/paychange";
        JH_URL = domain + "/api/jh";
        EMULATOR_URL = domain + "/api/emulator";
        URL_INIT = domain + "/api/init";
        // Ends with data=, so callers append the value directly.
        URL_SM_PAY = domain + "/api/qr?data=";
        COMMON_DOMAIN_IPV4 = domain;
        COMMON_DOMAIN_IPV6 = domain;
    }

    /**
     * Built on each call from the current domain, so it follows later initDomain calls just as the
     * fields do.
     */
    public static String getURL_ERRORLOG() {
        return mDomain + "/api/errorlog";
    }

    /**
     * 本次运行的trace_id，首次调用时生成
     */
    public static synchronized String getTrace_id() {
        // synchronized so that concurrent first calls get the same id.
        if (mTraceId == null) {
            mTraceId = UUID.randomUUID().toString();
        }
        return mTraceId;
    }

    public static String addTraceId(String url) {
        return appendParam(url, "trace_id", getTrace_id());
    }

    /**
     * Creates a new UUID on each call, unlike the trace id.
     */
    public static String addRequestId(String url) {
        return appendParam(url, "request_id", UUID.randomUUID().toString());
    }

    /**
     * Uses & when the URL already has a query: URL_SM_PAY plus a trace id gives
     * .../api/qr?data=&trace_id=<id>. Values are appended without URL encoding.
     */
    private static String appendParam(String url, String key, String value) {
        return url + (url.contains("?") ? "&" : "?") + key + "=" + value;
    }
}

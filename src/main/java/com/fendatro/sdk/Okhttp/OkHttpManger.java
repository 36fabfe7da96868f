/*
 * Owns one OkHttpClient and sends form bodies by POST. It works either asynchronously, posting
 * results to the main thread through a Handler, or synchronously, returning the body text. On the
 * async path, every outcome leads to exactly one StringCallBack call. Request-building errors and
 * I/O failures give CODE_NET_ERROR, a non-2xx status gives that status code, and a 2xx response
 * gives the body.
 */
package com.fendatro.sdk.Okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp单例：把已编码的表单提交到url
 */
public class OkHttpManger {

    /**
     * 本地网络错误码（连接失败、读写异常、地址无效）
     */
    public static final int CODE_NET_ERROR = 10001;

    /**
     * params must already be form-encoded; they are sent unchanged under this content type.
     */
    private static final MediaType FORM = MediaType.get("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * Created eagerly when the class loads, so there is no lazy-init race.
     */
    private static final OkHttpManger mInstance = new OkHttpManger();

    private final OkHttpClient mClient = new OkHttpClient();

    public static OkHttpManger getInstance() {
        return mInstance;
    }

    /**
     * SDK内共用的client（连接池和线程池只有一份），图片和安装包下载也用它
     */
    public OkHttpClient getClient() {
        return mClient;
    }

    /**
     * Request.Builder.url throws IllegalArgumentException for a malformed url, which is why both
     * callers catch exceptions around this call.
     */
    private Request buildRequest(String url, String params) {
        return new Request.Builder()
                .url(url)
                .post(RequestBody.create(params, FORM))
                .build();
    }

    /**
     * 异步POST，结果在主线程回调。method目前只有POST；connectType目前只有0
     */
    public void postAsynBackString(String url, int method, int connectType, String params, final StringCallBack callBack) {
        // Bound to the main looper, so callbacks run on the main thread whatever thread calls this
        // method.
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = buildRequest(url, params);
        } catch (final Exception e) {
            // Posted rather than called directly, so a build failure is also delivered later on
            // the main thread, like every other outcome.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFail(CODE_NET_ERROR, e);
                }
            });
            return;
        }
        // enqueue runs the call on OkHttp's dispatcher threads; the callbacks below run there
        // until they post to the handler.
        mClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFail(CODE_NET_ERROR, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The status code is read before the body is closed.
                final int code = response.code();
                final String body;
                // The body is read here on the background thread, because string() does I/O.
                // try-with-resources closes it.
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(CODE_NET_ERROR, e);
                        }
                    });
                    return;
                }
                // isSuccessful covers codes 200 to 299. For example, 404 leads to onFail(404,
                // IOException("http code 404")).
                if (response.isSuccessful()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(body);
                        }
                    });
                } else {
                    final IOException e = new IOException("http code " + code);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(code, e);
                        }
                    });
                }
            }
        });
    }

    /**
     * 同步POST，返回回复内容，失败返回""
     */
    public String postSynBackString(String url, int connectType, String params) {
        // Blocks the calling thread, so it cannot run on Android's main thread, where network
        // calls throw NetworkOnMainThreadException.
        try (Response response = mClient.newCall(buildRequest(url, params)).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status and a missing body both give "", the same result as an empty 2xx
            // body.
            if (!response.isSuccessful() || body == null) {
                return "";
            }
            return body.string();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

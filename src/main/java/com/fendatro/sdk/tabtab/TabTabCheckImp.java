/*
 * Static bridge to TabTabApi. init forwards the library's login callbacks to the caller's
 * TabTabCheckUtil callback. login, update and openReview each fetch the shared TabTabApi instance
 * and log and return when there is none, instead of calling it.
 */
package com.fendatro.sdk.tabtab;

import android.app.Activity;
import android.util.Log;

import com.fendatro.tabtab.TabTabApi;
import com.fendatro.tabtab.TabTabApiCallback;
import com.fendatro.tabtab.projo.TabTabResp;

public class TabTabCheckImp {
    private static final String TAG = "fendatro";
    /**
     * The method is synchronized on the class, so two concurrent init calls cannot run
     * TabTabApi.initialize at the same time.
     */
    public static synchronized void init(Activity activity,
                                         String clientId,
                                         String clientToken,
                                         final TabTabCheckUtil.TabTabApiCallback callback){
        try {
            TabTabApi.initialize(activity, clientId, clientToken, new TabTabApiCallback() {
                @Override
                public void onLoginSuccess(TabTabResp tabTabResp) {
                    callback.onLoginSuccess(tabTabResp);
                }
                @Override
                public void onLoginFail() {
                    callback.onLoginFail();
                }
            });
        } catch (Throwable throwable) {
            // 初始化失败只记录日志，不向上抛出
            Log.e(TAG,"taptap init fail",throwable);
        }
    }

    public static void login(Activity activity){
        TabTabApi tabTabApi = TabTabApi.getInstance();
        // A null instance is treated as not initialised, and the call is dropped with only a log
        // line.
        if(tabTabApi==null){
            Log.e(TAG,"taptap login skipped: sdk not initialized");
            return;
        }
        tabTabApi.login(activity);
    }

    public static void update(Activity activity){
        TabTabApi tabTabApi = TabTabApi.getInstance();
        if(tabTabApi==null){
            Log.e(TAG,"taptap update skipped: sdk not initialized");
            return;
        }
        tabTabApi.update(activity);
    }

    public static void openReview(){
        TabTabApi tabTabApi = TabTabApi.getInstance();
        if(tabTabApi==null){
            Log.e(TAG,"taptap review skipped: sdk not initialized");
            return;
        }
        tabTabApi.openReview();
    }

}

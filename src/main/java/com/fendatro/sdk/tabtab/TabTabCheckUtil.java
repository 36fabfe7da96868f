/*
 * Singleton gate in front of TabTabCheckImp. Its constructor reads the TapTap client id, token and
 * server URL from manifest metadata once. Every public method does nothing unless both the id and
 * the token were present. init should run before the other calls: login retries init with the
 * stored callback when the library instance is missing, while openReview only logs and returns.
 */
package com.fendatro.sdk.tabtab;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.fendatro.SDK;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.tabtab.TabTabApi;
import com.fendatro.tabtab.projo.TabTabResp;

public class TabTabCheckUtil {

    private static final String TAG = "fendatro";
    String clientId;
    String clientToken;
    String serverUrl;
    /**
     * Created eagerly when the class loads, so the metadata comes from whatever application the
     * SDK holds at that moment and is never read again.
     */
    private static TabTabCheckUtil mInstance = new TabTabCheckUtil();
    /**
     * Stored by init so that login can reinitialise the library with the same callback.
     */
    private TabTabApiCallback callback;

    public interface TabTabApiCallback {
        /**
         * 成功登录了TapTap
         * @param tabTabResp 登录结果
         */
        void onLoginSuccess(TabTabResp tabTabResp);

        /**
         * 登录失败
         */
        void onLoginFail();
    }

    /**
     * True only when both the client id and the token are non-empty, and set only in the
     * constructor.
     */
    private boolean isInit;
    public TabTabCheckUtil(){
        Application application = SDK.getInstance().getApplication();
        this.clientId = CommonUtils.getStringFromMetaData(application, "FENDATRO_TABTAB_CLIENT_ID");
        this.clientToken = CommonUtils.getStringFromMetaData(application, "FENDATRO_TABTAB_CLIENT_TOKEN");
        this.serverUrl = CommonUtils.getStringFromMetaData(application, "FENDATRO_TABTAB_SERVER_URL");
        if(!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientToken)){
            isInit = true;
        }
    }

    public void init(Activity activity,
                     final TabTabApiCallback callback){
        if(!isInit){
            return;
        }
        this.callback = callback;
        TabTabCheckImp.init(activity, clientId, clientToken, callback);
    }

    public void login(Activity activity){
        if(!isInit){
            return;
        }
        // If init never ran, callback is null and no retry happens; TabTabCheckImp.login then
        // finds no instance, logs and skips.
        if(TabTabApi.getInstance() == null){
            Log.e(TAG,"taptap instance is null, retry init before login");
            if(this.callback != null){
                TabTabCheckImp.init(activity, clientId, clientToken, this.callback);
            }
        }
        TabTabCheckImp.login(activity);
    }

    public void update(Activity activity){
        if(!isInit){
            return;
        }
        TabTabCheckImp.update(activity);
    }

    public void openReview(){
        if(!isInit){
            return;
        }
        if(TabTabApi.getInstance() == null){
            Log.e(TAG,"taptap instance is null, cannot open review");
            return;
        }
        TabTabCheckImp.openReview();
    }

    public static TabTabCheckUtil getInstance(){
        return mInstance;
    }
}

/*
 * Adds a toast to Callback's error path: each error first shows its message, then goes to
 * onErrorAfterToast, which subclasses override.
 */
package com.fendatro.sdk.net.http;

import android.content.Context;

import com.fendatro.SDK;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;

import java.lang.reflect.Type;

/**
 * 出错时先Toast提示msg，再交给onErrorAfterToast
 */
public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {

    public CallBackAdapter(Type type) {
        super(type);
    }

    @Override
    protected void onError(int code, String errormsg, String callbackFlag) {
        // Uses the application when BaseInfo.gContext has not been set yet.
        Context context = BaseInfo.gContext != null ? BaseInfo.gContext : SDK.getInstance().getApplication();
        ToastUtils.toastShow(context, errormsg);
        onErrorAfterToast(code, errormsg, callbackFlag);
    }

    /**
     * Empty by default, so subclasses that only want the toast need not override it.
     */
    protected void onErrorAfterToast(int code, String msg, String callbackFlag) {

    }
}

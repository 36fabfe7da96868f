/*
 * Turns a refused server reply into one of two dialogs. A ret of 100002 opens the real-name dialog
 * in its closable form. Otherwise, heartbeat info that carries a message or buttons opens the
 * anti-addiction notice. Both dialogs are obtained through getInstance(). The static
 * isNoticeDialogShowing flag decides whether the notice is shown afresh with a Bundle or only
 * refreshed in place.
 */
package com.fendatro.sdk.authen;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendatro.sdk.dialog.AuthenticationDialog;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.HeartBeat;

import java.util.ArrayList;
import java.util.List;

/**
 * 防沉迷：实名认证弹框和防沉迷提示弹框的入口。
 */
public class AuthenManage {

    /**
     * 提示弹框是否显示中，弹框关闭时由 AuthenticationNoticeDialogn 置为 false
     */
    public static boolean isNoticeDialogShowing = false;

    /**
     * 服务器拒绝的回复：100002 打开实名认证；info 带 sm_message / sm_buttons 时显示防沉迷提示
     */
    public void openFCM(Activity activity, BaseData bean, Object info) {
        // Without an activity there is no FragmentManager to show on, and without a reply there is
        // no ret to check, so the call does nothing.
        if (activity == null || bean == null) {
            return;
        }
        // The ret check runs before the info type check, so 100002 opens the real-name dialog
        // whatever info holds.
        if (bean.getRet() == 100002) {
            openAuthentication(activity, false);
            return;
        }
        if (!(info instanceof HeartBeat.InfoBean)) {
            return;
        }
        HeartBeat.InfoBean infoBean = (HeartBeat.InfoBean) info;
        String message = infoBean.getSm_message();
        List<String> buttons = infoBean.getSm_buttons();
        // Nothing is shown only when both the message is empty and the button list is null or
        // empty; a message alone or buttons alone still go on.
        if (TextUtils.isEmpty(message) && (buttons == null || buttons.isEmpty())) {
            return;
        }
        // A reply with only a message can have null buttons; an empty list is passed on instead,
        // so the refresh and the Bundle never carry null.
        if (buttons == null) {
            buttons = new ArrayList<>();
        }
        AuthenticationNoticeDialogn noticeDialog = AuthenticationNoticeDialogn.getInstance();
        // When the flag is set but the instance is not added, this branch returns without showing
        // or refreshing anything.
        if (isNoticeDialogShowing) {
            //已显示时只刷新内容和按钮
            if (noticeDialog.isAdded()) {
                noticeDialog.reFleshData(buttons, message);
            }
            return;
        }
        Bundle bundle = new Bundle();
        // The notice gets its content as a rebuilt HeartBeat stored under the key heartBeat.
        bundle.putSerializable("heartBeat", toHeartBeat(message, buttons));
        noticeDialog.setArguments(bundle);
        // The flag is set before show(), so a second call that arrives before the notice closes
        // only refreshes it.
        isNoticeDialogShowing = true;
        noticeDialog.show(activity.getFragmentManager(), "authenticationNoticeDialogn");
    }

    /**
     * 打开实名认证弹框，force 为 true 时不可关闭、关闭即注销
     */
    public void openAuthentication(Activity activity, boolean force) {
        AuthenticationDialog authenticationDialog = AuthenticationDialog.getInstance();
        // An already added instance is left as it is, so repeated 100002 replies do not open it
        // twice.
        if (authenticationDialog.isAdded()) {
            return;
        }
        Bundle bundle = new Bundle();
        // force true gives logoutAfterClose true and canClose false; openFCM passes false, which
        // gives the closable form.
        bundle.putBoolean("logoutAfterClose", force);
        bundle.putBoolean("canClose", !force);
        authenticationDialog.setArguments(bundle);
        authenticationDialog.show(activity.getFragmentManager(), "authenticationDialog");
    }

    /**
     * Wraps the message and buttons in a new HeartBeat whose info holds just these two values.
     */
    private HeartBeat toHeartBeat(String message, List<String> buttons) {
        HeartBeat.InfoBean info = new HeartBeat.InfoBean();
        info.setSm_message(message);
        info.setSm_buttons(buttons);
        HeartBeat heartBeat = new HeartBeat();
        heartBeat.setInfo(info);
        return heartBeat;
    }
}

/*
 * Full-screen real-name verification dialog. It posts the entered name and ID number with the
 * current username to the setFcm action. On success it updates the cached login info, notifies the
 * listener and reports result 40 to the SDK. Two flags decide whether closing is a plain failure
 * or a forced logout that also closes the account and user-center dialogs. The flags are read from
 * arguments in initView and reset in onDismiss, which also clears the lazily created shared
 * instance. A server reply with ret 100002 hands over to AuthenManage.openFCM.
 */
package com.fendatro.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.SDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.authen.AuthenManage;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CustomEditText;

public class AuthenticationDialog extends BaseDialogFullScreenFragment implements View.OnClickListener{

    private CustomEditText fendatro_et_authentication;
    private CustomEditText fendatro_et_input_id;
    private Button fendatro_btn_submit;
    private ImageView fendatro_iv_back_dia;
    private TextView fendatro_tv_top_title;
    /**
     * Forced mode is when logoutAfterClose is true or canClose is false; setForce sets both flags,
     * and setUnForce restores the defaults.
     */
    private boolean logoutAfterClose = false;
    private boolean canClose = true;
    private AuthenticationListener authenticationListener;
    /**
     * Created on demand by getInstance and nulled in onDismiss, so the next call after a dismissal
     * builds a fresh fragment.
     */
    private static AuthenticationDialog mInstance = null;

    /**
     * Set true in initView, and false in onDismiss and on the 100002 error path.
     */
    public static boolean isShowing = false;

    public void setAuthenticationListener(AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    public static AuthenticationDialog getInstance(){
        if(mInstance == null){
            mInstance = new AuthenticationDialog();
        }
        return mInstance;
    }

    /**
     * Not a pure query: when the dialog is not forced it also dismisses itself and returns false.
     * check makes the same test without dismissing.
     */
    public boolean isForce(){
        if(logoutAfterClose || !canClose){
            return true;
        }

        dismiss();
        return false;
    }
    public void setForce(){
        logoutAfterClose = true;
        canClose = false;
    }
    public void setUnForce(){
        logoutAfterClose = false;
        canClose = true;
    }

    @Override
    public void initView(View view) {
        // Flags are reset before reading arguments, so a reused instance shown without arguments
        // starts unforced. A missing logoutAfterClose reads as false, and a missing canClose reads
        // as true.
        logoutAfterClose = false;
        canClose = true;
        isShowing = true;
        Bundle arguments = getArguments();
        if(arguments != null){
            logoutAfterClose = arguments.getBoolean("logoutAfterClose");
            canClose = arguments.getBoolean("canClose", true);
            setCancelable(canClose);
        }
        Log.i("logoutAfterClose is " +logoutAfterClose);

        fendatro_iv_back_dia = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_back_dia"));
        fendatro_iv_back_dia.setOnClickListener(this);
        fendatro_et_authentication = view.findViewById(RUtils.addRInfo("id", "fendatro_et_authentication"));
        fendatro_et_input_id = view.findViewById(RUtils.addRInfo("id", "fendatro_et_input_id"));
        fendatro_btn_submit = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_submit"));
        fendatro_btn_submit.setOnClickListener(this);
        fendatro_tv_top_title = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        onInflateFinishReport(view, "350");
    }
    public boolean check(){
        if(logoutAfterClose || !canClose){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // Only logoutAfterClose is checked here: with canClose false but logoutAfterClose false,
        // the back icon still reports onFail and dismisses.
        if(view == fendatro_iv_back_dia){
            if(logoutAfterClose){
                logout();
            }else{
                if(authenticationListener != null){
                    authenticationListener.onFail();
                }
                dismissAllowingStateLoss();
            }
        }else if(view == fendatro_btn_submit){
            // The field's hint doubles as the toast text that asks for the missing value.
            if(TextUtils.isEmpty(fendatro_et_authentication.getText())){
                Toast.makeText(mContext, fendatro_et_authentication.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(fendatro_et_input_id.getText())){
                Toast.makeText(mContext, fendatro_et_input_id.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Without a logged-in user with a username, submit silently does nothing.
            if(SDK.getInstance().getUser()==null || TextUtils.isEmpty(SDK.getInstance().getUser().getUsername())) return ;
            LogReportUtils.getDefault().onReportInterval("360");
            // Sends uname, idcard and truename, trimmed, to the setFcm action with a progress
            // dialog.
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("setFcm")
                    .addParams("uname", SDK.getInstance().getUser().getUsername())
                    .isShowprogressDia(mContext,true)
                    .addParams("idcard", fendatro_et_input_id.getText().toString().trim())
                    .addParams("truename", fendatro_et_authentication.getText().toString().trim())
                    .build()
                    .execute(new CallBackAdapter<FcmData>(FcmData.class) {
                        @Override
                        protected void onNext(FcmData t) {
                            // A null response or a response without info leaves the dialog open
                            // and does nothing.
                            if( t != null){
                                if(t.getInfo() != null){
                                    // Marks the shared login info as verified (fcm 1) and copies
                                    // the adult flag from the response.
                                    BaseInfo.loginReturn.getInfo().setFcm(1);
                                    BaseInfo.loginReturn.getInfo().setAdult(t.getInfo().getAdult());
                                    Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
                                    if(authenticationListener != null)
                                        authenticationListener.onSuccess(t.getInfo());
                                    dismissAllowingStateLoss();
                                    /*
                                        根据FENDATRO_USE_AUTHENTICATION_CALLBACK开关和cp_login_callback_type，判断是否需要回调
                                        回调前先上报一条日志
                                     */
                                    boolean callbackSwitcher = CommonUtils.getBooleanFromMetaData(SDK.getInstance().application, "FENDATRO_USE_AUTHENTICATION_CALLBACK", false);
                                    // With the meta-data switch off (the default), the SDK is
                                    // always told. With it on, it is told only when
                                    // cp_login_callback_type is 2; for example, switch on and type
                                    // 1 only logs. Each report is preceded by the last-step log
                                    // upload.
                                    int callbackToCp = BaseInfo.loginReturn.getInfo().getCp_login_callback_type();
                                    if(callbackSwitcher){
                                        if(callbackToCp == 2){
                                            lastStepBeforeCallbackUpLoad();
                                            SDK.getInstance().onResult(40, "onauthentication success");
                                        }else{
                                            Log.i("callback switcher is enable, but not allow callback from authentication");
                                        }
                                    }else{
                                        lastStepBeforeCallbackUpLoad();
                                        SDK.getInstance().onResult(40, "onauthentication success");
                                    }
                                }
                            }
                        }

                        @Override
                        protected void onErrorJavaBean(FcmData javaBean) {
                            // Only ret 100002 is handled here; other error codes leave the dialog
                            // open with no action in this callback.
                            if (javaBean.getRet() == 100002){
                                AuthenticationDialog.this.dismissAllowingStateLoss();
                                isShowing = false;
                                AuthenManage authenManage = new AuthenManage();
                                authenManage.openFCM(mContext,javaBean,javaBean.getInfo());
                            }
                        }
                    });
        }
    }

    private void logout() {
        // Proceeds only when IsFastClickUtils.isFastClick(2000) returns true; otherwise a warning
        // toast is shown and the dialog stays open.
        if(!IsFastClickUtils.isFastClick(2000)){
            ToastUtils.toastShow(BaseInfo.gContext, "游戏强制实名认证，再关闭将会注销游戏");
            return;
        }
        // Result 8 tells the SDK the user logged out. The listener then gets onFail before this
        // dialog closes.
        SDK.getInstance().onResult(8, "logout success");
        logoutAfterClose = false;
        if(authenticationListener != null)
            authenticationListener.onFail();
        dismissAllowingStateLoss();

        // Other dialogs are found by the tags accountDialog and userCenterDialog on the SDK
        // activity's fragment manager, so they must have been shown under those tags to be closed
        // here.
        FragmentManager fragmentManager = SDK.getInstance().getActivity().getFragmentManager();
        AccountDialog accountDialog = (AccountDialog) fragmentManager.findFragmentByTag("accountDialog");
        if(accountDialog!=null){
            accountDialog.dismissAllowingStateLoss();
        }
        UserCenterDialog userCenterDialog = (UserCenterDialog) fragmentManager.findFragmentByTag("userCenterDialog");
        if(userCenterDialog!=null){
            userCenterDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * One-shot upload of a last-step marker to the error-log URL; both callbacks are empty, so its
     * result is ignored.
     */
    private void lastStepBeforeCallbackUpLoad(){
        HttpUtils.getInstance()
                .post()
                .url(BaseService.getURL_ERRORLOG())
                .addParams("step", "last")
                .addParams("content", "this is last step before callback to cp")
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int ret, String msg, String requestId) {

                    }

                    @Override
                    protected void onNext(BaseData t) {

                    }
                });
    }

    //dialog消失时把引用置空
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Resets both flags, the showing state and the shared instance, whatever path closed the
        // dialog.
        super.onDismiss(dialog);
        Log.i("onDismiss");
        logoutAfterClose = false;
        canClose = true;
        isShowing = false;
        mInstance = null;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_authentication";
    }

    /**
     * onSuccess receives the verified info. onFail is called when an unforced dialog is closed by
     * its back icon, and after a forced logout.
     */
    public interface AuthenticationListener {
        void onSuccess(FcmData.InfoBean infoBean);
        void onFail();
    }
}

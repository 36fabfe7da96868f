/*
 * Shows a non-cancelable notice about identity verification, with the text and set of buttons
 * taken from a heartbeat response, either when the dialog is created or later through reFleshData.
 * Which buttons are present decides whether verification is forced, and the verify button carries
 * that mode into AuthenticationDialog. The logout button tears down the related SDK dialogs and
 * reports the result. One shared instance is reused until the dialog is dismissed, and dismissal
 * clears the instance along with the showing flag in AuthenManage.
 */
package com.fendatro.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.authen.AuthenManage;
import com.fendatro.sdk.model.HeartBeat;
import com.fendatro.sdk.utils.RUtils;

import java.util.List;

/**
 * 消息通知dialog
 */
public class AuthenticationNoticeDialogn extends BaseDialogFragment implements View.OnClickListener {

	
	/**
	 * Made scrollable in initView so long messages can be read inside the fixed dialog.
	 */
	TextView fendatro_txt_authentication_content;

    LinearLayout fendatro_tv_tips_button;
    Button btn_wait_autonym;
    Button btn_autonym;
    Button btn_submit_logout;
    Button btn_submit_close_dialog;

    /**
     * True when the notice offers no way to postpone or close, meaning the user must verify or log
     * out; set by setButtonContent and cleared on refresh and dismiss.
     */
    private boolean isAuthenticationDialogForce;
	/**
	 * Lazily created shared instance, cleared in onDismiss so the next getInstance call builds a
	 * fresh dialog.
	 */
	private static AuthenticationNoticeDialogn mInstance;

    public static AuthenticationNoticeDialogn getInstance() {
        if (mInstance == null) {
            mInstance = new AuthenticationNoticeDialogn();
        }
        return mInstance;
    }

	@Override
	public void initView(View view) {
	    //手动处理通知弹窗
	    setCancelable(false);

		fendatro_txt_authentication_content = view.findViewById(RUtils.addRInfo(getActivity(),"id","fendatro_txt_authentication_content"));
		if(fendatro_txt_authentication_content!=null){
            fendatro_txt_authentication_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

		fendatro_tv_tips_button = view.findViewById(RUtils.addRInfo(getActivity(),"id","fendatro_tv_tips_button"));

        btn_wait_autonym = view.findViewById(RUtils.addRInfo(getActivity(),"id","btn_wait_autonym"));
        btn_autonym = view.findViewById(RUtils.addRInfo(getActivity(),"id","btn_autonym"));
        btn_submit_logout = view.findViewById(RUtils.addRInfo(getActivity(),"id","btn_submit_logout"));
        btn_submit_close_dialog = view.findViewById(RUtils.addRInfo(getActivity(),"id","btn_submit_close_dialog"));

        // Each tag equals its view's resource name, which is also the string the server sends in
        // sm_buttons, so onClick can switch on the tag.
        btn_wait_autonym.setTag("btn_wait_autonym");
        btn_autonym.setTag("btn_autonym");
        btn_submit_logout.setTag("btn_submit_logout");
        btn_submit_close_dialog.setTag("btn_submit_close_dialog");

        btn_wait_autonym.setOnClickListener(this);
        btn_autonym.setOnClickListener(this);
        btn_submit_logout.setOnClickListener(this);
        btn_submit_close_dialog.setOnClickListener(this);

        // When arguments exist they are expected to hold a HeartBeat under "heartBeat"; the
        // arguments carry only the first content, and later updates come through reFleshData.
        if(getArguments()!=null){
            //首次赋值
        	HeartBeat heartBeat = (HeartBeat) getArguments().getSerializable("heartBeat");
            List<String> sm_buttons = heartBeat.getInfo().getSm_buttons();
            String message = heartBeat.getInfo().getSm_message();
            setButtonContent(sm_buttons,message);
        }
	}

    /**
     * Hides every button so a refresh starts from an empty button row before setButtonContent
     * shows the requested ones.
     */
    private void reSetButton(){
        btn_wait_autonym.setVisibility(View.GONE);
        btn_autonym.setVisibility(View.GONE);
        btn_submit_logout.setVisibility(View.GONE);
        btn_submit_close_dialog.setVisibility(View.GONE);
    }

    /**
     * Passed on to AuthenticationDialog when verification is opened, and sent onFail when the user
     * logs out from this notice.
     */
    private AuthenticationDialog.AuthenticationListener authenticationListener;

    public void setAuthenticationListener(AuthenticationDialog.AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    @Override
	public void onClick(View view) {
	    String tag = (String) view.getTag();
        switch (tag){
            case "btn_wait_autonym":{
                dismissAllowingStateLoss();
                break;
            }
            case "btn_autonym":{
                AuthenticationDialog authenticationDialog = AuthenticationDialog.getInstance();
                // If the verification dialog is already on screen under the tag
                // "authenticationDialog", only its force mode is updated to match this notice and
                // this notice closes, so a second copy is never shown.
                if(authenticationDialog.isAdded()&&authenticationDialog.isVisible()&&(SDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("authenticationDialog") !=null)){
                    //如果当前弹窗再显示
                    if(!isAuthenticationDialogForce){
                        authenticationDialog.setUnForce();
                    }else{
                        authenticationDialog.setForce();
                    }
                    dismissAllowingStateLoss();
                    return;
                }
                // In forced mode the new dialog cannot be closed and logs out if it is closed
                // anyway; in unforced mode the bundle stays empty.
                Bundle bundle = new Bundle();
                if(isAuthenticationDialogForce){
                    bundle.putBoolean("logoutAfterClose",true);//关闭后登出
                    bundle.putBoolean("canClose",false);//不可关闭
                }
                authenticationDialog.setArguments(bundle);
                authenticationDialog.setAuthenticationListener(authenticationListener);
                authenticationDialog.show(getFragmentManager(), "authenticationDialog");
                dismissAllowingStateLoss();
                break;
            }
            case "btn_submit_logout":{
                // Results are reported before any dialog closes, and then every SDK dialog found
                // by tag is dismissed so no account screen stays open after logout.
                SDK.getInstance().onResult(8, "logout success");
                if(authenticationListener!=null){
                	authenticationListener.onFail();
                }
                dismissAllowingStateLoss();
                if(AuthenticationDialog.getInstance()!=null&&(SDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("authenticationDialog") !=null)){
                    AuthenticationDialog.getInstance().dismissAllowingStateLoss();
                }
                FragmentManager fragmentManager = SDK.getInstance().getActivity().getFragmentManager();
                AccountDialog accountDialog = (AccountDialog) fragmentManager.findFragmentByTag("accountDialog");
                if(accountDialog!=null){
                	accountDialog.dismissAllowingStateLoss();
                }
                UserCenterDialog userCenterDialog = (UserCenterDialog) fragmentManager.findFragmentByTag("userCenterDialog");
                if(userCenterDialog!=null){
                	userCenterDialog.dismissAllowingStateLoss();
                }
                break;
            }
            case "btn_submit_close_dialog":{
                dismissAllowingStateLoss();
                break;
            }
        }

	}

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        //关闭对话框后，需要实时维持该对象的状态，如这是否强制
        AuthenManage.isNoticeDialogShowing = false;
        isAuthenticationDialogForce = false;
        mInstance = null;
    }



    /**
     * Force mode is decided only when the list is non-empty: ["btn_autonym","btn_submit_logout"]
     * gives true because neither the wait nor the close button is offered, while
     * ["btn_autonym","btn_wait_autonym"] gives false. Unknown names are ignored, and a null or
     * empty message leaves the current text unchanged.
     */
    private void setButtonContent(List<String> sm_buttons,String message){
        if(sm_buttons.size()>0){  //根据返回值来进行设置按钮显示
            if(sm_buttons.contains("btn_wait_autonym")||sm_buttons.contains("btn_submit_close_dialog")){
                isAuthenticationDialogForce = false;
            }else{
                isAuthenticationDialogForce = true;
            }

            for(String str : sm_buttons){
                if(str.equals("btn_wait_autonym")){
                    btn_wait_autonym.setVisibility(View.VISIBLE);
                }else if(str.equals("btn_autonym")){
                    btn_autonym.setVisibility(View.VISIBLE);
                }else if(str.equals("btn_submit_logout")){
                    btn_submit_logout.setVisibility(View.VISIBLE);
                }else if(str.equals("btn_submit_close_dialog")){
                    btn_submit_close_dialog.setVisibility(View.VISIBLE);
                }
            }
        }
        if(!TextUtils.isEmpty(message)){
            fendatro_txt_authentication_content.setText(message);
        }

    }

	/**
	 * Needs initView to have run, because it works on the button fields; it hides all buttons and
	 * resets force mode before applying the new list.
	 */
	public void reFleshData(List<String> sm_buttons,String message){
	    reSetButton();
        isAuthenticationDialogForce = false;
	    setButtonContent(sm_buttons,message);
    }

	@Override
	public String getLayoutId() {
		return "fendatro_dialog_account_authenticationnotice_n";
	}

}

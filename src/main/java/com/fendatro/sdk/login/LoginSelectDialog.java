/*
 * Shows the login chooser dialog. initView picks one main login button from manifest meta-data
 * plus the server init flags in BaseInfo.initialation, hides the secondary options the server
 * disables, and records the choice in selectType. onClick then reads selectType. Taps on secondary
 * options, or on the main button in account mode, open a LoginDialog on a chosen page. Any other
 * tap starts a third-party login, but only if the agreement checkbox is ticked. Every path that
 * completes dismisses this dialog.
 */
package com.fendatro.sdk.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.douyin.DouYinLoginCheckUtil;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.tabtab.TabTabCheckUtil;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;

public class LoginSelectDialog  extends BaseDialogFragment implements  View.OnClickListener {

    ImageView fendatro_iv_login_select_douyin;
    LinearLayout fendatro_ll_login_select_button;
    TextView fendatro_tv_login_select_register;
    ImageView fendatro_iv_login_select_other_phone_code;
    ImageView fendatro_iv_login_select_other_account;
    TextView wnazi_tv_accept_agreement_text;
    AgreementTextView fendatro_atv_agreement;
    CheckBox fendatro_cb_accept_agreement;
    ImageView fendatro_iv_login_select_button;
    TextView fendatro_tv_login_select_button;
    /**
     * Holds a LoginType ordinal and is only ever compared with ordinal(). It keeps ACCOUNT when no
     * third-party type qualifies, for example when BaseInfo.initialation is null.
     */
    int selectType = LoginType.ACCOUNT.ordinal();
    TextView fendatro_tv_login_select_other;

    @Override
    protected double getHeightRate() {
        return 0.7;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_login_select";
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置对话框的点外不消失
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView(View _contentView) {

        // Looked up before the selection block because that block may make it visible and give it
        // a listener. Later lines read its visibility.
        fendatro_iv_login_select_douyin = _contentView.findViewById(RUtils.addRInfo("id","fendatro_iv_login_select_douyin"));

        // Priority is WEIXIN, then TABTAB, then DOUYIN. Each needs a non-empty meta-data key and
        // its show flag equal to 1. If WeChat wins and Douyin also qualifies, Douyin becomes the
        // separate icon rather than the main button. Without init info none qualifies.
        Initialation.InfoBean info = BaseInfo.initialation == null ? null : BaseInfo.initialation.getInfo();
        if(!TextUtils.isEmpty(CommonUtils.getStringFromMetaData(getActivity(),"FENDATRO_WXAPPID"))
                && info != null && info.getShow_ext_wx() == 1){
            selectType = LoginType.WEIXIN.ordinal();

            if(!TextUtils.isEmpty(CommonUtils.getStringFromMetaData(getActivity(),"FENDATRO_DOUYIN_CLIENT_KEY"))
                    && info.getShow_ext_dy() == 1){
                fendatro_iv_login_select_douyin.setVisibility(View.VISIBLE);
                fendatro_iv_login_select_douyin.setOnClickListener(this);
            }
        }else if(!TextUtils.isEmpty(CommonUtils.getStringFromMetaData(getActivity(),"FENDATRO_TABTAB_CLIENT_ID"))
                && info != null && info.getShow_ext_taptap() == 1){
            selectType = LoginType.TABTAB.ordinal();
        }else if(!TextUtils.isEmpty(CommonUtils.getStringFromMetaData(getActivity(),"FENDATRO_DOUYIN_CLIENT_KEY"))
                && info != null && info.getShow_ext_dy() == 1){
            selectType = LoginType.DOUYIN.ordinal();
        }

        fendatro_ll_login_select_button = _contentView.findViewById(RUtils.addRInfo("id","fendatro_ll_login_select_button"));
        fendatro_tv_login_select_register = _contentView.findViewById(RUtils.addRInfo("id","fendatro_tv_login_select_register"));
        fendatro_iv_login_select_other_phone_code = _contentView.findViewById(RUtils.addRInfo("id","fendatro_iv_login_select_other_phone_code"));
        fendatro_iv_login_select_other_account = _contentView.findViewById(RUtils.addRInfo("id","fendatro_iv_login_select_other_account"));
        wnazi_tv_accept_agreement_text = _contentView.findViewById(RUtils.addRInfo("id","wnazi_tv_accept_agreement_text"));
        fendatro_atv_agreement = _contentView.findViewById(RUtils.addRInfo("id","fendatro_atv_agreement"));
        fendatro_cb_accept_agreement = _contentView.findViewById(RUtils.addRInfo("id","fendatro_cb_accept_agreement"));
        fendatro_iv_login_select_button = _contentView.findViewById(RUtils.addRInfo("id","fendatro_iv_login_select_button"));
        fendatro_tv_login_select_button = _contentView.findViewById(RUtils.addRInfo("id","fendatro_tv_login_select_button"));
        fendatro_tv_login_select_other = _contentView.findViewById(RUtils.addRInfo("id","fendatro_tv_login_select_other"));

        // Without init info, initView stops here, before any of the setOnClickListener calls
        // below. The main button, the secondary entries and the agreement links then get no
        // listener from this class.
        if(BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
            return;
        }
        Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();

        // Each server flag hides its entry only when it equals 0; any other value leaves the
        // layout's visibility as it is.
        if(infoBean.getCan_normal_reg() == 0){
            fendatro_tv_login_select_register.setVisibility(View.GONE);
        }

        if(infoBean.getCan_normal_login() == 0){
            fendatro_iv_login_select_other_account.setVisibility(View.GONE);
        }

        if(infoBean.getCan_mobile_login() == 0){
            fendatro_iv_login_select_other_phone_code.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the label's space in the layout. This runs only when the phone, account
        // and icon entries are all GONE at this point.
        if(fendatro_iv_login_select_other_phone_code.getVisibility() == View.GONE &&
                fendatro_iv_login_select_other_account.getVisibility() == View.GONE &&
        fendatro_iv_login_select_douyin.getVisibility() == View.GONE){
            fendatro_tv_login_select_other.setVisibility(View.INVISIBLE);
        }

        fendatro_tv_login_select_register.setOnClickListener(this);
        fendatro_iv_login_select_other_phone_code.setOnClickListener(this);
        fendatro_iv_login_select_other_account.setOnClickListener(this);

        // In ACCOUNT mode the main button already opens account login, so the secondary account
        // icon is hidden to avoid a duplicate entry.
        if(selectType == LoginType.ACCOUNT.ordinal()){

            fendatro_ll_login_select_button.setBackground(getActivity().getDrawable(RUtils.addRInfo("drawable","fendatro_shape_blue_90conner_background")));

            fendatro_iv_login_select_button.setImageDrawable(getActivity().getDrawable(RUtils.addRInfo("drawable","fendatro_select_login_account")));
            fendatro_tv_login_select_button.setText("账号登录");
            fendatro_iv_login_select_other_account.setVisibility(View.GONE);

        }else if(selectType == LoginType.WEIXIN.ordinal()){

            fendatro_ll_login_select_button.setBackground(getActivity().getDrawable(RUtils.addRInfo("drawable","fendatro_shape_weixin_button")));

            fendatro_iv_login_select_button.setImageDrawable(getActivity().getDrawable((RUtils.addRInfo("drawable","fendatro_login_weixin"))));
            fendatro_tv_login_select_button.setText("微信登录");
        }else if(selectType == LoginType.TABTAB.ordinal()){

            fendatro_ll_login_select_button.setBackground(getActivity().getDrawable(RUtils.addRInfo("drawable","fendatro_shape_tabtab_button")));

            // TABTAB sets no image here, so the button icon stays as the layout defines it, and
            // the text is cleared.
            fendatro_tv_login_select_button.setText("");
        }else if(selectType == LoginType.DOUYIN.ordinal()){

            fendatro_ll_login_select_button.setBackground(getActivity().getDrawable(RUtils.addRInfo("drawable","fendatro_shape_douyin_button")));

            fendatro_iv_login_select_button.setImageDrawable(getActivity().getDrawable(RUtils.addRInfo("drawable","fendatro_select_login_douyin")));
            fendatro_tv_login_select_button.setText("抖音登录");
        }

        // Both callbacks read BaseInfo again at click time rather than using the infoBean captured
        // above. They do nothing if the init info has become null since then.
        fendatro_atv_agreement.setListener(new AgreementTextView.OnAgreementClickListener() {
            @Override
            public void onAgreementClick() {
                if(BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
                    return;
                }
                Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
                clickAgreement(infoBean.getOnly_agreement(), "用戶协议");
            }

            @Override
            public void onPrivacyClick() {
                if(BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
                    return;
                }
                Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
                clickAgreement(infoBean.getOnly_privacy(), "隐私协议");
            }
        });
        fendatro_ll_login_select_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // The icon path is checked first and returns on its own. If the agreement box is unticked
        // it returns before dismissing, so the dialog stays open.
        if(view == fendatro_iv_login_select_douyin){
            if (!fendatro_cb_accept_agreement.isChecked()) {
                ToastUtils.toastShow(mContext,"请先勾选同意用户协议及隐私协议");
                return;
            }
            //点击后直接抖音登录
            selectType = LoginType.DOUYIN.ordinal();
            DouYinLoginCheckUtil.getInstance().login(mContext);
            dismissAllowingStateLoss();
            return;
        }

        // Every view except the main button, and the main button in ACCOUNT mode, opens
        // LoginDialog without checking the agreement box. For example, tapping register sends type
        // PAGE_REGISTER, while the account icon and the ACCOUNT-mode main button both fall through
        // to PAGE_LOGIN_ACCOUNT.
        if(view != fendatro_ll_login_select_button || selectType == LoginType.ACCOUNT.ordinal()){
            //其他方式
            LoginDialog _loginDialog = new LoginDialog();
            Bundle _bundle = new Bundle();

            String _type = LoginControl.PAGE_LOGIN_ACCOUNT;
            if(view == fendatro_tv_login_select_register){
                _type = LoginControl.PAGE_REGISTER;
            }else if(view == fendatro_iv_login_select_other_phone_code){
                _type = LoginControl.PAGE_LOGIN_PHONE;
            }
            _bundle.putString("type", _type);
            _loginDialog.setArguments(_bundle);
            _loginDialog.show(mContext.getFragmentManager(),"logindialog");
        }else{
            // An unticked box returns before dismissAllowingStateLoss, so the chooser stays open
            // for another try.
            if (!fendatro_cb_accept_agreement.isChecked()) {
                ToastUtils.toastShow(mContext,"请先勾选同意用户协议及隐私协议");
                return;
            }

            if(selectType == LoginType.TABTAB.ordinal()){
                TabTabCheckUtil.getInstance().login(mContext);
            }else if(selectType == LoginType.DOUYIN.ordinal()){
                DouYinLoginCheckUtil.getInstance().login(mContext);
            }else {
                OauthCheckUtil.getInstance().login(mContext);
            }
        }

        // Reached after either the LoginDialog route or a third-party login call. The early
        // returns for an unticked box skip it.
        dismissAllowingStateLoss();
    }

    /**
     * selectType stores these constants' ordinal() values, and all comparisons in this class go
     * through ordinal(). Reordering the constants changes the stored numbers but keeps the checks
     * consistent.
     */
    enum LoginType{
        ACCOUNT,
        WEIXIN,
        TABTAB,
        DOUYIN
    }

    private void clickAgreement(String _url, String _title) {
        // A null or empty URL from the init info means nothing opens.
        if (TextUtils.isEmpty(_url)) {
            return;
        }
        Bundle _bundle = new Bundle();
        _bundle.putString("title", _title);
        WebViewDialog webViewDialog = new WebViewDialog();
        webViewDialog.setArguments(_bundle);
        // The URL is passed only as the fragment tag, not in the arguments bundle. The bundle
        // carries just the title.
        webViewDialog.show(mContext.getFragmentManager(), _url);
    }
}

/*
 * Runs a login dialog that shows one child view at a time inside a container: account login,
 * phone-code login, quick registration, one-key login, or a fast-login list of cached accounts. It
 * also sets the footer buttons to match that view. The first page comes from the "type" argument,
 * checked against the server flags in BaseInfo.initialation. Each later switch calls setChildView
 * and then setButtom and pushes the page id onto pageStack, so the back icon can return to the
 * previous page. Footer clicks pick the next page from the current page and the can_* flags, but
 * when any of the three third-party login flags is set they close this dialog and open
 * LoginSelectDialog instead. Every child view shares the single login button and reads the
 * agreement checkbox through PrivachCallback.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.LoginEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.demo.eventbus.event.SearchAccountEvent;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.dialog.ContactCustomerServicesDialog;
import com.fendatro.sdk.dialog.ForgetPsdDialog;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.Initialation.InfoBean;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The view fields are assigned in initView, and the page, button and event methods use them
 * afterwards, so initView must run before any of those.
 */
public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Four footer text views. The text of mButtonRight, set in setButtom, also decides which
     * branch onClick takes for it.
     */
    private TextView mButtonRight, mButtonMiddle, mButtonLeft, mButtonKefu;
    private ImageView mIVBack, mIVClose,fendatro_logo;
    private LinearLayout mBaseChildView;
    private Button fendatro_btn_login_account;
    private CheckBox fendatro_cb_accept_agreement;
    private AgreementTextView fendatro_atv_agreement;
    private LinearLayout fendatro_linearlayout_checkbox_login1;
    private RelativeLayout fendatro_rl_swich_login_type,fendatro_ll_title;//切换登录方式
    /**
     * Set in initView from manifest meta-data. When any of them is true, the right and middle
     * footer buttons open LoginSelectDialog instead of switching pages, and setButtom never hides
     * the middle button for a disabled phone login.
     */
    private boolean WeiXinLogin = false, taptapLogin = false,douyinLogin=false;
    /**
     * Read from the FENDATRO_LOGIN_BAN_CLOSE meta-data. When true, the back key is swallowed and
     * the close icon is hidden.
     */
    private  boolean isBanClose = false;

    @Override
    public void onStart() {
        super.onStart();
        // Applied again on every start, so that a tap outside the window does not cancel the login
        // dialog.
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Page ids kept in pageStack. PAGE_FAST doubles as the fallback: getCurrentPage and
     * getPreviewPage return it on a short stack, and setChildView treats any id it does not know
     * as the fast page.
     */
    protected static final int PAGE_ACCOUNT = 1;
    protected static final int PAGE_REGISTER = 2;
    protected static final int PAGE_PHONE_CODE = 3;
    protected static final int PAGE_FAST = 4;
    protected static final int PAGE_ONE_KEY = 5;

    // Pages shown so far, the last entry is the current page
    List<Integer> pageStack = new ArrayList<>();

    /**
     * Pushes the id of the view now shown, found by its type. A one-key or fast view matches no
     * branch, so nothing is pushed for them.
     */
    private void recodeCurrentPageToPreviewPage() {
        View child = mBaseChildView.getChildAt(0);
        if (child instanceof LoginByAccountView) {
            pageStack.add(PAGE_ACCOUNT);
        } else if (child instanceof LoginByPhoneNunView) {
            pageStack.add(PAGE_PHONE_CODE);
        } else if (child instanceof RegisterQuickView) {
            pageStack.add(PAGE_REGISTER);
        }
    }

    /**
     * Returns the top of the stack, or PAGE_FAST when the stack is empty. For example, stack [4,
     * 1] gives 1 (account).
     */
    private int getCurrentPage() {
        if (pageStack.size() > 0) {
            return pageStack.get(pageStack.size() - 1);
        } else {
            return PAGE_FAST;
        }
    }

    /**
     * Pops the top entry and does nothing on an empty stack.
     */
    private void removeCurrentPage() {
        if (pageStack.size() > 0) {
            pageStack.remove(pageStack.size() - 1);
        }
    }

    /**
     * Returns the entry below the top, or PAGE_FAST when fewer than two pages are recorded. For
     * example, stack [4, 1, 3] gives 1.
     */
    private int getPreviewPage() {
        if (pageStack.size() > 1) {
            return pageStack.get(pageStack.size() - 2);
        } else {
            return PAGE_FAST;
        }
    }

    @Override
    public void onClick(View v) {
        // Every footer click clears the agreement tick, so the user has to tick it again on
        // whatever page comes next.
        fendatro_cb_accept_agreement.setChecked(false);
        if (v == mButtonRight) {
            // setButtom sets this label only on the account page, so the check works as "current
            // page is account". On other pages the label reads "其他方式登录" and the else branch
            // switches pages.
            if (mButtonRight.getText().equals("忘记密码")) {
                final ForgetPsdDialog forgetPsdDialog = new ForgetPsdDialog();
                forgetPsdDialog.setPassWordCallback(new ForgetPsdDialog.Callback() {
                    @Override
                    public void changePsdSucceed() {
                        // After a password change, the account view reloads its data only if it is
                        // still the visible child.
                        View view = mBaseChildView.getChildAt(0);
                        if (view instanceof LoginByAccountView) {
                            ((LoginByAccountView) view).reFleshData();
                        }
                    }
                });
                forgetPsdDialog.show(mContext.getFragmentManager(), "forgetPsdDialog");
            } else {

                // The third-party flags take priority over every page rule below.
                if(WeiXinLogin||taptapLogin||douyinLogin){
                    // This dialog is closed before the selection dialog is shown, so the two never
                    // appear together.
                    dismissAllowingStateLoss();
                    LoginSelectDialog loginSelectDialog = new LoginSelectDialog();
                    loginSelectDialog.show(mContext.getFragmentManager(),"loginSelectDialog");
                }else {
                    Initialation.InfoBean infoBean = getInfoBean();
                    // Without init data the server flags are unknown, so the click does nothing.
                    if (infoBean == null) {
                        return;
                    }
                    // From the register page the order of preference is phone, then one-key if
                    // checkOneKeyUseful passes, then account. Example: can_mobile_login=0,
                    // can_one_click_login=1, one-key not usable, can_normal_login=1 gives the
                    // account page. If no rule matches, the page stays.
                    if (getCurrentPage() == PAGE_REGISTER) {
                        if (infoBean.getCan_mobile_login() == 1) {
                            setChildView(PAGE_PHONE_CODE);
                            setButtom(PAGE_PHONE_CODE);
                        } else if (infoBean.getCan_one_click_login() == 1) {
                            if (checkOneKeyUseful()) {
                                setChildView(PAGE_ONE_KEY);
                                setButtom(PAGE_ONE_KEY);
                            } else if (infoBean.getCan_normal_login() == 1) {
                                setChildView(PAGE_ACCOUNT);
                                setButtom(PAGE_ACCOUNT);
                            }
                        } else if (infoBean.getCan_normal_login() == 1) {
                            setChildView(PAGE_ACCOUNT);
                            setButtom(PAGE_ACCOUNT);
                        }

                    } else if (getCurrentPage() == PAGE_PHONE_CODE) {
                        if (infoBean.getCan_one_click_login() == 1) {
                            if (checkOneKeyUseful()) {
                                setChildView(PAGE_ONE_KEY);
                                setButtom(PAGE_ONE_KEY);
                            } else if (infoBean.getCan_normal_login() == 1) {
                                setChildView(PAGE_ACCOUNT);
                                setButtom(PAGE_ACCOUNT);
                            }
                        } else if (infoBean.getCan_normal_login() == 1) {
                            setChildView(PAGE_ACCOUNT);
                            setButtom(PAGE_ACCOUNT);
                        }
                    } else if (getCurrentPage() == PAGE_ONE_KEY) {
                        if (infoBean.getCan_normal_login() == 1) {
                            setChildView(PAGE_ACCOUNT);
                            setButtom(PAGE_ACCOUNT);
                        } else if (infoBean.getCan_mobile_login() == 1) {
                            setChildView(PAGE_PHONE_CODE);
                            setButtom(PAGE_PHONE_CODE);
                        }
                    } else if (getCurrentPage() == PAGE_ACCOUNT) {
                        if (infoBean.getCan_mobile_login() == 1) {
                            setChildView(PAGE_PHONE_CODE);
                            setButtom(PAGE_PHONE_CODE);
                        } else if (infoBean.getCan_one_click_login() == 1) {
                            if (checkOneKeyUseful()) {
                                setChildView(PAGE_ONE_KEY);
                                setButtom(PAGE_ONE_KEY);
                            } else if (infoBean.getCan_mobile_login() == 1) {
                                setChildView(PAGE_PHONE_CODE);
                                setButtom(PAGE_PHONE_CODE);
                            }
                        }
                    }
                }
            }
        } else if (v == mButtonMiddle) {
            // With no third-party flag, this goes straight to the phone page. setButtom has
            // already hidden this button when phone login is off.
            if(WeiXinLogin||taptapLogin||douyinLogin){
                dismissAllowingStateLoss();
                LoginSelectDialog loginSelectDialog = new LoginSelectDialog();
                loginSelectDialog.show(mContext.getFragmentManager(),"loginSelectDialog");
            }else {
                setChildView(PAGE_PHONE_CODE);
                setButtom(PAGE_PHONE_CODE);
            }

        } else if (v == mButtonLeft) {
            // setButtom makes this button invisible when can_normal_reg is 0, so registration is
            // reached only when the server allows it.
            setChildView(PAGE_REGISTER);
            setButtom(PAGE_REGISTER);
        }
        else if (v == mButtonKefu) {
            // Opens the customer-service dialog on top of the login dialog, which stays open.
            ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
            contactCustomerServicesDialog.show(mContext.getFragmentManager(),"contactCustomerServicesDialog");
        }
    }

    /**
     * True only when mobile data is on, airplane mode is off, at least one of the four one-key app
     * ids is set, the account cache is empty, and the device is not flagged virtual.
     */
    private boolean checkOneKeyUseful() {
        Context appContext = SDK.getInstance().application;
        String defult_oenKey = CommonUtils.getStringFromMetaData(appContext, "FENDATRO_ONEKEY_APPID");
        String yidong = CommonUtils.getStringFromMetaData(appContext, "FENDATRO_JIYAN_YIDONG_ONEKEY_APPID");
        String liantong = CommonUtils.getStringFromMetaData(appContext, "FENDATRO_JIYAN_LIANTONG_ONEKEY_APPID");
        String dianxin = CommonUtils.getStringFromMetaData(appContext, "FENDATRO_JIYAN_DIANXIN_ONEKEY_APPID");
        boolean isOpenMobileNet = SystemUtil.isMobileDataEnabledByTelephony(appContext);
        boolean isAirplaneModeOn = SystemUtil.isAirplaneModeOn(appContext);
        boolean isAccountEmpty = LoginInfoUtils.accountInCacheIsEmpty();
        // When BaseInfo.emulator is null the device counts as not virtual. Otherwise isVirtual is
        // true exactly when getVirtual() returns 0.
        boolean isVirtual = false;
        if (BaseInfo.emulator != null) {
            isVirtual = BaseInfo.emulator.getVirtual() == 0;
        }
        // True only when all four ids are empty, so a single non-empty id is enough to pass this
        // part of the check.
        boolean isoenKeyParamsEmpty = TextUtils.isEmpty(defult_oenKey) && TextUtils.isEmpty(yidong) &&
            TextUtils.isEmpty(liantong) && TextUtils.isEmpty(dianxin);

        return isOpenMobileNet
            && !isoenKeyParamsEmpty && !isVirtual && isAccountEmpty
            && !isAirplaneModeOn;
    }

    /**
     * Returns null when no init data has arrived. Callers treat null as "flags unknown" and skip
     * or fall back.
     */
    private InfoBean getInfoBean() {
        if (BaseInfo.initialation == null) {
            return null;
        }
        return BaseInfo.initialation.getInfo();
    }


    /**
     * Lets a child view ask whether the agreement is ticked at the moment the user acts, without
     * holding the checkbox itself.
     */
    interface PrivacymentListener {
        boolean checkPrivacyment();
    }

    /**
     * Reads the checkbox on each call, so a child view sees the current tick, not the state at
     * creation.
     */
    class PrivachCallback implements PrivacymentListener {

        @Override
        public boolean checkPrivacyment() {
            return fendatro_cb_accept_agreement.isChecked();
        }
    }

    /**
     * Each builder clears the tick, relabels the shared login button and hands that button to the
     * new view. This one sets the label "登录" and reports "30" through onInflateFinishReport.
     */
    private View getAccountLoginView() {
        fendatro_cb_accept_agreement.setChecked(false);
        fendatro_btn_login_account.setText("登录");
        LoginByAccountView loginByAccountView = new LoginByAccountView(mContext, fendatro_btn_login_account, new PrivachCallback());
        onInflateFinishReport(loginByAccountView,"30");
        return loginByAccountView;
    }

    /**
     * Same setup as the account view, but it reports the interval "70" directly instead of calling
     * onInflateFinishReport.
     */
    private View getPhoneLoginView() {
        fendatro_cb_accept_agreement.setChecked(false);
        fendatro_btn_login_account.setText("登录");
        LoginByPhoneNunView loginByPhoneNunView = new LoginByPhoneNunView(mContext, fendatro_btn_login_account, new PrivachCallback());
        LogReportUtils.getDefault().onReportInterval("70");
        return loginByPhoneNunView;
    }

    /**
     * Relabels the shared button "注册" for the register view and reports "20".
     */
    private View getRegisterQuickView() {
        fendatro_cb_accept_agreement.setChecked(false);
        fendatro_btn_login_account.setText("注册");
        RegisterQuickView registerQuickView = new RegisterQuickView(mContext, fendatro_btn_login_account, new PrivachCallback());
        onInflateFinishReport(registerQuickView,"20");
        return registerQuickView;
    }

    /**
     * Leaves the login button alone, because changeLayoutBeforeFastLoginView hides it. The tick is
     * set only when auto_tick_agreement is 1 and is not cleared otherwise, so an earlier tick
     * stays.
     */
    private View getFastLoginView() {
        InfoBean infoBean = getInfoBean();
        if (infoBean != null && infoBean.getAuto_tick_agreement() == 1) {
            fendatro_cb_accept_agreement.setChecked(true);
        }
        FastLoginView fastLoginView = new FastLoginView(mContext, new FastLoginView.DismissListener() {
            @Override
            public void onDismiss(int whitchPage) {
                // Restores the normal layout before switching. setChildView then pushes the chosen
                // page, so back can return from it.
                changeLayoutAfterFastLoginView();
                setChildView(whitchPage);
                setButtom(whitchPage);
            }
        });
        return fastLoginView;
    }

    private View getOneKeyLoginView() {
        fendatro_cb_accept_agreement.setChecked(false);
        // Relabels the shared button "一键登录". The view gets the button and the agreement callback
        // like the other pages.
        fendatro_btn_login_account.setText("一键登录");
        OneKeyLoginView oneKeyLoginView = new OneKeyLoginView(mContext, fendatro_btn_login_account, new
            PrivachCallback(), new OneKeyLoginView.OnClickOneKeyListener() {
                @Override
                public void onClick() {

                }
            }
        );
        return oneKeyLoginView;
    }

    /**
     * Hides the agreement row, the login button and the switch row for the fast view. It then sets
     * the container weight to 100 and the title weight to 20 (5:1), so the account list gets most
     * of the height.
     */
    private void changeLayoutBeforeFastLoginView() {
        fendatro_linearlayout_checkbox_login1.setVisibility(View.GONE);
        fendatro_btn_login_account.setVisibility(View.GONE);
        fendatro_rl_swich_login_type.setVisibility(View.GONE);
        ((LinearLayout.LayoutParams) mBaseChildView.getLayoutParams()).weight = 100;
        ((LinearLayout.LayoutParams) fendatro_ll_title.getLayoutParams()).weight = 20;
    }

    /**
     * Undoes changeLayoutBeforeFastLoginView: the three rows become visible again and the weights
     * go back to 3 and 1.2 (2.5:1).
     */
    private void changeLayoutAfterFastLoginView() {
        fendatro_linearlayout_checkbox_login1.setVisibility(View.VISIBLE);
        fendatro_btn_login_account.setVisibility(View.VISIBLE);
        fendatro_rl_swich_login_type.setVisibility(View.VISIBLE);
        ((LinearLayout.LayoutParams) mBaseChildView.getLayoutParams()).weight = 3;
        ((LinearLayout.LayoutParams) fendatro_ll_title.getLayoutParams()).weight = 1.2f;
    }

    private LinearLayout.LayoutParams getChildViewParams() {
        // A new params object for each addView, so every child fills the container in both
        // directions.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reports "40" when the dialog closes. Unregistering here stops login events from reaching
        // a closed dialog; onDestroy unregisters again as well.
        LogReportUtils.getDefault().onReportInterval("40");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Code 1
     * closes the dialog, code 2 falls back to phone login, and any other code is ignored.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent.getCode() == 1) {
            dismiss();
        } else if (loginEvent.getCode() == 2) {
            // Code 2 shows a toast asking the user to confirm the SIM card works and SMS
            // permission is on. It then swaps in a phone view directly, without pushing onto
            // pageStack or updating the footer buttons.
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            mBaseChildView.removeAllViews();
            mBaseChildView.addView(new LoginByPhoneNunView(mContext, fendatro_btn_login_account, new PrivachCallback()), getChildViewParams());
        }
    }

    /**
     * The order matters: set up the dialog, register for events, find the views, wire the
     * listeners, then read the third-party flags before choosing the first page, because setButtom
     * reads those flags.
     */
    @Override
    public void initView(View view) {
        if (getDialog() != null) {
            try {
                getDialog().setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Must be read before the view lookups below, because the close icon is hidden based
            // on it.
            isBanClose = CommonUtils.getBooleanFromMetaData(getActivity(), "FENDATRO_LOGIN_BAN_CLOSE");

            if (isBanClose) {
                // Swallow the back key so the dialog cannot be closed
                getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the back key is consumed; other keys go on to their default
                        // handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
        // The guard avoids registering twice when initView runs again for a recreated view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // View ids are looked up by name at runtime through RUtils.addRInfo, not through compiled
        // R constants.
        mBaseChildView = view.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_logincontrol"));
        fendatro_linearlayout_checkbox_login1 = view.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_checkbox_login1"));
        fendatro_rl_swich_login_type = view.findViewById(RUtils.addRInfo("id", "fendatro_rl_swich_login_type"));
        mButtonRight = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_right"));
        mButtonMiddle = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_middle"));
        mButtonLeft = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_left"));
        mButtonKefu = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_kefu"));
        mIVBack = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_back"));
        mIVClose = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_close"));
        fendatro_logo = view.findViewById(RUtils.addRInfo("id","fendatro_logo"));
        fendatro_btn_login_account = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_account"));
        fendatro_cb_accept_agreement = view.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));
        fendatro_atv_agreement = view.findViewById(RUtils.addRInfo("id", "fendatro_atv_agreement"));
        fendatro_ll_title = view.findViewById(RUtils.addRInfo("id","fendatro_ll_title"));
        if(isBanClose){
            mIVClose.setVisibility(View.INVISIBLE);
        }


        // Both links open a web dialog with the matching URL from the init info. Nothing happens
        // when the init info or the URL is missing.
        fendatro_atv_agreement.setListener(new AgreementTextView.OnAgreementClickListener() {
            @Override
            public void onAgreementClick() {
                if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
                    InfoBean info = BaseInfo.initialation.getInfo();
                    clickAgreement(info.getOnly_agreement(), "用戶协议");
                }

            }

            @Override
            public void onPrivacyClick() {
                if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
                    InfoBean info = BaseInfo.initialation.getInfo();
                    clickAgreement(info.getOnly_privacy(), "隐私协议");
                }
            }
        });



        // The first three buttons are null-checked, but mButtonKefu is used without a check.
        if (mButtonRight != null) {
            mButtonRight.setOnClickListener(this);
        }
        if (mButtonLeft != null) {
            mButtonLeft.setOnClickListener(this);
        }
        if (mButtonMiddle != null) {
            mButtonMiddle.setOnClickListener(this);
        }
        mButtonKefu.setOnClickListener(this);

        // Any non-empty meta-data value turns the matching flag on.
        taptapLogin = !TextUtils.isEmpty(CommonUtils.getStringFromMetaData(mContext, "FENDATRO_TABTAB_CLIENT_ID"));
        WeiXinLogin = !TextUtils.isEmpty(CommonUtils.getStringFromMetaData(mContext, "FENDATRO_WXAPPID"));
        douyinLogin = !TextUtils.isEmpty(CommonUtils.getStringFromMetaData(mContext, "FENDATRO_DOUYIN_CLIENT_KEY"));
        // Stays "" when no arguments were passed, and that ends in the fast page below.
        String type = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
        }
        // A requested page falls back to account when the server disables it, and any other type,
        // null included, gives the fast page. Example: PAGE_REGISTER with can_normal_reg=0 gives
        // PAGE_ACCOUNT. With no init info, the fast page is always chosen.
        int realtype = PAGE_ACCOUNT;
        InfoBean infoBean = getInfoBean();
        if (infoBean != null) {
            if (LoginControl.PAGE_LOGIN_ACCOUNT.equals(type)) {
                realtype = PAGE_ACCOUNT;
            } else if (LoginControl.PAGE_LOGIN_PHONE.equals(type)) {
                if (infoBean.getCan_mobile_login() == 1) {
                    realtype = PAGE_PHONE_CODE;
                } else {
                    realtype = PAGE_ACCOUNT;
                }
            } else if (LoginControl.PAGE_REGISTER.equals(type)) {
                if (infoBean.getCan_normal_reg() == 1) {
                    realtype = PAGE_REGISTER;
                } else {
                    realtype = PAGE_ACCOUNT;
                }
            } else if (LoginControl.PAGE_ONE_KEY_LOGIN.equals(type)) {
                if (infoBean.getCan_one_click_login() == 1) {
                    realtype = PAGE_ONE_KEY;
                } else {
                    realtype = PAGE_ACCOUNT;
                }
            } else {
                realtype = PAGE_FAST;
            }
        } else {
            realtype = PAGE_FAST;
        }
        setChildView(realtype);
        setButtom(realtype);
        // One listener serves both icons and tells them apart by reference.
        CloseOrBackListener closeOrBackListener = new CloseOrBackListener();
        mIVBack.setOnClickListener(closeOrBackListener);
        mIVClose.setOnClickListener(closeOrBackListener);
    }

    /**
     * Builds a new view on every call and pushes its id, so the stack grows with each switch and
     * only the back icon pops it. When the requested page is fast but the account cache is empty,
     * it shows and pushes PAGE_ACCOUNT instead.
     */
    private void setChildView(int whichPage) {
        View chaildView = null;

        if (whichPage == PAGE_PHONE_CODE) {
            chaildView = getPhoneLoginView();
            pageStack.add(PAGE_PHONE_CODE);

        } else if (whichPage == PAGE_ACCOUNT) {
            chaildView = getAccountLoginView();
            pageStack.add(PAGE_ACCOUNT);

        } else if (whichPage == PAGE_REGISTER) {
            chaildView = getRegisterQuickView();
            pageStack.add(PAGE_REGISTER);

        } else if (whichPage == PAGE_ONE_KEY) {
            chaildView = getOneKeyLoginView();
            pageStack.add(PAGE_ONE_KEY);

        } else {
            List<LoginInfo> loginInfo = LoginInfoUtils.getLoginInfoFormCache();
            if (loginInfo != null && loginInfo.size() > 0) {
                changeLayoutBeforeFastLoginView();
                chaildView = getFastLoginView();
                pageStack.add(PAGE_FAST);
            } else {
                chaildView = getAccountLoginView();
                pageStack.add(PAGE_ACCOUNT);
            }
        }
        // Clears the container first so that exactly one child is shown and getChildAt(0) always
        // finds the current page.
        mBaseChildView.removeAllViews();
        mBaseChildView.addView(chaildView, getChildViewParams());
    }

    /**
     * Does nothing without init info. Only the phone, register and account pages change the
     * buttons; the one-key and fast pages keep whatever state the last call left.
     */
    private void setButtom(int whitchPage) {
        if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
            return;
        } else {
            InfoBean infoBean = BaseInfo.initialation.getInfo();
            if (whitchPage == PAGE_PHONE_CODE) {
                // On the phone page the middle button is GONE, collapsing its space, and the right
                // label "其他方式登录" sends the next right click to the page-switch rules.
                mButtonMiddle.setVisibility(View.GONE);
                if (infoBean.getCan_normal_reg() == 0) {
                    mButtonLeft.setVisibility(View.INVISIBLE);
                } else {
                    mButtonLeft.setVisibility(View.VISIBLE);
                }
                mButtonRight.setText("其他方式登录");


            } else if (whitchPage == PAGE_REGISTER) {
                // On the register page both left and middle become invisible, so only the right
                // button is left for leaving the page.
                mButtonLeft.setVisibility(View.INVISIBLE);
                mButtonMiddle.setVisibility(View.INVISIBLE);
                mButtonRight.setText("其他方式登录");

            } else if (whitchPage == PAGE_ACCOUNT) {
                if (infoBean.getCan_normal_reg() == 0) {
                    mButtonLeft.setVisibility(View.INVISIBLE);
                } else {
                    mButtonLeft.setVisibility(View.VISIBLE);
                }
                mButtonMiddle.setVisibility(View.VISIBLE);
                mButtonRight.setVisibility(View.VISIBLE);
                // This label is what makes onClick open ForgetPsdDialog.
                mButtonRight.setText("忘记密码");

            }
            // Runs after the page-specific rules, so it wins. Example: account page,
            // can_mobile_login=0 and no third-party flag: middle is set VISIBLE above and then
            // INVISIBLE here.
            if(!taptapLogin&&!WeiXinLogin&&!douyinLogin){
                if (infoBean.getCan_mobile_login() == 0) {
                    mButtonMiddle.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void clickAgreement(String url, String urlName) {
        // An empty or null URL is ignored, so no blank web dialog opens.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", urlName);
        WebViewDialog agreeDialog = new WebViewDialog();
        agreeDialog.setArguments(bundle);
        // The URL is passed as the fragment tag of show, and the title goes in the arguments
        // bundle.
        agreeDialog.show(mContext.getFragmentManager(), url);
    }

    private  class CloseOrBackListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Close dismisses directly and so goes through the reporting and unregistering in
            // dismiss.
            if (v == mIVClose) {
                dismiss();
            } else if (v == mIVBack) {
                // Back reads its own three meta-data keys at click time instead of using the flags
                // set in initView.
                boolean noWeiXinAppId = TextUtils.isEmpty(CommonUtils.getStringFromMetaData(mContext, "FENDATRO_WXAPPID"));
                boolean noTabTabToken = TextUtils.isEmpty(CommonUtils.getStringFromMetaData(mContext, "FENDATRO_TABTAB_CLIENT_TOKEN"));
                boolean noDouYinKey = TextUtils.isEmpty(CommonUtils.getStringFromMetaData(mContext, "FENDATRO_DOUYIN_CLIENT_KEY"));

                if (noWeiXinAppId && noTabTabToken && noDouYinKey) {
                    fendatro_cb_accept_agreement.setChecked(false);
                    View chaildView = null;
                    int whitchPage;
                    // With two or more entries, it rebuilds the page below the top and pops the
                    // top. Example: [4, 1, 3] shows the account view and leaves [4, 1]. The
                    // get*View builders do not push, so the stack stays in step.
                    if (pageStack.size() > 1) {
                        whitchPage = pageStack.get(pageStack.size() - 2);
                        if (whitchPage == PAGE_ACCOUNT) {
                            chaildView = getAccountLoginView();
                        } else if (whitchPage == PAGE_PHONE_CODE) {
                            chaildView = getPhoneLoginView();
                        } else if (whitchPage == PAGE_REGISTER) {
                            chaildView = getRegisterQuickView();
                        } else if (whitchPage == PAGE_ONE_KEY) {
                            chaildView = getOneKeyLoginView();
                        } else {
                            changeLayoutBeforeFastLoginView();
                            chaildView = getFastLoginView();
                        }
                        removeCurrentPage();
                    } else if (getCurrentPage() == PAGE_FAST) {
                        changeLayoutAfterFastLoginView();
                        InfoBean infoBean = getInfoBean();
                        if (infoBean != null) {
                            if (infoBean.getCan_mobile_login() == 1) {
                                chaildView = getPhoneLoginView();
                                whitchPage = PAGE_PHONE_CODE;
                                pageStack.add(PAGE_PHONE_CODE);
                            } else {
                                chaildView = getAccountLoginView();
                                whitchPage = PAGE_ACCOUNT;
                                pageStack.add(PAGE_ACCOUNT);
                            }
                        } else {
                            chaildView = getAccountLoginView();
                            whitchPage = PAGE_ACCOUNT;
                            pageStack.add(PAGE_ACCOUNT);
                        }
                    } else {
                        // A single non-fast entry is replaced by the fast page, leaving the stack
                        // as [4].
                        pageStack.clear();
                        changeLayoutBeforeFastLoginView();
                        chaildView = getFastLoginView();
                        whitchPage = PAGE_FAST;
                        pageStack.add(PAGE_FAST);
                    }
                    // Swaps the child and then refreshes the footer for the page now shown, the
                    // same order setChildView and setButtom use elsewhere.
                    mBaseChildView.removeAllViews();
                    mBaseChildView.addView(chaildView, getChildViewParams());
                    setButtom(whitchPage);
                }else {
                    // With any of the three keys set, back leaves this dialog for the selection
                    // dialog instead of walking the stack.
                    dismissAllowingStateLoss();
                    LoginSelectDialog loginSelectDialog = new LoginSelectDialog();
                    loginSelectDialog.show(mContext.getFragmentManager(),"loginSelectDialog");
                }

            }
        }
    }



    /**
     * When the event reports a close, the account view reloads its data if it is the visible page.
     * Other pages and other events are ignored.
     */
    public void onEventMainThread(SearchAccountEvent event) {
        if (event.isClose()) {
            View view = mBaseChildView.getChildAt(0);
            if (view instanceof LoginByAccountView) {
                ((LoginByAccountView) view).reFleshData();
            }
        }
    }

    /**
     * Static, so it holds no reference to the dialog. It keeps its inflated view across
     * onCreateView calls.
     */
    public static class HistoryAnnouncementFragment extends Fragment {


        private Context mContext;
        private View mConvertView;
        private ListView fendatro_lv_history_announcement;

        private void initView() {
            fendatro_lv_history_announcement = mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_lv_history_announcement"));
            CommonAdapter<String> adapter = new CommonAdapter<String>(mContext, RUtils.addRInfo("layout", "fendatro_item_history_announcement")) {
                @Override
                public void convert(ViewHolder helper, String item, int position, View convertView) {

                }
            };
            fendatro_lv_history_announcement.setAdapter(adapter);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The activity is stored as the context that initView later passes to the adapter.
            mContext = activity;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflates once and reuses the view afterwards.
            if (mConvertView == null) {
                mConvertView = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_history_announce"), null);
            }
            ViewGroup parent = (ViewGroup) mConvertView.getParent();
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned again; otherwise adding it would throw.
            if (parent != null) {
                parent.removeView(mConvertView);
            }
            // Runs on every onCreateView, so a new adapter is attached each time the view is
            // created.
            initView();
            return mConvertView;
        }
    }

    protected enum forget_password_tag {
        oen_key_login(),
        forget_password()

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            // The null check covers a view destroyed before initView assigned the container.
            if (mBaseChildView != null) {
                mBaseChildView.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }





    @Override
    public String getLayoutId() {
        // Returns the layout by name as a string rather than as a resource id.
        return "fendatro_login_child";
    }


}

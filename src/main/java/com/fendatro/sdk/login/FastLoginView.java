/*
 * Quick-login page that shows one remembered account and logs in with its stored user name and
 * password. Right after inflating, initView loads the history: from the local cache when
 * isFendatro() is true, otherwise from an asynchronous "getuuid" server request. Tapping the enter
 * button reads BaseInfo.initialation to choose web verification, verification-manager checking or
 * a direct login, and both verified paths end in loginInternal. A dropdown popup lists the history
 * through the inner adapter, which writes back the shared mList, uname and password fields. The
 * phone and account icons pass page switches to the DismissListener.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.Constants;
import com.fendatro.TicketData;
import com.fendatro.sdk.authen.AuthenManage;
import com.fendatro.sdk.dialog.VerifyWebDialog;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.GetUuidAccount;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.verify.VerificationCodeManager;
import com.fendatro.sdk.verify.VerifyAfterListern;

import java.util.Collections;
import java.util.List;

/**
 * 快速登录页面
 */
public class FastLoginView extends FrameLayout implements View.OnClickListener, VerifyWebDialog.ITicketDataResult {
    private View mView;
    private TextView mTV_Account;
    private ImageView mIV_DeleteAccount, mIV_AccountMore;
    private LinearLayout mLayout;
    private Activity mActivity;
    private LoginHistoryAdapter mAdapter;
    private ListView mListView;
    private TextView fendatro_account_fast_enter;
    private AgreementTextView fendatro_atv_agreement;
    private CheckBox fendatro_cb_accept_agreement;
    private ImageView fendatro_iv_fast_login_phone;
    private ImageView fendatro_iv_fast_login_account;
    private GetUuidAccount getUuidBean;
    /**
     * Created lazily by clickLoginMore and reused; closePopWindow nulls it, so the next open
     * builds a new popup sized from the current layout.
     */
    private PopupWindow pop;
    /**
     * History shown in the popup, reversed from the source order; replaced by getHistroyAccount,
     * by a row pick, or by the server response.
     */
    private List<LoginInfo> mList;
    private DismissListener dismissListener;
    /**
     * Credentials that loginInternal submits; filled from history, from a popup row pick, or
     * cleared when the shown account is deleted from the popup.
     */
    private String uname;
    private String password;
    /**
     * Verification ticket fields, set only in onTicketData; loginInternal sends them only when all
     * three are non-empty.
     */
    private String auth_csession_id;
    private String auth_sig;
    private String auth_token;

    /**
     * The Activity is kept because dialogs, toasts and string lookups all go through it.
     */
    public FastLoginView(Activity context, DismissListener dismissListener) {
        super(context);
        this.mActivity = context;
        this.dismissListener = dismissListener;
        // Passing this as root attaches the layout to this FrameLayout; initView must run after it
        // because every lookup goes through mView.
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_fast"), this);
        initView();
    }

    private void initView() {
        mTV_Account = mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_account_login_account"));
        mLayout = mView.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_account"));
        mIV_DeleteAccount = mView.findViewById(RUtils.addRInfo("id", "fendatro_login_del_account"));
        mIV_DeleteAccount.setOnClickListener(this);
        mIV_AccountMore = mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_more"));
        mIV_AccountMore.setOnClickListener(this);
        fendatro_account_fast_enter = mView.findViewById(RUtils.addRInfo("id", "fendatro_account_fast_enter"));
        fendatro_account_fast_enter.setOnClickListener(this);
        fendatro_cb_accept_agreement = mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));

        fendatro_iv_fast_login_phone = mView.findViewById(RUtils.addRInfo("id", "fendatro_iv_fast_login_phone"));
        fendatro_iv_fast_login_phone.setOnClickListener(this);
        fendatro_iv_fast_login_account = mView.findViewById(RUtils.addRInfo("id", "fendatro_iv_fast_login_account"));
        fendatro_iv_fast_login_account.setOnClickListener(this);


        // The cache branch fills uname and password synchronously, while the server branch fills
        // them later, when the response arrives.
        if (isFendatro()) {
            final LoginInfo ret = getHistroyAccount();
            uname = ret.getU();
            password = ret.getP();
            // The listener is registered only when history exists, and it removes itself after its
            // first callback, so the name is set once, after the first layout pass.
            if (mList != null && mList.size() != 0)
                mTV_Account.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mTV_Account.setText(ret.getU());
                        // removeOnGlobalLayoutListener needs API 16; older platforms only have the
                        // deprecated removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mTV_Account.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mTV_Account.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
        } else {
            initServerAccount();
        }
        mTV_Account.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change closes the popup; the delete icon appears only while focused
                // with non-empty text and hides on focus loss.
                String str = mTV_Account.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (!TextUtils.isEmpty(str)) {
                        mIV_DeleteAccount.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIV_DeleteAccount.setVisibility(View.GONE);
                }
            }
        });

        List<LoginInfo> loginInfoList = LoginInfoUtils.getLoginInfoFormCache();
        // Only when the cache has no usable first entry and the global update flag is set is the
        // shown account cleared; the flag is reset so this happens once.
        if (loginInfoList == null || loginInfoList.size() == 0 || TextUtils.isEmpty(loginInfoList.get(0).getU())) {
            if (Constants.FENDATRO_ISUPDATA_ACCOUNT) {
                mTV_Account.setText("");
                Constants.FENDATRO_ISUPDATA_ACCOUNT = false;
            }
        }
        /**
         * 用户协议和隐私协议点击事件处理
         */
        fendatro_atv_agreement = findViewById(RUtils.addRInfo("id", "fendatro_atv_agreement"));
        fendatro_atv_agreement.setListener(new AgreementTextView.OnAgreementClickListener() {
            @Override
            public void onAgreementClick() {
                // Agreement links do nothing until the init data has been loaded.
                if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
                    return;
                }
                Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
                clickAgreement(infoBean.getOnly_agreement(), "用戶协议");
            }

            @Override
            public void onPrivacyClick() {
                if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
                    return;
                }
                Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
                clickAgreement(infoBean.getOnly_privacy(), "隐私协议");
            }
        });
        Initialation.InfoBean initialation = null;
        if (BaseInfo.initialation != null){
            initialation = BaseInfo.initialation.getInfo();
        }



        // The phone icon is hidden only when init data exists and can_mobile_login is not 1;
        // without init data it stays visible.
        if (initialation != null && initialation.getCan_mobile_login() != 1) {//是否开启手机登录
            fendatro_iv_fast_login_phone.setVisibility(View.GONE);
        }

        // Ticked only when init data exists and auto_tick_agreement is 1; otherwise the box starts
        // unchecked.
        fendatro_cb_accept_agreement.setChecked(initialation != null && initialation.getAuto_tick_agreement() == 1);//是否默认选中用戶协议
    }

    private void clickAgreement(String url, String title) {
        // An empty URL opens nothing; the URL is passed as the fragment tag and the title goes in
        // via the bundle.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        WebViewDialog webViewDialog = new WebViewDialog();
        webViewDialog.setArguments(bundle);
        webViewDialog.show(mActivity.getFragmentManager(), url);
    }


    @Override
    public void onClick(View view) {
        if (view == fendatro_account_fast_enter) {
            // Without init data the enter button does nothing. A combination outside the three
            // branches, such as check 1 with type 1 and an empty URL, also does nothing.
            if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
                return;
            }
            Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
            //对接虚拟验证码  开始
            //0-不验证  1-启用虚拟验证
            if (1 == infoBean.getCheck_login_virtual() && 1 == infoBean.getVirtual_check_type() && !TextUtils.isEmpty(infoBean.getCheck_login_virtual_url())) {
                //网页验证
                VerifyWebDialog verifyWebDialog = new VerifyWebDialog(infoBean.getCheck_login_virtual_url(), this);
                // The web dialog reports its result through onTicketData, which then logs in.
                verifyWebDialog.show(mActivity.getFragmentManager(), "verifyDialog");
                // Not cancelable, so the dialog cannot be dismissed with back or an outside touch.
                verifyWebDialog.setCancelable(false);
            } else if (1 == infoBean.getCheck_login_virtual() && 2 == infoBean.getVirtual_check_type()) {
                //验证码管理器验证
                initVerification();
            } else if (0 == infoBean.getCheck_login_virtual()) {
                //不弹虚拟验证
                loginInternal();
            }
        } else if (view == mIV_DeleteAccount) {
            // Only the shown text and icon change; uname and password keep their values.
            mTV_Account.setText("");
            mIV_DeleteAccount.setVisibility(View.GONE);
        } else if (view == mIV_AccountMore) {
            clickLoginMore();
        } else if (view == fendatro_iv_fast_login_phone) {
            // The owner switches pages; this view only reports which page constant was chosen.
            dismissListener.onDismiss(LoginDialog.PAGE_PHONE_CODE);
        } else if (view == fendatro_iv_fast_login_account) {
            dismissListener.onDismiss(LoginDialog.PAGE_ACCOUNT);
        }
    }

    /**
     * 登錄
     */
    private void loginInternal() {
        // Both credentials must be non-empty, and the agreement box must be ticked before any
        // request is built.
        if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(password)) {
            if (!fendatro_cb_accept_agreement.isChecked()) {
                ToastUtils.toastShow(mActivity, "请先勾选同意用户协议及隐私协议");
                return;
            }
            PostFormBuilder postFormBuilder = HttpUtils.getInstance().postBASE_URL();
            /**
             * 如果auth_csession_id ,auth_sig ，auth_token 为空，则无需传递
             */
            if (!TextUtils.isEmpty(auth_csession_id) && !TextUtils.isEmpty(auth_sig) && !TextUtils.isEmpty(auth_token)) {
                postFormBuilder.addParams("auth_csession_id", auth_csession_id);
                postFormBuilder.addParams("auth_sig", auth_sig);
                postFormBuilder.addParams("auth_token", auth_token);
            }
            int login_type;//32位密码按类型2提交，否则为类型1
            // For example, a 32-character stored password is sent as type 2, while a 10-character
            // one is sent as type 1.
            if (password.length() == 32) {
                login_type = 2;
            } else {
                login_type = 1;
            }
            // Shows a progress dialog while the "login" request runs, sending name, password and
            // type.
            postFormBuilder.addDo("login")
                    .isShowprogressDia(mActivity, true, mActivity.getString(RUtils.addRInfo(mActivity, "string", "fendatro_logining")))
                    .addParams("uname", uname)
                    .addParams("pwd", password)
                    .addParams("type", login_type + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn results) {
                            // Success needs a non-null info; the result is stored globally and
                            // passed with the sent password to LoginControl, which starts the
                            // float and saves the account.
                            if (results.getInfo() != null) {
                                BaseInfo.loginReturn = results;
                                LoginControl.getInstance().startFloatAndSaveAccount(mActivity, results, password, true, "1", "LOGIN_BY_ACCOUNT");
                            } else {
                                ToastUtils.toastShow(mActivity, "登录失败");
                            }
                        }

                        @Override
                        protected void onErrorJavaBean(LoginReturn loginReturn) {
                            // 登录失败时，根据返回信息，看是不是要处理防沉迷
                            AuthenManage authenManage = new AuthenManage();
                            authenManage.openFCM(mActivity, loginReturn, loginReturn.getInfo());
                        }
                    });
        } else {
            ToastUtils.toastShow(mActivity, "没有账号");
        }
    }

    protected void clickLoginMore() {
        // Without history there is nothing to show, so no popup is built.
        if (mList == null || mList.size() < 1)
            return;
        if (pop == null) {
            // The adapter and ListView are built once and reused when the popup is rebuilt after
            // closePopWindow.
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mActivity);
                mListView.setFooterDividersEnabled(true);
                mListView.setDivider(mActivity.getResources().getDrawable(RUtils.addRInfo("drawable", "fendatro_divider")));
                mListView.setHeaderDividersEnabled(true);
                // Empty header and footer views, with their dividers enabled, make dividers appear
                // above the first row and below the last.
                mListView.addHeaderView(new View(mActivity));
                mListView.addFooterView(new View(mActivity));
                mListView.setAdapter(mAdapter);
            }
            Log.i("pop == null");
            // Width matches the account row and height is 3.5 rows, e.g. a 40px row gives a 140px
            // popup.
            pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight() * 3.5));
            pop.setOutsideTouchable(true);
            ColorDrawable drawble = new ColorDrawable(Color.TRANSPARENT);
            pop.setFocusable(true);
            pop.setBackgroundDrawable(drawble);
            pop.showAsDropDown(mLayout);
            // Every dismissal, including closePopWindow and row picks, resets the arrow to the
            // dropdown icon.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("isShow dismiss");
                    mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropdown_icon"));
                }
            });
            mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropup_icon"));
        } else {
            // An existing popup just toggles: shown ones are dismissed, hidden ones are shown
            // again with the up arrow.
            if (pop.isShowing()) {
                pop.dismiss();
            } else {
                Log.i("!isShow");
                pop.showAsDropDown(mLayout);
                mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropup_icon"));
            }
        }
    }

    private LoginInfo getHistroyAccount() {
        // The last login is picked before the list is reversed, so getLastLoginInfo sees the cache
        // order; the popup then shows the reversed list.
        mList = LoginInfoUtils.getLoginInfoFormCache();
        LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(mActivity, mList);
        Collections.reverse(mList);
        return lastLoginInfo;
    }

    private void closePopWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            // Nulling pop forces clickLoginMore to build a fresh popup next time.
            pop = null;
        }
    }

    /**
     * Reads the outer mList directly, so replacing mList and calling notifyDataSetChanged is
     * enough to refresh the rows.
     */
    class LoginHistoryAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // When deleting leaves the list empty, the next count closes the popup.
            if (mList.size() == 0) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read mList by position instead of through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Name and password are captured per row so the listeners below act on this row even
            // after views are recycled.
            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();
            final Holder holder;
            if (null == convertView) {
                convertView = mInflater.inflate(RUtils.addRInfo("layout", "fendatro_login_history_popup"), null);
                holder = new Holder();
                holder.accountTextView = convertView.findViewById(RUtils.addRInfo("id", "fendatro_history_account"));
                holder.iv_del_account = convertView.findViewById(RUtils.addRInfo("id", "fendatro_iv_del_account"));
                holder.iv_account = convertView.findViewById(RUtils.addRInfo("id", "iv_account"));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (null == holder) {
                return convertView;
            }
            // Row and child view ids are set to the position.
            convertView.setId(position);
            holder.setId(position);
            Log.i("name : " + name);
            holder.accountTextView.setText(mList.get(position).getU());
            holder.accountTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Picking a row fills the shown account and the credentials loginInternal will
                    // send.
                    pop.dismiss();
                    mTV_Account.setText(name);
                    uname = name;
                    FastLoginView.this.password = password;
                    /**
                     * 获取历史账号列表数据持久化
                     */
                    if (isFendatro()) {
                        //获取历史登录成功过的账号
                        LoginInfo loginInfo = LoginInfoUtils.getLoginInfoMatchedInCatch(name);
                        // The entry's icon and login way are kept, so after deleting and saving
                        // with true the entry becomes the last login without losing them.
                        int iconId = loginInfo.getIconId();
                        String userBindPhone = loginInfo.getLoginWay();
                        LoginInfoUtils.delAccountFormCatch(mActivity, name);
                        LoginBox loginBox = new LoginBox(name, password, userBindPhone, iconId);
                        /**
                         * 在缓存内将该帐號重新保存,作为最后一次登录的帐號
                         */
                        LoginInfoUtils.saveLoginInfoToCache(getContext(), loginBox, true);
                        // The list is reloaded and reversed the same way as in getHistroyAccount, so
                        // the popup order stays consistent after a selection. Server history is kept.
                        mList = LoginInfoUtils.getLoginInfoFormCache();
                        Collections.reverse(mList);
                    }
                    // Refreshes the rows for both channel kinds; for server history mList is
                    // unchanged.
                    mAdapter.notifyDataSetChanged();
                }
            });
            // Deleting history is offered only for cache channels.
            if (!isFendatro()) {
                holder.iv_del_account.setVisibility(View.GONE);
            } else {
                holder.iv_del_account.setVisibility(View.VISIBLE);
            }
            holder.iv_del_account.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For cache channels the entry is removed and mList reloaded via
                    // getHistroyAccount; its return value is unused here.
                    if (isFendatro()) {
                        LoginInfoUtils.delAccountFormCatch(mActivity, name);
                        getHistroyAccount();
                    }
                    // If the deleted name is the one shown (after trimming), the field and
                    // credentials are cleared so it cannot be logged in with.
                    if (name.equals(mTV_Account.getText().toString().trim())) {
                        mTV_Account.setText("");
                        uname = "";
                        FastLoginView.this.password = "";
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class Holder {
            TextView accountTextView;
            ImageView iv_del_account;
            ImageView iv_account;

            void setId(int position) {
                accountTextView.setId(position);
                iv_del_account.setId(position);
            }
        }

    }

    /**
     * Implemented by the owner, which receives LoginDialog page constants.
     */
    interface DismissListener {
        void onDismiss(int page);
    }

    private void initServerAccount() {
        // Runs asynchronously; until the response arrives uname and password stay null and
        // loginInternal reports no account.
        HttpUtils.getInstance().postBASE_URL().addDo("getuuid")
                .build()
                .execute(new CallBackAdapter<GetUuidAccount>(GetUuidAccount.class) {
                    @Override
                    protected void onNext(GetUuidAccount t) {
                        getUuidBean = t;
                        //取出曾经登录过的账号
                        Collections.reverse(getUuidBean.getLists());
                        LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(mActivity, getUuidBean.getLists());
                        mList = t.getLists();
                        // The account text and credentials are set only when the server returned
                        // at least one entry.
                        if (mList != null && mList.size() != 0) {
                            mTV_Account.setText(lastLoginInfo.getU());
                            uname = lastLoginInfo.getU();
                            password = lastLoginInfo.getP();
                        }
                    }
                });
    }

    /**
     * 网页验证码结果回调
     *
     * @param ticketData
     */
    @Override
    public void onTicketData(TicketData ticketData) {
        // The ticket fields stay stored, so later logins from this view send them too.
        auth_csession_id = ticketData.getCsession_id();
        auth_sig = ticketData.getSig();
        auth_token = ticketData.getToken();
        loginInternal();
    }

    //初始化虚拟验证码
    private void initVerification() {
        // A failed check does nothing, so the page stays as it is and no login request is made.
        VerificationCodeManager verificationCodeManager = new VerificationCodeManager(mActivity, new VerifyAfterListern() {
            @Override
            public void verifySuccessfully() {
                loginInternal();
            }

            @Override
            public void verificationFailed() {

            }
        });
        // Starts the verification; success calls loginInternal.
        verificationCodeManager.initLoad();
    }
    /**
     * True when gChannelId is "1" or "67"; those channels use the local cache history with
     * deletion, all others use the server list.
     */
    private boolean isFendatro(){
        return BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("67");
    }
}

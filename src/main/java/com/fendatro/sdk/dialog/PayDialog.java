/*
 * Shows a payment dialog for one order, lets the user pick a channel among those listed in the
 * order's options, and drives the payment from that choice to a result. A click sets payChannel
 * and calls getOp, which saves the order locally, asks the server which op code to use, and passes
 * it to toPay. toPay fetches the pay parameters and hands them to a web activity or an in-app
 * payer; when the channel's app is missing, it goes to smPay instead, which shows a scan image and
 * polls. Outcomes arrive through a PayResultEvent, onActivityResult or the poll timer, and each
 * ends in getOrderResult, which queries the order and reports 10 or 11 to SDK.onResult.
 * payChannel, isSm, isPollEnd and countDownTimer are shared across these callbacks, and the timer
 * is cancelled in dismiss and onDestroyView.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.commom.paywftlibrary.WftPayManager;
import com.commom.paywftlibrary.bean.RequestParm;
import com.nbx.permission.NbxPermissionUtils;
import com.nbx.permission.NbxStyle;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.alipay.MobileSecurePayer;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.json.JsonUtils;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.media.MediaReportUtils;
import com.fendatro.sdk.activity.WebReActivity;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.PayDoPlatform;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.model.PayParamsResult;
import com.fendatro.sdk.model.PmdResult;
import com.fendatro.sdk.model.WebPayPayquery;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.image.ImageLoader;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.pay.DouYinPayer;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment-based dialog that is also the click listener for every pay row and the close button. It
 * is created through payDiaShow, which puts the order, the discount and a platform string into its
 * arguments.
 */
public class PayDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument keys shared by payDiaShow, which writes them, and initView, which reads them.
     */
    private static final String PAYPARAMS = "payparams";
    private static final String PAYORDERRESULT = "payorderresult";
    private ImageView fendatro_iv_close_dia;//关闭按钮
    private LinearLayout fendatro_ll_roleinfo;//角色信息布局父
    //角色信息
    private TextView fendatro_tv_service_name;//服名
    private TextView fendatro_tv_game_name;//角色名
    private TextView fendatro_tv_price;//价格
    private TextView fendatro_tv_game_hint;//商品描述

    //打折标识
    private TextView fendatro_tv_price_discount;

    private LinearLayout fendatro_ll_pay_weixin, fendatro_ll_pay_zhifubao, fendatro_ll_pay_haubei, fendatro_ll_pay_douyin;




    //广播
    private LinearLayout fendatro_ll_notify;
    private TextView fendatro_tv_notify;

    private AnimationDrawable mFrameAnim;
    private ImageView fendatro_iv_pay_notify;

    private LinearLayout fendatro_ll_saoma;
    private LinearLayout fendatro_ll_pay_select;
    private LinearLayout fendatro_ll_pay_select_content;
    private TextView fendatro_tv_saoma;
    private ImageView fendatro_iv_saoma;
    private TextView fendatro_tv_top_title;
    /**
     * Scan poll timer, null when no poll runs; dismiss and onDestroyView cancel it and clear it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set to true only in the timer's onFinish and reset in smPay. While it is false in scan mode,
     * getOrderResult ignores an unpaid answer or a failed query so polling can go on.
     */
    private boolean isPollEnd;//轮询是否结束

    /**
     * Order being paid; read from the arguments in initView and used by every request, report and
     * local save in this dialog.
     */
    private PayParams mPayParams;

    /**
     * Channel codes held in payChannel. The checks in getOp's onNext and in smPay compare with ==
     * against these exact constants.
     */
    private final String PayChannel_ZFB = "ZFB";
    private final String PayChannel_HB = "HB";
    private final String PayChannel_WX = "WX";
    private final String PayChannel_DY = "DY";

    /**
     * Action names sent in getOp to ask the server which op to use for the chosen channel.
     */
    private final String PaySwitch_ZFB = "ali_switch";
    private final String PaySwitch_WX = "wx_switch";
    private final String PaySwitch_HB = "hb_switch";
    private final String PaySwitch_DY = "dy_switch";


    /**
     * Op codes the server may return; toPay sends the op back to the server and then branches on
     * it to pick how the payment is launched.
     */
    private final String PayType_WX_XZZF = "iPayNowWxApp";
    private final String PayType_WX_WFT = "wftWxApp";
    private final String PayType_WX_ZFT = "ZftWxApp";

    private final String PayType_ZFB_XZZF = "iPayNowAliApp";
    private final String PayType_ZFB_OFFICAL = "AliAppOfficial";

    /**
     * Web op codes open WebReActivity; getOp's error path falls back to one of the two named here.
     */
    private final String PayType_WEB_WX = "w_htm";//网页
    private final String PayType_WEB_ZFB = "w_ym";//网页

    private final String PayType_WEB_DY = "dy_h5";
    private final String PayType_APP_DY = "dy_app";
    private final String PAYTYPE_APP_XCX = "w_xcx";
    private final String PayType_HB_OFFICAL = "hb_app";

    private final String PayType_WEB_HB = "hb_h5";
    /**
     * Channel last chosen; empty until a pay row is clicked. saveOrder and getOrderResult write it
     * into the stored and queried params as paymentChannel.
     */
    private String payChannel = "";

    /**
     * Scan mode flag, set when the chosen channel's app is not installed. No line here sets it
     * back to false, so once set it keeps toPay on the smPay path for the rest of this dialog.
     */
    private boolean isSm;
    /**
     * Lock held while MobileSecurePayer.pay runs in toPay.
     */
    private Object payLock = new Object();

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_pay";
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        // Without the order there is nothing to pay, so the dialog closes before any listener is
        // registered or any view is bound.
        if (bundle == null || bundle.getSerializable(PAYPARAMS) == null) {
            dismissAllowingStateLoss();
            return;
        }
        mPayParams = (PayParams) bundle.getSerializable(PAYPARAMS);
        // Clears the shared callback flag at the start of each payment dialog.
        Constants.ISPAYCALLBACK = false;
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is handled on key up: it reports result 33 with a cancel message and closes
                // the dialog, and returning true keeps the dialog's default cancel from also
                // running. Menu is swallowed on both down and up.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Log.i("onkeydown");
                        SDK.getInstance().onResult(33, "pay cancel");
                        dismiss();
                        return true;
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;
                }
                return false;
            }
        });
        // Registration lets onEventMainThread receive PayResultEvent; onDestroyView undoes it.
        EventBus.getDefault().register(this);
        // Outside taps do nothing, so the dialog closes only through back, the close button or a
        // payment result.
        getDialog().setCanceledOnTouchOutside(false);


        //广播
        fendatro_ll_notify = view.findViewById(RUtils.addRInfo("id", "fendatro_ll_notify"));
        // The notice row stays hidden until setNotifyPaomadeng gets a non-empty title.
        fendatro_ll_notify.setVisibility(View.GONE);
        fendatro_tv_notify = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_notify"));

        fendatro_ll_saoma = view.findViewById(RUtils.addRInfo("id", "fendatro_ll_saoma"));
        fendatro_ll_pay_select = view.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_select"));
        fendatro_ll_pay_select_content = view.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_select_content"));
        fendatro_tv_saoma = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_saoma"));
        fendatro_iv_pay_notify = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_pay_notify"));
        fendatro_iv_saoma = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_saoma"));
        fendatro_tv_top_title = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));

        // Frame animation for the notice icon; setNotifyPaomadeng starts it once the notice
        // request succeeds.
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(RUtils.addRInfo("drawable", "fendatro_pay_notify_anim"));
        fendatro_iv_pay_notify.setImageDrawable(mFrameAnim);

        //先判断是否登录了
        if (SDK.getInstance().getUser()!=null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername()) && !TextUtils.isEmpty(SDK.getInstance().getUser().getSessionid())) {
            setNotifyPaomadeng();
        }

        fendatro_iv_close_dia = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_ll_roleinfo = view.findViewById(RUtils.addRInfo("id", "fendatro_ll_roleinfo"));
        fendatro_tv_service_name = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_service_name"));
        fendatro_tv_service_name.setOnClickListener(this);
        fendatro_tv_game_name = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_game_name"));
        fendatro_tv_price = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_price"));
        fendatro_tv_game_hint = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_game_hint"));

        fendatro_tv_price_discount = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_price_discount"));

        //支付相关
        fendatro_ll_pay_weixin = view.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_weixin"));
        fendatro_ll_pay_weixin.setOnClickListener(this);
        fendatro_ll_pay_zhifubao = view.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_zhifubao"));
        fendatro_ll_pay_zhifubao.setOnClickListener(this);
        fendatro_ll_pay_haubei = view.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_haubei"));
        fendatro_ll_pay_haubei.setOnClickListener(this);
        fendatro_ll_pay_douyin = view.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_douyin"));
        fendatro_ll_pay_douyin.setOnClickListener(this);

        // Shows only the pay rows listed in the order's data options. The rows are bound just
        // above, so this call must come after them.
        initPayButton();//初始化支付方式

        //赋值
        fendatro_tv_price.setText(mPayParams.getPrice() + "元");
        fendatro_tv_service_name.setText("【" + mPayParams.getServerName() + "】- ");
        fendatro_tv_game_hint.setText(mPayParams.getProductDesc());
        fendatro_tv_game_name.setText(mPayParams.getRoleName());

        //头条下单上报
        if ((BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68"))
                && CommonUtils.getIntFromMetaData(getActivity(), "FENDATRO_JRTT_APPIID") != 0) {
            MediaReportUtils.getDefault().getOrderReport(mPayParams);
        }

        // The discount may be null; in that case, or when has_discount is not 1, the label is
        // hidden and the base price stays. When it applies, the price text becomes the
        // after-discount amount as given, without the 元 suffix used above.
        if (fendatro_tv_price_discount != null) {
            PayOrderResult.DiscountBean discount = (PayOrderResult.DiscountBean) getArguments().get(PAYORDERRESULT);
            if (discount != null && discount.getHas_discount() == 1) {
                fendatro_tv_price_discount.setVisibility(View.VISIBLE);
                fendatro_tv_price_discount.setText(discount.getDiscount_label());
                fendatro_tv_price.setText(discount.getAfter_discount_money());
            } else {
                fendatro_tv_price_discount.setVisibility(View.GONE);
            }
        }
        // Reports event 12 with the order id wrapped by addAdditional_parameters.
        LogReportUtils.getDefault().onReportRightNow("12",addAdditional_parameters(mPayParams.getOrderID()));
    }

    /**
     * 支付方式的显示
     */
    private void initPayButton() {
        // Maps each option string to one pay row: ymStr, htmStr, hbStr and dyStr show the rows
        // that onClick maps to ZFB, WX, HB and DY. Unknown strings show nothing, and rows not
        // listed keep the visibility the layout gives them.
        List<String> payTypes = mPayParams.getData_options();
        for (int i = 0; i < payTypes.size(); i++) {
            String type = payTypes.get(i);

            TextView textView = new TextView(mContext);
            textView.setOnClickListener(this);
            textView.setGravity(Gravity.CENTER);
            int colorid = RUtils.addRInfo("color", "fendatro_black");
            int color = mContext.getResources().getColor(colorid);
            textView.setTextColor(color);
            if (type.equals("ymStr")) {
                fendatro_ll_pay_zhifubao.setVisibility(View.VISIBLE);
            } else if (type.equals("htmStr")) {
                fendatro_ll_pay_weixin.setVisibility(View.VISIBLE);
            } else if (type.equals("hbStr")) {
                fendatro_ll_pay_haubei.setVisibility(View.VISIBLE);
            } else if (type.equals("dyStr")) {
                fendatro_ll_pay_douyin.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the dialog with the order, the optional discount and the platform string as
     * arguments. The add is committed with commitAllowingStateLoss, so showing the dialog after
     * the activity has saved its state does not throw. The returned instance is the one that was
     * committed.
     */
    public static PayDialog payDiaShow(Activity activity, String platform, PayParams params, PayOrderResult.DiscountBean discount) {
        PayDialog dialog = new PayDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PAYPARAMS, params);
        bundle.putSerializable(PAYORDERRESULT, discount);
        bundle.putString("PLATFORM", platform);
        dialog.setArguments(bundle);
        if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
            activity.getFragmentManager().beginTransaction().add(dialog, "payDialog").commitAllowingStateLoss();
        } else {
            activity.getFragmentManager().beginTransaction().show(dialog).commitAllowingStateLoss();
        }

        return dialog;
    }

    private void setNotifyPaomadeng() {
        // Fetches the notice with action pmd. On success the icon animation starts even if no
        // title comes back; a title shows the row, while no title or an error hides it.
        HttpUtils.getInstance().postBASE_URL().addDo("pmd").build().execute(new CallBackAdapter<PmdResult>(PmdResult.class) {
            @Override
            protected void onErrorAfterToast(int ret, String msg, String requestId) {
                fendatro_ll_notify.setVisibility(View.GONE);
            }

            @Override
            protected void onNext(PmdResult t) {
                mFrameAnim.start();
                if (t.getInfo() != null && !TextUtils.isEmpty(t.getInfo().getTitle())) {
                    fendatro_ll_notify.setVisibility(View.VISIBLE);
                    fendatro_tv_notify.setText(t.getInfo().getTitle());
                } else {
                    fendatro_ll_notify.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click, close included, marks the pay dialog as showing; dismiss sets the flag back
        // to false.
        Constants.TWPAYDIALOGSHOWING = true;
        // Close shows PayFailDialog before dismissing and reports 33, the same code the back key
        // sends.
        if (v == fendatro_iv_close_dia) {
            PayFailDialog payFailDialog = new PayFailDialog();
            payFailDialog.show(getFragmentManager(), "payFialDialog");
            dismiss();
            SDK.getInstance().onResult(33, "支付取消");
            return;
        }

        // The DY row first asks for the permissions listed in fendatro_douyinpay_permission.json.
        // The channel is set, event 13 reported and getOp called only from the permission
        // callback, so the method returns here and does not fall through to the shared report
        // below.
        if (v.getId() == RUtils.addRInfo("id", "fendatro_ll_pay_douyin")) {
            NbxPermissionUtils.getInstance().requestPermission(mContext, "fendatro_douyinpay_permission.json", true, NbxStyle.SingleDialogDesc, new NbxPermissionUtils.RequestPermissionCallback() {
                @Override
                public void onRequestPermissionCallback() {
                    payChannel = PayChannel_DY;
                    LogReportUtils.getDefault().onReportRightNow("13",addAdditional_parameters(mPayParams.getOrderID()));
                    getOp();
                }
            });
            return;
        } else if (v.getId() == RUtils.addRInfo("id", "fendatro_ll_pay_zhifubao")) {
            payChannel = PayChannel_ZFB;
        } else if (v.getId() == RUtils.addRInfo("id", "fendatro_ll_pay_weixin")) {
            payChannel = PayChannel_WX;
        } else if (v.getId() == RUtils.addRInfo("id", "fendatro_ll_pay_haubei")) {
            payChannel = PayChannel_HB;
        } else if (v == fendatro_tv_service_name) {
            return;
        }

        // Event 13 is reported for each ZFB, WX or HB click before the switch request.
        LogReportUtils.getDefault().onReportRightNow("13",addAdditional_parameters(mPayParams.getOrderID()));

        getOp();
    }

    /**
     * Builds the report parameters: an id of ab12 becomes {"order_id":"ab12"}, and any id is kept
     * as the same string.
     */
    public JSONObject addAdditional_parameters(String orderid){
        JSONObject additionalParameters = null;
        try {
            additionalParameters = new JSONObject().put("order_id", orderid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return additionalParameters;
    }

    /*
     * 选择支付后，根据支付类型去平台获取当前支付方式 时候开启
     */
    private void getOp() {
        // A click within 300 of the previous one, as judged by IsFastClickUtils, is dropped, so a
        // double tap does not save or request twice.
        if (IsFastClickUtils.isFastClick(300)) {
            Log.e("多次点击，返回...................");
            return;
        }
        // The order is saved before any network call, with the channel just chosen in onClick.
        saveOrder();
        String switchAction;
        // Any payChannel other than WX, ZFB or DY, including the empty initial value, uses the Huabei
        // switch.
        if (PayChannel_WX.equals(payChannel)) {
            switchAction = PaySwitch_WX;
        } else {
            if (PayChannel_ZFB.equals(payChannel)) {
                switchAction = PaySwitch_ZFB;
            } else if (PayChannel_DY.equals(payChannel)) {
                switchAction = PaySwitch_DY;
            } else {
                switchAction = PaySwitch_HB;
            }
        }
        // Asks the server, under a progress dialog, for the op codes belonging to the chosen
        // channel's switch action, sending the username.
        HttpUtils.getInstance().postPayChange_URL().addDo(switchAction)
                .isShowprogressDia(mContext, true).addParams("urN", SDK.getInstance().getUser().getUsername())
                .isShowprogressDia(mContext, true, "正在拉起支付").build().execute(new CallBackAdapter<PayDoPlatform>(PayDoPlatform.class) {
            @Override
            protected void onNext(PayDoPlatform t) {
                // payChannel is compared with == and not equals. This holds only because payChannel is
                // only ever assigned one of the PayChannel_* constants.
                if (payChannel == PayChannel_ZFB || payChannel == PayChannel_HB) {
                    boolean isInstalled = CommonUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone");
                    if (!isInstalled) {
                        ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
                        isSm = true;
                        toPay(t.getInfo().getPay_do_code());
                    } else {
                        toPay(t.getInfo().getPay_do());
                    }
                } else if (payChannel == PayChannel_WX) {
                    boolean isInstalled = CommonUtils.isAppInstalled(getActivity(), "com.tencent.mm");
                    if (!isInstalled) {
                        ToastUtils.toastShow(getActivity(), "您的手机没有安装微信");
                        isSm = true;
                        toPay(t.getInfo().getPay_do_code());
                    } else {
                        toPay(t.getInfo().getPay_do());
                    }
                } else if (payChannel == PayChannel_DY) {
                    boolean isInstalled = CommonUtils.isAppInstalled(getActivity(), "com.ss.android.ugc.aweme");
                    if (!isInstalled) {
                        ToastUtils.toastShow(getActivity(), "您的手机没有安装抖音");
                        isSm = true;
                        toPay(t.getInfo().getPay_do_code());
                    } else {
                        toPay(t.getInfo().getPay_do());
                    }
                }
            }

            @Override
            protected void onErrorAfterToast(int ret, String msg, String requestId) {
                // When the switch request fails, a web op is tried instead. WX gets the WX web op,
                // and any other non-empty channel, HB and DY included, gets the ZFB web op; with
                // no channel nothing happens.
                if (!TextUtils.isEmpty(payChannel)) {
                    String op;
                    if (payChannel.equals(PayChannel_WX)) {
                        op = PayType_WEB_WX;
                    } else {
                        op = PayType_WEB_ZFB;
                    }

                    toPay(op);
                }
            }
        });

    }

    private void toPay(final String op) {
        Log.e("SDK PAY : " + op);
        // Sends the op with the order id, server id, user id, username and the price cast to int.
        // The cast drops any fraction, so 6.5 would go as 6 if getPrice returns a floating value.
        HttpUtils.getInstance().postPay_URL().addParams("op", op)
                .addParams("oiM", (int) mPayParams.getPrice() + "")
                .addParams("uri", SDK.getInstance().getUser().getUserID())
                .addParams("oi", mPayParams.getOrderID())
                .addParams("server_id", mPayParams.getServerId())
                .addParams("urN", SDK.getInstance().getUser().getUsername())
                .isShowprogressDia(mContext, true)
                .build().execute(new CallBackAdapter<PayParamsResult>(PayParamsResult.class) {
            @Override
            protected void onNext(PayParamsResult t) {
                // An empty op came from the switch answer, so nothing is launched and the user is
                // asked to retry.
                if (TextUtils.isEmpty(op)) {
                    ToastUtils.toastShow(mContext, "获取支付类型失败，请重试");
                    return;
                }
                // Scan mode takes priority over the op: once isSm is set, the answer is shown as a
                // scan image whatever op was requested.
                if (isSm) {
                    smPay(t);
                } else if (op.equals(PayType_WEB_WX) || op.equals(PayType_WEB_ZFB) || op.equals(PayType_WEB_HB) || op.equals(PayType_WEB_DY)) {
                    Intent intent = new Intent(mContext, WebReActivity.class);
                    intent.putExtra("pay_url", t.getInfo().getMll());
                    intent.putExtra("now", t.getInfo().getNow() + "");
                    intent.putExtra("sU", t.getInfo().getsU());
                    startActivityForResult(intent, 123);
                } else if (op.equals(PayType_WX_WFT)) {
                    // This op hands the token id and trade number from the answer, with the price
                    // cast to int, to PayPlugin's H5 flow.
                    RequestMsg msg = new RequestMsg();
                    msg.setMoney((int) mPayParams.getPrice());
                    msg.setTokenId(t.getInfo().getToken_id());
                    msg.setOutTradeNo(t.getInfo().getOi());
                    msg.setTradeType(MainApplication.PAY_WX_WAP);
                    PayPlugin.unifiedH5Pay(mContext, msg);
                } else if (op.equals(PayType_WX_XZZF) || op.equals(PayType_WX_ZFT)) {
                    //这两种类型在此不做处理
                } else if (op.equals(PayType_ZFB_OFFICAL) || op.equals(PayType_HB_OFFICAL)) {
                    // Both official ops pass the order string from mll straight to
                    // MobileSecurePayer.
                    String orderInfo = t.getInfo().getMll();
                    Log.e("order : " + orderInfo);
                    synchronized (payLock) {
                        MobileSecurePayer msp = new MobileSecurePayer();
                        msp.pay(orderInfo, mContext);
                    }
                }
                else if (op.equals(PayType_APP_DY)) {
                    // Builds the parameter map for DouYinPayer from the answer's DY fields plus
                    // the sign.
                    DouYinPayer douYinPayer = new DouYinPayer();
                    Map<String, String> map = new HashMap<>();
                    PayParamsResult.PayParamsResultInfo info = t.getInfo();
                    map.put("appid", info.getDyappid());
                    map.put("partnerid", info.getDypartnerid());
                    map.put("prepayid", info.getDyprepayid());
                    map.put("package", info.getDypackage());
                    map.put("timestamp",info.getDytimestamp());
                    map.put("noncestr", info.getDynoncestr());
                    map.put("sign", info.getSign());
                    douYinPayer.pay(mContext,map);
                } else if (op.equals(PAYTYPE_APP_XCX)) {
                    try {
                        // The class lookup guards the xcx path: if WftPayManager is not on the
                        // classpath, ClassNotFoundException is caught and logged and nothing is
                        // launched.
                        Class c = Class.forName("com.commom.paywftlibrary.WftPayManager");
                        if (c != null && getActivity() != null) {
                            RequestParm requestParm = new RequestParm();
                            requestParm.setAppId(t.getInfo().getAppletAppId());
                            requestParm.setProgramId(t.getInfo().getAppletId());
                            requestParm.setTokenId(t.getInfo().getAppletTokenId());
                            WftPayManager wftPayManager = new WftPayManager(getActivity());
                            wftPayManager.payXcx(requestParm);
                        } else {
                            Log.i("未注入xcx");
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any op not matched above takes the same web route as the named web ops.
                    Intent intent = new Intent(mContext, WebReActivity.class);
                    intent.putExtra("pay_url", t.getInfo().getMll());
                    intent.putExtra("now", t.getInfo().getNow() + "");
                    intent.putExtra("sU", t.getInfo().getsU());
                    startActivityForResult(intent, 123);
                }
            }

            @Override
            protected void onErrorAfterToast(int ret, String msg, String requestId) {
                // A failed pay request ends the payment with result 11 and the server's message.
                payFailDeal(msg);
            }
        });
    }

    private void smPay(PayParamsResult t) {
        // Without mll there is nothing to encode into the scan image, so the flow stops with a
        // retry toast and no poll starts.
        if (TextUtils.isEmpty(t.getInfo().getMll())) {
            ToastUtils.toastShow(mContext, "网络异常，请重试");
            return;
        }
        // The mll value is URL-encoded and appended to the scan endpoint, and trace and request
        // ids are added before the image is loaded into the scan view.
        String url = BaseService.URL_SM_PAY + URLEncoder.encode(t.getInfo().getMll());
        url = BaseService.addRequestId(BaseService.addTraceId(url));
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, fendatro_iv_saoma, true);
        // Hint text: ZFB and HB share one line, WX has its own, and any other channel, DY
        // included, gets the third.
        if (payChannel != PayChannel_ZFB && payChannel != PayChannel_HB) {
            if (payChannel == PayChannel_WX) {
                fendatro_tv_saoma.setText("使用微信扫一扫，快速支付");
            } else {
                fendatro_tv_saoma.setText("使用抖音扫一扫，快速支付");
            }
        } else {
            fendatro_tv_saoma.setText("使用支付宝扫一扫，快速支付");
        }
        // Switches the dialog to the scan layout, hiding the notice, role info, description and
        // channel choice.
        fendatro_tv_top_title.setText("扫码支付");
        fendatro_ll_notify.setVisibility(View.GONE);
        fendatro_ll_roleinfo.setVisibility(View.GONE);
        fendatro_tv_game_hint.setVisibility(View.GONE);
        fendatro_ll_pay_select.setVisibility(View.GONE);
        fendatro_ll_pay_select_content.setVisibility(View.GONE);
        fendatro_ll_saoma.setVisibility(View.VISIBLE);
        // Reset before polling so that unpaid answers are ignored until the timer ends.
        isPollEnd = false;

        startPoll();
    }

    private void startPoll() {
        //轮询扫码
        countDownTimer = new CountDownTimer(2 * 60 * 1000, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getOrderResult(false);
            }

            @Override
            public void onFinish() {
                isPollEnd = true;
                getOrderResult(false);
            }
        };
        countDownTimer.start();
    }

    private void payFailDeal(String msg) {
        // Closes any loading dialog first, because failures can arrive while the result query's
        // dialog is showing; then it toasts, reports 11 with the message and dismisses.
        LoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), msg);
        SDK.getInstance().onResult(11, msg);
        dismiss();
    }

    /**
     * 保存订单
     */
    private void saveOrder() {
        // The params are stored as JSON with paymentChannel added. If the JSON cannot be parsed,
        // the plain serialization is stored without the channel.
        String payParams = JsonUtils.toJson(mPayParams);
        try {
            JSONObject jsonObject = new JSONObject(payParams);
            jsonObject.put("paymentChannel", payChannel);
            payParams = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Order order = new Order();
        order.setOrderId(mPayParams.getOrderID());
        order.setPayParams(payParams);
        OrderDbUtils.getDefault().saveOrderInfo(getActivity(), order);
    }

    /**
     * Called by the event bus on the main thread. The dialog is dismissed first for any code,
     * which also cancels a scan poll. Only 10, 11 and 33 then trigger a result query with the
     * loading dialog, so the server's answer, not the event's code, decides what is reported.
     */
    public void onEventMainThread(PayResultEvent event) {
        Log.i("onEventMainThread - PayResultEvent=" + event.getPayCode());
        dismiss();
        switch (event.getPayCode()) {
            case 10://支付成功
            case 11://支付失败
            case 33://支付取消
                getOrderResult(true);
                break;
        }
    }

    /**
     * Shared by the poll, the event bus handler and onActivityResult; only the latter two show the
     * loading dialog.
     */
    private void getOrderResult(boolean isShowDialog) {
        if (isShowDialog) {
            LoadingDialog.showDialogForLoading(mContext, "支付结果查询中", true);
        }
        // Builds the same JSON as saveOrder, with the current channel, so the order can be handed
        // to the query worker on failure.
        String payParams = JsonUtils.toJson(mPayParams);
        try {
            JSONObject jsonObject = new JSONObject(payParams);
            jsonObject.put("paymentChannel", payChannel);
            payParams = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String finalPayParams = payParams;
        final String orderId = mPayParams.getOrderID();
        HttpUtils.getInstance().postPay_URL()
                .addParams("op", "Payquery")
                .addParams("oi", mPayParams.getOrderID())
                .addParams("gmi", BaseInfo.gAppId)
                .build().execute(new Callback<WebPayPayquery>(WebPayPayquery.class) {
            @Override
            protected void onNext(WebPayPayquery t) {
                LoadingDialog.cancelDialogForLoading();
                if (t.getInfo() != null) {
                    // A success value of 1 sends both pay reports, deletes the saved order,
                    // reports 10 and dismisses, which also stops any poll. Values other than 1 or
                    // 0 only close the loading dialog.
                    if (t.getInfo().getSuccess().equals("1")) {
                        ToastUtils.toastShow(mContext, "支付成功");
                        LogReportUtils.getDefault().onPayReport(mPayParams, BaseInfo.gChannelId, true);
                        //头条支付上报
                        MediaReportUtils.getDefault().onPayReport(mPayParams, BaseInfo.gChannelId, true);
                        //删除数据库的存的订单
                        ConnectSDK.getInstance().getQueryWorker().delDbPayOrderInfo(mPayParams);
                        SDK.getInstance().onResult(10, "支付成功");
                        dismiss();
                    } else if (t.getInfo().getSuccess().equals("0")) {
                        // An unpaid answer ends the payment only outside scan mode or after the
                        // poll has ended; during the poll it is ignored so the next tick can try
                        // again. Before failing, the order is handed to the query worker with its
                        // id's hashCode as key and the value 6000.
                        if (isPollEnd || !isSm) {
                            ConnectSDK.getInstance().getQueryWorker().checkOrderResult(orderId.hashCode(), finalPayParams, 6 * 1000);
                            payFailDeal("支付失败");
                        }
                    }
                }
            }

            @Override
            protected void onError(int ret, String msg, String requestId) {
                // A failed query follows the same rule as an unpaid answer.
                if (isPollEnd || !isSm) {
                    ConnectSDK.getInstance().getQueryWorker().checkOrderResult(orderId.hashCode(), finalPayParams, 6 * 1000);
                    payFailDeal("支付失败");
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Each dismiss clears the showing flag and stops a running poll, so no poll query runs
        // after the dialog closes this way.
        super.dismiss();
        Constants.TWPAYDIALOGSHOWING = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the event bus handler registered in initView.
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;
        // The scan poll ends with the view, also when the host activity goes without a dismiss.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from a launched activity, whatever its codes, leads to a result query with
        // the loading dialog.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult");
        getOrderResult(true);
    }

}

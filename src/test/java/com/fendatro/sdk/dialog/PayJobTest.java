/*
 * Drives the SDK's payment flow end to end under Robolectric, checking the result callbacks the
 * game gets, which are recorded in calls as "pay <code>" strings. Most tests log an account in,
 * call sdkPay and then click a row of the dialog that opens. Between the pay and a paid reply, an
 * order can sit in the local orders table, and stored reads that table directly. markOrderPaid on
 * the fake server is what later polling or rechecks detect. The main looper is idled or advanced
 * to run posted work, and later moves the clock forward one second before the timed steps.
 */
package com.fendatro.sdk.dialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fendatro.PayParams;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.json.JsonUtils;
import com.fendatro.sdk.activity.WebReActivity;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.sql.MyDatabaseHelper;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.utils.cloudgame.CloudGameUtil;
import com.fendatro.testsupport.SdkTestBase;
import com.ss.android.dypay.api.DyPay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The pay job from a game's sdkPay after init and an account login. */
public class PayJobTest extends SdkTestBase {

    /**
     * Pay codes from PayResultEvent posts, filled by onEventMainThread only while this test object
     * is registered on the EventBus.
     */
    final List<Integer> events = new ArrayList<>();

    /**
     * Moves the Robolectric clock one second; pay and payWith call it before sdkPay and before the
     * row click, so each action comes a second after the one before.
     */
    void later() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /**
     * Counts rows of the local orders table whose order_id equals oi, passed as a bound argument;
     * true means the order is still kept, false that it was removed or never saved.
     */
    boolean stored(String oi) {
        return DatabaseUtils.queryNumEntries(MyDatabaseHelper.getInstance(app).getReadableDatabase(),
                "orders", "order_id = ?", new String[]{oi}) > 0;
    }

    /**
     * Registers a package with the shadow PackageManager so that a lookup of pkg finds it
     * installed, which is how tests make the WeChat or Douyin app appear present.
     */
    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** a login on the login dialog's account page */
    void login() {
        server.addAccount("player1", "secret1");
        server.setVerified("player1", true);
        initGame();
        loginWithAccount("player1", "secret1");
        // Clearing drops the login callback, so a pay test's calls list holds only what the pay
        // steps report.
        calls.clear();
    }

    /**
     * Builds a fixed six-unit order for gem_60 and starts it on the test activity, then idles the
     * looper so the dialog or refusal it leads to is already shown; callers read the order id from
     * the returned params afterwards.
     */
    PayParams pay() {
        PayParams params = new PayParams();
        params.setPrice(6);
        params.setProductId("gem_60");
        params.setProductName("60钻石");
        params.setProductDesc("60钻石");
        params.setRoleId("10001");
        params.setRoleName("勇者");
        params.setServerId("1");
        params.setServerName("一区");
        params.setExtension("order-ext");
        later();
        ConnectSDK.getInstance().sdkPay(activity, params);
        idle();
        return params;
    }

    /** logs in, pays, and clicks a channel row of the pay dialog */
    PayDialog payWith(String row) {
        login();
        pay();
        PayDialog dialog = dialog("payDialog");
        later();
        click(dialog, row);
        return dialog;
    }

    @Test
    public void alipayWithoutWalletPaysByQrCode() {
        // No wallet package is installed, so the Alipay row switches to the QR-code page; the
        // order is stored and nothing is reported yet.
        PayDialog dialog = payWith("fendatro_ll_pay_zhifubao");
        String oi = server.lastOrderId();
        assertEquals("扫码支付", text(dialog, "fendatro_tv_top_title"));
        assertEquals(View.VISIBLE, view(dialog, "fendatro_ll_saoma").getVisibility());
        ImageView qr = (ImageView) view(dialog, "fendatro_iv_saoma");
        assertTrue(waitFor(() -> qr.getDrawable() != null));
        assertTrue(stored(oi));
        assertEquals("[]", calls.toString());

        // Once the server marks the order paid, five seconds of looper time let the QR polling see
        // it; the result arrives as pay 10, the stored order is deleted and the dialog closes.
        server.markOrderPaid(oi);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> !calls.isEmpty());
        idle();
        assertEquals("[pay 10]", calls.toString());
        assertFalse(stored(oi));
        assertNull(dialog("payDialog"));
    }

    @Test
    public void closingTheGameStopsTheQrPolling() {
        payWith("fendatro_ll_pay_zhifubao");
        // After the game is destroyed, three minutes of looper time must bring no callback, so the
        // QR polling started by the dialog stops with the game.
        game.destroy();
        game = null;
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
        idle();
        assertEquals("[]", calls.toString());
    }

    @Test
    public void weixinLinkWithoutWechatClosesThePayPage() {
        shadowOf(app).checkActivities(true);
        Intent intent = new Intent(app, WebReActivity.class).putExtra("pay_url", "weixin://wap/pay?prepayid=1").putExtra("now", "1");
        assertTrue(Robolectric.buildActivity(WebReActivity.class, intent).setup().get().isFinishing());
        assertEquals("未安装微信或安装的版本不支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatWebPayBackIsUnpaidAndTheWorkerRechecksTheOrder() {
        // With WeChat installed, the WeChat row starts WebReActivity on the server's web pay URL
        // for this order id.
        install("com.tencent.mm");
        payWith("fendatro_ll_pay_weixin");
        String oi = server.lastOrderId();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebReActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/pay/web?oi=" + oi, started.getStringExtra("pay_url"));

        // Back on the pay page reports pay 11 but keeps the order stored; after the server marks
        // it paid, six seconds of looper time let the background recheck delete it.
        Robolectric.buildActivity(WebReActivity.class, started).setup().get()
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> !calls.isEmpty());
        idle();
        assertEquals("[pay 11]", calls.toString());
        assertTrue(stored(oi));

        server.markOrderPaid(oi);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(waitFor(() -> !stored(oi)));
    }

    @Test
    public void douyinPayUnpaidReportsFail() {
        // With Douyin installed, the DyPay stub keeps the last order, so the prepay id built from
        // the order id can be checked; the unpaid result reports pay 11.
        install("com.ss.android.ugc.aweme");
        payWith("fendatro_ll_pay_douyin");
        waitFor(() -> !calls.isEmpty());
        idle();
        assertEquals("dyprepay_" + server.lastOrderId(), DyPay.lastOrder.get("prepayid"));
        assertEquals("[pay 11]", calls.toString());
    }

    @Test
    public void closingTheZfbSkinnedDialogCancelsAndShowsPayFail() {
        // The meta-data flag swaps in PayDialogZFB; its close button reports pay 33 and replaces
        // the pay dialog with the pay-fail dialog.
        putMetaData("FENDATRO_ZFB_PAYDIALOG", true);
        PayDialog dialog = payWith("fendatro_iv_close_dia");
        assertTrue(dialog instanceof PayDialogZFB);
        assertEquals("[pay 33]", calls.toString());
        assertTrue(dialog("payFialDialog") instanceof PayFailDialog);
        assertNull(dialog("payDialog"));
    }

    @Test
    public void banshubaoConfirmsThenReportsSuccess() {
        login();
        // The flag is set after login but before pay, so the pay opens banshubaoDialog; its right
        // button confirms, creates a server order and reports pay 10.
        putMetaData("FENDATRO_BANSHUBAO", true);
        pay();
        click(dialog("banshubaoDialog"), "fendatro_btn_commom_right");
        waitFor(() -> !calls.isEmpty());
        assertEquals("[pay 10]", calls.toString());
        assertNotNull(server.lastOrderId());
    }

    @Test
    public void refusedOrderCancelsAndOpensTheNoticeAndAFastSecondPayIsDropped() {
        login();
        // After logout a pay is refused with pay 33 and the notice dialog opens; an immediate
        // second sdkPay with empty params adds no callback at all.
        ConnectSDK.getInstance().sdkLogout(activity);
        idle();
        pay();
        assertEquals("[logout 8, pay 33]", calls.toString());
        assertTrue(dialog("authenticationNoticeDialogn") instanceof AuthenticationNoticeDialogn);

        ConnectSDK.getInstance().sdkPay(activity, new PayParams());
        idle();
        assertEquals("[logout 8, pay 33]", calls.toString());
    }

    @Test
    public void payBeforeLoginIsRefusedAndALoginThenPays() {
        server.addAccount("player1", "secret1");
        server.setVerified("player1", true);
        initGame();
        calls.clear();
        // Without a login the pay is refused with a toast and the notice dialog; after logging in,
        // the same pay opens the pay dialog, and calls keeps the refusal ahead of the login.
        pay();
        assertEquals("[pay 33]", calls.toString());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog("authenticationNoticeDialogn") instanceof AuthenticationNoticeDialogn);

        loginWithAccount("player1", "secret1");
        pay();
        assertNotNull(dialog("payDialog"));
        assertEquals("[pay 33, login player1]", calls.toString());
    }

    @Test
    public void theWorkerChecksTheStoredOrdersAtTheNextInit() {
        login();
        // Two orders are started and saved by hand into the local table; only the second is marked
        // paid on the server.
        List<String> orders = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            PayParams params = pay();
            Order order = new Order();
            order.setOrderId(params.getOrderID());
            order.setPayParams(JsonUtils.toJson(params));
            OrderDbUtils.getDefault().saveOrderInfo(app, order);
            orders.add(params.getOrderID());
        }
        server.markOrderPaid(orders.get(1));
        // Clearing the singleton field makes initGame build a fresh ConnectSDK; its init must
        // recheck the stored orders, deleting the paid one and keeping the unpaid one.
        setStatic(ConnectSDK.class, "mInstance", null); // the game's next run
        initGame();
        assertTrue(waitFor(() -> !stored(orders.get(1))));
        assertTrue(stored(orders.get(0))); // queried first, still unpaid
    }

    @Test
    public void eachCloudGamePayGivesOneResult() {
        // The media is jrtt and both cloud-game flags are set; each of the two pays must give
        // exactly one pay 33, and the finally resets CloudGameUtil for later tests.
        putMetaData("FENDATRO_MEDIA", "jrtt");
        login();
        // as initSDK sets it inside a cloud-game host
        CloudGameUtil.setCloudGame(true);
        BaseInfo.cloudGame = true;
        try {
            pay();
            pay();
        } finally {
            CloudGameUtil.setCloudGame(false);
        }
        assertEquals("[pay 33, pay 33]", calls.toString());
    }

    /**
     * EventBus subscriber found by its method name once this object is registered; it records each
     * posted pay code.
     */
    public void onEventMainThread(PayResultEvent event) {
        events.add(event.getPayCode());
    }

    @Test
    public void payActivityResultPostsTheMatchingEvent() {
        payWith("fendatro_ll_pay_zhifubao");
        // Registration is undone in finally so this test object gets no events after the test.
        EventBus.getDefault().register(this);
        try {
            // A pay_result of fail posts one event with code 11, gives the game pay 11 and closes
            // the pay dialog.
            ConnectSDK.getInstance().onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
            idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("[11]", events.toString());
        assertEquals("[pay 11]", calls.toString());
        assertNull(dialog("payDialog"));
    }

    @Test
    public void payActivityResultWithoutExtrasIsACancel() {
        payWith("fendatro_ll_pay_zhifubao");
        // A cancelled result with an empty intent counts as pay 33 and also closes the dialog.
        ConnectSDK.getInstance().onActivityResult(1, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertEquals("[pay 33]", calls.toString());
        assertNull(dialog("payDialog"));
    }
}

package com.fendatro.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.tabtab.TabTabCheckUtil;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.utils.cloudgame.CloudGameUtil;
import com.fendatro.tabtab.TabTabApi;
import com.fendatro.testsupport.SdkTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The session and account jobs, each from the game's start: init, a login where needed, then the call. */
public class SessionJobsTest extends SdkTestBase {

    final List<String> calls = new ArrayList<>();
    Activity activity;

    final SDKCallBack callBack = new SDKCallBack() {
        public void onInitResult(int code) { calls.add("init " + code); }
        public void onLoginResult(SDKUser user) { calls.add("login " + (user == null ? null : user.getUsername())); }
        public void onLogoutResult(int code) { calls.add("logout " + code); }
        public void onPayResult(int code) { calls.add("pay " + code); }
        public void onExitResult(boolean exit) { calls.add("exit " + exit); }
        public void onExtension(ExtensionBean bean) { calls.add("ext " + bean.getMsg()); }
        public void onAuthentication(SDKUser user) { calls.add("auth " + user.getUsername()); }
    };

    @Before
    public void setUp() throws Exception {
        setStatic(IsFastClickUtils.class, "lastClickTime", 0L);
        server.initConfig().put("can_mobile_login", 0);
        server.addAccount("player1", "secret1");
    }

    @After
    public void tearDown() {
        UserPlugin.setEnabled(false);
        UserPlugin.setSupported(null);
        UserPlugin.gameCenterChannel = null;
        CloudGameUtil.setCloudGame(false);
    }

    // ---------------------------------------------------------------- job 1: logout, then pay

    @Test
    public void logoutAfterLoginGivesResult8AndAFollowingPayIsRefused() throws Exception {
        startGame();
        login("player1", "secret1");
        ConnectSDK.getInstance().sdkLogout(activity);
        idle();
        assertEquals("[init 1, login player1, logout 8]", calls.toString());
        assertEquals("", SDK.getInstance().getUser().getUsername());
        assertFalse(server.isSignedIn("player1"));
        assertEquals(false, SPUtils.get(app, "isautologin", true));

        calls.clear();
        setStatic(IsFastClickUtils.class, "lastClickTime", 0L);
        PayParams params = new PayParams();
        params.setPrice(6);
        params.setProductName("60钻石");
        ConnectSDK.getInstance().sdkPay(activity, params);
        idle();
        assertEquals("[pay 33]", calls.toString());
        assertNull(server.lastOrderId());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- job 2: exit

    @Test
    public void exitWithoutDialogCallsBackAtOnce() throws Exception {
        startGame();
        ConnectSDK.getInstance().sdkExit(activity);
        idle();
        assertEquals("[init 1, exit true]", calls.toString());
    }

    @Test
    public void cloudGameExitGoesToTheHostAndLogoutIsLeftToIt() throws Exception {
        putMetaData("FENDATRO_MEDIA", "jrtt");
        CloudGameUtil.setCloudGame(true);
        startGame();
        int exited = CloudGameUtil.exited;
        ConnectSDK.getInstance().sdkExit(activity);
        ConnectSDK.getInstance().sdkLogout(activity);
        idle();
        assertEquals(exited + 1, CloudGameUtil.exited);
        assertEquals("[init 1]", calls.toString());
    }

    @Test
    public void exitDialogCallsBackOnlyOnConfirm() throws Exception {
        putMetaData("FENDATRO_EXITDIALOG", true);
        startGame();
        ConnectSDK.getInstance().sdkExit(activity);
        idle();
        Fragment dialog = fragment("exitDiglog");
        click(dialog, "fendatro_btn_exit_cancel");
        assertNull(fragment("exitDiglog"));
        assertEquals("[init 1]", calls.toString());

        ConnectSDK.getInstance().sdkExit(activity);
        idle();
        click(fragment("exitDiglog"), "fendatro_btn_exit_confirm");
        assertEquals("[init 1, exit true]", calls.toString());
    }

    // ---------------------------------------------------------------- job 3: real-name verification

    @Test
    public void unverifiedLoginOpensVerificationAndAValidIdCardGivesOnAuthentication() throws Exception {
        startGame();
        login("player1", "secret1");
        Fragment dialog = fragment("authenticationDialog");
        assertNotNull(dialog);

        click(dialog, "fendatro_btn_submit");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        text(dialog, "fendatro_et_authentication", "张三");
        click(dialog, "fendatro_btn_submit");
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());

        text(dialog, "fendatro_et_input_id", "11010519491231");
        click(dialog, "fendatro_btn_submit");
        idle();
        assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertNotNull(fragment("authenticationDialog"));

        text(dialog, "fendatro_et_input_id", "110105194912310021");
        click(dialog, "fendatro_btn_submit");
        idle();
        assertEquals("[init 1, login player1, auth player1]", calls.toString());
        assertNull(fragment("authenticationDialog"));
        assertEquals(1, SDK.getInstance().getUser().getFcm());
    }

    @Test
    public void verifiedLoginOpensNoVerification() throws Exception {
        server.setVerified("player1", true);
        startGame();
        login("player1", "secret1");
        assertNull(fragment("authenticationDialog"));
    }

    @Test
    public void withTheAuthenticationCallbackSwitchAndType2OnlyOnAuthenticationReportsTheLogin() throws Exception {
        putMetaData("FENDATRO_USE_AUTHENTICATION_CALLBACK", true);
        server.config().put("cp_login_callback_type", 2);
        startGame();
        login("player1", "secret1");
        Fragment dialog = fragment("authenticationDialog");
        text(dialog, "fendatro_et_authentication", "张三");
        text(dialog, "fendatro_et_input_id", "110105194912310021");
        click(dialog, "fendatro_btn_submit");
        idle();
        assertEquals("[init 1, auth player1]", calls.toString());
    }

    // ---------------------------------------------------------------- job 4: anti-addiction notice

    @Test
    public void refusedLoginShowsNoticeWithExactlyItsButtonsAndAutonymOpensVerification() throws Exception {
        server.setRefusal("player1", "未成年人当前时段无法登录", Arrays.asList("btn_autonym", "btn_submit_close_dialog"));
        startGame();
        login("player1", "secret1");
        Fragment notice = fragment("authenticationNoticeDialogn");
        assertNotNull(notice);
        assertEquals("未成年人当前时段无法登录", ((TextView) view(notice, "fendatro_txt_authentication_content")).getText().toString());
        assertEquals(View.GONE, view(notice, "btn_wait_autonym").getVisibility());
        assertEquals(View.VISIBLE, view(notice, "btn_autonym").getVisibility());
        assertEquals(View.GONE, view(notice, "btn_submit_logout").getVisibility());
        assertEquals(View.VISIBLE, view(notice, "btn_submit_close_dialog").getVisibility());
        assertEquals("[init 1]", calls.toString());

        click(notice, "btn_autonym");
        assertNull(fragment("authenticationNoticeDialogn"));
        assertNotNull(fragment("authenticationDialog"));
    }

    @Test
    public void forcedVerificationFromANoticeLogsOutOnlyOnTheSecondClose() throws Exception {
        server.setRefusal("player1", "请先完成实名认证", Arrays.asList("btn_autonym", "btn_submit_logout"));
        startGame();
        login("player1", "secret1");
        click(fragment("authenticationNoticeDialogn"), "btn_autonym");
        Fragment dialog = fragment("authenticationDialog");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        click(dialog, "fendatro_iv_back_dia");
        assertEquals("游戏强制实名认证，再关闭将会注销游戏", ShadowToast.getTextOfLatestToast());
        assertNotNull(fragment("authenticationDialog"));
        click(dialog, "fendatro_iv_back_dia");
        assertNull(fragment("authenticationDialog"));
        assertEquals("[init 1, logout 8]", calls.toString());
    }

    // ---------------------------------------------------------------- job 5: review

    @Test
    public void reviewOpensForEachSkinOnlyForATapTapAccount() throws Exception {
        putMetaData("FENDATRO_TABTAB_CLIENT_ID", "tapclient");
        putMetaData("FENDATRO_TABTAB_CLIENT_TOKEN", "taptoken");
        setStatic(TabTabCheckUtil.class, "mInstance", new TabTabCheckUtil());
        startGame();
        ConnectSDK.getInstance().openReview(activity);
        idle();
        assertNull(fragment("reviewdialog"));

        SPUtils.put(activity, "TABTAB_AUTO_LOGIN", true);
        TabTabApi.setNextLogin("kid1", "mac1");
        ConnectSDK.getInstance().sdkLogin(activity);
        idle();
        String name = SDK.getInstance().getUser().getUsername();
        assertTrue(name, name.endsWith("@ext"));
        int opened = TabTabApi.reviewOpened;
        for (String skin : new String[]{"", "daduijue", "fenghuo"}) {
            putMetaData("FENDATRO_REVIEW_SKIN", skin);
            ConnectSDK.getInstance().openReview(activity);
            idle();
            Fragment review = fragment("reviewdialog");
            assertTrue(skin, review.getClass().getSimpleName().toLowerCase().startsWith(skin));
            click(review, "fendatro_tv_review");
            click(review, "back");
            assertNull(fragment("reviewdialog"));
        }
        assertEquals(opened + 3, TabTabApi.reviewOpened);
    }

    @Test
    public void reviewForAnOwnAccountToastsToUseTapTap() throws Exception {
        putMetaData("FENDATRO_TABTAB_CLIENT_ID", "tapclient");
        startGame();
        login("player1", "secret1");
        ConnectSDK.getInstance().openReview(activity);
        idle();
        click(fragment("reviewdialog"), "fendatro_tv_review");
        int id = app.getResources().getIdentifier("fendatro_use_taptap_account", "string", app.getPackageName());
        assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- job 6: deletion, refund, extension

    @Test
    public void deleteAccountGivesResult37AndRefundAndExtensionReachTheGame() throws Exception {
        startGame();
        login("player1", "secret1");
        ConnectSDK.getInstance().deleteAccount(activity);
        idle();
        assertEquals("[init 1, login player1, logout 37]", calls.toString());
        assertFalse(server.hasAccount("player1"));

        List<String> refunds = new ArrayList<>();
        ConnectSDK.getInstance().setRefundListener((code, msg) -> refunds.add(code + " " + msg));
        SDK.getInstance().onResult(41, "退款成功");
        assertEquals("[41 退款成功]", refunds.toString());

        ConnectSDK.getInstance().extraChanged(1, "role_up", null);
        assertEquals("ext role_up", calls.get(calls.size() - 1));
    }

    @Test
    public void closeAccountWithUserInfoSendsTheJsonAndARefusalSendsNo37() throws Exception {
        server.addAccount("player2", "secret2");
        startGame();
        login("player2", "secret2");
        ConnectSDK.getInstance().closeAccountWithUserInfo(activity, "not json");
        idle();
        assertTrue(server.hasAccount("player2"));
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        ConnectSDK.getInstance().closeAccountWithUserInfo(activity, "{\"reason\":\"不玩了\"}");
        idle();
        assertFalse(server.hasAccount("player2"));
        assertEquals("[init 1, login player2, logout 37]", calls.toString());
    }

    // ---------------------------------------------------------------- channel, scan, lifecycle

    @Test
    public void nonOfficialChannelGoesThroughTheChannelPlugin() throws Exception {
        putMetaData("FENDATRO_CHANNELID", 5);
        UserPlugin.setEnabled(true);
        startGame();
        ConnectSDK.getInstance().startGameCenter();
        ConnectSDK.getInstance().sdkExit(activity);
        ConnectSDK.getInstance().sdkLogout(activity);
        idle();
        assertEquals("5", UserPlugin.gameCenterChannel);
        assertEquals("[init 1, exit true, logout 8]", calls.toString());
    }

    @Test
    public void scanResultIsConfirmedAndLogsOutOnlyWithAccountEncrypt() throws Exception {
        startGame();
        login("player1", "secret1");
        Intent scan = new Intent().putExtra("SCAN_RESULT", "qr-123");
        ConnectSDK.getInstance().onActivityResult(1, Activity.RESULT_OK, scan);
        idle();
        assertTrue(server.confirmedScanCodes().isEmpty());

        putMetaData("FENDATRO_ACCOUNT_ENCRYPT", true);
        ConnectSDK.getInstance().onActivityResult(1, Activity.RESULT_OK, scan);
        idle();
        assertEquals("[qr-123]", server.confirmedScanCodes().toString());
        assertEquals("[init 1, login player1, logout 8]", calls.toString());
    }

    @Test
    public void permissionResultsFromTheGameCompleteInit() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectSDK.getInstance().initSDK(activity, null, callBack);
        idle();
        acceptAgreement();
        idle();
        assertEquals("[]", calls.toString());
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[requested.length];
        ConnectSDK.getInstance().onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, requested, granted);
        waitFor(() -> !calls.isEmpty());
        assertEquals("[init 1]", calls.toString());
    }

    // ---------------------------------------------------------------- helpers

    private void startGame() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectSDK.getInstance().initSDK(activity, null, callBack);
        idle();
        acceptAgreement();
        waitFor(() -> calls.contains("init 1"));
        idle();
    }

    private void acceptAgreement() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Logs in through the SDK's own login dialog (account page), from the select dialog where it opens first. */
    private void login(String uname, String pwd) throws Exception {
        setStatic(IsFastClickUtils.class, "lastClickTime", 0L);
        ConnectSDK.getInstance().sdkLogin(activity);
        idle();
        if (fragment("LoginSelectDialog") != null) {
            click(fragment("LoginSelectDialog"), "fendatro_iv_login_select_other_account");
        }
        Fragment dialog = fragment("logindialog");
        text(dialog, "fendatro_account_login_account", uname);
        text(dialog, "fendatro_account_login_password", pwd);
        ((CheckBox) view(dialog, "fendatro_cb_accept_agreement")).setChecked(true);
        click(dialog, "fendatro_btn_login_account");
        idle();
    }

    private Fragment fragment(String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    private View view(Fragment fragment, String id) {
        return fragment.getView().findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    private void click(Fragment fragment, String id) {
        view(fragment, id).performClick();
        idle();
    }

    private void text(Fragment fragment, String id, String value) {
        ((TextView) view(fragment, id)).setText(value);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

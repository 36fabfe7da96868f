/*
 * Robolectric tests of the session jobs after init: logout, exit, real-name verification, the
 * anti-addiction notice, review, account deletion, channel handling, scan results and permission
 * results. Each test reads the callback log in calls, where entries such as "logout 8" or "pay 33"
 * record the result code handed to the game, and checks the test server's state. setUp adds
 * player1 and sets the server's can_mobile_login to 0, and tearDown resets the static plugin and
 * cloud-game switches.
 */
package com.fendatro.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.tabtab.TabTabCheckUtil;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.utils.cloudgame.CloudGameUtil;
import com.fendatro.tabtab.TabTabApi;
import com.fendatro.testsupport.SdkTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The session and account jobs, each from the game's start: init, a login where needed, then the call. */
public class SessionJobsTest extends SdkTestBase {

    @Before
    public void setUp() {
        server.initConfig().put("can_mobile_login", 0);
        server.addAccount("player1", "secret1");
    }

    @After
    public void tearDown() {
        UserPlugin.setEnabled(false);
        UserPlugin.setSupported(null);
        // gameCenterChannel is static, so it is cleared for the next test.
        UserPlugin.gameCenterChannel = null;
        CloudGameUtil.setCloudGame(false);
    }

    // ---------------------------------------------------------------- job 1: logout, then pay

    @Test
    public void logoutAfterLoginGivesResult8AndAFollowingPayIsRefused() {
        initGame();
        loginWithAccount("player1", "secret1");
        ConnectSDK.getInstance().sdkLogout(activity);
        idle();
        assertEquals("[init 1, login player1, logout 8]", calls.toString());
        // Logout empties the username and sets the stored auto-login flag to false; the default of
        // true in the read shows the key was written.
        assertEquals("", SDK.getInstance().getUser().getUsername());
        assertFalse(server.isSignedIn("player1"));
        assertEquals(false, SPUtils.get(app, "isautologin", true));

        calls.clear();
        // lastClickTime is reset to 0 before sdkPay so that earlier clicks in this test cannot
        // affect it.
        setStatic(IsFastClickUtils.class, "lastClickTime", 0L);
        PayParams params = new PayParams();
        params.setPrice(6);
        params.setProductName("60钻石");
        ConnectSDK.getInstance().sdkPay(activity, params);
        idle();
        // A pay without a login reports 33, creates no server order and shows the login hint as a
        // toast.
        assertEquals("[pay 33]", calls.toString());
        assertNull(server.lastOrderId());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- job 2: exit

    @Test
    public void exitWithoutDialogCallsBackAtOnce() {
        initGame();
        ConnectSDK.getInstance().sdkExit(activity);
        idle();
        // Without the exit-dialog switch, the exit callback comes at once.
        assertEquals("[init 1, exit true]", calls.toString());
    }

    @Test
    public void cloudGameExitGoesToTheHostAndLogoutIsLeftToIt() {
        putMetaData("FENDATRO_MEDIA", "jrtt");
        CloudGameUtil.setCloudGame(true);
        initGame();
        // The exit count is read first so the check is relative to earlier tests.
        int exited = CloudGameUtil.exited;
        ConnectSDK.getInstance().sdkExit(activity);
        ConnectSDK.getInstance().sdkLogout(activity);
        idle();
        assertEquals(exited + 1, CloudGameUtil.exited);
        // Neither the exit nor the logout reaches the game's callback in cloud mode.
        assertEquals("[init 1]", calls.toString());
    }

    @Test
    public void exitDialogCallsBackOnlyOnConfirm() {
        putMetaData("FENDATRO_EXITDIALOG", true);
        initGame();
        ConnectSDK.getInstance().sdkExit(activity);
        idle();
        Fragment dialog = dialog("exitDiglog");
        click(dialog, "fendatro_btn_exit_cancel");
        assertNull(dialog("exitDiglog"));
        // Cancelling closes the dialog with no exit callback.
        assertEquals("[init 1]", calls.toString());

        ConnectSDK.getInstance().sdkExit(activity);
        idle();
        // Only the confirm button reports exit true.
        click(dialog("exitDiglog"), "fendatro_btn_exit_confirm");
        assertEquals("[init 1, exit true]", calls.toString());
    }

    // ---------------------------------------------------------------- job 3: real-name verification

    @Test
    public void unverifiedLoginOpensVerificationAndAValidIdCardGivesOnAuthentication() {
        initGame();
        loginWithAccount("player1", "secret1");
        // An unverified account opens the verification dialog straight after login.
        Fragment dialog = dialog("authenticationDialog");
        assertNotNull(dialog);

        // The empty form is checked one field at a time: the name first, then the ID number.
        click(dialog, "fendatro_btn_submit");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(dialog, "fendatro_et_authentication", "张三");
        click(dialog, "fendatro_btn_submit");
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());

        // A 14-character number fails the format check, and the dialog stays open.
        type(dialog, "fendatro_et_input_id", "11010519491231");
        click(dialog, "fendatro_btn_submit");
        idle();
        assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog("authenticationDialog"));

        type(dialog, "fendatro_et_input_id", "110105194912310021");
        click(dialog, "fendatro_btn_submit");
        idle();
        // Only the well-formed number reports auth, closes the dialog and sets fcm to 1.
        assertEquals("[init 1, login player1, auth player1]", calls.toString());
        assertNull(dialog("authenticationDialog"));
        assertEquals(1, SDK.getInstance().getUser().getFcm());
    }

    @Test
    public void verifiedLoginOpensNoVerification() {
        // Marking player1 as verified on the server before init is enough to skip the dialog.
        server.setVerified("player1", true);
        initGame();
        loginWithAccount("player1", "secret1");
        assertNull(dialog("authenticationDialog"));
    }

    @Test
    public void withTheAuthenticationCallbackSwitchAndType2OnlyOnAuthenticationReportsTheLogin() {
        putMetaData("FENDATRO_USE_AUTHENTICATION_CALLBACK", true);
        server.config().put("cp_login_callback_type", 2);
        initGame();
        loginWithAccount("player1", "secret1");
        Fragment dialog = dialog("authenticationDialog");
        type(dialog, "fendatro_et_authentication", "张三");
        type(dialog, "fendatro_et_input_id", "110105194912310021");
        click(dialog, "fendatro_btn_submit");
        idle();
        // With the authentication-callback switch on and cp_login_callback_type set to 2, the
        // login entry is held back and only auth is reported.
        assertEquals("[init 1, auth player1]", calls.toString());
    }

    // ---------------------------------------------------------------- job 4: anti-addiction notice

    @Test
    public void refusedLoginShowsNoticeWithExactlyItsButtonsAndAutonymOpensVerification() {
        // The refusal lists which notice buttons to show; the others must be gone.
        server.setRefusal("player1", "未成年人当前时段无法登录", Arrays.asList("btn_autonym", "btn_submit_close_dialog"));
        initGame();
        loginWithAccount("player1", "secret1");
        Fragment notice = dialog("authenticationNoticeDialogn");
        assertNotNull(notice);
        // The refusal message is shown as the notice content.
        assertEquals("未成年人当前时段无法登录", text(notice, "fendatro_txt_authentication_content"));
        assertEquals(View.GONE, view(notice, "btn_wait_autonym").getVisibility());
        assertEquals(View.VISIBLE, view(notice, "btn_autonym").getVisibility());
        assertEquals(View.GONE, view(notice, "btn_submit_logout").getVisibility());
        assertEquals(View.VISIBLE, view(notice, "btn_submit_close_dialog").getVisibility());
        // A refused login reports nothing to the game.
        assertEquals("[init 1]", calls.toString());

        // The autonym button replaces the notice with the verification dialog.
        click(notice, "btn_autonym");
        assertNull(dialog("authenticationNoticeDialogn"));
        assertNotNull(dialog("authenticationDialog"));
    }

    @Test
    public void forcedVerificationFromANoticeLogsOutOnlyOnTheSecondClose() {
        server.setRefusal("player1", "请先完成实名认证", Arrays.asList("btn_autonym", "btn_submit_logout"));
        initGame();
        loginWithAccount("player1", "secret1");
        click(dialog("authenticationNoticeDialogn"), "btn_autonym");
        Fragment dialog = dialog("authenticationDialog");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        click(dialog, "fendatro_iv_back_dia");
        // The first close only warns and keeps the dialog open; the second closes it and reports
        // logout 8.
        assertEquals("游戏强制实名认证，再关闭将会注销游戏", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog("authenticationDialog"));
        click(dialog, "fendatro_iv_back_dia");
        assertNull(dialog("authenticationDialog"));
        assertEquals("[init 1, logout 8]", calls.toString());
    }

    // ---------------------------------------------------------------- job 5: review

    @Test
    public void reviewOpensForEachSkinOnlyForATapTapAccount() {
        putMetaData("FENDATRO_TABTAB_CLIENT_ID", "tapclient");
        putMetaData("FENDATRO_TABTAB_CLIENT_TOKEN", "taptoken");
        setStatic(TabTabCheckUtil.class, "mInstance", new TabTabCheckUtil());
        initGame();
        // Before any TapTap login, openReview shows no dialog.
        ConnectSDK.getInstance().openReview(activity);
        idle();
        assertNull(dialog("reviewdialog"));

        // Auto login is switched on and a TapTap identity is primed so that sdkLogin signs in
        // through TapTap.
        SPUtils.put(activity, "TABTAB_AUTO_LOGIN", true);
        TabTabApi.setNextLogin("kid1", "mac1");
        sdkLogin();
        // The signed-in name carries the @ext suffix of third-party accounts.
        String name = SDK.getInstance().getUser().getUsername();
        assertTrue(name, name.endsWith("@ext"));
        int opened = TabTabApi.reviewOpened;
        // Every class name starts with the empty string, so the first pass only checks that a
        // review dialog opened.
        for (String skin : new String[]{"", "daduijue", "fenghuo"}) {
            putMetaData("FENDATRO_REVIEW_SKIN", skin);
            ConnectSDK.getInstance().openReview(activity);
            idle();
            Fragment review = dialog("reviewdialog");
            assertTrue(skin, review.getClass().getSimpleName().toLowerCase().startsWith(skin));
            click(review, "fendatro_tv_review");
            click(review, "back");
            assertNull(dialog("reviewdialog"));
        }
        // Each of the three review clicks opened the TapTap review once.
        assertEquals(opened + 3, TabTabApi.reviewOpened);
    }

    @Test
    public void reviewForAnOwnAccountToastsToUseTapTap() {
        putMetaData("FENDATRO_TABTAB_CLIENT_ID", "tapclient");
        initGame();
        // After an own-account login, the review button shows a toast instead of opening TapTap.
        loginWithAccount("player1", "secret1");
        ConnectSDK.getInstance().openReview(activity);
        idle();
        click(dialog("reviewdialog"), "fendatro_tv_review");
        // The toast is compared with the string resource looked up by name, so a wording change
        // does not break the test.
        int id = app.getResources().getIdentifier("fendatro_use_taptap_account", "string", app.getPackageName());
        assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- job 6: deletion, refund, extension

    @Test
    public void deleteAccountGivesResult37AndRefundAndExtensionReachTheGame() {
        initGame();
        loginWithAccount("player1", "secret1");
        ConnectSDK.getInstance().deleteAccount(activity);
        idle();
        // Deletion reports logout 37 and removes the account on the server.
        assertEquals("[init 1, login player1, logout 37]", calls.toString());
        assertFalse(server.hasAccount("player1"));

        List<String> refunds = new ArrayList<>();
        ConnectSDK.getInstance().setRefundListener((code, msg) -> refunds.add(code + " " + msg));
        // The refund listener receives the code and message passed to onResult with 41.
        SDK.getInstance().onResult(41, "退款成功");
        assertEquals("[41 退款成功]", refunds.toString());

        ConnectSDK.getInstance().extraChanged(1, "role_up", null);
        // extraChanged is reported to the game as an ext entry with its key.
        assertEquals("ext role_up", calls.get(calls.size() - 1));
    }

    @Test
    public void closeAccountWithUserInfoSendsTheJsonAndARefusalSendsNo37() {
        server.addAccount("player2", "secret2");
        initGame();
        loginWithAccount("player2", "secret2");
        // Text that is not JSON is refused with a toast, and the account is kept.
        ConnectSDK.getInstance().closeAccountWithUserInfo(activity, "not json");
        idle();
        assertTrue(server.hasAccount("player2"));
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        ConnectSDK.getInstance().closeAccountWithUserInfo(activity, "{\"reason\":\"不玩了\"}");
        idle();
        assertFalse(server.hasAccount("player2"));
        // The refused first call added no logout 37; only the valid JSON did.
        assertEquals("[init 1, login player2, logout 37]", calls.toString());
    }

    // ---------------------------------------------------------------- channel, scan, lifecycle

    @Test
    public void nonOfficialChannelGoesThroughTheChannelPlugin() {
        putMetaData("FENDATRO_CHANNELID", 5);
        UserPlugin.setEnabled(true);
        initGame();
        // The game-center call hands the channel ID to the plugin as the string "5".
        ConnectSDK.getInstance().startGameCenter();
        ConnectSDK.getInstance().sdkExit(activity);
        ConnectSDK.getInstance().sdkLogout(activity);
        idle();
        assertEquals("5", UserPlugin.gameCenterChannel);
        // Exit and logout still report to the game through the channel path.
        assertEquals("[init 1, exit true, logout 8]", calls.toString());
    }

    @Test
    public void scanResultIsConfirmedAndLogsOutOnlyWithAccountEncrypt() {
        initGame();
        loginWithAccount("player1", "secret1");
        // SCAN_RESULT carries the scanned code into onActivityResult.
        Intent scan = new Intent().putExtra("SCAN_RESULT", "qr-123");
        ConnectSDK.getInstance().onActivityResult(1, Activity.RESULT_OK, scan);
        idle();
        // Without the account-encrypt switch, the scan result is not confirmed.
        assertTrue(server.confirmedScanCodes().isEmpty());

        putMetaData("FENDATRO_ACCOUNT_ENCRYPT", true);
        ConnectSDK.getInstance().onActivityResult(1, Activity.RESULT_OK, scan);
        idle();
        assertEquals("[qr-123]", server.confirmedScanCodes().toString());
        // With the switch on, the scan code is confirmed and the user is logged out with 8.
        assertEquals("[init 1, login player1, logout 8]", calls.toString());
    }

    @Test
    public void permissionResultsFromTheGameCompleteInit() {
        // The init result waits for the permission answer, so nothing is reported yet.
        startGame();
        assertEquals("[]", calls.toString());
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every permission
        // counts as granted.
        int[] granted = new int[requested.length];
        ConnectSDK.getInstance().onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, requested, granted);
        waitFor(() -> !calls.isEmpty());
        assertEquals("[init 1]", calls.toString());
    }
}

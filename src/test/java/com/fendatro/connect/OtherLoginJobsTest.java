/*
 * Robolectric tests of the login routes other than plain account login, each driven from init and
 * sdkLogin as a game would drive them. The helpers last, assertSignedIn and autoLogin read the
 * callback log, the test server's sign-in state and the stored auto-login flags. A success is a
 * final "login <name>" entry whose name the server reports as signed in. The later tests check
 * that refusals add no login entry and leave auto-login off.
 */
package com.fendatro.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.douyin.DouYinLoginCheckUtil;
import com.fendatro.sdk.login.LoginByAccountView;
import com.fendatro.sdk.login.LoginByPhoneNunView;
import com.fendatro.sdk.login.OneKeyLoginView;
import com.fendatro.sdk.tabtab.TabTabCheckUtil;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.utils.cloudgame.CloudGameUtil;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;
import com.fendatro.sdk.utils.phoneverify.PhoneCheckUtil;
import com.fendatro.tabtab.TabTabApi;
import com.fendatro.testsupport.SdkTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The other ways to log in and the help dialogs, each started the way a game starts it. */
public class OtherLoginJobsTest extends SdkTestBase {

    /**
     * Resets the static plugin switch so the channel tests do not leak into later ones.
     */
    @After
    public void closeGame() {
        UserPlugin.setEnabled(false);
    }

    String last() {
        // Returns the newest callback entry; it throws if calls is empty, so it is only used after
        // at least init.
        return calls.get(calls.size() - 1);
    }

    void assertSignedIn() {
        // substring(6) drops the "login " prefix, so "login kid1@ext" gives "kid1@ext"; the
        // assertion message is the entry itself, so a failure shows what was logged.
        assertTrue(last(), last().startsWith("login ") && server.isSignedIn(last().substring(6)));
    }

    boolean autoLogin(String key) {
        // Missing keys read as false.
        return (boolean) SPUtils.get(app, key, false);
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void thirdPartyLoginFromSelectDialog() {
        putMetaData("FENDATRO_TABTAB_CLIENT_ID", "tapclient");
        putMetaData("FENDATRO_TABTAB_CLIENT_TOKEN", "taptoken");
        setStatic(TabTabCheckUtil.class, "mInstance", new TabTabCheckUtil()); // it reads its meta-data when built
        initGame();
        sdkLogin();
        Fragment select = dialog("LoginSelectDialog");
        TabTabApi.setNextLogin("kid1", "mackey1");
        click(select, "fendatro_ll_login_select_button");
        // Clicking before the agreement box is ticked only shows a toast, and the log stays at
        // init.
        assertEquals("请先勾选同意用户协议及隐私协议", ShadowToast.getTextOfLatestToast());
        assertEquals("[init 1]", calls.toString());
        // Ticking the agreement lets the same click go through to the TapTap login.
        tick(select);
        click(select, "fendatro_ll_login_select_button");
        assertSignedIn();
        // Third-party accounts come back with an @ext suffix.
        assertTrue(last().endsWith("@ext"));
    }

    @Test
    public void wechatMainButtonAndDouyinIcon() {
        putMetaData("FENDATRO_WXAPPID", "wx1");
        putMetaData("FENDATRO_DOUYIN_CLIENT_KEY", "dy1");
        initGame();
        sdkLogin();
        Fragment select = dialog("LoginSelectDialog");
        // With a WeChat app ID configured, the main button reads as WeChat login and the Douyin
        // icon is shown.
        assertEquals("微信登录", text(select, "fendatro_tv_login_select_button"));
        assertEquals(View.VISIBLE, view(select, "fendatro_iv_login_select_douyin").getVisibility());
        // The next OAuth login is primed before the click that uses it.
        OauthCheckUtil.setNextLogin("wxcode1");
        tick(select);
        click(select, "fendatro_ll_login_select_button");
        assertSignedIn();
        assertTrue(last().startsWith("login wx"));
    }

    @Test
    public void oneKeyLoginAndItsFallBackToPhoneLogin() {
        putMetaData("FENDATRO_ONEKEY_APPID", "onekey1");
        // The server flag and enabled mobile data are set so that sdkLogin tries one-click login
        // first.
        server.initConfig().put("can_one_click_login", 1);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(true);
        initGame();
        sdkLogin(); // the carrier stand-in refuses: phone login opens
        assertEquals("一键登录失败", ShadowToast.getTextOfLatestToast());
        Fragment login = dialog("logindialog");
        // The refused one-click attempt falls back to the phone-number page.
        assertTrue(page(login) instanceof LoginByPhoneNunView);
        // The right-hand link on the phone page switches back to the one-click page.
        click(login, "fendatro_tv_right");
        assertTrue(page(login) instanceof OneKeyLoginView);
        PhoneCheckUtil.setNextLogin("carriertoken", "13800000001");
        tick(login);
        click(login, "fendatro_btn_login_account");
        assertSignedIn();
        // A successful one-click login closes the login dialog.
        assertNull(dialog("logindialog"));
    }

    @Test
    public void fastLoginModeRegistersShowsTheAccountAndLogsIn() {
        putMetaData("FENDATRO_USE_FAST_LOGIN", true);
        initGame();
        sdkLogin();
        Fragment account = dialog("registerQuickDialog");
        // substring(3) drops the label text in front of the generated account name.
        String uname = text(account, "fendatro_tv_register_account").substring(3);
        // Registering alone reports nothing; the login entry appears only after the enter button.
        assertEquals("[init 1]", calls.toString());
        click(account, "fendatro_btn_register_enter");
        assertEquals("login " + uname, last());
        assertTrue(server.isSignedIn(uname));
    }

    @Test
    public void channelInitAndLoginThroughItsPlugin() {
        putMetaData("FENDATRO_CHANNELID", 2);
        UserPlugin.setEnabled(true);
        server.config().put("login_platform", "0");
        initGame();
        assertEquals("[init 1]", calls.toString());
        // The plugin's next login token is primed after init and used by sdkLogin.
        UserPlugin.setNextLogin("channeltoken");
        sdkLogin();
        assertSignedIn();
    }

    @Test
    public void cloudGameLoginThroughTheHost() {
        putMetaData("FENDATRO_MEDIA", "jrtt");
        // The static cloud-game switch is reset in finally so that a failure here does not affect
        // other tests.
        CloudGameUtil.setCloudGame(true);
        try {
            initGame();
            CloudGameUtil.setNextLogin("cloudtoken");
            sdkLogin();
            assertSignedIn();
        } finally {
            CloudGameUtil.setCloudGame(false);
        }
    }

    @Test
    public void forgotPasswordThenLoginWithTheNewOne() {
        server.addAccount("player1", "oldpass1");
        server.setPhone("player1", "13900000001");
        initGame();
        sdkLogin();
        Fragment login = dialog("logindialog");
        // The customer-service link opens its dialog over the login dialog.
        click(login, "fendatro_tv_kefu");
        assertTrue(dialog("contactCustomerServicesDialog").isVisible());
        click(login, "fendatro_tv_right"); // other ways: the account page
        assertEquals("忘记密码", text(login, "fendatro_tv_right"));
        // The second click on the same link, now labelled as forgot password, opens the reset
        // dialog.
        click(login, "fendatro_tv_right");
        Fragment forget = dialog("forgetPsdDialog");
        type(forget, "fendatro_et_forget_phone", "13900000001");
        click(forget, "fendatro_btn_forget_getcode");
        // The code is read back from the test server's last SMS to that number.
        type(forget, "fendatro_et_forget_code", server.lastSmsCode("13900000001"));
        type(forget, "fendatro_et_forget_account", "player1");
        type(forget, "fendatro_et_forget_password", "newpass2");
        click(forget, "fendatro_btn_forget_submit");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.checkPassword("player1", "newpass2"));
        // After the reset, the login dialog shows the account page, ready for the new password.
        assertTrue(page(login) instanceof LoginByAccountView);
        enterAccount(login, "player1", "newpass2");
        assertEquals("login player1", last());
    }

    @Test
    public void accountSearchByPhoneCodeAndByIdCard() {
        // Two accounts share one phone number, so the phone search has more than one match.
        for (String uname : new String[]{"player1", "player2"}) {
            server.addAccount(uname, "pass1234");
            server.setPhone(uname, "13900000002");
        }
        server.setIdCard("player2", "张三", "110101199001011234");
        initGame();
        sdkLogin();
        Fragment login = dialog("logindialog");
        click(login, "fendatro_tv_right");
        click(login, "fendatro_tv_right");
        click(dialog("forgetPsdDialog"), "fendatro_tv_forget_search_account");
        Fragment search = dialog("searchAccountDialog");
        type(search, "fendatro_phonenum_input", "13900000002");
        click(search, "fendatro_btn_getverificationcode");
        type(search, "fendatro_verificationcode_input", server.lastSmsCode("13900000002"));
        click(search, "fendatro_btn_get_account");
        // The phone search fills the account input with player1.
        assertEquals("player1", text(search, "fendatro_account_input"));
        click(search, "fendatro_account_login_more");
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(2 + 2, list.getAdapter().getCount()); // two accounts, a header and a footer
        // Switching to ID-card mode finds only the account bound to that card.
        click(search, "fendatro_rb_select_card");
        type(search, "fendatro_name_input", "张三");
        type(search, "fendatro_card_input", "110101199001011234");
        click(search, "fendatro_btn_get_account");
        assertEquals("player2", text(search, "fendatro_account_input"));
        click(search, "fendatro_btn_search_account");
        Fragment tips = dialog("searchAccountTipsDialog");
        // The tips dialog names the account and the way it was found.
        assertEquals("账号：player2", text(tips, "fendatro_tv_search_tips_account"));
        assertEquals("通过身份证找回的账号", text(tips, "fendatro_tv_search_tips_way"));
        click(tips, "fendatro_btn_search_tips_ok");
        assertNull(dialog("searchAccountTipsDialog"));
    }

    // ---------------------------------------------------------------- refusals

    @Test
    public void thirdPartyRefusalsLeaveAutoLoginOffAndLogNoOneIn() {
        putMetaData("FENDATRO_WXAPPID", "wx1");
        putMetaData("FENDATRO_DOUYIN_CLIENT_KEY", "dy1");
        initGame();
        SPUtils.put(app, "TENCENT_AUTO_LOGIN", true);
        sdkLogin(); // auto login asks the WeChat stand-in, which has no identity
        // The failed WeChat auto login switches its auto-login flag off and opens no select
        // dialog.
        assertFalse(autoLogin("TENCENT_AUTO_LOGIN"));
        assertNull(dialog("LoginSelectDialog"));
        sdkLogin();
        Fragment select = dialog("LoginSelectDialog");
        DouYinLoginCheckUtil.setNextLogin("");
        click(select, "fendatro_iv_login_select_douyin");
        assertEquals("请先勾选同意用户协议及隐私协议", ShadowToast.getTextOfLatestToast());
        tick(select);
        // Auto login is switched on just before the refused Douyin login, to show that the refusal
        // turns it off again.
        SPUtils.put(app, "DOUYIN_AUTO_LOGIN", true);
        click(select, "fendatro_iv_login_select_douyin"); // an empty code: the server refuses
        assertFalse(autoLogin("DOUYIN_AUTO_LOGIN"));
        // Neither refusal adds a login entry.
        assertEquals("[init 1]", calls.toString());
    }

    @Test
    public void oneKeyRefusedInTheDialogSwitchesToPhoneLogin() {
        putMetaData("FENDATRO_ONEKEY_APPID", "onekey1");
        server.initConfig().put("can_one_click_login", 1);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(true);
        initGame();
        sdkLogin();
        Fragment login = dialog("logindialog");
        click(login, "fendatro_tv_right");
        tick(login);
        // With no carrier token primed, the one-click login is refused, and the dialog returns to
        // the phone page with the SIM hint.
        click(login, "fendatro_btn_login_account");
        assertTrue(page(login) instanceof LoginByPhoneNunView);
        assertEquals("请确认SIM卡能正常使用并且短信权限已经打开", ShadowToast.getTextOfLatestToast());
        assertEquals("[init 1]", calls.toString());
    }

    @Test
    public void channelRefusals() {
        putMetaData("FENDATRO_CHANNELID", 2);
        initGame();
        // The plugin is not yet enabled at this point, and the channel init reports 2.
        assertEquals("[init 2]", calls.toString());
        UserPlugin.setEnabled(true);
        calls.clear();
        // Init is repeated after enabling the plugin, and waitFor with the lambda holds the test
        // until that init has reported.
        ConnectSDK.getInstance().initSDK(activity, null, callBack);
        waitFor(() -> !calls.isEmpty());
        server.config().put("login_platform", "0");
        sdkLogin(); // the plugin has no identity
        UserPlugin.setNextLogin("");
        sdkLogin(); // the server refuses an empty token
        // Each refused channel login reports login with a null name rather than reporting nothing.
        assertEquals("[init 1, login null, login null]", calls.toString());
    }

    @Test
    public void wrongCodeKeepsThePasswordAndAnUnknownIdCardFindsNothing() {
        server.addAccount("player1", "oldpass1");
        server.setPhone("player1", "13900000001");
        initGame();
        sdkLogin();
        Fragment login = dialog("logindialog");
        click(login, "fendatro_tv_right");
        click(login, "fendatro_tv_right");
        Fragment forget = dialog("forgetPsdDialog");
        type(forget, "fendatro_et_forget_phone", "13900000001");
        // A wrong code must leave the old password in place and keep the reset dialog open.
        type(forget, "fendatro_et_forget_code", "000000");
        type(forget, "fendatro_et_forget_account", "player1");
        type(forget, "fendatro_et_forget_password", "newpass2");
        click(forget, "fendatro_btn_forget_submit");
        assertTrue(server.checkPassword("player1", "oldpass1"));
        assertTrue(forget.isVisible());
        click(forget, "fendatro_tv_forget_search_account");
        Fragment search = dialog("searchAccountDialog");
        click(search, "fendatro_rb_select_card");
        type(search, "fendatro_name_input", "李四");
        type(search, "fendatro_card_input", "110101199001011234");
        click(search, "fendatro_btn_get_account");
        // An ID card paired with a name it does not match finds no account, and the search button
        // then refuses the empty account field.
        assertEquals("未找到相关账号", ShadowToast.getTextOfLatestToast());
        click(search, "fendatro_btn_search_account");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(dialog("searchAccountTipsDialog"));
    }
}

/*
 * Checks how LoginDialog picks and switches pages from the init config and meta-data, and the
 * refusals met before a login completes. Each test inits the game, opens the dialog and clicks
 * views by ID name, then checks toasts, page classes and the fake server. pages condenses the
 * dialog's state into one string to compare.
 */
package com.fendatro.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.verify.VerificationCodeManager;
import com.fendatro.testsupport.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The page switching the init flags drive in LoginDialog, and the refusals on the way to a login. */
public class LoginDialogRulesTest extends SdkTestBase {

    /**
     * Joins the page class name, the right-button text and the left and middle visibilities as
     * integers, so "08" means left VISIBLE (0) and middle GONE (8), and "44" both INVISIBLE (4).
     */
    String pages(LoginDialog d) {
        return page(d).getClass().getSimpleName() + " " + text(d, "fendatro_tv_right") + " "
                + view(d, "fendatro_tv_left").getVisibility() + view(d, "fendatro_tv_middle").getVisibility();
    }

    @Test
    public void bottomButtonsAndBackFollowTheInitFlags() {
        // Default flags open the phone page: right goes to the account page, left to quick
        // register, right back to phone; back then retraces register and account, where right
        // opens forget-password.
        LoginDialog d = initAndLogin();
        assertEquals("LoginByPhoneNunView 其他方式登录 08", pages(d));
        click(d, "fendatro_tv_right");
        assertEquals("LoginByAccountView 忘记密码 00", pages(d));
        click(d, "fendatro_tv_left");
        assertEquals("RegisterQuickView 其他方式登录 44", pages(d));
        click(d, "fendatro_tv_right");
        assertEquals("LoginByPhoneNunView 其他方式登录 08", pages(d));
        click(d, "fendatro_btn_login_back");
        assertTrue(page(d) instanceof RegisterQuickView);
        click(d, "fendatro_btn_login_back");
        assertTrue(page(d) instanceof LoginByAccountView);
        click(d, "fendatro_tv_right");
        assertNotNull(dialog("forgetPsdDialog"));
    }

    @Test
    public void mobileLoginOffKeepsToTheAccountPage() {
        // With can_mobile_login 0 the dialog opens on the account page (left visible, middle
        // invisible), and left then right leads back to the same page.
        server.initConfig().put("can_mobile_login", 0);
        LoginDialog d = initAndLogin();
        assertEquals("LoginByAccountView 忘记密码 04", pages(d));
        click(d, "fendatro_tv_left");
        click(d, "fendatro_tv_right");
        assertEquals("LoginByAccountView 忘记密码 04", pages(d));
    }

    @Test
    public void selectDialogLeadsToTheLoginDialogAndAThirdPartyKeyRoutesBackToIt() {
        // A WeChat app id makes the select dialog come first; its other-account button opens the
        // account page, and the middle button returns to the select dialog and removes the login
        // dialog.
        putMetaData("FENDATRO_WXAPPID", "wx123");
        server.addAccount("player3", "secret88");
        initAndLogin();
        click(dialog("LoginSelectDialog"), "fendatro_iv_login_select_other_account");
        LoginDialog d = dialog("logindialog");
        assertTrue(page(d) instanceof LoginByAccountView);
        click(d, "fendatro_tv_middle");
        assertNotNull(dialog("loginSelectDialog"));
        assertFalse(d.isAdded());
        click(dialog("loginSelectDialog"), "fendatro_iv_login_select_other_account");
        enterAccount(dialog("logindialog"), "player3", "secret88");
        assertLoggedIn("player3");
    }

    @Test
    public void selectDialogOpensWithoutInitInfo() {
        putMetaData("FENDATRO_WXAPPID", "wx123");
        initGame();
        // With BaseInfo.initialation cleared after init, sdkLogin must still show the select
        // dialog's buttons and report nothing.
        BaseInfo.initialation = null; // an init reply without info
        calls.clear();
        sdkLogin();
        assertTrue(view(dialog("LoginSelectDialog"), "fendatro_ll_login_select_button").isShown());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void refusalsGiveNoLogin() {
        server.addAccount("player4", "secret88");
        LoginDialog d = initAndLogin();
        View phone = page(d);
        type(phone, "fendatro_phonenum_input", "13900139000");
        click(phone, "fendatro_btn_getverificationcode");
        // Types whichever of 000000 or 111111 differs from the server's code, so the code is wrong
        // whatever the server sent.
        type(phone, "fendatro_verificationcode_input", "000000".equals(server.lastSmsCode("13900139000")) ? "111111" : "000000");
        // The first click fails on the unticked agreement; after the tick, the wrong code is
        // rejected.
        click(d, "fendatro_btn_login_account");
        assertEquals("请先阅读并同意用户及隐私协议", ShadowToast.getTextOfLatestToast());
        tick(d);
        click(d, "fendatro_btn_login_account");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        click(d, "fendatro_tv_left");
        View reg = page(d);
        type(reg, "fendatro_account_login_account", "player4");
        tick(d);
        click(d, "fendatro_btn_login_account");
        // Registering a taken name is refused and no confirmation dialog opens.
        assertEquals("该账号已被注册", ShadowToast.getTextOfLatestToast());
        assertNull(dialog("registerQuickDialog"));

        // Two right clicks go register to phone to account, where an unknown name is refused; no
        // step here reaches the game.
        click(d, "fendatro_tv_right");
        click(d, "fendatro_tv_right");
        enterAccount(d, "nobody", "secret88");
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void captchaFailureStopsTheLoginAndAPassLetsItThrough() {
        // These two flags put a captcha before the account login; the first attempt fails it and
        // signs nothing in, and after setNextPass a second click completes the login.
        server.initConfig().put("check_login_virtual", 1);
        server.initConfig().put("virtual_check_type", 2);
        server.addAccount("player5", "secret88");
        initGame();
        calls.clear();
        loginWithAccount("player5", "secret88");
        assertTrue(calls.isEmpty());
        assertFalse(server.isSignedIn("player5"));
        VerificationCodeManager.setNextPass();
        click(dialog("logindialog"), "fendatro_btn_login_account");
        assertLoggedIn("player5");
    }

    @Test
    public void autoLoginNeedsTheSavedAccountInTheCache() {
        // Both accounts are cached and auto login is on, but acc2 is then removed; the fast page
        // shows acc1, no auto-login popup appears and the countdown passes without a login.
        for (String name : new String[]{"acc1", "acc2"}) {
            server.addAccount(name, "pass" + name);
            LoginInfoUtils.saveLoginInfoToCache(app, new LoginBox(name, "pass" + name, "LOGIN_BY_ACCOUNT", 1), true);
        }
        SPUtils.put(app, "isautologin", true);
        LoginInfoUtils.delAccountFormCatch(null, "acc2");
        LoginDialog d = initAndLogin();
        assertTrue(page(d) instanceof FastLoginView);
        assertEquals("acc1", text(page(d), "fendatro_tv_account_login_account"));
        assertNull(shadowOf(app).getLatestPopupWindow());
        countdown();
        assertTrue(calls.isEmpty());
    }
}

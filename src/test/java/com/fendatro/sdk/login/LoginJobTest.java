/*
 * Runs each login path from sdkLogin through the dialog it opens. The paths are quick
 * registration, account and phone login, and the fast page with its cached account list. They also
 * cover the channel path that shows the server's login history, the auto-login popup and the
 * after-login config. Helpers register through the UI and read the local account cache. Results
 * are checked on the fake server, the cache and the recorded callbacks.
 */
package com.fendatro.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.testsupport.SdkTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The login jobs, each from the game's sdkLogin through the dialog diapatch opens. */
public class LoginJobTest extends SdkTestBase {

    /** Registers through the quick-registration page and closes RegisterQuickDialog; returns the account. */
    String register(LoginDialog d) {
        // The left button leads to the quick-register page with a name already filled in; after
        // the tick, confirm shows RegisterQuickDialog with that name, and no callback comes before
        // its enter button.
        click(d, "fendatro_tv_left");
        View reg = page(d);
        assertTrue(reg instanceof RegisterQuickView);
        String uname = text(reg, "fendatro_account_login_account");
        tick(d);
        click(d, "fendatro_btn_login_account");
        DialogFragment shown = dialog("registerQuickDialog");
        assertEquals("账号：" + uname, text(shown, "fendatro_tv_register_account"));
        assertTrue(calls.isEmpty());
        click(shown, "fendatro_btn_register_enter");
        return uname;
    }

    /**
     * Names of the cached logins in the order getLoginInfoFormCache returns them.
     */
    List<String> cached() {
        List<String> names = new ArrayList<>();
        for (LoginInfo info : LoginInfoUtils.getLoginInfoFormCache()) {
            names.add(info.getU());
        }
        return names;
    }

    @Test
    public void quickRegistrationLogsInAndCachesTheAccount() {
        LoginDialog d = initAndLogin();
        String uname = register(d);
        assertLoggedIn(uname);
        assertTrue(server.hasAccount(uname));
        assertEquals("[" + uname + "]", cached().toString());
        // The new name is also stored under the fendatro_account string key.
        assertEquals(uname, RUtils.getStringKeyForValue(activity, "fendatro_account"));
        assertNull(dialog("logindialog"));
    }

    @Test
    public void accountLoginRefusesWrongPasswordAndEmptyFields() {
        server.addAccount("player1", "secret88");
        LoginDialog d = initAndLogin();
        assertTrue(page(d) instanceof LoginByPhoneNunView);
        click(d, "fendatro_tv_right");
        View account = page(d);
        assertTrue(account instanceof LoginByAccountView);
        type(account, "fendatro_account_login_account", "player1");
        tick(d);
        // With only a name the click is refused for the password; a wrong password is refused too,
        // leaving the dialog open and the game uncalled.
        click(d, "fendatro_btn_login_account");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(account, "fendatro_account_login_password", "wrong999");
        click(d, "fendatro_btn_login_account");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());
        assertTrue(d.isAdded());
        type(account, "fendatro_account_login_password", "secret88");
        click(d, "fendatro_btn_login_account");
        assertLoggedIn("player1");
        assertEquals("[player1]", cached().toString());
    }

    @Test
    public void phoneLoginWithSmsCode() {
        LoginDialog d = initAndLogin();
        View phone = page(d);
        type(phone, "fendatro_phonenum_input", "13800138000");
        tick(d);
        // Clicking before requesting a code is refused; the code typed next is the one the server
        // recorded for the number, and the name is read from the login reply since none was typed.
        click(d, "fendatro_btn_login_account");
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        click(phone, "fendatro_btn_getverificationcode");
        type(phone, "fendatro_verificationcode_input", server.lastSmsCode("13800138000"));
        click(d, "fendatro_btn_login_account");
        String uname = BaseInfo.loginReturn.getInfo().getUname();
        assertLoggedIn(uname);
        assertEquals("[" + uname + "]", cached().toString());
    }

    /**
     * Builds row i fresh, with no recycled view or parent; tests read child 1 as the name text and
     * click child 2 to delete.
     */
    static ViewGroup row(BaseAdapter rows, int i) {
        return (ViewGroup) rows.getView(i, null, null);
    }

    @Test
    public void fastPagePicksLastAccountListsAndDeletes() {
        // acc1 to acc3 are cached in that order; the fast page shows acc3, the last saved, and the
        // popup lists them newest first.
        for (String name : new String[]{"acc1", "acc2", "acc3"}) {
            server.addAccount(name, "pass" + name);
            LoginInfoUtils.saveLoginInfoToCache(app, new LoginBox(name, "pass" + name, "LOGIN_BY_ACCOUNT", 1), true);
        }
        LoginDialog d = initAndLogin();
        View fast = page(d);
        assertTrue(fast instanceof FastLoginView);
        assertEquals("acc3", text(fast, "fendatro_tv_account_login_account"));
        click(fast, "fendatro_account_login_more");
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        // The popup list wraps its adapter in a HeaderViewListAdapter, so rows are read from the
        // wrapped adapter.
        BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) ((ListView) pop.getContentView()).getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((TextView) row(rows, i).getChildAt(1)).getText().toString());
        }
        assertEquals("[acc3, acc2, acc1]", names.toString());
        // Deleting row 2 (acc1) leaves the cache [acc2, acc3] with acc3 still shown; entering then
        // needs the fast page's own agreement tick.
        row(rows, 2).getChildAt(2).performClick();
        assertEquals("[acc2, acc3]", cached().toString());
        assertEquals("acc3", text(fast, "fendatro_tv_account_login_account"));
        click(fast, "fendatro_account_fast_enter");
        assertEquals("请先勾选同意用户协议及隐私协议", ShadowToast.getTextOfLatestToast());
        tick(fast);
        click(fast, "fendatro_account_fast_enter");
        assertLoggedIn("acc3");
    }

    @After
    public void channelPluginOff() {
        // UserPlugin.setEnabled is a static call, and serverHistoryPage turns it on, so it is
        // turned off after every test to keep it from reaching later tests.
        UserPlugin.setEnabled(false);
    }

    /** Channel 5: player1 logged in before (server history), the cache holds acc1; the fast page opens. */
    View serverHistoryPage() {
        // Channel 5 with the plugin on: player1's login gives server history, and acc1 is cached
        // only afterwards, yet the fast page shows player1.
        putMetaData("FENDATRO_CHANNELID", 5);
        UserPlugin.setEnabled(true);
        server.addAccount("player1", "secret88");
        initGame();
        loginWithAccount("player1", "secret88");
        LoginInfoUtils.saveLoginInfoToCache(app, new LoginBox("acc1", "passacc1", "LOGIN_BY_ACCOUNT", 1), true);
        calls.clear();
        View fast = page(sdkLogin());
        assertEquals("player1", text(fast, "fendatro_tv_account_login_account"));
        tick(fast);
        return fast;
    }

    @Test
    public void serverHistoryAccountShownLogsIn() {
        click(serverHistoryPage(), "fendatro_account_fast_enter");
        assertLoggedIn("player1");
    }

    @Test
    public void serverHistoryStaysListedAfterAPick() {
        View fast = serverHistoryPage();
        click(fast, "fendatro_account_login_more");
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) ((ListView) pop.getContentView()).getAdapter()).getWrappedAdapter();
        // Picking the only row keeps player1 shown and the list at one row; the cached acc1 is not
        // listed.
        row(rows, 0).getChildAt(1).performClick();
        assertEquals("player1", ((TextView) row(rows, 0).getChildAt(1)).getText().toString());
        assertEquals(1, rows.getCount());
        click(fast, "fendatro_account_fast_enter");
        assertLoggedIn("player1");
    }

    @Test
    public void autoLoginAfterRegistrationAndSwitchAccount() {
        // After a registration, sdkLogin returns no dialog and shows the auto-login popup; its
        // countdown logs the account in with no click.
        String uname = register(initAndLogin());
        calls.clear();
        assertNull(sdkLogin());
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        assertTrue(calls.isEmpty());
        countdown();
        assertLoggedIn(uname);

        calls.clear();
        assertNull(sdkLogin());
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        View content = pop.getContentView();
        // Child 1 of the popup content is the switch-account button; pressing it stops the auto
        // login and opens the login dialog on the fast page with the same account.
        android.widget.Button swi = (android.widget.Button) ((android.view.ViewGroup) content).getChildAt(1);
        assertEquals("切换账号", swi.getText().toString());
        swi.performClick();
        idle();
        countdown();
        assertTrue(calls.isEmpty());
        LoginDialog d = dialog("logindialog");
        assertTrue(page(d) instanceof FastLoginView);
        assertEquals(uname, text(page(d), "fendatro_tv_account_login_account"));
    }

    @Test
    public void afterLoginConfigFillsBaseInfoAndNewsOpens() {
        server.addAccount("player2", "secret88");
        // Activity status and news URL are set before init, but news_show only after the dialog
        // opens, so only a config read after login can see it; that read must fill BaseInfo and
        // open a dialog tagged with the news URL.
        LoginInfoUtils.saveLoginInfoToCache(app, new LoginBox("player2", "secret88", "LOGIN_BY_ACCOUNT", 1), false);
        @SuppressWarnings("unchecked")
        Map<String, Object> act = (Map<String, Object>) server.config().get("activity_data");
        act.put("status", "1");
        act.put("url", server.baseUrl() + "/page/news");
        server.config().put("activity_status", 1);
        LoginDialog d = initAndLogin();
        server.config().put("news_show", 1);
        View fast = page(d);
        tick(fast);
        click(fast, "fendatro_account_fast_enter");
        assertLoggedIn("player2");
        assertEquals(1, BaseInfo.activity_status);
        assertEquals(1, BaseInfo.status);
        assertEquals(server.baseUrl() + "/page/news", BaseInfo.activity_url);
        assertNotNull(dialog(server.baseUrl() + "/page/news"));
    }
}

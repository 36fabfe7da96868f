package com.fendatro.sdk.login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendatro.SDKCallBack;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.testsupport.SdkTestBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A game that inits the SDK and calls sdkLogin; helpers to work the login dialog as a player does. */
abstract class LoginTestBase extends SdkTestBase {

    final List<String> calls = new ArrayList<>();
    Activity activity;

    final SDKCallBack callBack = new SDKCallBack() {
        public void onInitResult(int code) { calls.add("init " + code); }
        public void onLoginResult(SDKUser u) { calls.add(u == null ? "login null" : "login " + u.getUsername() + " " + u.getUserID()); }
        public void onLogoutResult(int code) { }
        public void onPayResult(int code) { }
        public void onExitResult(boolean exit) { }
        public void onExtension(ExtensionBean bean) { }
        public void onAuthentication(SDKUser user) { }
    };

    /** Inits the SDK (agreement accepted). */
    void init() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectSDK.getInstance().initSDK(activity, null, callBack);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> calls.contains("init 1"));
        calls.clear();
    }

    /** The game's sdkLogin; returns the login dialog diapatch opened (null if none). */
    LoginDialog sdkLogin() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ConnectSDK.getInstance().sdkLogin(activity);
        idle();
        return (LoginDialog) activity.getFragmentManager().findFragmentByTag("logindialog");
    }

    LoginDialog initAndLogin() throws Exception {
        init();
        return sdkLogin();
    }

    DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    View page(LoginDialog d) {
        return ((ViewGroup) d.getView().findViewById(id("fendatro_linearlayout_logincontrol"))).getChildAt(0);
    }

    static int id(String name) {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", "com.fendatro");
    }

    void click(View root, String name) {
        root.findViewById(id(name)).performClick();
        idle();
    }

    void type(View root, String name, String text) {
        ((TextView) root.findViewById(id(name))).setText(text);
    }

    String text(View root, String name) {
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }

    void tick(LoginDialog d) {
        ((CheckBox) d.getView().findViewById(id("fendatro_cb_accept_agreement"))).setChecked(true);
    }

    /** Lets the auto-login countdown run out. */
    void countdown() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        idle();
    }

    /** After a login: the game got the user, the welcome toast and the floating ball shows and opens the user centre with that account. */
    void assertLoggedIn(String uname) {
        assertTrue(calls.toString(), calls.toString().matches("\\[login " + uname + " 1\\d{4}]"));
        assertEquals("亲爱的" + uname + ",欢迎回来", text(ShadowToast.getLatestToast().getView(), "fendatro_tv_loading_text"));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TextView ball = (TextView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("用户", ball.getText().toString());
        ball.performClick();
        idle();
        DialogFragment center = dialog("userCenterDialog");
        assertNotNull(center);
        assertEquals("当前账号：" + uname, text(center.getView(), "fendatro_tv_user_center_account"));
        center.dismiss();
        idle();
    }
}

package com.fendatro.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fendatro.SDKCallBack;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.testsupport.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class InitJobTest extends SdkTestBase {

    final List<String> calls = new ArrayList<>();

    SDKCallBack callBack = new SDKCallBack() {
        public void onInitResult(int code) { calls.add("init " + code); }
        public void onLoginResult(SDKUser user) { calls.add("login " + (user == null ? null : user.getUsername())); }
        public void onLogoutResult(int code) { calls.add("logout " + code); }
        public void onPayResult(int code) { calls.add("pay " + code); }
        public void onExitResult(boolean exit) { calls.add("exit " + exit); }
        public void onExtension(ExtensionBean bean) { calls.add("ext " + bean.getMsg()); }
        public void onAuthentication(SDKUser user) { calls.add("auth " + user.getUsername()); }
    };

    @Test
    public void initEndsInOnInitResult1() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectSDK.getInstance().initSDK(activity, null, callBack);
        idle();
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(agreement);
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !calls.isEmpty());
        idle();
        assertEquals("[init 1]", calls.toString());
        assertNotNull(BaseInfo.initialation);
    }
}

package com.fendatro.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.fendatro.SDKCallBack;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.testsupport.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class InitJobTest extends SdkTestBase {

    final List<String> calls = new ArrayList<>();

    SDKCallBack callBack = new SDKCallBack() {
        public void onInitResult(int code) { calls.add("init " + code); }
        public void onLoginResult(SDKUser user) { calls.add("login"); }
        public void onLogoutResult(int code) { calls.add("logout " + code); }
        public void onPayResult(int code) { calls.add("pay " + code); }
        public void onExitResult(boolean exit) { calls.add("exit " + exit); }
        public void onExtension(ExtensionBean bean) { calls.add("ext " + bean.getMsg()); }
        public void onAuthentication(SDKUser user) { calls.add("auth"); }
    };

    /** Starts the game's activity and inits the SDK, accepting the agreement when it is asked. */
    private Activity startGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectSDK.getInstance().initSDK(activity, null, callBack);
        idle();
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        return activity;
    }

    private void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void initEndsInOnInitResult1() throws Exception {
        BaseInfo.ipv4 = "";
        File crash = new File(app.getFilesDir(), "fendatro_crash/crash_1.txt");
        crash.getParentFile().mkdirs();
        Files.write(crash.toPath(), "boom".getBytes(StandardCharsets.UTF_8));

        Activity activity = startGame();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals("[]", calls.toString());
        ConnectSDK.getInstance().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();

        assertEquals("[init 1]", calls.toString());
        assertEquals(server.initConfig().get("only_privacy"), BaseInfo.initialation.getInfo().getOnly_privacy());
        assertEquals("127.0.0.1", BaseInfo.ipv4);
        assertEquals("::1", BaseInfo.ipv6);
        assertTrue(server.errorLogs().contains("crash: boom"));
        ConnectSDK.getInstance().openPrivateField(activity);
        idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(BaseInfo.initialation.getInfo().getOnly_privacy()));
    }

    @Test
    public void missingAppKeyWarnsAndServerDownGives2() {
        removeMetaData("FENDATRO_APP_KEY");
        server.stop();
        startGame();
        assertEquals("ERROR : 参数不全", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertEquals("[init 2]", calls.toString());
    }

    @Test
    public void updateDialogClosedGives1() {
        grantPermissions();
        server.config().put("update", 1);
        Activity activity = startGame();
        DialogFragment update = (DialogFragment) activity.getFragmentManager().findFragmentByTag("versionUpdateDialog");
        assertEquals("[]", calls.toString());
        update.getView().findViewById(RUtils.addRInfo("id", "fendatro_btn_update_close")).performClick();
        idle();
        assertEquals("[init 1]", calls.toString());
    }

    @Test
    public void activationAndEmulatorReportSentOnce() {
        grantPermissions();
        startGame();
        startGame();
        assertEquals("[init 1, init 1]", calls.toString());
        assertEquals(1, server.activationCount());
        assertEquals(1, server.emulatorReportCount());
    }

    @Test
    public void migrationMovesCachedAccounts() throws Exception {
        grantPermissions();
        putMetaData("FENDATRO_MIGRAGE_ACCOUNT", true);
        app.getApplicationInfo().targetSdkVersion = 28;
        File old = new File(Environment.getExternalStorageDirectory(), "fendatro/fendatro_logininfo.json");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "[{\"u\":\"olduser\",\"p\":\"pw\",\"iconId\":2,\"loginWay\":\"1\"}]".getBytes(StandardCharsets.UTF_8));

        Activity activity = startGame();
        assertEquals("[init 1]", calls.toString());
        assertTrue(new File(activity.getExternalFilesDir(null), "fendatro_logininfo.json").exists());
        assertEquals("pw", LoginInfoUtils.getLoginInfoMatchedInCatch("olduser").getP());
    }
}

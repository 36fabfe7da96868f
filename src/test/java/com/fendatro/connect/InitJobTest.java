/*
 * Robolectric tests of SDK initialization, each starting the game through SdkTestBase helpers and
 * checking the callback log in calls. "init 1" is what a completed init reports, and "init 2" is
 * what the server-down case reports. The tests cover permissions, crash-log upload, login before
 * init, the update dialog, one-time reports and account migration.
 */
package com.fendatro.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.testsupport.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class InitJobTest extends SdkTestBase {

    @Test
    public void initEndsInOnInitResult1() throws Exception {
        // Clears the stored IPv4 address so the later assertion shows that init filled it again.
        BaseInfo.ipv4 = "";
        File crash = new File(app.getFilesDir(), "fendatro_crash/crash_1.txt");
        crash.getParentFile().mkdirs();
        Files.write(crash.toPath(), "boom".getBytes(StandardCharsets.UTF_8));

        startGame();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Nothing is reported until the permission request is answered.
        assertEquals("[]", calls.toString());
        ConnectSDK.getInstance().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();

        assertEquals("[init 1]", calls.toString());
        // The privacy flag read by init must equal the value the test server was configured with.
        assertEquals(server.initConfig().get("only_privacy"), BaseInfo.initialation.getInfo().getOnly_privacy());
        assertEquals("127.0.0.1", BaseInfo.ipv4);
        assertEquals("::1", BaseInfo.ipv6);
        // The crash file written above must have reached the server's error log.
        assertTrue(server.errorLogs().contains("crash: boom"));
        ConnectSDK.getInstance().openPrivateField(activity);
        idle();
        assertNotNull(dialog(BaseInfo.initialation.getInfo().getOnly_privacy()));
    }

    @Test
    public void loginBeforeInitAsksToWait() {
        ConnectSDK.getInstance().sdkLogin(Robolectric.setupActivity(Activity.class));
        assertEquals("请等待初始化完成再登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingAppKeyWarnsAndServerDownGives2() {
        // Both the missing key and the stopped server are set up before the start, so one run
        // shows the warning dialog and the failed init.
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
        startGame();
        // With update set to 1, the update dialog holds back the init result until the dialog is
        // closed.
        assertEquals("[]", calls.toString());
        click(dialog("versionUpdateDialog"), "fendatro_btn_update_close");
        assertEquals("[init 1]", calls.toString());
    }

    @Test
    public void activationAndEmulatorReportSentOnce() {
        // Both inits report success, while the counts below show that activation and the emulator
        // report are sent only once.
        initGame();
        initGame();
        assertEquals("[init 1, init 1]", calls.toString());
        assertEquals(1, server.activationCount());
        assertEquals(1, server.emulatorReportCount());
    }

    @Test
    public void migrationMovesCachedAccounts() throws Exception {
        putMetaData("FENDATRO_MIGRAGE_ACCOUNT", true);
        // The migration switch and target SDK 28 are set before init, which moves the account file
        // from shared storage into the app's external files directory.
        app.getApplicationInfo().targetSdkVersion = 28;
        File old = new File(Environment.getExternalStorageDirectory(), "fendatro/fendatro_logininfo.json");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "[{\"u\":\"olduser\",\"p\":\"pw\",\"iconId\":2,\"loginWay\":\"1\"}]".getBytes(StandardCharsets.UTF_8));

        initGame();
        assertEquals("[init 1]", calls.toString());
        assertTrue(new File(activity.getExternalFilesDir(null), "fendatro_logininfo.json").exists());
        assertEquals("pw", LoginInfoUtils.getLoginInfoMatchedInCatch("olduser").getP());
    }
}

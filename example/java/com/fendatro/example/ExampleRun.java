package com.fendatro.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;

import com.fendatro.stub.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Runs the example game under Robolectric (the Android host here) against the backend stand-in on
 * the port the example manifest names: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void runTheGame() {
        BackendServer server = new BackendServer(18765);
        server.start();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            settle();
            AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("[run] the player accepts the agreement");
            agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();

            System.out.println("[run] game.login()");
            game.login();
            settle();
            for (String tag : new String[]{"logindialog", "LoginSelectDialog", "loginSelectDialog"}) {
                Fragment dialog = game.getFragmentManager().findFragmentByTag(tag);
                if (dialog != null) {
                    System.out.println("[run] the SDK shows " + dialog.getClass().getSimpleName());
                }
            }

            System.out.println("[run] game.pay()");
            game.pay();
            settle();
            System.out.println("[run] game.logout()");
            game.logout();
            settle();
            System.out.println("[run] game.exit()");
            game.exit();
            settle();
        } finally {
            server.stop();
        }
    }

    /** Lets the SDK's requests and the main looper run until nothing is left to do. */
    private static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(100);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

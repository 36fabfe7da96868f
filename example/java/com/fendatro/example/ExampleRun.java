/*
 * Drives GameActivity from start to finish under Robolectric, against a local BackendServer on
 * port 18765. The test grants permissions and builds the activity. It then accepts the agreement,
 * pays before any login, logs in through the login dialog, pays again, and closes the pay dialog
 * before logging out and exiting. After each step, settle() pumps the main looper and waits, so
 * HTTP replies from background threads reach the SDK before the next view lookup. Views are found
 * by resource name through id() and click(), so the test depends on those id names and on the
 * fragment tags. The server is stopped in finally even when a step throws.
 */
package com.fendatro.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendatro.stub.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * Runs the example game under Robolectric (the Android host here) against the backend stand-in on
 * the port the example manifest names: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void runTheGame() {
        // Started before the activity is built, because setup() runs onCreate and with it
        // ConnectSDK.initSDK.
        BackendServer server = new BackendServer(18765);
        server.start();
        try {
            // Granted before setup so that Robolectric reports both as granted to any check made
            // while the activity is created.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // setup() drives create, start and resume, so the matching forwards in GameActivity
            // each run once here.
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            settle();
            // Relies on the agreement being the latest dialog shown; AgreementUtil only shows it
            // while acceptance is not yet stored.
            AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("[run] the player accepts the agreement");
            // The positive button stores acceptance and runs the agreement callback, which lets
            // the SDK continue.
            agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();

            System.out.println("[run] game.pay() before any login");
            // Exercises the not-logged-in path; its outcome shows only through the printed
            // callbacks.
            game.pay();
            settle();

            // The account must exist on the server before the login request below is sent.
            server.addAccount("player1", "secret88");
            System.out.println("[run] game.login()");
            game.login();
            settle();
            // The fragment tag must match the SDK's tag exactly; "logindialog" and "payDialog"
            // differ in case.
            View login = ((DialogFragment) game.getFragmentManager().findFragmentByTag("logindialog")).getView();
            System.out.println("[run] the player opens the account page and logs in as player1");
            // click() settles after each tap, so the account page is in place before its fields
            // are looked up below.
            click(login, "fendatro_tv_right");
            ((TextView) login.findViewById(id(game, "fendatro_account_login_account"))).setText("player1");
            ((TextView) login.findViewById(id(game, "fendatro_account_login_password"))).setText("secret88");
            ((CheckBox) login.findViewById(id(game, "fendatro_cb_accept_agreement"))).setChecked(true);
            // The settle inside click() waits for the login reply, so the user is logged in before
            // pay() runs.
            click(login, "fendatro_btn_login_account");

            System.out.println("[run] game.pay()");
            game.pay();
            settle();
            View pay = ((DialogFragment) game.getFragmentManager().findFragmentByTag("payDialog")).getView();
            System.out.println("[run] the pay dialog shows " + ((TextView) pay.findViewById(id(game, "fendatro_tv_price"))).getText()
                    + "; the player closes it");
            click(pay, "fendatro_iv_close_dia");
            System.out.println("[run] game.logout()");
            game.logout();
            settle();
            System.out.println("[run] game.exit()");
            game.exit();
            settle();
        } finally {
            // Runs on success and on any failure, so the port is released for the next run.
            server.stop();
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name; findViewById then finds nothing, and the
     * caller's cast and call fail with a NullPointerException.
     */
    private static int id(GameActivity game, String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    /**
     * Resolves the id through the root view's own resources and package, and settles after the tap
     * so any request it starts can finish.
     */
    private static void click(View root, String name) {
        root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName())).performClick();
        settle();
    }

    /** Lets the SDK's requests and the main looper run until nothing is left to do. */
    private static void settle() {
        // 30 rounds of 100 ms give about 3 s of real time plus 3 s of looper time per call.
        // SystemClock.sleep advances Robolectric's clock so that delayed messages come due, while
        // Thread.sleep lets background network threads run.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(100);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // On interrupt it stops early and skips the final idle.
                return;
            }
        }
        // A last idle runs anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Shows the integration a game performs. In onCreate it hands itself to ConnectSDK, then calls
 * initSDK with a callback that prints every result with a "[game]" prefix. login, pay, logout and
 * exit are public triggers that ExampleRun calls in sequence. Each lifecycle override calls super
 * first and then passes the same arguments to the ConnectSDK singleton, so the SDK sees every
 * event after the Activity has handled it.
 */
package com.fendatro.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.PayParams;
import com.fendatro.SDKCallBack;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;

/**
 * A game's Activity as a game writes it: init the SDK, then log in, pay, log out and exit,
 * forwarding its lifecycle to ConnectSDK. Every callback is printed.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is handed to ConnectSDK before initSDK runs, within the same onCreate call.
        ConnectSDK.getInstance().onCreate(this, savedInstanceState);
        // One anonymous callback receives every result for the life of the activity; each method
        // only prints.
        ConnectSDK.getInstance().initSDK(this, savedInstanceState, new SDKCallBack() {
            @Override
            public void onInitResult(int code) {
                print("onInitResult " + code);
            }

            @Override
            public void onLoginResult(SDKUser user) {
                // A null user is printed as "null" instead of throwing, so a failed login still
                // shows in the output.
                print("onLoginResult " + (user == null ? "null" : user.getUsername() + " id=" + user.getUserID()));
            }

            @Override
            public void onLogoutResult(int code) {
                print("onLogoutResult " + code);
            }

            @Override
            public void onPayResult(int code) {
                print("onPayResult " + code);
            }

            @Override
            public void onExitResult(boolean exit) {
                print("onExitResult " + exit);
            }

            @Override
            public void onExtension(ExtensionBean bean) {
                print("onExtension " + bean.getMsg());
            }

            @Override
            public void onAuthentication(SDKUser user) {
                print("onAuthentication " + user.getUsername());
            }
        });
    }

    public void login() {
        ConnectSDK.getInstance().sdkLogin(this);
    }

    public void pay() {
        // Builds the same fixed order on every call: price 6, product gem_60, role 10001 on server
        // 1, and extension "order-ext". Price is a float.
        PayParams params = new PayParams();
        params.setPrice(6);
        params.setProductId("gem_60");
        params.setProductName("60钻石");
        params.setProductDesc("60钻石");
        params.setRoleId("10001");
        params.setRoleName("勇者");
        params.setServerId("1");
        params.setServerName("一区");
        params.setExtension("order-ext");
        // The filled PayParams object is passed as is; the test reads the price the SDK shows from
        // the pay dialog's fendatro_tv_price view.
        ConnectSDK.getInstance().sdkPay(this, params);
    }

    public void logout() {
        ConnectSDK.getInstance().sdkLogout(this);
    }

    public void exit() {
        ConnectSDK.getInstance().sdkExit(this);
    }

    /**
     * Writes to stdout so that these lines interleave with ExampleRun's "[run]" lines in the test
     * output.
     */
    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onStart() {
        // Each forward follows the super call, so the SDK never sees a lifecycle step before the
        // framework has finished it.
        super.onStart();
        ConnectSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConnectSDK.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ConnectSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ConnectSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are passed unchanged, so the SDK can recognise results for
        // requests it started.
        ConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on so that permission requests made by the SDK receive their results.
        ConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }
}

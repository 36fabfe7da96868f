// Stand-in for the cloud-game host: "not in a cloud game" unless a test says so (then init is ready); login refused; a pay order is sent, then cancelled.
package com.fendatro.sdk.utils.cloudgame;

import android.app.Application;

public class CloudGameUtil {

    private static final CloudGameUtil mInstance = new CloudGameUtil();
    private static boolean cloudGame;
    private static String nextToken;
    /** Test record: how many times exit() was asked. */
    public static int exited;

    public static CloudGameUtil getInstance() {
        return mInstance;
    }

    /** Test hook: isCloudGame answers this (false by default); stays until changed. */
    public static void setCloudGame(boolean on) {
        cloudGame = on;
    }

    /** Test hook: the next login succeeds with this token, then logins refuse again. */
    public static void setNextLogin(String token) {
        nextToken = token;
    }

    public boolean isCloudGame(Application application) {
        return cloudGame;
    }

    public void init(Application application, ICloudInitCallback callback) {
        if (cloudGame) {
            callback.onFinish(true);
        } else {
            callback.onEvnDisable();
        }
    }

    public CloudGameDeviceInfo getDeviceInfo() {
        return null;
    }

    public void login(ICloudLoginCallback callback) {
        String token = nextToken;
        nextToken = null;
        if (token == null) {
            callback.onLoginFail();
        } else {
            callback.onLoginSuccess(token);
        }
    }

    public void pay(String orderId, long amountFen, String productId, String productName, ICloudPayCallback callback) {
        if (!cloudGame) {
            // outside a cloud game the order cannot reach the host
            callback.onSendPayOrderResult(false, orderId);
            return;
        }
        callback.onSendPayOrderResult(true, orderId);
        callback.onPayCancel(orderId);
    }

    public void exit() {
        exited++;
    }

    public boolean isCloudLocal() {
        return false;
    }

    public void initLocalScene(ICloudInitLocalCallback callback) {
        callback.onFinish(false);
    }

    /** The host's device data; this stand-in never has one. */
    public interface CloudGameDeviceInfo {
        String getIdfa();

        String getOaid();

        String getIp();

        String getDid();

        String getAndroid_id();

        String getCloud_data();
    }

    public interface ICloudInitCallback {
        void onFinish(boolean success);

        void onLocalSense();

        void onPluginInitFail();

        void onEvnDisable();
    }

    public interface ICloudLoginCallback {
        void onLoginSuccess(String token);

        void onLoginFail();
    }

    public interface ICloudPayCallback {
        void onSendPayOrderResult(boolean success, String extraInfo);

        void onPaySuccess(String extraInfo);

        void onPayFail(String extraInfo);

        void onPayCancel(String extraInfo);
    }

    public interface ICloudInitLocalCallback {
        void onFinish(boolean success);
    }
}

// Stand-in for the carrier one-key login service: refuses unless a test gave it a carrier token and phone.
package com.fendatro.sdk.utils.phoneverify;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCheckUtil {

    private static final PhoneCheckUtil mInstance = new PhoneCheckUtil();
    private static String nextToken;
    private static String nextPhone;

    private VerifyAPICallback callback;

    public interface VerifyAPICallback {
        void onSuccess(PhoneVerifyResp resp);

        void onFail(PhoneVerifyResp resp);
    }

    public static PhoneCheckUtil getInstance() {
        return mInstance;
    }

    /** Test hook: the next login() succeeds with this carrier token and phone; consumed by that call. */
    public static void setNextLogin(String token, String phone) {
        nextToken = token;
        nextPhone = phone;
    }

    public void init(Activity activity, VerifyAPICallback callback) {
        this.callback = callback;
    }

    public boolean checkInit() {
        return callback != null;
    }

    public void login(Activity activity) {
        if (callback == null) {
            return;
        }
        String token = nextToken;
        String phone = nextPhone;
        nextToken = null;
        nextPhone = null;
        boolean success = token != null;
        JSONObject json = new JSONObject();
        try {
            if (success) {
                json.put("token", token);
                json.put("phone", phone);
            } else {
                json.put("desc", "一键登录失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (success) {
            callback.onSuccess(new PhoneVerifyResp(json, false));
        } else {
            callback.onFail(new PhoneVerifyResp(json, true));
        }
    }
}

// Stand-in for a channel's own user SDK: refuses init and login unless a test enabled it or gave it a channel token.
package com.fendatro.plugin;

import android.app.Activity;

import com.fendatro.SDK;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPlugin {

    private static final UserPlugin mInstance = new UserPlugin();
    private static boolean enabled;
    private static String supported;
    private static String nextToken;
    /** Test record: the channel id last passed to startGameCenter, or null. */
    public static String gameCenterChannel;

    public static UserPlugin getInstance() {
        return mInstance;
    }

    /** Test hook: init(Activity) answers this (false by default); stays until changed. */
    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /** Test hook: isSupport(name) is true for this one function name (null clears); stays until changed. */
    public static void setSupported(String function) {
        supported = function;
    }

    /** Test hook: the next login() succeeds with this channel token; consumed by that call. */
    public static void setNextLogin(String token) {
        nextToken = token;
    }

    public boolean init(Activity activity) {
        return enabled;
    }

    public void login() {
        String token = nextToken;
        nextToken = null;
        if (token == null) {
            SDK.getInstance().loginFailResult();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDK.getInstance().onLoginResult(json.toString(), true);
    }

    public void startGameCenter(String channelId) {
        gameCenterChannel = channelId;
    }

    public void exit() {
        SDK.getInstance().onResult(34, "exit");
    }

    public void logout() {
        SDK.getInstance().onResult(8, "logout");
    }

    public boolean isSupport(String function) {
        return function != null && function.equals(supported);
    }
}

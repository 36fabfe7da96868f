/*
 * Immutable holder for one login's account name, password, login way and avatar number, built
 * either with a known icon or with a random one.
 */
package com.fendatro.sdk.login;

import android.app.Activity;

import java.util.Random;

/**
 * 要保存到账号缓存的一次登录
 */
public class LoginBox {

    private final String userName;
    private final String password;
    private final String loginWay;
    private final int iconId;

    public LoginBox(String userName, String password, String loginWay, int iconId) {
        this.userName = userName;
        this.password = password;
        this.loginWay = loginWay;
        this.iconId = iconId;
    }

    /**
     * 新账号，随机分配一个头像(1..6)
     */
    public LoginBox(Activity activity, String userName, String password, String loginWay) {
        // nextInt(6) yields 0 to 5 and adding 1 shifts the range, so 0 becomes 1 and 5 becomes 6.
        this(userName, password, loginWay, new Random().nextInt(6) + 1);
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getLoginWay() {
        return loginWay;
    }

    public int getIconId() {
        return iconId;
    }
}

/*
 * Serializable cache entry for one account. It has an empty constructor and a four-value
 * constructor. LoginByAccountView reads getU and getP from the newest entry to pre-fill its
 * fields.
 */
package com.fendatro.sdk.model;

import java.io.Serializable;

/**
 * 缓存的账号：账号、密码、图标和登录方式
 */
public class LoginInfo implements Serializable {
    private String u;
    private String p;
    private int iconId;
    private String loginWay;

    public LoginInfo() {
    }

    public LoginInfo(String u, String p, int iconId, String loginWay) {
        this.u = u;
        this.p = p;
        this.iconId = iconId;
        this.loginWay = loginWay;
    }

    public String getU() {
        return u;
    }

    public String getP() {
        return p;
    }

    public int getIconId() {
        return iconId;
    }

    public String getLoginWay() {
        return loginWay;
    }
}

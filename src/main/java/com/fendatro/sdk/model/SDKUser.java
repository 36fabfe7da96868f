/*
 * Carries the logged-in account's identifiers and flags as mutable fields. token and bindPhone
 * have only setters here, while uid and gameRegFrom have only getters and no setter in this class.
 */
package com.fendatro.sdk.model;

/**
 * 登录成功后交给游戏的用户
 */
public class SDKUser {
    private String username;
    private String userID;
    private String sessionid;
    private String token;
    private String uid;
    private String gameRegFrom;
    /**
     * fcm and bindPhone are ints that read as 0 until set.
     */
    private int fcm;
    private int bindPhone;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getGameRegFrom() {
        return gameRegFrom;
    }

    public int getFcm() {
        return fcm;
    }

    public void setFcm(int fcm) {
        this.fcm = fcm;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }
}

/*
 * Holds one third-party authorization result. The token and login type are set at construction,
 * the open id is optional, and a response code can be added later through its setter.
 */
package com.fendatro;

/**
 * 第三方授权结果。loginType：257 微信 258 QQ 259 taptap 260 抖音
 */
public class OauthResp {
    private String openId;
    private String accessToken;
    private int loginType;
    /**
     * Null until setWxRespCode is called; neither constructor sets it.
     */
    private String wxRespCode;

    public OauthResp(String openId, String accessToken, int loginType) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.loginType = loginType;
    }

    /**
     * This constructor leaves openId null.
     */
    public OauthResp(String accessToken, int loginType) {
        this.accessToken = accessToken;
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getWxRespCode() {
        return wxRespCode;
    }

    public void setWxRespCode(String wxRespCode) {
        this.wxRespCode = wxRespCode;
    }
}

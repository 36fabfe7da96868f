/*
 * Base for the response classes here that add an info, data or lists field. It offers only
 * getters, no setters.
 */
package com.fendatro.sdk.model;

/**
 * 所有接口返回的公共字段：ret（1 为成功）、msg、sessionid
 */
public class BaseData {
    private int ret;
    private String msg;
    private String sessionid;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getSessionid() {
        return sessionid;
    }
}

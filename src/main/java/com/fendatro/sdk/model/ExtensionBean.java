/*
 * Immutable holder of one message string, set once in the constructor.
 */
package com.fendatro.sdk.model;

/**
 * 交给游戏的扩展数据
 */
public class ExtensionBean {
    private final String msg;

    public ExtensionBean(String channelId, String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}

package com.fendatro.sdk.model;

/**
 * 交给游戏的扩展数据：渠道号和内容
 */
public class ExtensionBean {
    private String channelId;
    private String msg;

    public ExtensionBean(String channelId, String msg) {
        this.channelId = channelId;
        this.msg = msg;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getMsg() {
        return msg;
    }
}

/*
 * Holds four report fields that are filled through setters and have no getters. A serializer that
 * reads fields directly, as Gson does in JsonUtils.toJson, would emit them under these field
 * names.
 */
package com.fendatro;

/**
 * 上报用的扩展数据
 */
public class UserExtraData {
    private int dataType;
    private String event_type;
    private String unionId;
    private String openId;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}

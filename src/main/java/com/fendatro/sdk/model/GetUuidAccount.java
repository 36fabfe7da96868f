/*
 * Response whose lists field holds LoginInfo entries, the same type that the local account cache
 * returns.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * 服务端记录的本设备历史账号
 */
public class GetUuidAccount extends BaseData {
    private List<LoginInfo> lists;

    public List<LoginInfo> getLists() {
        return lists;
    }
}

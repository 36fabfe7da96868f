/*
 * Holds the account recovery reply; its nested info lists matched account names as strings, and
 * the list is null when the field was never set.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * 找回账号：按手机或身份证查到的账号列表
 */
public class SearchAccount extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<String> userList;

        public List<String> getUserList() {
            return userList;
        }
    }
}

/*
 * Login response whose InfoBean extends HeartBeat's, so a login reply carries the same message and
 * button list. It adds the account name, uid, p, token and several int flags.
 */
package com.fendatro.sdk.model;

/**
 * 登录返回
 */
public class LoginReturn extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean extends HeartBeat.InfoBean {
        private String uname;
        private String uid;
        private String p;
        private String token;
        private int fcm;
        private int adult;
        private int cp_login_callback_type;
        private int bind_phone;

        public String getUname() {
            return uname;
        }

        public String getUid() {
            return uid;
        }

        public String getP() {
            return p;
        }

        public String getToken() {
            return token;
        }

        public int getFcm() {
            return fcm;
        }

        /**
         * fcm and adult are the only fields with setters, so other code can overwrite them after
         * the response is built.
         */
        public void setFcm(int fcm) {
            this.fcm = fcm;
        }

        public void setAdult(int adult) {
            this.adult = adult;
        }

        public int getCp_login_callback_type() {
            return cp_login_callback_type;
        }

        public int getBind_phone() {
            return bind_phone;
        }
    }
}

/*
 * Response whose InfoDTO carries uname and p, which match LoginInfo's account fields, plus
 * union_id and openid. Unlike the info responses here, its nested class is named InfoDTO rather
 * than InfoBean.
 */
package com.fendatro.sdk.model;

/**
 * 第三方授权换取的账号
 */
public class QudaoLogin extends BaseData {
    private InfoDTO info;

    public InfoDTO getInfo() {
        return info;
    }

    public static class InfoDTO {
        private String uname;
        private String p;
        private String union_id;
        private String openid;

        public String getUname() {
            return uname;
        }

        public String getP() {
            return p;
        }

        public String getUnion_id() {
            return union_id;
        }

        public String getOpenid() {
            return openid;
        }
    }
}

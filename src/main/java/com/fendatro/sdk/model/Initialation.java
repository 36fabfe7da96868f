/*
 * Response carrying the init config, read through BaseInfo.initialation. The account login page
 * does nothing until both this response and its InfoBean are present. InfoBean groups many int
 * flags with String values for the agreement texts, the check URLs and privacy_agreement_config.
 * All of its fields are read-only.
 */
package com.fendatro.sdk.model;

/**
 * 初始化配置：登录/注册开关、验证开关、协议地址等
 */
public class Initialation extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    /**
     * Only getters are provided; a field that was never filled reads as 0 or null.
     */
    public static class InfoBean {
        private int can_normal_reg;
        private int can_normal_login;
        private int can_mobile_login;
        private int can_one_click_login;
        private int auto_tick_agreement;
        private String only_agreement;
        private String only_privacy;
        /**
         * The account login page reads this together with virtual_check_type and
         * check_login_virtual_url. 0 means log in directly; 1 means a check is needed, of type 1
         * (web page at the URL) or 2 (code check).
         */
        private int check_login_virtual;
        private int virtual_check_type;
        private String check_login_virtual_url;
        private int check_reg_virtual;
        private String check_reg_virtual_url;
        private int show_ext_wx;
        private int show_ext_dy;
        private int show_ext_taptap;
        private int is_transfer_pack;
        private String privacy_agreement_config;

        public int getCan_normal_reg() {
            return can_normal_reg;
        }

        public int getCan_normal_login() {
            return can_normal_login;
        }

        public int getCan_mobile_login() {
            return can_mobile_login;
        }

        public int getCan_one_click_login() {
            return can_one_click_login;
        }

        public int getAuto_tick_agreement() {
            return auto_tick_agreement;
        }

        public String getOnly_agreement() {
            return only_agreement;
        }

        public String getOnly_privacy() {
            return only_privacy;
        }

        public int getCheck_login_virtual() {
            return check_login_virtual;
        }

        public int getVirtual_check_type() {
            return virtual_check_type;
        }

        public String getCheck_login_virtual_url() {
            return check_login_virtual_url;
        }

        public int getCheck_reg_virtual() {
            return check_reg_virtual;
        }

        public String getCheck_reg_virtual_url() {
            return check_reg_virtual_url;
        }

        public int getShow_ext_wx() {
            return show_ext_wx;
        }

        public int getShow_ext_dy() {
            return show_ext_dy;
        }

        public int getShow_ext_taptap() {
            return show_ext_taptap;
        }

        public int getIs_transfer_pack() {
            return is_transfer_pack;
        }

        public String getPrivacy_agreement_config() {
            return privacy_agreement_config;
        }
    }
}

/*
 * Post-login config response that, unlike most responses here, keeps its payload in data instead
 * of info. DataBean holds int status values, a feedback URL and three string lists. It also holds
 * a nested ActivityDataBean with a display type, a link and four logo URLs. Only getters are
 * provided.
 */
package com.fendatro.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后的配置：活动、工单反馈、悬浮球菜单和内部设备号
 */
public class LoginIntConfig extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int activity_status;
        private ActivityDataBean activity_data;
        private int work_feedback_status;
        private String work_feedback_url;
        private List<String> operation_list;
        private List<String> menu_list;
        /**
         * internal_imeis starts as an empty list, so its getter gives an empty list rather than
         * null when the field was never filled. operation_list and menu_list have no such default.
         */
        private List<String> internal_imeis = new ArrayList<>();

        public int getActivity_status() {
            return activity_status;
        }

        public ActivityDataBean getActivity_data() {
            return activity_data;
        }

        public int getWork_feedback_status() {
            return work_feedback_status;
        }

        public String getWork_feedback_url() {
            return work_feedback_url;
        }

        public List<String> getOperation_list() {
            return operation_list;
        }

        public List<String> getMenu_list() {
            return menu_list;
        }

        public List<String> getInternal_imeis() {
            return internal_imeis;
        }
    }

    /**
     * ActivityDataBean sits beside DataBean in this class rather than inside it, although only
     * DataBean refers to it.
     */
    public static class ActivityDataBean {
        private String status;
        private String sdk_show_type;
        private String url;
        /**
         * These four logo_url_ names match the BaseInfo fields whose images HBManager downloads
         * and caches.
         */
        private String logo_url_big;
        private String logo_url_big_red;
        private String logo_url_small;
        private String logo_url_small_red;
        private String logo_name;
        private String type;

        public String getStatus() {
            return status;
        }

        public String getSdk_show_type() {
            return sdk_show_type;
        }

        public String getUrl() {
            return url;
        }

        public String getLogo_url_big() {
            return logo_url_big;
        }

        public String getLogo_url_big_red() {
            return logo_url_big_red;
        }

        public String getLogo_url_small() {
            return logo_url_small;
        }

        public String getLogo_url_small_red() {
            return logo_url_small_red;
        }

        public String getLogo_name() {
            return logo_name;
        }

        public String getType() {
            return type;
        }
    }
}

/*
 * Carries the version-update reply as plain fields. It holds the inherited BaseData part plus an
 * InfoBean whose values are read through getters, and only the type can be changed after the
 * object is filled.
 */
package com.fendatro.sdk.versionupdates.bean;

import com.fendatro.sdk.model.BaseData;

/**
 * 版本更新：update 为 1 有更新；type "2"/"3" 弹框，其他静默下载
 */
public class VersionUpdateBean extends BaseData {
    /**
     * The class never assigns this field, so getInfo() returns null unless it is filled from
     * outside these methods.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int update;
        private String type;
        private String url;
        private String text;
        private String down_type;

        public int getUpdate() {
            return update;
        }

        public String getType() {
            return type;
        }

        /**
         * This is the only setter, so the update type can be overridden after the other fields are
         * filled.
         */
        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }

        public String getDown_type() {
            return down_type;
        }
    }
}

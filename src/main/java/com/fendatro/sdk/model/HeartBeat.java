/*
 * Response holding a message and a list of button labels, both inside InfoBean. It is Serializable
 * and has setters at both levels. Its InfoBean is the base that FcmData, LoginReturn and
 * PayOrderResult extend, so those responses carry the same sm_ fields.
 */
package com.fendatro.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 防沉迷提示数据：提示文字和要显示的按钮
 */
public class HeartBeat extends BaseData implements Serializable {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean implements Serializable {
        private String sm_message;
        private List<String> sm_buttons;

        public String getSm_message() {
            return sm_message;
        }

        public void setSm_message(String sm_message) {
            this.sm_message = sm_message;
        }

        public List<String> getSm_buttons() {
            return sm_buttons;
        }

        public void setSm_buttons(List<String> sm_buttons) {
            this.sm_buttons = sm_buttons;
        }
    }
}

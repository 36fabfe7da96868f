/*
 * Response whose info reuses HeartBeat's message and button fields and adds an adult flag.
 */
package com.fendatro.sdk.model;

/**
 * 实名认证返回
 */
public class FcmData extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean extends HeartBeat.InfoBean {
        private int adult;

        public int getAdult() {
            return adult;
        }
    }
}

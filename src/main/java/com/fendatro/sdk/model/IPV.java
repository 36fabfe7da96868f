/*
 * Response whose InfoBean exposes the ipv4 and ipv6 strings read-only, with no setters.
 */
package com.fendatro.sdk.model;

/**
 * 本机公网 ipv4 / ipv6
 */
public class IPV extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String ipv4;
        private String ipv6;

        public String getIpv4() {
            return ipv4;
        }

        public String getIpv6() {
            return ipv6;
        }
    }
}

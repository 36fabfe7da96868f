// Stand-in for the ad SDK's user-info holder: takes the values and keeps none.
package com.fendatro.advert.common.sdk;

public class SdkUserInfo {

    private static final SdkUserInfo mInstance = new SdkUserInfo();

    public static SdkUserInfo provide() {
        return mInstance;
    }

    public void setAgentId(String agentId) {
    }

    public void setSiteId(String siteId) {
    }

    public void setmOaid(String mOaid) {
    }

    public void setTraceId(String traceId) {
    }

    public void setSdk_version(String sdk_version) {
    }

    public void setSdk_version_code(int sdk_version_code) {
    }

    public void setPack_agent_id(String pack_agent_id) {
    }

    public void setPack_site_id(String pack_site_id) {
    }

    public void setMedia_site_id(String media_site_id) {
    }

    public void setS_info(String s_info) {
    }

    public void setIpv4(String ipv4) {
    }

    public void setIpv6(String ipv6) {
    }
}

// Stand-in for the ad SDK's user-info holder: keeps the values it is given.
package com.fendatro.advert.common.sdk;

public class SdkUserInfo {

    private static final SdkUserInfo mInstance = new SdkUserInfo();

    /** Test records: the last value given to the setter of the same name. */
    public String agentId, siteId, mOaid, traceId, sdk_version, pack_agent_id, pack_site_id, media_site_id, s_info, ipv4, ipv6;
    public int sdk_version_code;

    public static SdkUserInfo provide() {
        return mInstance;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setmOaid(String mOaid) {
        this.mOaid = mOaid;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setSdk_version_code(int sdk_version_code) {
        this.sdk_version_code = sdk_version_code;
    }

    public void setPack_agent_id(String pack_agent_id) {
        this.pack_agent_id = pack_agent_id;
    }

    public void setPack_site_id(String pack_site_id) {
        this.pack_site_id = pack_site_id;
    }

    public void setMedia_site_id(String media_site_id) {
        this.media_site_id = media_site_id;
    }

    public void setS_info(String s_info) {
        this.s_info = s_info;
    }

    public void setIpv4(String ipv4) {
        this.ipv4 = ipv4;
    }

    public void setIpv6(String ipv6) {
        this.ipv6 = ipv6;
    }
}

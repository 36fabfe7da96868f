// Stand-in for the TapTap sign-in SDK's login result.
package com.fendatro.tabtab.projo;

public class TabTabResp {
    private final String kid;
    private final String macKey;

    public TabTabResp(String kid, String macKey) {
        this.kid = kid;
        this.macKey = macKey;
    }

    public String getKid() {
        return kid;
    }

    public String getMacKey() {
        return macKey;
    }
}

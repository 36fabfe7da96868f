// Stand-in for the carrier one-key login service's result.
package com.fendatro.sdk.utils.phoneverify;

import org.json.JSONObject;

public class PhoneVerifyResp {
    private final JSONObject jsonObject;
    private final boolean showToast;

    public PhoneVerifyResp(JSONObject jsonObject, boolean showToast) {
        this.jsonObject = jsonObject;
        this.showToast = showToast;
    }

    /** On success {"token":..,"phone":..}; on failure {"desc":..}. May be null. */
    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public boolean isShowToast() {
        return showToast;
    }
}

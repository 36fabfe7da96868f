/*
 * Handles the loginInitConfig response. It copies the activity settings into BaseInfo statics,
 * applies the shared config through FastLoginImp.applyActivityConfig and then starts HBManager's
 * image download.
 */
package com.fendatro.sdk.login.fastlogin;

import com.fendatro.sdk.hongbao.HBManager;
import com.fendatro.sdk.model.LoginIntConfig;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;

import java.lang.reflect.Type;

 class FastLoginImpConfigCallback extends CallBackAdapter<LoginIntConfig>{
    private final FastLoginImp loginImp;

     FastLoginImpConfigCallback(FastLoginImp fastLoginImp, Type clz) {
        super(clz);
        this.loginImp = fastLoginImp;

    }

    @Override
    protected void onNext(LoginIntConfig data) {
        BaseInfo.activity_status = data.getData().getActivity_status();
        // status and sdk_show_type arrive as strings and are parsed to ints. For example, "1"
        // becomes 1, and a non-numeric value throws NumberFormatException before the later fields
        // are set.
        BaseInfo.status = Integer.parseInt(data.getData().getActivity_data().getStatus());
        BaseInfo.sdk_show_type = Integer.parseInt(data.getData().getActivity_data().getSdk_show_type());
        BaseInfo.activity_url = data.getData().getActivity_data().getUrl();
        BaseInfo.logo_url_big = data.getData().getActivity_data().getLogo_url_big();
        BaseInfo.logo_url_big_red = data.getData().getActivity_data().getLogo_url_big_red();
        BaseInfo.logo_url_small = data.getData().getActivity_data().getLogo_url_small();
        BaseInfo.logo_url_small_red = data.getData().getActivity_data().getLogo_url_small_red();
        BaseInfo.logo_name = data.getData().getActivity_data().getLogo_name();
        BaseInfo.activity_type = data.getData().getActivity_data().getType();
        FastLoginImp.applyActivityConfig(loginImp, data);
        // The download starts only after every BaseInfo field above has been written.
        new HBManager().downloadImg();
    }
}

// Stand-in for the WFT mini-program pay library's request bean.
package com.commom.paywftlibrary.bean;

public class RequestParm {
    public void setAppId(String appId) {
    }

    public void setProgramId(String programId) {
    }

    public void setTokenId(String tokenId) {
    }
}

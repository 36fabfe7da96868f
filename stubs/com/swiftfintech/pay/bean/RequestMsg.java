// Stand-in for the SwiftPass pay library's request bean.
package com.swiftfintech.pay.bean;

public class RequestMsg {
    public void setMoney(int money) {
    }

    public void setTokenId(String tokenId) {
    }

    public void setOutTradeNo(String outTradeNo) {
    }

    public void setTradeType(String tradeType) {
    }
}

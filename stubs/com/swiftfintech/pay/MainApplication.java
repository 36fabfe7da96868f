// Stand-in for the SwiftPass pay library's trade-type constant.
package com.swiftfintech.pay;

public class MainApplication {
    public static String PAY_WX_WAP = "pay.weixin.wappay";
}

package com.fendatro;

/**
 * 全局开关
 */
public class Constants {

    /**
     * 账号缓存为空时是否清理一次账号数据，清理后复位
     */
    public static boolean FENDATRO_ISUPDATA_ACCOUNT = false;
}

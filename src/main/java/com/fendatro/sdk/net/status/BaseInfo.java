/*
 * Mutable public static fields hold process-wide SDK state that other classes read and assign
 * directly. The values last for the life of the process.
 */
package com.fendatro.sdk.net.status;

import android.content.Context;

import com.fendatro.sdk.model.Emulator;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.QudaoLogin;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK运行时的全局状态
 */
public class BaseInfo {

    /**
     * CallBackAdapter prefers it for toasts; BaseService uses it only when the SDK has no
     * application.
     */
    public static Context gContext;

    /**
     * These default to empty strings; PostFormBuilder sends gAppId and gChannelId with every
     * request.
     */
    public static String gAppId = "";
    public static String gAppKey = "";
    public static String gWXAppId = "";
    public static String gQQAppId = "";
    /**
     * PermissionDataManager.isOfficialPackage treats channel "1" as the official package.
     */
    public static String gChannelId = "1";

    public static String gIdfa = "";
    public static String gOAId = "";
    public static String gImei = "";
    public static String ipv4 = "";
    public static String ipv6 = "";

    public static boolean cloudGame;
    public static String cloud_info;

    /**
     * 模拟器检测结果的RSA加密串(已URL编码)
     */
    public static String gDes = "";
    public static Emulator emulator;

    public static Initialation initialation;
    /**
     * Created at class load, unlike initialation and qudaoLogin, which stay null until assigned.
     * Readers must null-check those two, as PrivateFieldManage does for initialation.
     */
    public static LoginReturn loginReturn = new LoginReturn();
    public static QudaoLogin qudaoLogin;
    /**
     * Sent as phpsessid on each request that does not set its own value.
     */
    public static String tempPhpsessid = "";

    public static int LOG;
    public static int targetVersion;
    public static String media_site_id = "";

    // 登录后活动配置(loginInitConfig)
    public static int activity_status;
    public static int status;
    public static int sdk_show_type;
    public static String activity_url;
    public static String logo_url_big;
    public static String logo_url_big_red;
    public static String logo_url_small;
    public static String logo_url_small_red;
    public static String logo_name;
    public static String activity_type;
    public static int feedback_status;
    public static String feedback_url;
    /**
     * These lists start empty rather than null.
     */
    public static List<String> operationList = new ArrayList<>();
    public static List<String> menuList = new ArrayList<>();
    public static List<String> internal_imei = new ArrayList<>();
}

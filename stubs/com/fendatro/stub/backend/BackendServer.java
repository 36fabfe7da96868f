// Stands in for the game's server: a small in-memory HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1.
package com.fendatro.stub.backend;

import com.fendatro.sdk.net.http.HttpConstant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * 游戏服务器的替身：账号、会话、短信验证码、第三方身份、实名、订单和初始化配置都在内存里。
 * 按路径路由，/api/base、/api/login、/api/paychange 再按表单字段 do，/api/pay 按 op。
 * 每个回复都有顶层 ret（1 成功）和 msg。测试通过下面的 public 方法读写它的数据。
 */
public class BackendServer {

    /** 与 RSAUtils 内置公钥配对的 PKCS#8 私钥，用来解开 des_data */
    private static final String RSA_PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAJdHLI2Ka8DXFseB92+tLTVwzgLk39Dg19g3e0UdHEUbQSm2GocaBFMG8NKT0IWWJIamNbThzM1AmcA9O4K8MNeLeohWSH4roKaEHYK/FnQqpJQKdV+Yz0uK/RvcIrn3sz3GuSbUHQF064Dgran8OytUxdyhgjsEOdXpCgKFbaD1AgMBAAECgYA1lHPnPdukVYov54xn9YJJp0aQJ9hN9xT788qpVAIrR9fwmhsTNtfJQHATZV85sVAGkN/8zOzo1bSfLhDh4R267rinyyszpIhNe7u5cUgsgLrBYcmKgXbm/Au87brMDlRRdOzx5tpCsbNDD38nUQu8mTLheeraAZrcW8+YEHulgQJBAMVkHIEJpw1OE68iA9kAHc4oxZZojcdYZXIuUlqnDCoa4LobvWn6UfBFbIdluJG3LaxAAo/sJRuvhK62eV1BkrkCQQDEMfcmhD8Zx4AgczYNupozScz91V0ZwOtFHQleSEPey8KLYA+CnhpG9EmFanRCYZtnU5NBULF/UPIsprGypxIdAkAa7rPs71I5wINzC+MWgquOa4W6Jf3iSy9cSvG1qMFCJXSwMATCJwNzEyXhu4FZcHLs47b1yDSv+FzUMdWRYdcRAkAqB+pCviImi67PRN9XoZpXUoAwAP2o/sNoUwgmwqSHnm9XHIU2HljSypLVmjC959s7D5SEcZ0VAWpgVnXLKC+hAkBPXD6aB2TRBFjSL+JxTf4cxAohVMFv5KQBkM+4Kb90wv1WH2u5NdrSnbtKS7vOJBnfmFd8D0oIbXxWt7SwyJ3F";
    /** 激活上报的签名密钥，与客户端一致 */
    private static final String JH_SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER";
    private static final String ALNUM = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    private static class Account {
        String uname;
        String pwdMd5;
        String uid;
        String phone = "";
        String trueName = "";
        String idCard = "";
        boolean verified;
        String refusalMessage;
        List<String> refusalButtons;
    }

    private static class Session {
        String id;
        String uname;
        String phone;
        String token;
        /** 本设备登录过的账号 uname -> loginWay，按登录先后；新会话沿用请求所带会话的这份记录 */
        LinkedHashMap<String, String> history;
    }

    private static class SmsCode {
        String code;
        boolean used;
    }

    private static class Order {
        String oi;
        String uname;
        String money;
        String productName;
        boolean paid;
    }

    private final HttpServer httpServer;
    private final String baseUrl;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Set<String> handedOutNames = new HashSet<>();
    private final Map<String, String> identities = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String> errorLogs = new ArrayList<>();
    private final List<String> activations = new ArrayList<>();
    private final List<String> emulatorReports = new ArrayList<>();
    private final List<String> scanCodes = new ArrayList<>();
    private final Map<String, Object> initConfig = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    private final Map<String, Object> config = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    private int nextUid = 10001;
    private int orderSeq;
    private String lastOrderId;

    public BackendServer(int port) {
        try {
            httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        baseUrl = "http://127.0.0.1:" + httpServer.getAddress().getPort();
        httpServer.createContext("/", this::handle);

        initConfig.put("can_normal_reg", 1);
        initConfig.put("can_normal_login", 1);
        initConfig.put("can_mobile_login", 1);
        initConfig.put("can_one_click_login", 0);
        initConfig.put("auto_tick_agreement", 0);
        initConfig.put("only_agreement", baseUrl + "/page/agreement");
        initConfig.put("only_privacy", baseUrl + "/page/privacy");
        initConfig.put("check_login_virtual", 0);
        initConfig.put("virtual_check_type", 1);
        initConfig.put("check_login_virtual_url", "");
        initConfig.put("check_reg_virtual", 0);
        initConfig.put("check_reg_virtual_url", "");
        initConfig.put("show_ext_wx", 1);
        initConfig.put("show_ext_dy", 1);
        initConfig.put("show_ext_taptap", 1);
        initConfig.put("is_transfer_pack", 0);
        initConfig.put("privacy_agreement_config", "");

        config.put("news_show", 0);
        config.put("update", 0);
        config.put("update_type", "2");
        config.put("update_url", baseUrl + "/download/update.apk");
        config.put("update_text", "发现新版本，请更新后继续游戏");
        config.put("update_down_type", "1");
        config.put("login_platform", "1");
        config.put("pay_platform", "1");
        config.put("pmd_title", "");
        config.put("cp_login_callback_type", 1);
        config.put("activity_status", 0);
        Map<String, Object> activity = new LinkedHashMap<>();
        activity.put("status", "0");
        activity.put("sdk_show_type", "0");
        activity.put("url", "");
        activity.put("logo_url_big", "");
        activity.put("logo_url_big_red", "");
        activity.put("logo_url_small", "");
        activity.put("logo_url_small_red", "");
        activity.put("logo_name", "");
        activity.put("type", "");
        config.put("activity_data", activity);
        config.put("work_feedback_status", 0);
        config.put("work_feedback_url", "");
        config.put("data_options", new ArrayList<>(Arrays.asList("ymStr", "htmStr", "hbStr", "dyStr")));
        config.put("has_discount", 0);
        config.put("discount_label", "");
        config.put("after_discount_money", "");
        config.put("wx_pay_do", "w_htm");
    }

    public void start() {
        httpServer.start();
    }

    public void stop() {
        httpServer.stop(0);
    }

    /** 例如 http://127.0.0.1:8765，末尾无斜杠 */
    public String baseUrl() {
        return baseUrl;
    }

    // ------------------------------------------------------------------ test hooks

    /** /api/init 回复的 info，可改，之后的回复随之变化 */
    public Map<String, Object> initConfig() {
        return initConfig;
    }

    /**
     * 其它可改配置：news_show, update, update_type, update_url, update_text, update_down_type,
     * login_platform, pay_platform, pmd_title, cp_login_callback_type, activity_status, activity_data(Map),
     * work_feedback_status, work_feedback_url, data_options(List), has_discount, discount_label, after_discount_money,
     * wx_pay_do (wx_switch 回复的 pay_do：w_htm、wftWxApp 或 w_xcx)
     */
    public Map<String, Object> config() {
        return config;
    }

    /** 最后发到这个手机号的验证码，没有发过为 null */
    public synchronized String lastSmsCode(String phone) {
        SmsCode sms = smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }

    /** @return 订单是否存在 */
    public synchronized boolean markOrderPaid(String oi) {
        Order order = orders.get(oi);
        if (order == null) {
            return false;
        }
        order.paid = true;
        return true;
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    public synchronized boolean hasAccount(String uname) {
        return accounts.containsKey(uname);
    }

    /** 密码（明文）是否是这个账号当前的密码 */
    public synchronized boolean checkPassword(String uname, String password) {
        Account account = accounts.get(uname);
        return account != null && account.pwdMd5.equals(md5(password));
    }

    /** 这个账号是否有未结束的会话 */
    public synchronized boolean isSignedIn(String uname) {
        return sessions.values().stream().anyMatch(session -> uname.equals(session.uname));
    }

    /** 错误日志，每条为 "step: content" */
    public synchronized List<String> errorLogs() {
        return new ArrayList<>(errorLogs);
    }

    public synchronized int activationCount() {
        return activations.size();
    }

    public synchronized int emulatorReportCount() {
        return emulatorReports.size();
    }

    /** 已确认的扫码 code */
    public synchronized List<String> confirmedScanCodes() {
        return new ArrayList<>(scanCodes);
    }

    public synchronized void addAccount(String uname, String password) {
        createAccount(uname, password);
    }

    public synchronized void setPhone(String uname, String phone) {
        account(uname).phone = phone;
    }

    public synchronized void setIdCard(String uname, String trueName, String idCard) {
        Account account = account(uname);
        account.trueName = trueName;
        account.idCard = idCard;
    }

    public synchronized void setVerified(String uname, boolean verified) {
        account(uname).verified = verified;
    }

    /** 之后这个账号的登录回复 ret 0，info {sm_message, sm_buttons}；smMessage 为 null 时取消 */
    public synchronized void setRefusal(String uname, String smMessage, List<String> smButtons) {
        Account account = account(uname);
        account.refusalMessage = smMessage;
        account.refusalButtons = smButtons == null ? new ArrayList<String>() : new ArrayList<>(smButtons);
    }

    private Account account(String uname) {
        Account account = accounts.get(uname);
        if (account == null) {
            throw new IllegalArgumentException("no account " + uname);
        }
        return account;
    }

    // ------------------------------------------------------------------ transport

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> p = params(exchange);
            String path = exchange.getRequestURI().getPath();
            Object reply;
            synchronized (this) {
                reply = route(path, p);
            }
            if (reply == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof Page) {
                Page page = (Page) reply;
                send(exchange, 200, page.type, page.body);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        try (InputStream in = exchange.getRequestBody()) {
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final class Page {
        final String type;
        final byte[] body;

        Page(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        static Page html(String title, String body) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                    + title + "</h3>" + body + "</body></html>";
            return new Page("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/api/base":
                return base(p.get("do"), p);
            case "/api/login":
                return loginLookup(p.get("do"), p);
            case "/api/pay":
                return pay(p.get("op"), p);
            case "/api/paychange":
                return payChange(p.get("do"));
            case "/api/jh":
                return activation(p);
            case "/api/emulator":
                return emulator(p);
            case "/api/errorlog":
                errorLogs.add(s(p, "step") + ": " + s(p, "content"));
                return ok("已记录");
            case "/api/init":
                return init(p);
            case "/mpsw/getIp.php":
                return getIp(p);
            case "/api/qr":
                return qrImage(s(p, "data"));
            case "/page/agreement":
                return Page.html("用户协议", "<p>欢迎使用本游戏。注册或登录即表示您同意本协议。</p>");
            case "/page/privacy":
                return Page.html("隐私政策", "<p>我们仅收集提供服务所必需的信息，并妥善保管。</p>");
            case "/page/news":
                return Page.html("游戏公告", "<p>欢迎来到游戏，祝您游戏愉快！</p>");
            case "/pay/web":
                return payPage(s(p, "oi"));
            default:
                if (path.startsWith("/download/")) {
                    return new Page("application/vnd.android.package-archive",
                            "stand-in package".getBytes(StandardCharsets.UTF_8));
                }
                return null;
        }
    }

    // ------------------------------------------------------------------ /api/base

    private Object base(String action, Map<String, String> p) {
        if (action == null || action.isEmpty()) {
            // a malformed request is answered by the gateway: a message without ret
            return Collections.singletonMap("msg", "缺少do参数");
        }
        switch (action) {
            case "get_reg_user":
                return getRegUser();
            case "reg":
                return reg(p);
            case "login":
                return login(p);
            case "get_login_phone_code":
                return getLoginPhoneCode(p);
            case "check_login_phone_code":
                return checkLoginPhoneCode(p);
            case "getuuid":
                return getUuid(p);
            case "loginInitConfig":
                return loginInitConfig();
            case "extAuth":
                return extAuth(p);
            case "onekey_login":
                return oneKeyLogin(p);
            case "channel_login":
                return channelLogin(p);
            case "get_forget_code":
            case "getUsernameByMobileCode":
                return sendCodeToBoundPhone(s(p, "phone"));
            case "forget_password":
                return forgetPassword(p);
            case "getUsernameByMobile":
                return usernameByMobile(p);
            case "getUsernameByIdcard":
                return usernameByIdcard(p);
            case "setFcm":
                return setFcm(p);
            case "unlogin":
                return unlogin(p);
            case "del_account":
                return delAccount(p);
            case "scan_confirm":
                return scanConfirm(p);
            case "news":
                return news();
            case "forcedUpdate":
                return forcedUpdate();
            case "pmd":
                return info(ok("成功"), "title", cfgStr("pmd_title"));
            default:
                return fail("未知的请求");
        }
    }

    private Object getRegUser() {
        String uname;
        do {
            uname = "fd" + digits(8);
        } while (accounts.containsKey(uname) || handedOutNames.contains(uname));
        handedOutNames.add(uname);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uname", uname);
        info.put("pwd", randomText(8));
        return put(ok("成功"), "info", info);
    }

    private Object reg(Map<String, String> p) {
        String uname = s(p, "uname");
        String pwd = s(p, "pwd");
        if (uname.isEmpty()) {
            return fail("账号不能为空");
        }
        if (pwd.isEmpty()) {
            return fail("密码不能为空");
        }
        if (accounts.containsKey(uname)) {
            return fail("该账号已被注册");
        }
        Account account = createAccount(uname, pwd);
        Session session = startSession(s(p, "phpsessid"), account, "LOGIN_BY_REGISTER");
        return put(ok("注册成功"), "sessionid", session.id);
    }

    private Object login(Map<String, String> p) {
        String uname = s(p, "uname");
        String pwd = s(p, "pwd");
        if (uname.isEmpty() || pwd.isEmpty()) {
            return fail("账号或密码不能为空");
        }
        Account account = accounts.get(uname);
        if (account == null) {
            return fail("账号不存在");
        }
        String given = "2".equals(s(p, "type")) ? pwd.toLowerCase() : md5(pwd);
        if (!account.pwdMd5.equals(given)) {
            return fail("密码错误");
        }
        return signIn(account, s(p, "phpsessid"), "LOGIN_BY_ACCOUNT", "登录成功");
    }

    private Object getLoginPhoneCode(Map<String, String> p) {
        String phone = s(p, "phone");
        if (!validPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        sendSms(phone);
        Session session = newSession(s(p, "phpsessid"));
        session.phone = phone;
        return put(ok("验证码已发送"), "sessionid", session.id);
    }

    private Object checkLoginPhoneCode(Map<String, String> p) {
        Session session = sessions.get(s(p, "phpsessid"));
        if (session == null || session.phone == null) {
            return fail("请先获取验证码");
        }
        if (!useSms(session.phone, s(p, "code"))) {
            return fail("验证码错误");
        }
        Account account = accountByPhone(session.phone);
        if (account == null) {
            account = createAccount(freeName("fd"), randomText(8));
            account.phone = session.phone;
        }
        if (account.refusalMessage != null) {
            return refusal(account);
        }
        bind(session, account, "LOGIN_BY_PHONE_CODE");
        return loginReply(account, session, "登录成功");
    }

    private Object getUuid(Map<String, String> p) {
        Session session = sessions.get(s(p, "phpsessid"));
        List<Object> lists = new ArrayList<>();
        if (session != null) {
            for (Map.Entry<String, String> entry : session.history.entrySet()) {
                Account account = accounts.get(entry.getKey());
                if (account == null) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("u", account.uname);
                item.put("p", account.pwdMd5);
                item.put("iconId", 0);
                item.put("loginWay", entry.getValue());
                lists.add(item);
            }
        }
        return put(ok("成功"), "lists", lists);
    }

    private Object loginInitConfig() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("activity_status", cfgInt("activity_status"));
        data.put("activity_data", config.get("activity_data"));
        data.put("work_feedback_status", cfgInt("work_feedback_status"));
        data.put("work_feedback_url", cfgStr("work_feedback_url"));
        data.put("operation_list", new ArrayList<>());
        data.put("menu_list", new ArrayList<>());
        data.put("internal_imeis", new ArrayList<>());
        return put(ok("成功"), "data", data);
    }

    private Object extAuth(Map<String, String> p) {
        String loginType = s(p, "loginType");
        String identity = "";
        try {
            JsonObject ext = JsonParser.parseString(s(p, "extension")).getAsJsonObject();
            for (String key : new String[]{"kid", "code", "openid", "token"}) {
                if (ext.has(key) && !ext.get(key).isJsonNull() && !ext.get(key).getAsString().isEmpty()) {
                    identity = ext.get(key).getAsString();
                    break;
                }
            }
        } catch (Exception e) {
            identity = "";
        }
        if (loginType.isEmpty() || identity.isEmpty()) {
            return fail("授权失败");
        }
        Account account = identityAccount(loginType, identity,
                "taptap".equals(loginType) ? "tap" : loginType, "taptap".equals(loginType) ? "@ext" : "");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uname", account.uname);
        info.put("p", account.pwdMd5);
        info.put("union_id", md5("union:" + identity));
        info.put("openid", md5(loginType + ":" + identity));
        return put(ok("授权成功"), "info", info);
    }

    private Object oneKeyLogin(Map<String, String> p) {
        String phone = s(p, "phone");
        if (s(p, "token").isEmpty() || !validPhone(phone)) {
            return fail("一键登录失败，请使用其他方式登录");
        }
        Account account = accountByPhone(phone);
        if (account == null) {
            account = createAccount(freeName("fd"), randomText(8));
            account.phone = phone;
        }
        return signIn(account, s(p, "phpsessid"), "LOGIN_BY_PHONE_CODE", "登录成功");
    }

    private Object channelLogin(Map<String, String> p) {
        String data = s(p, "data");
        String identity = "";
        try {
            JsonObject json = JsonParser.parseString(data).getAsJsonObject();
            for (String key : new String[]{"token", "accesstoken", "uid", "openid"}) {
                if (json.has(key) && !json.get(key).isJsonNull() && !json.get(key).getAsString().isEmpty()) {
                    identity = json.get(key).getAsString();
                    break;
                }
            }
        } catch (Exception e) {
            identity = "";
        }
        if (identity.isEmpty()) {
            return fail("渠道登录校验失败");
        }
        Account account = identityAccount("channel" + s(p, "channel"), identity, "ch", "");
        return signIn(account, s(p, "phpsessid"), "LOGIN_BY_CHANNEL", "登录成功");
    }

    /** 找回密码和按手机号找账号：只给绑定了账号的手机号发验证码 */
    private Object sendCodeToBoundPhone(String phone) {
        if (!validPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        if (accountByPhone(phone) == null) {
            return fail("该手机号未绑定账号");
        }
        sendSms(phone);
        return ok("验证码已发送");
    }

    private Object forgetPassword(Map<String, String> p) {
        String phone = s(p, "phone");
        String pwd = s(p, "pwd");
        Account account = accounts.get(s(p, "uname"));
        if (account == null) {
            return fail("账号不存在");
        }
        if (!phone.equals(account.phone)) {
            return fail("该账号未绑定此手机号");
        }
        if (pwd.isEmpty()) {
            return fail("密码不能为空");
        }
        if (!useSms(phone, s(p, "code"))) {
            return fail("验证码错误");
        }
        account.pwdMd5 = md5(pwd);
        return ok("密码修改成功");
    }

    private Object usernameByMobile(Map<String, String> p) {
        String phone = s(p, "phone");
        if (!useSms(phone, s(p, "code"))) {
            return info(fail("验证码错误"), "userList", new ArrayList<>());
        }
        List<String> names = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                names.add(account.uname);
            }
        }
        return userList(names);
    }

    private Object usernameByIdcard(Map<String, String> p) {
        String name = s(p, "true_name");
        String card = s(p, "id_card");
        List<String> names = new ArrayList<>();
        if (!name.isEmpty() && !card.isEmpty()) {
            for (Account account : accounts.values()) {
                if (name.equals(account.trueName) && card.equalsIgnoreCase(account.idCard)) {
                    names.add(account.uname);
                }
            }
        }
        return userList(names);
    }

    private Object userList(List<String> names) {
        if (names.isEmpty()) {
            return info(fail("未找到相关账号"), "userList", names);
        }
        return info(ok("成功"), "userList", names);
    }

    private Object setFcm(Map<String, String> p) {
        Account account = sessionUser(p);
        if (account == null) {
            return info(fail("请先登录"), "adult", 0);
        }
        String trueName = s(p, "truename");
        String idCard = s(p, "idcard");
        if (trueName.isEmpty()) {
            return info(fail("请输入真实姓名"), "adult", 0);
        }
        if (!idCard.matches("\\d{17}[\\dXx]") || birthDate(idCard) == null) {
            return info(fail("身份证号码格式不正确"), "adult", 0);
        }
        account.trueName = trueName;
        account.idCard = idCard.toUpperCase();
        account.verified = true;
        return info(ok("认证成功"), "adult", adult(account));
    }

    private Object unlogin(Map<String, String> p) {
        Session session = sessions.get(s(p, "phpsessid"));
        if (session != null) {
            session.uname = null;
        }
        return ok("已退出登录");
    }

    private Object delAccount(Map<String, String> p) {
        Account account = sessionUser(p);
        if (account == null) {
            return fail("请先登录");
        }
        String userInfo = s(p, "user_info");
        if (!userInfo.isEmpty()) {
            try {
                JsonParser.parseString(userInfo).getAsJsonObject();
            } catch (Exception e) {
                return fail("参数错误");
            }
        }
        accounts.remove(account.uname);
        identities.values().removeIf(account.uname::equals);
        for (Session session : sessions.values()) {
            session.history.remove(account.uname);
            if (account.uname.equals(session.uname)) {
                session.uname = null;
            }
        }
        return ok("注销成功");
    }

    private Object scanConfirm(Map<String, String> p) {
        if (sessionUser(p) == null) {
            return fail("请先登录");
        }
        String code = s(p, "code");
        if (code.isEmpty()) {
            return fail("二维码无效");
        }
        scanCodes.add(code);
        return ok("扫码登录成功");
    }

    private Object news() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("show", cfgInt("news_show"));
        info.put("url", baseUrl + "/page/news");
        return put(ok("成功"), "info", info);
    }

    private Object forcedUpdate() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("update", cfgInt("update"));
        info.put("type", cfgStr("update_type"));
        info.put("url", cfgStr("update_url"));
        info.put("text", cfgStr("update_text"));
        info.put("down_type", cfgStr("update_down_type"));
        return put(ok("成功"), "info", info);
    }

    // ------------------------------------------------------------------ /api/login, /api/pay, /api/paychange

    private Object loginLookup(String action, Map<String, String> p) {
        if ("login".equals(action)) {
            return info(ok("成功"), "platform", cfgStr("login_platform"));
        }
        if ("pay".equals(action)) {
            return info(ok("成功"), "platform", cfgStr("pay_platform"));
        }
        return fail("未知的请求");
    }

    private Object pay(String op, Map<String, String> p) {
        if (op == null || op.isEmpty()) {
            return fail("缺少op参数");
        }
        if ("get_oi".equals(op)) {
            return createOrder(p);
        }
        Order order = orders.get(s(p, "oi"));
        if ("Payquery".equals(op)) {
            if (order == null) {
                return info(fail("订单不存在"), "success", "0");
            }
            return info(ok("成功"), "success", order.paid ? "1" : "0");
        }
        if (order == null) {
            return fail("订单不存在");
        }
        String urN = s(p, "urN");
        if (!urN.isEmpty() && !urN.equals(order.uname)) {
            return fail("订单信息不一致");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("oi", order.oi);
        switch (op) {
            case "AliAppOfficial":
            case "hb_app":
                info.put("mll", "oi=" + order.oi + "&total_amount=" + order.money + "&subject="
                        + URLEncoder.encode(order.productName, StandardCharsets.UTF_8) + "&pay_type=" + op);
                break;
            case "dy_app": {
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                String nonce = randomText(16);
                info.put("dyappid", "800000000001");
                info.put("dypartnerid", "1900000001");
                info.put("dyprepayid", "dyprepay_" + order.oi);
                info.put("dypackage", "Sign=DyPay");
                info.put("dytimestamp", timestamp);
                info.put("dynoncestr", nonce);
                info.put("sign", md5(order.oi + timestamp + nonce));
                break;
            }
            case "wftWxApp":
                info.put("token_id", md5("token:" + order.oi + randomText(8)));
                break;
            case "w_xcx":
                info.put("appletAppId", "wx0000000000000001");
                info.put("appletId", "gh_000000000001");
                info.put("appletTokenId", md5("applet:" + order.oi + randomText(8)));
                break;
            default:
                // w_htm, w_ym, hb_h5, dy_h5 and any other op: the web pay page (also the QR payload)
                info.put("mll", baseUrl + "/pay/web?oi=" + order.oi);
                info.put("now", "0");
                info.put("sU", "");
                break;
        }
        return put(ok("成功"), "info", info);
    }

    private Object createOrder(Map<String, String> p) {
        Account account = sessionUser(p);
        if (account == null) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("sm_message", "请先登录");
            info.put("sm_buttons", new ArrayList<>(Collections.singletonList("btn_submit_close_dialog")));
            return put(fail("请先登录"), "info", info);
        }
        int money;
        try {
            money = Integer.parseInt(s(p, "oiM"));
        } catch (NumberFormatException e) {
            money = -1;
        }
        if (money < 0) {
            return fail("订单金额错误");
        }
        Order order = new Order();
        order.oi = "FD" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", ++orderSeq);
        order.uname = account.uname;
        order.money = String.valueOf(money);
        order.productName = s(p, "prdtN");
        orders.put(order.oi, order);
        lastOrderId = order.oi;

        Map<String, Object> discount = new LinkedHashMap<>();
        discount.put("has_discount", cfgInt("has_discount"));
        discount.put("discount_label", cfgStr("discount_label"));
        discount.put("after_discount_money", cfgStr("after_discount_money"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("oi", order.oi);
        info.put("ntfUrl", baseUrl + "/api/notify");
        info.put("data_options", config.get("data_options"));
        info.put("discount", discount);
        return put(ok("下单成功"), "info", info);
    }

    private Object payChange(String action) {
        String payDo;
        String payDoCode;
        if ("ali_switch".equals(action)) {
            payDo = "AliAppOfficial";
            payDoCode = "w_ym";
        } else if ("wx_switch".equals(action)) {
            payDo = cfgStr("wx_pay_do");
            payDoCode = "w_htm";
        } else if ("hb_switch".equals(action)) {
            payDo = "hb_app";
            payDoCode = "hb_h5";
        } else if ("dy_switch".equals(action)) {
            payDo = "dy_app";
            payDoCode = "dy_h5";
        } else {
            return fail("不支持的支付方式");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("pay_do", payDo);
        info.put("pay_do_code", payDoCode);
        return put(ok("成功"), "info", info);
    }

    private Page payPage(String oi) {
        Order order = orders.get(oi);
        if (order == null) {
            return Page.html("支付", "<p>订单不存在</p>");
        }
        return Page.html("支付", "<p>订单号：" + order.oi + "</p><p>金额：" + order.money + " 元</p><p>状态："
                + (order.paid ? "已支付" : "待支付") + "</p>");
    }

    private Page qrImage(String data) throws IOException {
        byte[] hash = md5Bytes(data);
        int modules = 16;
        int scale = 6;
        BufferedImage image = new BufferedImage(modules * scale, modules * scale, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < modules * scale; y++) {
            for (int x = 0; x < modules * scale; x++) {
                int bit = (y / scale) * modules + (x / scale);
                boolean dark = ((hash[(bit / 8) % hash.length] >> (bit % 8)) & 1) == 1;
                image.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Page("image/png", out.toByteArray());
    }

    // ------------------------------------------------------------------ init, activation, emulator, ip

    private Object init(Map<String, String> p) {
        if (!"init".equals(p.get("do"))) {
            return fail("未知的请求");
        }
        if (s(p, "appid").isEmpty()) {
            return fail("参数错误：缺少appid");
        }
        return put(ok("成功"), "info", new LinkedHashMap<>(initConfig));
    }

    private Object activation(Map<String, String> p) {
        String appid = s(p, "appid").isEmpty() ? s(p, "gid") : s(p, "appid");
        if (!md5(appid + s(p, "time") + JH_SIGN_SECRET).equalsIgnoreCase(s(p, "sign"))) {
            return info(fail("签名错误"), "success", 0);
        }
        String data = decryptDes(s(p, "des_data"));
        if (data == null) {
            return info(fail("数据错误"), "success", 0);
        }
        activations.add(data);
        return info(ok("激活成功"), "success", 1);
    }

    private Object emulator(Map<String, String> p) {
        if (!md5("fendatro#" + s(p, "appid") + s(p, "time")).equalsIgnoreCase(s(p, "sign"))) {
            return fail("签名错误");
        }
        String data = decryptDes(s(p, "des_data"));
        if (data == null) {
            return fail("数据错误");
        }
        emulatorReports.add(data);
        return ok("成功");
    }

    private Object getIp(Map<String, String> p) throws Exception {
        byte[] iv = s(p, "iv").getBytes(StandardCharsets.UTF_8);
        if (iv.length != 16) {
            return fail("缺少iv");
        }
        Map<String, Object> reply = ok("成功");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("ipv4", "127.0.0.1");
        info.put("ipv6", "::1");
        reply.put("info", info);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HttpConstant.key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("user_info", Base64.getEncoder().encodeToString(encrypted));
        return envelope;
    }

    /** des_data 是 Base64(RSA) 再 URL 编码一次；解出的须是 JSON 对象，否则返回 null */
    private static String decryptDes(String des) {
        try {
            String b64 = des.contains("%") ? URLDecoder.decode(des, StandardCharsets.UTF_8) : des;
            byte[] data = Base64.getDecoder().decode(b64.replace(' ', '+'));
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY)));
            int block = ((RSAKey) key).getModulus().bitLength() / 8;
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                cipher.init(Cipher.DECRYPT_MODE, key);
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            String json = new String(out.toByteArray(), StandardCharsets.UTF_8);
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? json : null;
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ accounts and sessions

    private Account createAccount(String uname, String password) {
        Account account = new Account();
        account.uname = uname;
        account.pwdMd5 = md5(password);
        account.uid = String.valueOf(nextUid++);
        accounts.put(uname, account);
        return account;
    }

    private String freeName(String prefix) {
        String uname;
        do {
            uname = prefix + digits(8);
        } while (accounts.containsKey(uname) || handedOutNames.contains(uname));
        return uname;
    }

    private Account identityAccount(String type, String identity, String prefix, String suffix) {
        String key = type + ":" + identity;
        Account account = accounts.get(identities.get(key));
        if (account == null) {
            String uname;
            do {
                uname = prefix + digits(8) + suffix;
            } while (accounts.containsKey(uname));
            account = createAccount(uname, randomText(12));
            identities.put(key, uname);
        }
        return account;
    }

    private Account accountByPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private Account sessionUser(Map<String, String> p) {
        Session session = sessions.get(s(p, "phpsessid"));
        return session == null || session.uname == null ? null : accounts.get(session.uname);
    }

    /** 新会话沿用请求所带会话的设备登录记录 */
    private Session newSession(String fromSessionId) {
        Session from = sessions.get(fromSessionId);
        Session session = new Session();
        session.id = randomHex(32);
        session.token = randomHex(32);
        session.history = from != null ? from.history : new LinkedHashMap<String, String>();
        sessions.put(session.id, session);
        return session;
    }

    private void bind(Session session, Account account, String loginWay) {
        session.uname = account.uname;
        session.history.remove(account.uname);
        session.history.put(account.uname, loginWay);
    }

    private Object signIn(Account account, String fromSessionId, String loginWay, String msg) {
        if (account.refusalMessage != null) {
            return refusal(account);
        }
        return loginReply(account, startSession(fromSessionId, account, loginWay), msg);
    }

    /** 登录：请求所带的旧会话结束，新会话沿用它的设备登录记录 */
    private Session startSession(String fromSessionId, Account account, String loginWay) {
        Session old = sessions.get(fromSessionId);
        if (old != null) {
            old.uname = null;
        }
        Session session = newSession(fromSessionId);
        bind(session, account, loginWay);
        return session;
    }

    private Map<String, Object> loginReply(Account account, Session session, String msg) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uname", account.uname);
        info.put("uid", account.uid);
        info.put("p", account.pwdMd5);
        info.put("token", session.token);
        info.put("fcm", account.verified ? 1 : 0);
        info.put("adult", adult(account));
        info.put("cp_login_callback_type", cfgInt("cp_login_callback_type"));
        info.put("bind_phone", account.phone.isEmpty() ? 0 : 1);
        Map<String, Object> reply = ok(msg);
        reply.put("sessionid", session.id);
        reply.put("info", info);
        return reply;
    }

    private Map<String, Object> refusal(Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("sm_message", account.refusalMessage);
        info.put("sm_buttons", account.refusalButtons);
        return put(fail(account.refusalMessage), "info", info);
    }

    private void sendSms(String phone) {
        SmsCode sms = new SmsCode();
        sms.code = digits(6);
        smsCodes.put(phone, sms);
    }

    /** 验证码对且未用过时作废它并返回 true */
    private boolean useSms(String phone, String code) {
        SmsCode sms = smsCodes.get(phone);
        if (sms == null || sms.used || code.isEmpty() || !sms.code.equals(code)) {
            return false;
        }
        sms.used = true;
        return true;
    }

    private static boolean validPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private static LocalDate birthDate(String idCard) {
        try {
            LocalDate date = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return date.isAfter(LocalDate.now()) || date.getYear() < 1900 ? null : date;
        } catch (Exception e) {
            return null;
        }
    }

    private static int adult(Account account) {
        if (!account.verified) {
            return 0;
        }
        LocalDate birth = birthDate(account.idCard);
        return birth != null && !birth.plusYears(18).isAfter(LocalDate.now()) ? 1 : 0;
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ret", 1);
        reply.put("msg", msg);
        return reply;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ret", 0);
        reply.put("msg", msg);
        return reply;
    }

    private static Map<String, Object> put(Map<String, Object> reply, String key, Object value) {
        reply.put(key, value);
        return reply;
    }

    /** reply 加上只有一个字段的 info */
    private static Map<String, Object> info(Map<String, Object> reply, String key, Object value) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put(key, value);
        return put(reply, "info", info);
    }

    private static String s(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    private int cfgInt(String key) {
        Object value = config.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String cfgStr(String key) {
        return Objects.toString(config.get(key), "");
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }

    private String randomText(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
        }
        return sb.toString();
    }

    private String randomHex(int n) {
        byte[] bytes = new byte[n / 2];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    private static String md5(String text) {
        return hex(md5Bytes(text));
    }

    private static byte[] md5Bytes(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

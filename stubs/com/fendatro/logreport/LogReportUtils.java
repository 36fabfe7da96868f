// Stand-in for the log-report (analytics) service: keeps the last reports in a list, sends nothing.
package com.fendatro.logreport;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.PayParams;
import com.fendatro.sdk.model.LoginReturn;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogReportUtils {

    private static final LogReportUtils mInstance = new LogReportUtils();
    /** Test record: the last 100 reports, oldest first, each "method arg1 arg2 ...". */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public static LogReportUtils getDefault() {
        return mInstance;
    }

    private void keep(String method, Object... args) {
        StringBuilder sb = new StringBuilder(method);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        synchronized (reports) {
            reports.add(sb.toString());
            if (reports.size() > 100) {
                reports.remove(0);
            }
        }
    }

    public void errorReport(String url, String doParam, String content) {
        keep("errorReport", url, doParam, content);
    }

    public void onReportInterval(String code) {
        keep("onReportInterval", code);
    }

    public void onReportRightNow(String code) {
        keep("onReportRightNow", code);
    }

    public void onReportRightNow(String code, JSONObject extra) {
        keep("onReportRightNow", code, extra);
    }

    public void onExitResult() {
        keep("onExitResult");
    }

    public void onLogoutReport() {
        keep("onLogoutReport");
    }

    public void onEventReport(int event) {
        keep("onEventReport", event);
    }

    public void onCreateReport(Activity activity) {
        keep("onCreateReport");
    }

    public void doPayErrorReport(String msg, String url, String params) {
        keep("doPayErrorReport", msg, url, params);
    }

    public void onPauseReport(Activity activity) {
        keep("onPauseReport");
    }

    public void onResumeReport(Activity activity) {
        keep("onResumeReport");
    }

    public void onNewIntentReport(Intent intent) {
        keep("onNewIntentReport");
    }

    public void onStopReport(Activity activity) {
        keep("onStopReport");
    }

    public void onDestroyReport(Activity activity) {
        keep("onDestroyReport");
    }

    public void onRestartReport(Activity activity) {
        keep("onRestartReport");
    }

    public void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults) {
        keep("onRequestPermissionResultReport", requestCode);
    }

    public void onConfigurationChangedReport(Configuration config) {
        keep("onConfigurationChangedReport");
    }

    public void onSaveInstanceStateReport(Bundle outState) {
        keep("onSaveInstanceStateReport");
    }

    public void onPayReport(PayParams params, String channelId, boolean success) {
        keep("onPayReport", params.getOrderID(), channelId, success);
    }

    public void onRegisterSuccReport(Activity activity, LoginReturn loginReturn, String page) {
        keep("onRegisterSuccReport", page);
    }

    public void onLoginErrorReport(String msg, String url, String params) {
        keep("onLoginErrorReport", msg, url, params);
    }
}

// Stand-in for the log-report (analytics) service: sends nothing.
package com.fendatro.logreport;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.PayParams;
import com.fendatro.sdk.model.LoginReturn;

import org.json.JSONObject;

public class LogReportUtils {

    private static final LogReportUtils mInstance = new LogReportUtils();

    public static LogReportUtils getDefault() {
        return mInstance;
    }

    public void errorReport(String url, String doParam, String content) {
    }

    public void onReportInterval(String code) {
    }

    public void onReportRightNow(String code) {
    }

    public void onReportRightNow(String code, JSONObject extra) {
    }

    public void onExitResult() {
    }

    public void onLogoutReport() {
    }

    public void onEventReport(int event) {
    }

    public void onCreateReport(Activity activity) {
    }

    public void doPayErrorReport(String msg, String url, String params) {
    }

    public void onPauseReport(Activity activity) {
    }

    public void onResumeReport(Activity activity) {
    }

    public void onNewIntentReport(Intent intent) {
    }

    public void onStopReport(Activity activity) {
    }

    public void onDestroyReport(Activity activity) {
    }

    public void onRestartReport(Activity activity) {
    }

    public void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChangedReport(Configuration config) {
    }

    public void onSaveInstanceStateReport(Bundle outState) {
    }

    public void onPayReport(PayParams params, String channelId, boolean success) {
    }

    public void onRegisterSuccReport(Activity activity, LoginReturn loginReturn, String page) {
    }

    public void onLoginErrorReport(String msg, String url, String params) {
    }
}

// Stand-in for the media (ad attribution) report service: keeps the last reports in a list, sends nothing.
package com.fendatro.media;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.PayParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaReportUtils {

    private static final MediaReportUtils mInstance = new MediaReportUtils();
    /** Test record: the last 100 reports, oldest first, each "method arg1 arg2 ...". */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public static MediaReportUtils getDefault() {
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

    public void onExitResult() {
        keep("onExitResult");
    }

    public void onLogoutReport() {
        keep("onLogoutReport");
    }

    public void onAuthentication() {
        keep("onAuthentication");
    }

    public void onCreateReport(Activity activity) {
        keep("onCreateReport");
    }

    public void onReFundReport(Activity activity) {
        keep("onReFundReport");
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

    public void onRetainReport(Activity activity) {
        keep("onRetainReport");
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

    public void getOrderReport(PayParams params) {
        keep("getOrderReport", params.getOrderID());
    }

    public void onPayReport(PayParams params, String channelId, boolean success) {
        keep("onPayReport", params.getOrderID(), channelId, success);
    }
}

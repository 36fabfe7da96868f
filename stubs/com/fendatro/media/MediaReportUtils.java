// Stand-in for the media (ad attribution) report service: sends nothing.
package com.fendatro.media;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.PayParams;

public class MediaReportUtils {

    private static final MediaReportUtils mInstance = new MediaReportUtils();

    public static MediaReportUtils getDefault() {
        return mInstance;
    }

    public void onExitResult() {
    }

    public void onLogoutReport() {
    }

    public void onAuthentication() {
    }

    public void onCreateReport(Activity activity) {
    }

    public void onReFundReport(Activity activity) {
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

    public void onRetainReport(Activity activity) {
    }

    public void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChangedReport(Configuration config) {
    }

    public void onSaveInstanceStateReport(Bundle outState) {
    }

    public void getOrderReport(PayParams params) {
    }

    public void onPayReport(PayParams params, String channelId, boolean success) {
    }
}

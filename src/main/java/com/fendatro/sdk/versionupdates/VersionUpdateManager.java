/*
 * Checks a remote "forcedUpdate" endpoint and then shows an update dialog, starts a background
 * download service, or ends the check. checkVersion stores the activity and listener in fields,
 * because startDownLoad and showUpdateView read the activity later from inside the request
 * callback. On a response whose update flag is 1, the info type picks between the dialog and a
 * direct download. The dialog path hands over a DialogListener whose onClose forwards to
 * VersionUpdateListener.done(). The other paths call done() directly.
 */
package com.fendatro.sdk.versionupdates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.versionupdates.bean.VersionUpdateBean;
import com.fendatro.sdk.versionupdates.service.DownLoadService;

import java.io.File;

public class VersionUpdateManager {
    private Activity context;
    private File downloadDir;
    private VersionUpdateDialogImpl mVersionUpdateDialogImpl;
    private VersionUpdateListener versionUpdateListener;

    private static VersionUpdateManager defaultInstance;

    /**
     * Creates the shared instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static VersionUpdateManager getDefault() {
        if (defaultInstance == null)
            synchronized (VersionUpdateManager.class)
            {
                if (defaultInstance == null)
                    defaultInstance = new VersionUpdateManager();

            }
        return defaultInstance;
    }

    public interface VersionUpdateListener {
        void done();
    }

    /**
     * Each call overwrites the stored activity and listener, so the most recent caller's activity
     * is the one used for the dialog, files and service.
     */
    public void checkVersion(final Activity context, final VersionUpdateListener versionUpdateListener) {
        this.context = context;
        this.versionUpdateListener = versionUpdateListener;
        HttpUtils.getInstance().postBASE_URL()
                .addDo("forcedUpdate")
                .build()
                .execute(new CallBackAdapter<VersionUpdateBean>(VersionUpdateBean.class) {
                    @Override
                    protected void onNext(final VersionUpdateBean versionUpdateBean) {
                        VersionUpdateBean.InfoBean info = versionUpdateBean.getInfo();
                        // A response with no info, or with any update value other than 1, ends the
                        // check at once by calling done().
                        if (info == null || info.getUpdate() != 1) {
                            if (versionUpdateListener != null) {
                                versionUpdateListener.done();
                            }
                            return;
                        }
                        // Wraps the same listener, so a dialog close or the hand-off to the
                        // download service ends up calling done().
                        mVersionUpdateDialogImpl = new VersionUpdateDialogImpl(versionUpdateListener);
                        // For example, a null type makes equals throw NullPointerException. That
                        // lands in the catch below, so the caller is still told the check is done.
                        try {
                            // types "2" and "3" show the update dialog, others download directly
                            if (info.getType().equals("2") || info.getType().equals("3")) {
                                showUpdateView(info, mVersionUpdateDialogImpl);
                            } else {
                                startDownLoad(info, mVersionUpdateDialogImpl);
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                            if (versionUpdateListener != null) {
                                versionUpdateListener.done();
                            }
                        }
                    }

                    @Override
                    protected void onErrorAfterToast(int ret, String msg, String requestId) {
                        if (versionUpdateListener != null) {
                            versionUpdateListener.done();
                        }


                    }
                });

    }

    /**
     * 非强制更新直接开启静默升级
     *
     * @param infoBean
     * @param dialogListener
     */
    private void startDownLoad(VersionUpdateBean.InfoBean infoBean, VersionUpdateDialog.DialogListener dialogListener) {
        // With no URL there is nothing to download, so onClose ends the check.
        if (TextUtils.isEmpty(infoBean.getUrl())) {
            if (dialogListener != null) {
                dialogListener.onClose();
            }
            return;
        }
        String apkName = null;
        try {
            apkName = infoBean.getUrl().substring(infoBean.getUrl().lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(apkName)) {
            if (dialogListener != null) {
                dialogListener.onClose();
            }
            return;
        }
        // Uses the app-specific Downloads folder on external storage, and creates it if it does
        // not exist yet.
        downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir != null && !downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        File[] files = downloadDir.listFiles();
        boolean startDownload = true;
        if (files != null) {
            // If a file with the APK's name is already present, the type is changed to "2" and the
            // dialog is shown instead of downloading again. The loop stops at the first match.
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                if (apkName.equals(name)) {  //file包含apkFile
                    startDownload = false;
                    infoBean.setType("2");
                    showUpdateView(infoBean, dialogListener);
                    break;
                }
            }
        }
        if (startDownload) {
            // The service receives the URL as the task id, along with the type. onClose then runs
            // right away, so done() fires while the download continues in the service.
            Intent downloadService = new Intent(context, DownLoadService.class);
            downloadService.putExtra("downloadTaskId", infoBean.getUrl());
            downloadService.putExtra("downloadTaskType", infoBean.getType());
            context.startService(downloadService);
            if (dialogListener != null) {
                dialogListener.onClose();
            }
        }
    }


    /**
     * Passes the tip text, URL, type and download type to the dialog as arguments, then shows it
     * through the activity's fragment manager under a fixed tag.
     */
    private void showUpdateView(VersionUpdateBean.InfoBean infoBean, VersionUpdateDialog.DialogListener dialogListener) {
        VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("UpdateTip", infoBean.getText());
        bundle.putString("downloadPath", infoBean.getUrl());
        bundle.putString("UpdateType", infoBean.getType());
        bundle.putString(VersionUpdateDialog.DOWNLOADTYPE, infoBean.getDown_type());
        versionUpdateDialog.setArguments(bundle);
        versionUpdateDialog.setDialogListener(dialogListener);
        versionUpdateDialog.show(context.getFragmentManager(), "versionUpdateDialog");
    }

    /**
     * Turns a dialog close into done() on the listener captured when it was created.
     */
    private class VersionUpdateDialogImpl implements VersionUpdateDialog.DialogListener {

        VersionUpdateListener versionUpdateListener;

        public VersionUpdateDialogImpl(VersionUpdateListener versionUpdateListener) {
            this.versionUpdateListener = versionUpdateListener;
        }

        @Override
        public void onClose() {
            if (versionUpdateListener != null) {
                versionUpdateListener.done();
            }
        }
    }

}

/*
 * Downloads one file per start command on a background thread, into the app's external Downloads
 * directory or, failing that, the internal files directory. onStartCommand takes the URL from the
 * "downloadTaskId" extra and names the target after the URL's last path segment. download writes
 * to a ".tmp" sibling and renames it afterwards, and then that start is stopped.
 */
package com.fendatro.sdk.versionupdates.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.fendatro.sdk.Okhttp.OkHttpManger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 后台下载新版本安装包，下载完成后停止
 */
public class DownLoadService extends Service {

    /**
     * Taken from OkHttpManger's instance when the service object is built, and used for every
     * download of this service.
     */
    private final OkHttpClient client = OkHttpManger.getInstance().getClient();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent != null ? intent.getStringExtra("downloadTaskId") : null;
        if (TextUtils.isEmpty(url) || url.endsWith("/")) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        //与VersionUpdateManager检查已下载文件的目录一致
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getFilesDir();
        }
        final File target = new File(dir, url.substring(url.lastIndexOf('/') + 1));
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, target);
                // stopSelf(startId) stops the service only if no newer start has arrived, so a
                // later start keeps it running until its own download ends.
                stopSelf(startId);
            }
        }, "fendatro-download").start();
        return START_NOT_STICKY;
    }

    /**
     * 先写到临时文件，完整下载后再改名，避免把半个文件当成已下载
     */
    private void download(String url, File target) {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File temp = new File(target.getPath() + ".tmp");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            Files.copy(response.body().byteStream(), temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            temp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            temp.delete();
        }
    }
}

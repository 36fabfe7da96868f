/*
 * Downloads up to four activity logo images in the background and caches them as files in a
 * private folder. downloadImg takes the application context, or the shared one in BaseInfo, and
 * copies the four URL fields. A named worker thread then fetches each missing image with the
 * shared OkHttp client.
 */
package com.fendatro.sdk.hongbao;

import android.content.Context;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.Okhttp.OkHttpManger;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载活动图标(BaseInfo.logo_url_*)到 filesDir/fendatro_hb，文件名为链接的 MD5
 */
public class HBManager {

    public void downloadImg() {
        Context context = SDK.getInstance().getApplication() != null ? SDK.getInstance().getApplication() : BaseInfo.gContext;
        if (context == null) {
            return;
        }
        final File dir = new File(context.getFilesDir(), "fendatro_hb");
        // The URLs are read here, on the caller's thread, so later changes to BaseInfo do not
        // affect this run.
        final String[] urls = {BaseInfo.logo_url_big, BaseInfo.logo_url_big_red, BaseInfo.logo_url_small, BaseInfo.logo_url_small_red};
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = OkHttpManger.getInstance().getClient();
                for (String url : urls) {
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    File file = new File(dir, MD5.getMD5String(url));
                    // An existing file counts as cached, so each URL is fetched at most once even
                    // if its image changes.
                    if (file.exists()) {
                        continue;
                    }
                    dir.mkdirs();
                    try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                        if (!response.isSuccessful() || response.body() == null) {
                            continue;
                        }
                        // The whole body is read into memory before the file is opened, so a
                        // failed read never creates the file.
                        byte[] bytes = response.body().bytes();
                        try (OutputStream out = new FileOutputStream(file)) {
                            out.write(bytes);
                        }
                    } catch (Exception e) {
                        // A failure on one URL is only logged, and the loop goes on to the next
                        // URL.
                        e.printStackTrace();
                    }
                }
            }
        }, "fendatro_hb").start();
    }
}

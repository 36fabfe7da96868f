/*
 * Records uncaught exceptions to files and uploads them later. init sets the crash directory and,
 * on its first run only, puts a default handler in front of whichever handler was installed
 * before. save writes one text file per crash. report, called separately, posts each file's text
 * with the current oaid and deletes a file only when the server call succeeds. The directory field
 * is shared by the handler and report, and both do nothing until init has run.
 */
package com.fendatro.sdk.utils.crash;

import android.app.Application;

import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 崩溃日志：未捕获异常写入 filesDir/fendatro_crash，下次启动时report()上传，成功后删除
 */
public class CrashUtil {

    /**
     * Created on first use by the synchronized getInstance.
     */
    private static CrashUtil mInstance;

    /**
     * Null until init runs, which makes save and report return early.
     */
    private File mCrashDir;
    private String mOaid = "";
    /**
     * Stops a repeated init from wrapping the handler again, which would chain it behind itself
     * and save every crash twice.
     */
    private boolean installed;

    public static synchronized CrashUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CrashUtil();
        }
        return mInstance;
    }

    public synchronized void init(Application application) {
        // Set before the installed check, so a later init with another Application still updates
        // the directory.
        mCrashDir = new File(application.getFilesDir(), "fendatro_crash");
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // The file is written before the previous handler runs, because that handler may
                // end the process.
                save(thread, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * null is stored as "" so the upload always sends an oaid parameter.
     */
    public void setOaid(String oaid) {
        mOaid = oaid == null ? "" : oaid;
    }

    private void save(Thread thread, Throwable throwable) {
        if (mCrashDir == null) {
            return;
        }
        // Catches Throwable so a failure while recording never replaces the crash being handled.
        try {
            if (!mCrashDir.exists()) {
                mCrashDir.mkdirs();
            }
            StringWriter writer = new StringWriter();
            writer.append("thread: ").append(thread.getName()).append('\n');
            throwable.printStackTrace(new PrintWriter(writer));
            // Files are named crash_<millis>.txt; two crashes in the same millisecond share a
            // name, and the later one overwrites the earlier.
            File file = new File(mCrashDir, "crash_" + System.currentTimeMillis() + ".txt");
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(writer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传保存的崩溃日志，服务器返回成功的删除
     */
    public void report() {
        if (mCrashDir == null) {
            return;
        }
        // listFiles returns null when the directory does not exist yet, for example before any
        // crash.
        File[] files = mCrashDir.listFiles();
        if (files == null) {
            return;
        }
        // Sends one request per file without waiting between them; each success callback deletes
        // only its own file, and an error keeps the file for the next report call.
        for (final File file : files) {
            String content = read(file);
            if (content == null) {
                continue;
            }
            HttpUtils.getInstance().post()
                    .url(BaseService.getURL_ERRORLOG())
                    .addParams("step", "crash")
                    .addParams("content", content)
                    .addParams("oaid", mOaid)
                    .build()
                    .execute(new Callback<BaseData>(BaseData.class) {
                        @Override
                        protected void onNext(BaseData response) {
                            file.delete();
                        }

                        @Override
                        protected void onError(int code, String errormsg, String callbackFlag) {
                        }
                    });
        }
    }

    /**
     * Returns null on failure so report skips that file and keeps it.
     */
    private String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

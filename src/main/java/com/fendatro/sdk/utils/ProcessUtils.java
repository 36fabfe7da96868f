/*
 * Finds the current process name and compares it with the app's main process name. getProcessName
 * tries three sources in order: Application.getProcessName on API 28 and above,
 * ActivityThread.currentProcessName by reflection, then /proc/self/cmdline. The first non-empty
 * result is cached in a volatile static. isMainProcess answers true whenever it cannot decide.
 */
package com.fendatro.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * 进程工具类.
 */
public class ProcessUtils {

    /**
     * The field is volatile so a name cached by one thread is visible to others. Empty results are
     * never stored, so a failed lookup is retried on the next call.
     */
    private static volatile String sProcessName;

    /**
     * 获取进程名.
     *
     * @return 当前进程名
     */
    public static String getProcessName() {
        // The field is read once into a local, so the emptiness check and the return use the same
        // value.
        String processName = sProcessName;
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        // Application.getProcessName exists only from API 28, so older devices go straight to the
        // fallbacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        if (TextUtils.isEmpty(processName)) {
            processName = getCurrentProcessNameByActivityThread();
        }
        if (TextUtils.isEmpty(processName)) {
            processName = getProcessNameByProc();
        }
        if (!TextUtils.isEmpty(processName)) {
            sProcessName = processName;
        }
        return processName;
    }

    /**
     * 判断是否是主进程.
     *
     * @param context 上下文
     * @return 是否在主进程中
     */
    public static boolean isMainProcess(Context context) {
        // A null context, an unknown process name and any exception all return true, so work gated
        // on the main process still runs when the answer is unsure.
        if (context == null) {
            return true;
        }
        try {
            String processName = getProcessName();
            if (TextUtils.isEmpty(processName)) {
                return true;
            }
            String mainProcessName = getMainProcessName(context);
            // For example, a main process named "com.example.app" against a current process
            // "com.example.app:push" gives false.
            return mainProcessName.equals(processName);
        } catch (Exception e) {
            return true;
        }
    }

    private static String getMainProcessName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // The package name is the fallback when ApplicationInfo gives no process name.
        if (applicationInfo != null && !TextUtils.isEmpty(applicationInfo.processName)) {
            return applicationInfo.processName;
        }
        return context.getPackageName();
    }

    private static String getCurrentProcessNameByActivityThread() {
        try {
            // Passing false loads the class without running its static initialiser.
            // currentProcessName is a static method that is not public, hence setAccessible and
            // invoke with a null target.
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method currentProcessName = activityThread.getDeclaredMethod("currentProcessName");
            currentProcessName.setAccessible(true);
            Object processName = currentProcessName.invoke(null);
            if (processName instanceof String) {
                return (String) processName;
            }
        } catch (Throwable throwable) {
            // 反射失败时返回空串，交由后续方式获取
        }
        return "";
    }


    private static String getProcessNameByProc() {
        BufferedReader reader = null;
        try {
            // cmdline holds the process arguments separated by NUL characters, so the first line
            // read starts with the name followed by NULs.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/cmdline"), "UTF-8"));
            String line = reader.readLine();
            if (TextUtils.isEmpty(line)) {
                return "";
            }
            // indexOf(0) finds the first NUL character, and only the text before it is kept;
            // "com.example.app:push" followed by NULs becomes "com.example.app:push".
            int i = line.indexOf(0);
            if (i >= 0) {
                line = line.substring(0, i);
            }
            return line.trim();
        } catch (Exception exception) {
            return "";
        } finally {
            // reader stays null when opening the file failed, so it is closed only if it was
            // created.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // 关闭失败可忽略
                }
            }
        }
    }
}

/*
 * Keeps the device's saved accounts as a JSON array of LoginInfo in one file. The file is read
 * whole, changed in memory and rewritten whole on each save or delete. It lives in the directory
 * set by setDir, otherwise the app's external files directory, otherwise a folder under internal
 * storage; a legacy public-storage copy can be checked and read but is never written here. Saving
 * moves the account to the end, so the list runs from oldest to most recent and getLastLoginInfo
 * takes the last entry. When no context is passed, methods use the SDK's application.
 */
package com.fendatro.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.model.LoginInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地账号缓存：一个JSON文件(LoginInfo列表)，列表最后一个是最近登录的账号
 */
public class LoginInfoUtils {

    /**
     * The same file name is used in both the current and the legacy directory.
     */
    private static final String FILE_NAME = "fendatro_logininfo.json";
    private static final Gson GSON = new Gson();

    //setDir设置后，读写都使用该目录
    private static File mDir;

    /**
     * Comes from the SDK singleton; calls that pass no context depend on it being set.
     */
    private static Context getContext() {
        return SDK.getInstance().getApplication();
    }

    /**
     * 当前(新)目录：外部私有目录，没有时为 filesDir/fendatro
     */
    private static File getNewDir(Context context) {
        // A directory from setDir wins even when the context is null.
        if (mDir != null) {
            return mDir;
        }
        if (context == null) {
            return null;
        }
        // getExternalFilesDir returns null when external storage is unavailable, so the fallback
        // is under internal storage; write creates the directory if needed.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "fendatro");
        }
        return dir;
    }

    /**
     * 旧目录：公共外部存储下的 fendatro（targetSdkVersion 29 之前的版本写在这里）
     */
    private static File getOldDir(Context context) {
        return new File(Environment.getExternalStorageDirectory(), "fendatro");
    }

    private static File getFile(File dir) {
        if (dir == null) {
            return null;
        }
        return new File(dir, FILE_NAME);
    }

    /**
     * Passing null restores the default lookup.
     */
    public static void setDir(File dir) {
        mDir = dir;
    }

    public static boolean isOldDirLogininfoExists() {
        File file = getFile(getOldDir(getContext()));
        return file != null && file.exists();
    }

    public static boolean isNewDirLogininfoExists() {
        File file = getFile(getNewDir(getContext()));
        return file != null && file.exists();
    }

    public static List<LoginInfo> getLoginInfoFormCache() {
        return getLoginInfoFormCache(true);
    }

    /**
     * @param newDir true读取当前目录，false读取旧目录
     */
    public static List<LoginInfo> getLoginInfoFormCache(boolean newDir) {
        Context context = getContext();
        // A missing or unreadable file gives an empty list, never null.
        return read(getFile(newDir ? getNewDir(context) : getOldDir(context)));
    }

    public static void saveLoginInfoListToCache(Activity activity, List<LoginInfo> list) {
        // Replaces the file with exactly this list; a null list writes an empty array.
        write(getFile(getNewDir(activity != null ? activity : getContext())), list);
    }

    /**
     * 保存账号，已存在的先移除，再放到最后（最近登录）
     */
    public static void saveLoginInfoToCache(Context context, LoginBox loginBox, boolean isSave) {
        // Accounts without a user name are not stored.
        if (loginBox == null || TextUtils.isEmpty(loginBox.getUserName())) {
            return;
        }
        File file = getFile(getNewDir(context != null ? context : getContext()));
        List<LoginInfo> list = read(file);
        // Remove-then-append moves an existing account to the end: saving b into [a, b, c] gives
        // [a, c, b].
        removeAccount(list, loginBox.getUserName());
        list.add(new LoginInfo(loginBox.getUserName(), loginBox.getPassword(), loginBox.getIconId(), loginBox.getLoginWay()));
        write(file, list);
        // Only when isSave is true and a context is given are the name and password also written
        // to SharedPreferences, where RUtils.getStringKeyForValue can read them back.
        if (isSave && context != null) {
            SPUtils.put(context, "fendatro_account", loginBox.getUserName());
            SPUtils.put(context, "fendatro_password", loginBox.getPassword());
        }
    }

    public static LoginInfo getLastLoginInfo(Activity activity, List<LoginInfo> list) {
        // Returns a new empty LoginInfo for a null or empty list, never null.
        if (list == null || list.isEmpty()) {
            return new LoginInfo();
        }
        return list.get(list.size() - 1);
    }

    public static void delAccountFormCatch(Activity activity, String account) {
        File file = getFile(getNewDir(activity != null ? activity : getContext()));
        List<LoginInfo> list = read(file);
        // The file is rewritten only when an entry was actually removed.
        if (removeAccount(list, account)) {
            write(file, list);
        }
    }

    public static boolean hasAccountFormCache(String account) {
        return getLoginInfoMatchedInCatch(account) != null;
    }

    public static LoginInfo getLoginInfoMatchedInCatch(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        // Always searches the current directory; the first matching user name wins.
        for (LoginInfo info : getLoginInfoFormCache()) {
            if (account.equals(info.getU())) {
                return info;
            }
        }
        return null;
    }

    public static boolean accountInCacheIsEmpty() {
        return getLoginInfoFormCache().isEmpty();
    }

    private static boolean removeAccount(List<LoginInfo> list, String account) {
        // A null account removes nothing; every entry with a matching user name is removed, so
        // duplicates are cleared together.
        return list.removeIf(info -> account != null && account.equals(info.getU()));
    }

    private static List<LoginInfo> read(File file) {
        List<LoginInfo> list = new ArrayList<>();
        if (file == null || !file.exists()) {
            return list;
        }
        try {
            // The file is read whole as UTF-8. Gson returns null for empty content, which is
            // handled below, and malformed JSON or an IO error is caught and leaves the list
            // empty.
            List<LoginInfo> cached = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                    new TypeToken<ArrayList<LoginInfo>>() {
                    }.getType());
            if (cached != null) {
                for (LoginInfo info : cached) {
                    // Null array elements, as in "[null]", are dropped so callers can iterate
                    // without null checks.
                    if (info != null) {
                        list.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static void write(File file, List<LoginInfo> list) {
        if (file == null) {
            return;
        }
        File dir = file.getParentFile();
        // If the directory cannot be created, opening the stream throws and the IOException is
        // logged.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // FileOutputStream truncates any existing file, and try-with-resources closes it; an
        // interrupted write leaves text that read returns as an empty list.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(GSON.toJson(list == null ? new ArrayList<LoginInfo>() : list).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

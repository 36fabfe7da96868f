// Stand-in for the outside permission helper: reads the asset's JSON array of permission names, asks for the missing ones, calls back.
package com.nbx.permission;

import android.app.Activity;

import com.fendatro.sdk.permission.Permission;
import com.fendatro.sdk.permission.Permissions;
import com.fendatro.sdk.permission.PermissionsObserver;

import org.json.JSONArray;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NbxPermissionUtils {

    private static final NbxPermissionUtils mInstance = new NbxPermissionUtils();

    public interface RequestPermissionCallback {
        void onRequestPermissionCallback();
    }

    public static NbxPermissionUtils getInstance() {
        return mInstance;
    }

    /** The style and the boolean only shape the real helper's explanation dialog; none is shown here. */
    public void requestPermission(Activity activity, String assetJsonName, boolean showDesc, NbxStyle style,
                                  final RequestPermissionCallback callback) {
        List<String> names = new ArrayList<>();
        try (InputStream in = activity.getAssets().open(assetJsonName)) {
            JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                names.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Permissions(activity).ensureEach(new PermissionsObserver() {
            @Override
            public void onNext(Permission permission) {
            }

            @Override
            public void onComplete(String unGrantedNames) {
                callback.onRequestPermissionCallback();
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onGranted() {
            }
        }, names.toArray(new String[0]));
    }
}

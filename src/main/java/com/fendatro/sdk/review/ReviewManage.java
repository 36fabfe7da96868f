/*
 * Decides whether to show the review dialog and which skin it uses. It returns early when no user
 * is logged in or when there is no TapTap client id. Otherwise it builds a class name from the
 * FENDATRO_REVIEW_SKIN metadata and shows that dialog by reflection. Any reflection failure is
 * only printed, and no dialog appears.
 */
package com.fendatro.sdk.review;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.utils.CommonUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReviewManage {
    /**
     * Shows nothing when no user is logged in or when FENDATRO_TABTAB_CLIENT_ID is missing from the
     * manifest metadata.
     */
    public static void review(Activity activity) {
        SDKUser user = SDK.getInstance().getUser(activity.getApplication());
        String userName = user.getUsername();
        //未登录时不弹出
        if(TextUtils.isEmpty(userName)){
            return;
        }
        String clientId = CommonUtils.getStringFromMetaData(activity.getApplication(), "FENDATRO_TABTAB_CLIENT_ID");
        if(TextUtils.isEmpty(clientId)){
            return;
        }
        //判断皮肤弹窗
        Application app = SDK.getInstance().getApplication();
        if(app==null){
            app = activity.getApplication();
        }
        String skinStr = CommonUtils.getStringFromMetaData(app, "FENDATRO_REVIEW_SKIN");
        if(!TextUtils.isEmpty(skinStr)){
            // The first letter is capitalised so "fenghuo" and "Fenghuo" both map to
            // com.fendatro.sdk.review.FenghuoReviewDialog. An empty value leaves skinStr empty,
            // which gives the plain ReviewDialog.
            skinStr = Character.toUpperCase(skinStr.charAt(0)) + skinStr.substring(1);
        }
        final String classStr = "com.fendatro.sdk.review."+skinStr+"ReviewDialog";
        try {
            Class<?> dialogClass = Class.forName(classStr);
            // newInstance needs each skin class to have a no-argument constructor it can reach.
            Object dialog = dialogClass.newInstance();
            // show is looked up with the framework FragmentManager type to match
            // activity.getFragmentManager() used in the invoke call.
            Method show = dialogClass.getMethod("show", FragmentManager.class, String.class);
            show.invoke(dialog, activity.getFragmentManager(), "reviewdialog");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Starts fast login by handing the activity to a new FastLoginImp.
 */
package com.fendatro.sdk.login.fastlogin;

import android.app.Activity;

public class FastLogin{

	public static void login(Activity activity){
		new FastLoginImp().getRegUser(activity);
	}
}

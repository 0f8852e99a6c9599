/*
 * Returns the active network's NetworkInfo from ConnectivityManager, or null for a null context or
 * when no network is active.
 */
package com.cn.talbevo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheck {
	public static NetworkInfo check(Context ctx){
		if(ctx == null){
			return null;
		}
		ConnectivityManager cs=(ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info=cs.getActiveNetworkInfo();
		return info;
	}
}

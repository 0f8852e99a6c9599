/* Stand-in for 360 LogCollector (a crash-log library, not to be had here): an id for this device, made once and kept. */
package com.qihoo.linker.logcollector.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class LogCollectorUtility {

	public static String getMid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("logcollector", Context.MODE_PRIVATE);
		String mid = sp.getString("mid", null);
		if (mid == null) {
			mid = UUID.randomUUID().toString();
			sp.edit().putString("mid", mid).commit();
		}
		return mid;
	}
}

/*
 * Wraps the private "talbevo" preferences file with string and boolean accessors that commit each
 * write synchronously, and stores one string list under numbered keys.
 */
package com.cn.talbevo.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存应用配置
 */
public class SharedPreferencesUtil {
	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences("talbevo", Context.MODE_PRIVATE);
	}

	public String getValue(String key) {
		return sp.getString(key, null);
	}

	public void setValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public boolean getValueBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setValueBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * 保存字符串列表
	 * */
	public boolean saveArray(List<String> list) {
		SharedPreferences.Editor editor = sp.edit();
		// array_size holds the count and array_0 to array_{n-1} hold the items. Saving a shorter
		// list leaves the older higher keys in place, but loadArray stops at array_size and never
		// reads them.
		editor.putInt("array_size", list.size());
		for (int i = 0; i < list.size(); i++) {
			editor.putString("array_" + i, list.get(i));
		}
		return editor.commit();
	}

	public List<String> loadArray() {
		List<String> list = new ArrayList<String>();
		// If no list was saved, the size defaults to 0 and an empty list is returned.
		int size = sp.getInt("array_size", 0);
		for (int i = 0; i < size; i++) {
			list.add(sp.getString("array_" + i, null));
		}
		return list;
	}
}

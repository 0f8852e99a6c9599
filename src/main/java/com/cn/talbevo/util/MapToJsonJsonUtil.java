/*
 * Turns nested Map and List structures into fastjson JSONObject and JSONArray trees; the two
 * reflect overloads call each other for nested values and copy every other value unchanged.
 */
package com.cn.talbevo.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapToJsonJsonUtil {

	/**
	 * 将map对象转换为json对象
	 * */
	public static JSONObject reflect(Map map) {
		JSONObject json = new JSONObject();
		Object obj;
		// Keys are cast to String when stored, so a map with a non-String key throws
		// ClassCastException.
		Set set = map.keySet(); // 获得键集
		for (Object element : set) {
			obj = map.get(element);
			if (obj instanceof List) {
				json.put((String) element, reflect((List) obj));// 如果是list对象，转换为jsonarray
			} else if (obj instanceof Map) {
				json.put((String) element, reflect((Map) obj));// 如果为map对象，继续转换为jsonobject
			} else {
				json.put((String) element, obj);// 普通数据对象直接存入json中
			}
		}
		return json;
	}

	/**
	 * 将list转换为jsonarray对象
	 * */
	public static JSONArray reflect(List list) {
		JSONArray json = new JSONArray();
		// Element order is kept, and nested lists become nested arrays.
		for (Object element : list) {
			if (element instanceof List) {
				json.add(reflect((List) element));
			} else if (element instanceof Map) {
				json.add(reflect((Map) element));
			} else {
				json.add(element);
			}
		}
		return json;
	}
}

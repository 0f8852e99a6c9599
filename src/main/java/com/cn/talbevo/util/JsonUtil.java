/*
 * Turns fastjson objects and arrays into plain HashMap and ArrayList trees by recursing through
 * value, so nested objects become maps and nested arrays become lists at any depth.
 */
package com.cn.talbevo.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtil {

	/**
	 * 将json对象转换为map对象
	 * */
	public static Map<String, Object> reflect(JSONObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (String key : json.keySet()) {
			map.put(key, value(json.get(key)));
		}
		return map;
	}

	/**
	 * 将jsonarray转换为list对象
	 * */
	public static List<Object> reflect(JSONArray json) {
		List<Object> list = new ArrayList<Object>();
		for (Object element : json) {
			list.add(value(element));
		}
		return list;
	}

	/**
	 * Any other value, including numbers, strings and null, is returned unchanged.
	 */
	private static Object value(Object obj) {
		if (obj instanceof JSONObject) {
			return reflect((JSONObject) obj);// 继续转换为map
		} else if (obj instanceof JSONArray) {
			return reflect((JSONArray) obj);// 转换为list
		}
		return obj;// 普通数据对象保持原类型
	}
}

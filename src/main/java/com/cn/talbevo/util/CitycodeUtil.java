/*
 * Creates its only instance lazily on the first getSingleton call and keeps no other state.
 */
package com.cn.talbevo.util;

/**
 * 城市选择工具(单例)
 */
public class CitycodeUtil {
	private static CitycodeUtil model;

	private CitycodeUtil() {
	}

	public static CitycodeUtil getSingleton() {
		if (model == null) {
			model = new CitycodeUtil();
		}
		return model;
	}
}

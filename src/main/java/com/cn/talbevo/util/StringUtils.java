package com.cn.talbevo.util;

public class StringUtils {

	/**
	 * 判断字符串是否为空
	 * */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}

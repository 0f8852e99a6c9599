/*
 * Pairs a stored value with display text; ArrayAdapter shows an item's toString, so a spinner
 * lists the text while getValue gives the value.
 */
package com.cn.teltalio.Entity;

/**
 * 下拉框选项：值与显示文字
 */
public class SpinnerData {
	private String value;
	private String text;

	public SpinnerData(String value, String text) {
		this.value = value;
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return text;
	}
}

/*
 * Holds a city's name, id and ok value. Only the name has both a getter and a setter, while id has
 * just a setter and ok just a getter.
 */
package com.cn.teltalio.Entity;

/**
 * 省市信息实体类
 */
public class Cityinfo {
	private String city_name;
	private String id;
	private int ok;

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getOk() {
		return ok;
	}
}

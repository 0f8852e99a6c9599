/*
 * Holds one fuel station record as plain fields with getters and setters. It implements
 * Serializable, so a whole record can be written out by Java serialization, for example as an
 * Intent extra or inside a Bundle.
 */
package com.cn.teltalio.Entity;

import java.io.Serializable;

/**
 * 油站信息实体类
 */
public class OilEntity implements Serializable {
	/**
	 * A fixed value lets Java serialization read back streams written before a field change,
	 * instead of deriving an identifier from the class shape that would change with every field
	 * edit.
	 */
	private static final long serialVersionUID = 1L;
	private String address;
	private String brand_id;
	private String name;
	private String phone;
	private String sdata;
	private int distance;
	private double lat;
	private double lng;
	private float price_base;
	private float price_number;
	private int status;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSdata() {
		return sdata;
	}

	public void setSdata(String sdata) {
		this.sdata = sdata;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setPrice_base(float price_base) {
		this.price_base = price_base;
	}

	public float getPrice_number() {
		return price_number;
	}

	public void setPrice_number(float price_number) {
		this.price_number = price_number;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

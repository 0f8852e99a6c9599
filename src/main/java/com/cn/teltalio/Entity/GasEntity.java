/*
 * Serializable record of one refuelling entry: total money, image type, volume, coordinates, name,
 * place, prices and time, all kept as strings. place_id and price_old have setters only.
 */
package com.cn.teltalio.Entity;

import java.io.Serializable;

/**
 * 加油记录实体类
 */
public class GasEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String allMoney;
	private String imageType;
	private String volume;
	/**
	 * Coordinates are strings, so callers parse them before using them as numbers.
	 */
	private String latitude;
	private String longtude;
	private String name;
	private String palce;
	private String place_id;
	private String price;
	private String price_old;
	private String time;

	public String getAllMoney() {
		return allMoney;
	}

	public void setAllMoney(String allMoney) {
		this.allMoney = allMoney;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongtude() {
		return longtude;
	}

	public void setLongtude(String longtude) {
		this.longtude = longtude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPalce() {
		return palce;
	}

	public void setPalce(String palce) {
		this.palce = palce;
	}

	public void setPlace_id(String place_id) {
		this.place_id = place_id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPrice_old(String price_old) {
		this.price_old = price_old;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

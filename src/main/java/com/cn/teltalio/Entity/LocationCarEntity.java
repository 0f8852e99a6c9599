/*
 * Serializable snapshot of one vehicle: number, location text and time, speed, lat and lng, all as
 * strings, plus driver_name, which has a setter only.
 */
package com.cn.teltalio.Entity;

import java.io.Serializable;

/**
 * 车辆定位实体类
 */
public class LocationCarEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String carLocation;
	private String carLocationTime;
	private String carNum;
	private String carSpeed;
	/**
	 * lat and lng are text and must be parsed before they can build map coordinates.
	 */
	private String lat;
	private String lng;
	private String driver_name;

	public String getCarLocation() {
		return carLocation;
	}

	public void setCarLocation(String carLocation) {
		this.carLocation = carLocation;
	}

	public String getCarLocationTime() {
		return carLocationTime;
	}

	public void setCarLocationTime(String carLocationTime) {
		this.carLocationTime = carLocationTime;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getCarSpeed() {
		return carSpeed;
	}

	public void setCarSpeed(String carSpeed) {
		this.carSpeed = carSpeed;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setDriver_name(String driver_name) {
		this.driver_name = driver_name;
	}
}

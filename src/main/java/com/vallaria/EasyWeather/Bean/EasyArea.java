/*
 * An immutable saved city as read from the area table by GetData.setAreas: its row id, name, key
 * and zone.
 */
package com.vallaria.EasyWeather.Bean;

/**
 * 保存的城市
 */
public class EasyArea {
	private int id;
	private String name;
	private String key;
	private int zone;

	public EasyArea(int id, String name, String key, int zone) {
		this.id = id;
		this.name = name;
		this.key = key;
		this.zone = zone;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public int getZone() {
		return zone;
	}
}

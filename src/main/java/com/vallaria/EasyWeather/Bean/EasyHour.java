/*
 * One hour's forecast built by ParseHour: the time text, an icon number and a temperature held in
 * EasyDay.Value.
 */
package com.vallaria.EasyWeather.Bean;

/**
 * 一小时的预报
 */
public class EasyHour {
	/**
	 * Kept as the raw text from the JSON; nothing here parses it into a date.
	 */
	private String dateTime;
	private int weatherIcon;
	private EasyDay.Value temperature;

	public EasyHour(String dateTime, int weatherIcon, EasyDay.Value temperature) {
		this.dateTime = dateTime;
		this.weatherIcon = weatherIcon;
		this.temperature = temperature;
	}

	public String getDateTime() {
		return dateTime;
	}

	public int getWeatherIcon() {
		return weatherIcon;
	}

	public EasyDay.Value getTemperature() {
		return temperature;
	}
}

/*
 * An immutable city search result built by parseCity: a key, the localized name, country and
 * administrative area names wrapped in Name, and a time zone offset; the nested types follow the
 * nesting of the parsed JSON.
 */
package com.vallaria.EasyWeather.Bean;

/**
 * 搜索到的城市
 */
public class EasyCity {
	private String key;
	private String localizedName;
	private Name country;
	private Name administrativeArea;
	private TimeZone timeZone;

	public EasyCity(String key, String localizedName, Name country, Name administrativeArea, TimeZone timeZone) {
		this.key = key;
		this.localizedName = localizedName;
		this.country = country;
		this.administrativeArea = administrativeArea;
		this.timeZone = timeZone;
	}

	public String getKey() {
		return key;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	public Name getCountry() {
		return country;
	}

	public Name getAdministrativeArea() {
		return administrativeArea;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public static class Name {
		private String localizedName;

		public Name(String localizedName) {
			this.localizedName = localizedName;
		}

		public String getLocalizedName() {
			return localizedName;
		}
	}

	public static class TimeZone {
		/**
		 * A whole number, because parseCity casts the parsed double down, turning 5.5 into 5.
		 */
		private int gmtOffset;

		public TimeZone(int gmtOffset) {
			this.gmtOffset = gmtOffset;
		}

		public int getGmtOffset() {
			return gmtOffset;
		}
	}
}

/*
 * One day's forecast as built by ParseDay: minimum and maximum temperatures wrapped in Value, and
 * the day's icon number. Value is also reused by EasyHour for its temperature.
 */
package com.vallaria.EasyWeather.Bean;

/**
 * 一天的预报
 */
public class EasyDay {
	private Temp temperature;
	private Day day;

	public EasyDay(Temp temperature, Day day) {
		this.temperature = temperature;
		this.day = day;
	}

	public Temp getTemperature() {
		return temperature;
	}

	public Day getDay() {
		return day;
	}

	public static class Temp {
		private Value minimum;
		private Value maximum;

		public Temp(Value minimum, Value maximum) {
			this.minimum = minimum;
			this.maximum = maximum;
		}

		public Value getMinimum() {
			return minimum;
		}

		public Value getMaximum() {
			return maximum;
		}
	}

	public static class Value {
		private double value;

		public Value(double value) {
			this.value = value;
		}

		public double getValue() {
			return value;
		}
	}

	public static class Day {
		/**
		 * Used as an index into GetData.img; a number with no entry there gives 0, and a number
		 * outside 0..44 would be out of that array's range.
		 */
		private int icon;

		public Day(int icon) {
			this.icon = icon;
		}

		public int getIcon() {
			return icon;
		}
	}
}

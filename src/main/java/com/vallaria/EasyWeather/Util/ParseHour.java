/*
 * Parses a JSON array of hourly forecasts into the static hours list. As in ParseDay, the list is
 * assigned after the catch, so a failure partway keeps the hours read before it.
 */
package com.vallaria.EasyWeather.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vallaria.EasyWeather.Bean.EasyDay;
import com.vallaria.EasyWeather.Bean.EasyHour;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析逐小时预报
 */
public class ParseHour {
	public static List<EasyHour> hours;

	public static void ParseHours(String json) {
		List<EasyHour> list = new ArrayList<EasyHour>();
		try {
			// An empty text makes parseArray return null, and the size call then throws; the catch
			// leaves hours as an empty list.
			JSONArray array = JSON.parseArray(json);
			for (int i = 0; i < array.size(); i++) {
				JSONObject hour = array.getJSONObject(i);
				// A missing WeatherIcon reads as 0 through getIntValue, which GetData.img maps to
				// no drawable.
				list.add(new EasyHour(hour.getString("DateTime"), hour.getIntValue("WeatherIcon"),
						new EasyDay.Value(hour.getJSONObject("Temperature").getDoubleValue("Value"))));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		hours = list;
	}
}

/*
 * Parses a daily forecast JSON object into the static days list and the headline text. The list is
 * assigned after the catch, so on a parse error days holds the days read before the failure, and
 * text keeps its earlier value if the headline cannot be read.
 */
package com.vallaria.EasyWeather.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vallaria.EasyWeather.Bean.EasyDay;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析逐日预报
 */
public class ParseDay {
	public static List<EasyDay> days;
	public static String text;

	/**
	 * @param withToday false 时去掉今天，从明天开始
	 */
	public static void ParseDays(String json, boolean withToday) {
		List<EasyDay> list = new ArrayList<EasyDay>();
		try {
			JSONObject result = JSON.parseObject(json);
			// A missing Headline makes getJSONObject return null and this line throw, which leaves
			// days empty for this call.
			text = result.getJSONObject("Headline").getString("Text");
			JSONArray forecasts = result.getJSONArray("DailyForecasts");
			// Starting at 1 skips today: five forecasts give four days when withToday is false.
			for (int i = withToday ? 0 : 1; i < forecasts.size(); i++) {
				JSONObject day = forecasts.getJSONObject(i);
				JSONObject temperature = day.getJSONObject("Temperature");
				list.add(new EasyDay(new EasyDay.Temp(
						new EasyDay.Value(temperature.getJSONObject("Minimum").getDoubleValue("Value")),
						new EasyDay.Value(temperature.getJSONObject("Maximum").getDoubleValue("Value"))),
						new EasyDay.Day(day.getJSONObject("Day").getIntValue("Icon"))));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		days = list;
	}
}

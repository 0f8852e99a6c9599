/*
 * Parses a JSON array of city search results into the static citys list, reading the key,
 * localized name, country, administrative area and time zone offset of each city. Errors print
 * their stack trace, and the list built so far is still assigned after the catch.
 */
package com.vallaria.EasyWeather.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vallaria.EasyWeather.Bean.EasyCity;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析城市搜索结果
 */
public class parseCity {
	/**
	 * Starts empty, so reads before the first parse see no cities rather than null.
	 */
	public static List<EasyCity> citys = new ArrayList<EasyCity>();

	public static void parseCitys(String json) {
		List<EasyCity> list = new ArrayList<EasyCity>();
		try {
			JSONArray array = JSON.parseArray(json);
			// The null check covers an empty body, such as the empty string WEBProvider returns on
			// failure, for which parseArray gives null.
			for (int i = 0; array != null && i < array.size(); i++) {
				JSONObject city = array.getJSONObject(i);
				list.add(new EasyCity(city.getString("Key"), city.getString("LocalizedName"),
						new EasyCity.Name(city.getJSONObject("Country").getString("LocalizedName")),
						new EasyCity.Name(city.getJSONObject("AdministrativeArea").getString("LocalizedName")),
						new EasyCity.TimeZone((int) city.getJSONObject("TimeZone").getDoubleValue("GmtOffset"))));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		citys = list;
	}
}

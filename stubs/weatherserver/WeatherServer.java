/* Stand-in for the AccuWeather service that the weather screens' URLs name (api.accuweather.com), which
 * can't be had here. It answers the locations search and the 10-day and 12-hour forecasts from the small
 * table of cities below, searching the cities by name, and gzips its answer when asked to. The app reaches
 * it through the JVM's http.proxyHost/http.proxyPort settings, so the code's own URLs stay as they are. */
package weatherserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.zip.GZIPOutputStream;

/**
 * Every answer comes from the four-city table, so any other location key gets a 404, and no query
 * parameter but q is read, not even apikey, whereas AccuWeather serves any location it knows and
 * refuses a request without a valid apikey.
 */
public class WeatherServer {
	/** Key, name, province, mean temperature (°C), the day's weather icons in turn. */
	private static final Object[][] CITIES = {
			{ "101924", "北京", "北京市", 2, new int[] { 1, 2, 6, 7, 12, 1, 3 } },
			{ "102139", "潍坊", "山东省", 5, new int[] { 2, 3, 1, 6, 18, 4, 1 } },
			{ "102140", "青岛", "山东省", 7, new int[] { 3, 12, 14, 6, 1, 2, 7 } },
			{ "106577", "上海", "上海市", 11, new int[] { 6, 7, 12, 13, 1, 2, 4 } },
	};
	private final HttpServer http;

	public WeatherServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		WeatherServer server = new WeatherServer(Integer.parseInt(System.getProperty("weatherserver.port", "8081")));
		System.out.println("weather service stand-in on 127.0.0.1:" + server.port());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		Object answer;
		if (path.startsWith("/locations/v1/search")) {
			answer = search(URLDecoder.decode(param(query, "q"), "UTF-8"));
		} else if (path.startsWith("/forecasts/v1/daily/10day/")) {
			answer = daily(city(path.substring(path.lastIndexOf('/') + 1)));
		} else if (path.startsWith("/forecasts/v1/hourly/12hour/")) {
			answer = hourly(city(path.substring(path.lastIndexOf('/') + 1)));
		} else {
			answer = null;
		}
		byte[] body = answer == null ? "{\"Code\":\"ResourceNotFound\"}".getBytes(StandardCharsets.UTF_8)
				: answer.toString().getBytes(StandardCharsets.UTF_8);
		String encoding = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (encoding != null && encoding.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(zipped);
			gzip.write(body);
			gzip.close();
			body = zipped.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String param(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return "";
	}

	private static Object[] city(String key) {
		for (Object[] city : CITIES) {
			if (city[0].equals(key)) {
				return city;
			}
		}
		return null;
	}

	private static JSONArray search(String q) {
		JSONArray found = new JSONArray();
		for (Object[] city : CITIES) {
			if (!q.isEmpty() && (((String) city[1]).contains(q) || ((String) city[2]).contains(q))) {
				found.add(new JSONObject().fluentPut("Key", city[0]).fluentPut("LocalizedName", city[1])
						.fluentPut("Country", new JSONObject().fluentPut("ID", "CN").fluentPut("LocalizedName", "中国"))
						.fluentPut("AdministrativeArea", new JSONObject().fluentPut("LocalizedName", city[2]))
						.fluentPut("TimeZone", new JSONObject().fluentPut("Code", "CST").fluentPut("GmtOffset", 8.0)));
			}
		}
		return found;
	}

	private static JSONObject daily(Object[] city) {
		if (city == null) {
			return null;
		}
		int[] icons = (int[]) city[4];
		int mean = (Integer) city[3];
		JSONArray days = new JSONArray();
		LocalDate today = LocalDate.now(ZoneOffset.ofHours(8));
		for (int i = 0; i < 10; i++) {
			// Daily temperatures are computed rather than observed: day i runs from mean − (4 + 3i
			// mod 5) to mean + (4 + 3i mod 5), so for 青岛 (mean 7) day 1 has swing 3 and gives 0 to
			// 14.
			int swing = (i * 3) % 5;
			days.add(new JSONObject().fluentPut("Date", today.plusDays(i) + "T07:00:00+08:00")
					.fluentPut("Temperature", new JSONObject()
							.fluentPut("Minimum", new JSONObject().fluentPut("Value", (double) (mean - 4 - swing)).fluentPut("Unit", "C"))
							.fluentPut("Maximum", new JSONObject().fluentPut("Value", (double) (mean + 4 + swing)).fluentPut("Unit", "C")))
					.fluentPut("Day", new JSONObject().fluentPut("Icon", icons[i % icons.length]))
					.fluentPut("Night", new JSONObject().fluentPut("Icon", 33)));
		}
		return new JSONObject().fluentPut("Headline", new JSONObject().fluentPut("Text", city[1] + "未来几天以" + (mean > 5 ? "晴到多云" : "多云转阴") + "为主"))
				.fluentPut("DailyForecasts", days);
	}

	private static JSONArray hourly(Object[] city) {
		if (city == null) {
			return null;
		}
		int[] icons = (int[]) city[4];
		JSONArray hours = new JSONArray();
		// Hours start at the next full hour in UTC+8, and the temperature peaks at index 6 with
		// mean + 3, falling one degree per step either side; 北京 (mean 2) thus goes from −1 at
		// index 0 to 5 at index 6.
		LocalDateTime hour = LocalDateTime.now(ZoneOffset.ofHours(8)).truncatedTo(ChronoUnit.HOURS).plusHours(1);
		for (int i = 0; i < 12; i++) {
			hours.add(new JSONObject().fluentPut("DateTime", hour.plusHours(i) + ":00+08:00").fluentPut("WeatherIcon", icons[i % icons.length])
					.fluentPut("Temperature", new JSONObject().fluentPut("Value", (double) ((Integer) city[3] + 3 - Math.abs(i - 6))).fluentPut("Unit", "C")));
		}
		return hours;
	}
}

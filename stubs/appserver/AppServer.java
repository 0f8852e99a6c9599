/* Stand-in for the app's own server (AllConfig.SeverUrl), which can't be had here: a small working
 * replacement on 127.0.0.1 (JDK HTTP server). It keeps users, tokens, codes, addresses, cards, payments,
 * uploads and logs in memory, and reads what only the server could hold (stations, vehicles with their
 * positions and alarms, freight messages, slider images, the app version) from seed.json beside it.
 * Replies are JSON {status, msg, data}, URL-encoded as the app's NetUtils decodes them; "501" for a token
 * it did not issue. Start: see README (port: system property appserver.port, 8080 by default). */
package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class AppServer {
	public final JSONObject seed;
	public final JSONArray users;
	public final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	public final Map<String, String> codes = new HashMap<String, String>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	public final List<JSONObject> crashLogs = new ArrayList<JSONObject>();
	public final Map<String, String> pushTokens = new HashMap<String, String>();
	private final HttpServer http;
	private final Random random = new Random();
	private int nextId = 1000;

	public AppServer(int port) throws IOException {
		File dir = new File(System.getProperty("appserver.dir", "stubs/appserver"));
		seed = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8));
		users = seed.getJSONArray("users");
		files.put("html/youka.htm", Files.readAllBytes(new File(dir, "youka.htm").toPath()));
		files.put("talbevo.apk", "talbevo-apk".getBytes(StandardCharsets.UTF_8));
		for (Object slide : seed.getJSONObject("slider").getJSONArray("data")) {
			String url = ((JSONObject) slide).getString("img_url");
			files.put(url.substring(url.lastIndexOf('/') + 1), png(((JSONObject) slide).getIntValue("color")));
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/api/", this::handle);
		http.start();
	}

	/** The address the app is pointed at, for AllConfig.SeverUrl. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		AppServer server = new AppServer(Integer.parseInt(System.getProperty("appserver.port", "8080")));
		System.out.println("app server at " + server.url());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/api/".length());
		byte[] in = readAll(ex.getRequestBody());
		try {
			if (path.startsWith("assets/") || path.startsWith("files/")) {
				byte[] file = files.get(path.substring(path.indexOf('/') + 1));
				send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
			} else if (path.equals("sys/upload_img.php")) {
				send(ex, 200, upload(query(ex.getRequestURI().getRawQuery()), in).toJSONString().getBytes(StandardCharsets.UTF_8));
			} else {
				JSONObject req = in.length == 0 ? new JSONObject() : JSON.parseObject(new String(in, StandardCharsets.UTF_8));
				String json = answer(path.replace(".php", ""), req).toJSONString();
				send(ex, 200, URLEncoder.encode(json, "UTF-8").getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, new byte[0]);
		}
	}

	public JSONObject answer(String path, JSONObject req) {
		switch (path) {
		case "user/has_phone":
			return ok("", new JSONObject().fluentPut("has", userByPhone(req.getString("phone")) != null));
		case "user/smscode_get": {
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(req.getString("phone"), code); // sent to the phone by SMS: the reply does not carry it
			return ok("验证码已发送", null);
		}
		case "user/regist": {
			String phone = req.getString("phone");
			if (userByPhone(phone) != null) {
				return fail("该手机号已注册");
			}
			if (req.getString("code") == null || !req.getString("code").equals(codes.get(phone))) {
				return fail("验证码错误");
			}
			codes.remove(phone);
			JSONObject user = new JSONObject().fluentPut("id", nextId++).fluentPut("phone", phone)
					.fluentPut("pwd", req.getString("pwd")).fluentPut("name", "").fluentPut("company", "").fluentPut("img_head", "");
			users.add(user);
			return ok("注册成功", session(user));
		}
		case "user/login": {
			JSONObject user = userByPhone(req.getString("phone"));
			if (user == null || !user.getString("pwd").equals(req.getString("pwd"))) {
				return fail("手机号或密码错误");
			}
			return ok("登录成功", session(user));
		}
		case "user/changepwd_validcode": {
			String phone = req.getString("phone");
			JSONObject user = userByPhone(phone);
			if (user == null) {
				return fail("该手机号未注册");
			}
			if (req.getString("code") == null || !req.getString("code").equals(codes.get(phone))) {
				return fail("验证码错误");
			}
			codes.remove(phone);
			user.put("pwd", req.getString("pwd_new"));
			return ok("密码已重置", null);
		}
		case "user/push_reg":
			if (req.getString("token") != null && !tokens.containsKey(req.getString("token"))) {
				return unknownToken();
			}
			pushTokens.put(req.getString("mid"), req.getString("xg_token"));
			return ok("", null);
		case "sys/get_version": {
			JSONObject version = seed.getJSONObject("version");
			boolean hasNew = Float.parseFloat(version.getString("version_code")) > Float.parseFloat(req.getString("version_code"));
			return ok("", new JSONObject().fluentPut("has_new", hasNew).fluentPut("data", new JSONObject()
					.fluentPut("version_code", version.getString("version_code")).fluentPut("required", version.getString("required"))
					.fluentPut("app_url", url() + "files/talbevo.apk")));
		}
		case "sys/slider": {
			JSONArray slides = new JSONArray();
			for (Object slide : seed.getJSONObject("slider").getJSONArray("data")) {
				JSONObject s = (JSONObject) slide;
				slides.add(new JSONObject().fluentPut("data", s.getString("data")).fluentPut("type", s.getString("type"))
						.fluentPut("img_url", url() + "files/" + s.getString("img_url")));
			}
			return ok("", new JSONObject().fluentPut("ver", seed.getJSONObject("slider").getString("ver")).fluentPut("data", slides));
		}
		case "sys/log_crash":
			crashLogs.add(req);
			return ok("", null);
		case "msg/query":
			return ok("", messages(req));
		case "map/place_search":
		case "map/place_top":
			return ok("", places(req, path.endsWith("top")));
		}
		JSONObject user = tokens.get(req.getString("token"));
		if (user == null) {
			return unknownToken();
		}
		return answerFor(user, path, req);
	}

	private JSONObject answerFor(JSONObject user, String path, JSONObject req) {
		switch (path) {
		case "user/userinfo_get":
			return ok("", new JSONObject().fluentPut("name", user.getString("name")).fluentPut("phone", user.getString("phone"))
					.fluentPut("company", user.getString("company")).fluentPut("img_head", user.getString("img_head")));
		case "user/userinfo_update":
			user.put("name", req.getString("name"));
			user.put("company", req.getString("company"));
			return ok("保存成功", null);
		case "user/changepwd":
			if (!user.getString("pwd").equals(req.getString("pwd_old"))) {
				return fail("旧密码错误");
			}
			user.put("pwd", req.getString("pwd_new"));
			return ok("密码修改成功", null);
		case "user/vehicle_first_get": {
			JSONObject vehicle = new JSONObject();
			for (String key : VEHICLE_KEYS) {
				vehicle.put(key, user.getJSONObject("vehicle") == null ? "" : user.getJSONObject("vehicle").getString(key));
			}
			return ok("", vehicle);
		}
		case "user/vehicle_first_update": {
			JSONObject vehicle = new JSONObject();
			for (String key : VEHICLE_KEYS) {
				vehicle.put(key, req.getString(key));
			}
			user.put("vehicle", vehicle);
			return ok("提交成功", null);
		}
		case "sys/feedback":
			feedbacks.add(req.fluentPut("user", user.getInteger("id")));
			return ok("感谢您的反馈", null);
		case "address/address_getlist":
			return ok("", list(user, "addresses"));
		case "address/address_add":
			list(user, "addresses").add(address(req).fluentPut("id", String.valueOf(nextId++)));
			return ok("添加成功", null);
		case "address/address_update":
		case "address/address_delete": {
			JSONArray addresses = list(user, "addresses");
			for (int i = 0; i < addresses.size(); i++) {
				if (addresses.getJSONObject(i).getString("id").equals(req.getString("id"))) {
					if (path.endsWith("delete")) {
						addresses.remove(i);
						return ok("删除成功", null);
					}
					addresses.set(i, address(req).fluentPut("id", req.getString("id")));
					return ok("修改成功", null);
				}
			}
			return fail("地址不存在");
		}
		case "fuel/card_apply": {
			int type = CARD_TYPES.indexOf(req.getString("card_typename")) + 1;
			if (type == 3) {
				type = 4;
			}
			list(user, "cards").add(new JSONObject().fluentPut("id", String.valueOf(nextId++)).fluentPut("card_type", type)
					.fluentPut("status", "0").fluentPut("number", "").fluentPut("apply", req));
			return ok("申请已提交，请等待审核", null);
		}
		case "fuel/card_apply_get":
			return ok("", list(user, "cards"));
		case "finance/pay_offline":
			// a transfer report waits, pending ("0"), for the back office to confirm it; it is no bill record until then
			list(user, "transfers").add(req.fluentPut("id", String.valueOf(nextId++)).fluentPut("status", "0"));
			return ok("提交成功，请等待确认", null);
		case "finance/get_record": {
			JSONArray records = new JSONArray();
			for (Object r : list(user, "records")) {
				JSONObject record = (JSONObject) r;
				String oper = req.getString("a_oper");
				if (record.getString("a_type").equals(req.getString("a_type")) && (oper == null || oper.isEmpty() || oper.equals(record.getString("a_oper")))) {
					records.add(record);
				}
			}
			records.sort(Comparator.comparing((Object r) -> ((JSONObject) r).getString("opertime")).reversed());
			int size = req.getIntValue("psize"), from = req.getIntValue("pindex") * size;
			return ok("", new JSONArray(records.subList(Math.min(from, records.size()), Math.min(from + size, records.size()))));
		}
		case "map/fuel_fill":
			return ok("", list(user, "fills"));
		case "location/getposition": {
			JSONArray cars = new JSONArray();
			for (Object v : list(user, "vehicles")) {
				JSONArray positions = ((JSONObject) v).getJSONArray("positions");
				cars.add(position((JSONObject) v, positions.getJSONObject(positions.size() - 1)));
			}
			return ok("", cars);
		}
		case "location/gettrack": {
			JSONArray track = new JSONArray();
			String from = req.getString("start_time"), to = req.getString("end_time");
			for (Object v : vehicles(user, req)) {
				for (Object p : ((JSONObject) v).getJSONArray("positions")) {
					String minute = ((JSONObject) p).getString("time").substring(0, 16);
					if ((from == null || minute.compareTo(from) >= 0) && (to == null || minute.compareTo(to) <= 0)) {
						track.add(position((JSONObject) v, (JSONObject) p));
					}
				}
				break;
			}
			if (track.isEmpty() && (from != null || to != null)) {
				return fail("该时间段内没有轨迹");
			}
			return ok("", new JSONObject().fluentPut("car_tracks", track));
		}
		case "location/getalarm": {
			JSONArray alarms = new JSONArray();
			for (Object v : vehicles(user, req)) {
				for (Object a : ((JSONObject) v).getJSONArray("alarms")) {
					alarms.add(driverPoint((JSONObject) v, (JSONObject) a));
				}
			}
			return ok("", alarms);
		}
		case "location/getmileage":
			return ok("", mileage(vehicles(user, req)));
		}
		return fail("未知接口 " + path);
	}

	private static final String[] VEHICLE_KEYS = { "v_number", "driver_phone", "v_long", "v_load", "v_type", "img_license_run",
			"img_license_drive", "img_vehicle" };
	private static final List<String> CARD_TYPES = java.util.Arrays.asList("中石油", "中石化", "壳牌");

	private JSONObject upload(Map<String, String> query, byte[] body) {
		JSONObject user = tokens.get(query.get("token"));
		if (user == null) {
			return unknownToken();
		}
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("\r\n\r\n") + 4, end = text.lastIndexOf("\r\n--");
		if (start < 4 || end < start) {
			return fail("上传失败");
		}
		String name = (nextId++) + ".png";
		files.put(name, java.util.Arrays.copyOfRange(body, start, end));
		String url = url() + "files/" + name;
		if ("1".equals(query.get("ptype"))) {
			user.put("img_head", url);
		}
		return ok("上传成功", new JSONObject().fluentPut("original", url));
	}

	private JSONArray messages(JSONObject req) {
		String from = req.getString("lfrom") == null ? "" : req.getString("lfrom").replace("市", "");
		String blur = req.getString("blur") == null ? "" : req.getString("blur").trim();
		int gt = req.getIntValue("gt"), lt = req.getIntValue("lt");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object m : seed.getJSONArray("messages")) {
			JSONObject msg = (JSONObject) m;
			int id = msg.getIntValue("id");
			boolean match = msg.getString("lfrom").contains(from) && (gt == -1 || id > gt) && (lt == -1 || id < lt); // "": every departure
			for (String word : blur.isEmpty() ? new String[0] : blur.split("\\s+")) {
				match &= msg.getString("content").contains(word);
			}
			if (match) {
				found.add(msg);
			}
		}
		found.sort(Comparator.comparingInt((JSONObject m) -> m.getIntValue("id")));
		if (!"asc".equals(req.getString("sort"))) {
			java.util.Collections.reverse(found);
		}
		return new JSONArray(new ArrayList<Object>(found.subList(0, Math.min(req.getIntValue("psize"), found.size()))));
	}

	private JSONArray places(JSONObject req, boolean top) {
		double lat = req.getDoubleValue("loc_lat"), lng = req.getDoubleValue("loc_lng");
		String brand = req.getString("brand_id") == null ? "" : req.getString("brand_id");
		double radius = req.getString("radius") == null ? Double.MAX_VALUE : req.getDoubleValue("radius");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object p : seed.getJSONArray("places")) {
			JSONObject place = (JSONObject) p;
			int distance = (int) Math.round(distance(lat, lng, place.getDoubleValue("lat"), place.getDoubleValue("lng")));
			String tags = req.getString("tags") == null ? "" : req.getString("tags");
			if (distance <= radius && (tags.isEmpty() || place.getString("tags").equals(tags))
					&& (brand.isEmpty() || brand.equals(place.getString("brand_id")))) {
				JSONObject copy = place.clone();
				copy.put("distance", distance);
				found.add(copy);
			}
		}
		if (top) {
			found.sort(Comparator.comparingDouble((JSONObject p) -> "price".equals(req.getString("sort"))
					? p.getDoubleValue("price_member") : p.getDoubleValue("distance")));
		}
		return new JSONArray(new ArrayList<Object>(found));
	}

	private JSONObject mileage(JSONArray vehicles) {
		JSONArray points = new JSONArray();
		double metres = 0;
		long millis = 0;
		String from = "", to = "";
		for (Object v : vehicles) {
			JSONArray positions = ((JSONObject) v).getJSONArray("positions");
			for (int i = 0; i < positions.size(); i++) {
				JSONObject p = positions.getJSONObject(i);
				points.add(driverPoint((JSONObject) v, p.clone().fluentPut("car_alarmtime", p.getString("time")).fluentPut("car_alarm", p.getString("position"))));
				if (i > 0) {
					JSONObject q = positions.getJSONObject(i - 1);
					metres += distance(q.getDoubleValue("lat"), q.getDoubleValue("lng"), p.getDoubleValue("lat"), p.getDoubleValue("lng"));
				}
			}
			if (positions.isEmpty()) {
				break;
			}
			from = positions.getJSONObject(0).getString("position");
			to = positions.getJSONObject(positions.size() - 1).getString("position");
			millis = time(positions.getJSONObject(positions.size() - 1)) - time(positions.getJSONObject(0));
			break;
		}
		return new JSONObject().fluentPut("driver_positions", points).fluentPut("from", from).fluentPut("to", to)
				.fluentPut("driver_hours", String.format("%d小时%d分", millis / 3600000, millis / 60000 % 60))
				.fluentPut("driver_distance", String.format("%.1f公里", metres / 1000));
	}

	private static long time(JSONObject position) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(position.getString("time")).getTime();
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static JSONObject position(JSONObject vehicle, JSONObject p) {
		return new JSONObject().fluentPut("car_number", vehicle.getString("number")).fluentPut("car_position", p.getString("position"))
				.fluentPut("car_postime", p.getString("time")).fluentPut("car_status", p.getString("status"))
				.fluentPut("lat", p.getDouble("lat")).fluentPut("lng", p.getDouble("lng"));
	}

	private static JSONObject driverPoint(JSONObject vehicle, JSONObject p) {
		return new JSONObject().fluentPut("car_number", vehicle.getString("number")).fluentPut("car_alarmtime", p.getString("car_alarmtime"))
				.fluentPut("car_alarm", p.getString("car_alarm")).fluentPut("driver_phone", vehicle.getString("driver_phone"))
				.fluentPut("driver_name", vehicle.getString("driver_name")).fluentPut("lat", p.getDouble("lat")).fluentPut("lng", p.getDouble("lng"));
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(a));
	}

	private static JSONObject address(JSONObject req) {
		JSONObject address = new JSONObject();
		for (String key : new String[] { "post_name", "post_phone", "post_number", "post_area", "post_address" }) {
			address.put(key, req.getString(key));
		}
		return address;
	}

	private static JSONArray list(JSONObject user, String key) {
		if (user.getJSONArray(key) == null) {
			user.put(key, new JSONArray());
		}
		return user.getJSONArray(key);
	}

	/** The user's vehicles, or only the one that the request names by car_number. */
	private static JSONArray vehicles(JSONObject user, JSONObject req) {
		JSONArray found = new JSONArray();
		String number = req.getString("car_number");
		for (Object v : list(user, "vehicles")) {
			if (number == null || number.equals(((JSONObject) v).getString("number"))) {
				found.add(v);
			}
		}
		return found;
	}

	private JSONObject userByPhone(String phone) {
		for (Object u : users) {
			if (((JSONObject) u).getString("phone").equals(phone)) {
				return (JSONObject) u;
			}
		}
		return null;
	}

	private JSONObject session(JSONObject user) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(token, user);
		return new JSONObject().fluentPut("token", token).fluentPut("id", user.getInteger("id")).fluentPut("img_head", user.getString("img_head"));
	}

	private static JSONObject ok(String msg, Object data) {
		return new JSONObject().fluentPut("status", "200").fluentPut("msg", msg).fluentPut("data", data);
	}

	private static JSONObject fail(String msg) {
		return new JSONObject().fluentPut("status", "400").fluentPut("msg", msg);
	}

	private static JSONObject unknownToken() {
		return new JSONObject().fluentPut("status", "501").fluentPut("msg", "登录已失效，请重新登录");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			query.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return query;
	}

	private static byte[] png(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(72, 43, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}

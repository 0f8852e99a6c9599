package com.cn.privilor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.talbevo.util.AllConfig;

import appserver.AppServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric against the server replacement and the location stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static AppServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = new AppServer(0);
			System.setProperty("privilor.server", server.url());
		}
		System.setProperty("baidu.location.latitude", "36.7068");
		System.setProperty("baidu.location.longitude", "119.1617");
		System.setProperty("baidu.location.radius", "30");
		System.setProperty("baidu.location.city", "潍坊市");
	}

	@Before
	public void loggedOut() {
		AllConfig.isLogin = false;
		AllConfig.token = null;
		AllConfig.id = null;
		AllConfig.userName = null;
		AllConfig.searchString = null;
		AllConfig.fromPalace = null;
		MainActivity.mainActivity = null;
	}

	/** Lets the main thread and the app's network threads run until the condition holds. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits for the activity to start another one, and starts it as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent[] started = new Intent[1];
		waitUntil(expected.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
				&& expected.getName().equals(started[0].getComponent().getClassName()));
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/** Waits for the activity to start another one and returns what it asked for. */
	protected static Intent started(Activity from, String expected) {
		Intent[] started = new Intent[1];
		waitUntil(expected + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
				&& (expected.equals(started[0].getAction()) || started[0].getComponent() != null
						&& expected.equals(started[0].getComponent().getClassName())));
		return started[0];
	}

	protected static void waitForToast(String text) {
		waitUntil("toast " + text, () -> ShadowToast.showedToast(text));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Fills in LoginActivity's form and taps 登录. */
	protected static void logIn(LoginActivity login, String phone, String pwd) {
		type(login, R.id.userName, phone);
		type(login, R.id.userPwdTxt, pwd);
		click(login, R.id.loginBtn);
	}

	/** Logs the seed user in through the server, as LoginActivity does. */
	protected static void loggedIn() {
		Map<String, Object> data = (Map<String, Object>) server.answer("user/login",
				new JSONObject().fluentPut("phone", "13800000000").fluentPut("pwd", "123456")).get("data");
		AllConfig.token = (String) data.get("token");
		AllConfig.id = String.valueOf(data.get("id"));
		AllConfig.isLogin = true;
		AllConfig.userName = "13800000000";
	}

	/** Registers a new user on the server and logs in as that user; returns the server's record of it. */
	protected static JSONObject newUser(String phone) {
		JSONObject req = new JSONObject().fluentPut("phone", phone);
		server.answer("user/smscode_get", req);
		req.put("code", server.codes.get(phone));
		JSONObject data = server.answer("user/regist", req.fluentPut("pwd", "123456")).getJSONObject("data");
		AllConfig.token = data.getString("token");
		AllConfig.id = data.getString("id");
		AllConfig.isLogin = true;
		AllConfig.userName = phone;
		return server.tokens.get(AllConfig.token);
	}

	/**
	 * The camera app can't start under Robolectric on SDK 35 (its file Uri is turned into a MediaStore one):
	 * the photo it takes is written where the app asked (image.jpg on the SD card) and its result handed back.
	 */
	protected static void takePhoto(Activity screen) throws Exception {
		Files.copy(Paths.get("src/main/res/drawable/ic_launcher.png"),
				new File(Environment.getExternalStorageDirectory(), "image.jpg").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		Method result = screen.getClass().getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		result.setAccessible(true);
		result.invoke(screen, 0, Activity.RESULT_OK, null);
	}

	/** Puts a picture in an album whose provider hands it back by content Uri, with no file path behind it; returns its bytes. */
	protected static byte[] inAlbum(Activity screen, Uri picked) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		return png.toByteArray();
	}

	/** Lets the main thread run for the given real time, as the app's timer threads do. */
	protected static void runFor(long millis) {
		long until = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < until) {
			waitUntil("a while", () -> true);
		}
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
	}
}

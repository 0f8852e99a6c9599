/*
 * Follows the app from the launcher intent. It covers the first-run guide leading to Home and its
 * slider, and the version check with its optional and required update dialogs and the
 * UpdateService download. It also covers the splash moving on when the version check or the
 * phone-state permission fails, a crash log uploaded at the next start, and a saved login restored
 * with its push token reported. Tests that change the server's seed or files put them back in
 * finally blocks. updateDialog keeps the launched splash in a field, where runUpdateService reads
 * the started services from it.
 */
package com.cn.privilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;
import com.cn.privilor.service.UpdateService;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.SharedPreferencesUtil;
import com.qihoo.linker.logcollector.utils.LogCollectorUtility;

public class StartTest extends AppTest {

	private SplashActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.cn.privilor");
		launcher.setClassName("com.cn.privilor", SplashActivity.class.getName());
		return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
	}

	@Test
	public void firstRunShowsTheGuidePagesThenHomeWithTheServersSlider() {
		FristPageActivity guide = next(launch(), FristPageActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_pager);
		// The guide has four pages. The page0 button is looked up inside the pager, where the page
		// views live, after moving to the last page, index 3.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		guide.findViewById(R.id.vp_pager).findViewById(R.id.page0).performClick();
		HomeFristActivity home = next(guide, HomeFristActivity.class);
		ViewPager slider = (ViewPager) home.findViewById(R.id.viewpager);
		// The slider adapter must hold the three pages built from the server's slider reply.
		assertEquals(3, slider.getAdapter().getCount());

		// A second launch skips the guide and goes straight to Home.
		next(launch(), HomeFristActivity.class);
	}

	/**
	 * Set by updateDialog and read by runUpdateService and the install check, so both must come
	 * after an updateDialog call.
	 */
	private SplashActivity splash;

	private AlertDialog updateDialog(String required) {
		// A version_code of 2.0 is meant to be newer than the app's, so get_version answers
		// has_new. required is passed through as given; "1" hides the dialog's negative button, as
		// the second round below asserts.
		server.seed.put("version", new JSONObject().fluentPut("version_code", "2.0").fluentPut("required", required));
		try {
			splash = launch();
			waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			return (AlertDialog) ShadowDialog.getLatestDialog();
		} finally {
			// The seed goes back to 1.0 and not required even when the wait fails, so later
			// launches see no update.
			server.seed.put("version", new JSONObject().fluentPut("version_code", "1.0").fluentPut("required", "0"));
		}
	}

	private void runUpdateService() {
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda hand back the intent it polled, because
		// getNextStartedService removes each intent it returns.
		waitUntil("the update service", () -> (started[0] = shadowOf(splash).getNextStartedService()) != null);
		Intent service = started[0];
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records started services, so the service is built from the captured
		// intent and onStartCommand is called with flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
	}

	@Test
	public void aNewerVersionIsDownloadedForInstallAndTheNextRequiredOneCountsFromZeroAndOffersARetry() {
		AlertDialog dialog = updateDialog("0");
		assertEquals("发现新版本,建议立即更新使用.", shadowOf(dialog).getMessage().toString());
		assertTrue(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runUpdateService();
		// The download counts as done when the label shows the install text. Then the bar must
		// stand at 100 and the downloaded file must be non-empty.
		waitUntil("the download", () -> "点击安装".equals(SplashActivity.installTxt.getText().toString()));
		assertEquals(100, SplashActivity.loadBar.getProgress());
		assertTrue(UpdateService.updateFile.length() > 0);
		((View) SplashActivity.installTxt.getParent()).performClick();
		Intent install = started(splash, Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());

		// In the second round required is "1", so the dialog offers no negative button and the
		// update cannot be declined.
		dialog = updateDialog("1");
		assertTrue(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
		// Without the apk among the server's files, the download request gets a 404 and fails. The
		// finally block puts the bytes back.
		byte[] apk = server.files.remove("talbevo.apk");
		try {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			runUpdateService();
			waitUntil("the failure", () -> "重新下载".equals(SplashActivity.installTxt.getText().toString()));
			// After a failure the progress text restarts from 0%, and the label offers a new
			// download.
			assertEquals("0%", SplashActivity.loadTxt.getText().toString());
		} finally {
			server.files.put("talbevo.apk", apk);
		}
	}

	@Test
	public void theSplashMovesOnWhenTheVersionCantBeCheckedOrThePhoneStateIsRefused() {
		// Marks the guide as already seen, so both launches below are expected to go to Home.
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).setValue("ifFrist", "1");
		// With no version entry in the seed the version check request fails, and the splash must
		// still move on.
		JSONObject version = (JSONObject) server.seed.remove("version");
		try {
			next(launch(), HomeFristActivity.class);
		} finally {
			server.seed.put("version", version);
		}
		// The phone-state permission is then refused through the TelephonyManager shadow, and Home
		// must still open.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		next(launch(), HomeFristActivity.class);
	}

	@Test
	public void aCrashIsKeptAndUploadedAtTheNextStart() throws Exception {
		int before = server.crashLogs.size();
		// The exception thrown on a separate thread reaches the default uncaught-exception
		// handler. join makes sure that has run before the next launch looks for the log.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("boom in a test");
		});
		crash.start();
		crash.join();
		launch();
		waitUntil("the crash log upload", () -> server.crashLogs.size() > before);
		// The first log added after the count taken at the start must carry the exception's
		// message.
		assertTrue(server.crashLogs.get(before).getString("log").contains("boom in a test"));
	}

	@Test
	public void aSavedLoginIsRestoredAndThePushTokenReported() {
		// loggedIn yields a real token, which is copied into the preferences along with the login
		// flag, phone and id. After loggedOut, the launch must bring back isLogin and the same
		// token.
		loggedIn();
		String token = AllConfig.token;
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
		prefs.setValueBoolean("isLogin", true);
		prefs.setValue("token", token);
		prefs.setValue("userName", "13800000000");
		prefs.setValue("id", "1");
		loggedOut();
		SplashActivity splash = launch();
		assertTrue(AllConfig.isLogin);
		assertEquals(token, AllConfig.token);
		// The server keys push tokens by the device mid, and the reported token must equal the one
		// stored in the xg_push preferences.
		String mid = LogCollectorUtility.getMid(splash);
		waitUntil("the push token reported", () -> server.pushTokens.get(mid) != null);
		assertEquals(RuntimeEnvironment.getApplication().getSharedPreferences("xg_push", 0).getString("token", null), server.pushTokens.get(mid));
	}
}

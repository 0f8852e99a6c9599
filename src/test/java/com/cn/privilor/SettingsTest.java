/*
 * Drives the settings, feedback and password screens with Robolectric. Logout must wipe the saved
 * login from both the preferences and AllConfig. Each settings row must lead to its own screen,
 * share chooser or toast. Feedback and a password change are checked field by field before they
 * reach the server. A reply with status 501 must send the user back to login. Each test builds its
 * activity with setup() and then acts through the shared AppTest helpers.
 */
package com.cn.privilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {

	@Test
	public void logoutClearsTheSavedLoginAndOpensLogin() {
		loggedIn();
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		// The preferences are filled after setup, so logout is seen clearing values that were
		// known to be there. getValueBoolean below is asked with a default of true, so only a
		// stored false lets the assertion pass.
		new SharedPreferencesUtil(settings).setValueBoolean("isLogin", true);
		new SharedPreferencesUtil(settings).setValue("token", AllConfig.token);
		click(settings, R.id.complete_common_eidt_layout);
		started(settings, LoginActivity.class.getName());
		assertFalse(new SharedPreferencesUtil(settings).getValueBoolean("isLogin", true));
		// After logout the token is expected to read as an empty string.
		assertEquals("", new SharedPreferencesUtil(settings).getValue("token"));
		assertFalse(AllConfig.isLogin);
	}

	@Test
	public void settingsRowsOpenTheirScreens() {
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		click(settings, R.id.select_top_education);
		waitForToast("使用指南正在开发...");
		click(settings, R.id.select_company_sort);
		waitForToast("去评分正在开发...");
		click(settings, R.id.selectTrunkCertificate);
		started(settings, FeedBackActivity.class.getName());
		click(settings, R.id.select_top_share);
		// The share row opens a chooser, and the real send intent rides inside it as EXTRA_INTENT,
		// so its text and subject are read from there.
		Intent share = started(settings, Intent.ACTION_CHOOSER);
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("货运通集货源信息"));
		assertEquals("货运通", send.getStringExtra(Intent.EXTRA_SUBJECT));
		click(settings, R.id.select_top_about);
		Intent about = started(settings, AboutUsActivity.class.getName());
		// The about screen is built from the very intent the settings screen fired, so any extras
		// it carries reach that screen as on a device.
		AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		assertEquals("For Android V1.0", ((TextView) aboutUs.findViewById(R.id.nick)).getText().toString());
	}

	@Test
	public void feedbackNeedsATextAndIsSent() {
		loggedIn();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// The first tap comes while the text field is still empty, so it must give the
		// empty-feedback toast.
		click(feedback, R.id.txtBarRight);
		waitForToast("反馈信息不能为空！");
		type(feedback, R.id.carTelphoneTxt, "希望增加更多货源");
		click(feedback, R.id.txtBarRight);
		waitUntil("the screen to close", feedback::isFinishing);
		// Only the newest recorded feedback is checked, so entries already in the list don't
		// matter.
		assertEquals("希望增加更多货源", server.feedbacks.get(server.feedbacks.size() - 1).getString("content"));
	}

	@Test
	public void changingThePasswordNeedsBothFieldsAndTheRightOldOne() {
		// The password is put straight onto the user object that newUser returns, so the old
		// password is known to be "old".
		newUser("13900002222").put("pwd", "old");
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		// The checks run in a fixed order: new password, then old password, then the server's own
		// check of the old one. Each tap here fills one more field to reach the next message.
		click(change, R.id.complete_common_eidt_layout);
		waitForToast("新密码不能为空！");
		type(change, R.id.carTelphoneTxt, "new");
		click(change, R.id.complete_common_eidt_layout);
		waitForToast("旧密码不能为空！");
		type(change, R.id.carLicenseEdit, "bad");
		click(change, R.id.complete_common_eidt_layout);
		waitForToast("旧密码错误");
		type(change, R.id.carLicenseEdit, "old");
		click(change, R.id.complete_common_eidt_layout);
		waitUntil("the screen to close", change::isFinishing);
		// A fresh login with the new password answering "200" shows that the change reached the
		// server.
		assertEquals("200", server.answer("user/login", new JSONObject().fluentPut("phone", "13900002222")
				.fluentPut("pwd", "new")).getString("status"));
	}

	@Test
	public void aReplyWithStatus501LogsTheUserOutAndOpensLogin() {
		// The server never issued this token, so it answers with status 501, which the app must
		// treat as a lost session.
		AllConfig.token = "not-issued";
		AllConfig.isLogin = true;
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		type(feedback, R.id.carTelphoneTxt, "x");
		click(feedback, R.id.txtBarRight);
		started(feedback, LoginActivity.class.getName());
		assertFalse(AllConfig.isLogin);
		assertEquals("", AllConfig.token);
	}
}

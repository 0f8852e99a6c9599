package com.cn.privilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.SharedPreferencesUtil;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void loginChecksItsFieldsAndThePhonesForm() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.loginBtn);
		waitForToast("手机号不能为空");
		type(login, R.id.userName, "12345678901");
		waitForToast("对不起，电话号码格式出错");
		click(login, R.id.loginBtn);
		waitForToast("密码不能为空");
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "13800000000", "wrong");
		waitForToast("手机号或密码错误");
		assertFalse(AllConfig.isLogin);
	}

	@Test
	public void aRightPasswordSavesTheLoginAndOpensTheMainTabs() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "13800000000", "123456");
		started(login, MainActivity.class.getName());
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(login);
		assertTrue(prefs.getValueBoolean("isLogin", false));
		assertEquals(AllConfig.token, prefs.getValue("token"));
		assertEquals("1", prefs.getValue("id"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginFromHomesMyTileLandsOnTheMyTabAfterTheTabScreenWasClosed() {
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).saveArray(Arrays.asList("slide1.png", "slide2.png", "slide3.png"));
		ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class).setup();
		click(tabs.get(), R.id.tab_rb_home);
		HomeFristActivity home = next(tabs.get(), HomeFristActivity.class);
		tabs.pause().stop().destroy();
		click(home, R.id.threeLayout);
		LoginActivity login = next(home, LoginActivity.class);
		logIn(login, "13800000000", "123456");
		MainActivity main = next(login, MainActivity.class);
		assertTrue(main.findViewById(R.id.myTelFristTxt).isShown());
	}

	@Test
	public void registeringFetchesTheCodeAndLogsTheUserIn() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.userName, "13812345678");
		waitUntil("the code sent by SMS", () -> {
			if (register.findViewById(R.id.checkButton).isClickable()) {
				click(register, R.id.checkButton);
			}
			return server.codes.containsKey("13812345678");
		});
		waitUntil("the reply", () -> !register.progressDialog.isShowing());
		assertEquals("the code is read from the SMS, not filled in", "", text(register, R.id.userCheckEdit));
		type(register, R.id.userCheckEdit, server.codes.get("13812345678"));
		type(register, R.id.userPwdTxt, "abcdef");
		click(register, R.id.registerBtn);
		waitUntil("the registration", () -> register.isFinishing());
		assertTrue(AllConfig.isLogin);
		assertEquals(AllConfig.token, new SharedPreferencesUtil(register).getValue("token"));
	}

	@Test
	public void aRegisteredPhoneIsToldToLogIn() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.userName, "13800000000");
		waitForToast("手机号已经注册，请直接登陆！");
		click(register, R.id.checkButton);
		assertEquals("对不起，请先校验手机号码或账号已存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aForgottenPasswordIsResetWithACodeAndThenLogsIn() {
		newUser("13900001111");
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(forget, R.id.userName, "13900001111");
		waitUntil("the phone checked", () -> !forget.progressDialog.isShowing());
		click(forget, R.id.checkButton);
		waitUntil("the code sent by SMS", () -> server.codes.containsKey("13900001111") && !forget.progressDialog.isShowing());
		assertEquals("the code is read from the SMS, not filled in", "", text(forget, R.id.userCheckEdit));
		type(forget, R.id.userCheckEdit, server.codes.get("13900001111"));
		type(forget, R.id.userPwdTxt, "newpass");
		click(forget, R.id.registerBtn);
		waitForToast("密码已重置");

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "13900001111", "newpass");
		started(login, MainActivity.class.getName());
	}
}

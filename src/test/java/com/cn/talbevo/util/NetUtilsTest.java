package com.cn.talbevo.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

	@Test
	public void asyncPostDeliversMinusOneWhenNoServerAnswers() throws Exception {
		final Handler handler = new Handler(Looper.getMainLooper());
		// The one-element array lets the anonymous notifier store the result where the test thread
		// can read it.
		final Map[] got = new Map[1];
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("phone", "13800000000");
		NetUtils.asyncPost("http://127.0.0.1:1/api/user/login.php", req, new NetUtils.ResultNotifier<Map>() {
			public void result(String url, Map result) {
				got[0] = result;
			}
			public Handler getHandler() {
				return handler;
			}
		});
		// Polls up to 100 times, 50 ms apart, about 5 seconds in all, idling the main looper each
		// time so the posted result runs.
		for (int i = 0; i < 100 && got[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("-1", got[0].get("status"));
		assertEquals("亲，网络不给力啊,请检查网络", got[0].get("msg"));
	}
}

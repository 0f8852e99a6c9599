/*
 * Drives the home screen with Robolectric. Each test saves three slide names to shared preferences
 * and builds a fresh home activity. It then clicks tiles, idles the main looper to move the
 * slider, sends a push broadcast or presses back. Finally it checks the intent started, the page
 * shown, the badge or the dialog. The tile check builds a new home for every tile, so each started
 * intent comes from a screen that has had exactly one click.
 */
package com.cn.privilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.sdkdemo.RouteGuideDemo;
import com.cn.talbevo.util.SharedPreferencesUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {

	private HomeFristActivity home() {
		// The list must be saved before building, because setup() runs the activity through
		// onResume and the slider is filled from whatever list is stored at that moment.
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).saveArray(Arrays.asList("slide1.png", "slide2.png", "slide3.png"));
		return Robolectric.buildActivity(HomeFristActivity.class).setup().get();
	}

	@Test
	public void eachTileOpensItsScreen() {
		// The three arrays are parallel: tile i must open screens[i] with an index extra equal to
		// tabs[i]. getIntExtra falls back to 0, so a 0 also passes when no index extra is sent at
		// all.
		int[] tiles = { R.id.twoLayout, R.id.LocationCarLayout, R.id.threeLayout, R.id.fourLayout, R.id.NavioLayout,
				R.id.weixiuLayout, R.id.zhoubianLayout, R.id.huafeiLayout };
		Class<?>[] screens = { MyOilCardActivity.class, MainActivity.class, LoginActivity.class, MainActivity.class,
				RouteGuideDemo.class, PoiSearchWeixiuDemo.class, PoiSearchDemo.class, SOSActivity.class };
		int[] tabs = { 0, 2, 3, 1, 0, 0, 0, 0 };
		for (int i = 0; i < tiles.length; i++) {
			HomeFristActivity home = home();
			click(home, tiles[i]);
			Intent opened = started(home, screens[i].getName());
			assertEquals(tabs[i], opened.getIntExtra("index", 0));
		}
		HomeFristActivity home = home();
		click(home, R.id.keFuLayout);
		// The service tile is checked apart from the loop because it starts a call by action, not
		// a screen by class.
		Intent call = started(home, Intent.ACTION_CALL);
		assertEquals("tel:05550100000", call.getData().toString());
	}

	@Test
	public void theSliderShowsTheBundledImagesWhenNoneWereDownloadedAndAdvancesEveryThreeSeconds() {
		HomeFristActivity home = home();
		ViewPager slider = (ViewPager) home.findViewById(R.id.viewpager);
		assertEquals(3, slider.getAdapter().getCount());
		assertEquals(0, slider.getCurrentItem());
		// Idling 3100 ms instead of 3000 leaves slack past the first three-second tick. The next
		// 3000 ms brings the total to 6100 ms, past the second tick, so the page goes 0, then 1,
		// then 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(1, slider.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(2, slider.getCurrentItem());
		// The dot for the current page is the disabled one, so after two advances the dot at index
		// 2 must be disabled. Clicking dot 0 then jumps the pager straight back to page 0.
		View thirdDot = ((ViewGroup) home.findViewById(R.id.ll)).getChildAt(2);
		assertTrue(!thirdDot.isEnabled());
		((ViewGroup) home.findViewById(R.id.ll)).getChildAt(0).performClick();
		assertEquals(0, slider.getCurrentItem());
	}

	@Test
	public void homeOpensWithNoSavedSliderAndWithMoreSlidesThanDots() {
		// An empty saved list must give a pager with zero pages rather than a failure. Six names,
		// more than the row of dots holds, must still mark the first dot as current.
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).saveArray(Arrays.asList());
		HomeFristActivity none = Robolectric.buildActivity(HomeFristActivity.class).setup().get();
		assertEquals(0, ((ViewPager) none.findViewById(R.id.viewpager)).getAdapter().getCount());
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).saveArray(Arrays.asList("1.png", "2.png", "3.png", "4.png", "5.png", "6.png"));
		HomeFristActivity six = Robolectric.buildActivity(HomeFristActivity.class).setup().get();
		assertTrue(!((ViewGroup) six.findViewById(R.id.ll)).getChildAt(0).isEnabled());
	}

	@Test
	public void aPushedMessageRaisesTheBadgeUntilItIsRead() {
		HomeFristActivity home = home();
		Button badge = (Button) home.findViewById(R.id.RemarkBtn1);
		// setPackage limits the broadcast to receivers in this app. The title extra is what the
		// message list shows in its row.
		home.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(home.getPackageName())
				.putExtra("title", "新货源").putExtra("content", "潍坊到青岛 钢材 30吨"));
		// One push raises the unread badge to the text 1. Opening the list reads the message,
		// after which the badge is hidden with INVISIBLE, not GONE.
		waitUntil("the badge", () -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
		click(home, R.id.RemarkBtn1);
		com.qq.xgdemo.MainActivity messages = next(home, com.qq.xgdemo.MainActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.push_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("新货源", ((TextView) row.findViewById(R.id.push_title)).getText().toString());
		waitUntil("the badge to go", () -> badge.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void backOnceOnHomeWarnsAndTheMenusExitAsks() {
		HomeFristActivity home = home();
		// A single back press must not leave home; it only shows the press-again toast.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForToast("再按一次退出程序");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Menu item 2 of the login screen must open a confirmation dialog with the exit question
		// instead of closing at once.
		shadowOf(login).clickMenuItem(2);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("您将退出货运通，是否确定退出？", shadowOf(ask).getMessage().toString());
	}
}

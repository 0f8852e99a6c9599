/*
 * Checks MainActivity's bottom tabs. The index extra picks the tab shown first. The freight and
 * vehicle tabs show their lists. The home tab starts HomeFristActivity and finishes the main
 * screen. A tab that sent the user to login switches over when tapped again after logging in.
 */
package com.cn.privilor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TabsTest extends AppTest {

	@Test
	public void theTabChosenOnHomeIsShownAndTheTabsSwitch() {
		loggedIn();
		// Index 3 is expected to open the tab that shows myTelFristTxt.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 3)).setup().get();
		assertTrue(main.findViewById(R.id.myTelFristTxt).isShown());
		((RadioButton) main.findViewById(R.id.tab_rb_phone_list)).performClick();
		// The list can be shown before its data arrives, so the wait lasts until it is visible
		// with more than two rows.
		waitUntil("the freight list", () -> {
			ListView goods = (ListView) main.findViewById(R.id.goodsListAll);
			return goods != null && goods.isShown() && goods.getAdapter() != null && goods.getAdapter().getCount() > 2;
		});
		assertFalse(main.findViewById(R.id.myTelFristTxt).isShown());
		((RadioButton) main.findViewById(R.id.tab_rb_connection)).performClick();
		waitUntil("the vehicles", () -> main.findViewById(R.id.gassListAll).isShown());
		click(main, R.id.tab_rb_home);
		started(main, HomeFristActivity.class.getName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void aTabThatAskedForTheLoginSwitchesWhenTappedAfterIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without a login the vehicles tab opens LoginActivity instead of switching.
		click(main, R.id.tab_rb_connection);
		started(main, LoginActivity.class.getName());
		loggedIn();
		click(main, R.id.tab_rb_connection);
		waitUntil("the vehicles", () -> main.findViewById(R.id.gassListAll).isShown());
	}
}

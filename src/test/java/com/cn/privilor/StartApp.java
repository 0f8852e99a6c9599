/*
 * Prints, rather than asserts, what each screen shows. show walks the window's view tree depth
 * first through collect and lists the non-empty text of every visible TextView, so the output
 * reads in layout order.
 */
package com.cn.privilor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: launches the app as Android does, follows its own navigation from the
 * launcher activity through the guide pages to Home, then starts it again, printing each screen.
 */
public class StartApp extends AppTest {

	@Test
	public void start() {
		// This uses the same action, category and component that a launcher tap delivers, so the
		// splash gets the intent it would get on a device.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.setClassName("com.cn.privilor", SplashActivity.class.getName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		show(splash);
		FristPageActivity guide = next(splash, FristPageActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_pager);
		// Each page is made current in turn and reported by a 1-based number; for example, index 0
		// prints as page 1 of the adapter's count.
		for (int i = 0; i < pages.getAdapter().getCount(); i++) {
			pages.setCurrentItem(i);
			System.out.println("-- guide page " + (i + 1) + " of " + pages.getAdapter().getCount());
		}
		show(guide);
		guide.findViewById(R.id.page0).performClick();
		HomeFristActivity home = next(guide, HomeFristActivity.class);
		show(home);
		System.out.println("-- slider images: " + ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
		// A second launch with the same intent shows where the app goes once the guide has been
		// seen; next expects Home directly.
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		show(again);
		show(next(again, HomeFristActivity.class));
	}

	private static void show(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// An invisible or gone view hides its whole subtree, so nothing below it is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their labels and typed text are listed as
		// well; views with empty text are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

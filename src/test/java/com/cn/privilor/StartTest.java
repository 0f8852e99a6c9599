package com.cn.privilor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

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
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		guide.findViewById(R.id.vp_pager).findViewById(R.id.page0).performClick();
		HomeFristActivity home = next(guide, HomeFristActivity.class);
		ViewPager slider = (ViewPager) home.findViewById(R.id.viewpager);
		assertEquals(3, slider.getAdapter().getCount());

		next(launch(), HomeFristActivity.class);
	}
}

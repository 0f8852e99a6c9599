/*
 * Runs a first-launch guide: four layouts become the pages of a ViewPager, and the dot images
 * inside the LinearLayout ll show which page is current. A click on the last page's page0 view
 * opens HomeFristActivity and finishes this screen, so Back does not return to the guide.
 */
package com.cn.privilor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.talbevo.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页，最后一页进入首页
 */
public class FristPageActivity extends Activity implements ViewPager.OnPageChangeListener {
	/**
	 * The order of this array sets both the pager order and the dot index. Each layout needs a
	 * matching child in ll, or getChildAt returns null and the setEnabled call throws.
	 */
	private static final int[] pages = { R.layout.whats1, R.layout.whats2, R.layout.whats3, R.layout.whats4 };
	private ImageView[] dots = new ImageView[pages.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frist_page);
		List<View> views = new ArrayList<View>();
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		for (int i = 0; i < pages.length; i++) {
			views.add(LayoutInflater.from(this).inflate(pages[i], null));
			dots[i] = (ImageView) ll.getChildAt(i);
			// The current dot is the disabled one, so page 0 starts disabled and the others start
			// enabled.
			dots[i].setEnabled(i != 0);
		}
		views.get(pages.length - 1).findViewById(R.id.page0).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(FristPageActivity.this, HomeFristActivity.class));
				finish();
			}
		});
		ViewPager vp = (ViewPager) findViewById(R.id.vp_pager);
		vp.setAdapter(new ViewPagerAdapter(views));
		vp.setOnPageChangeListener(this);
	}

	@Override
	public void onPageSelected(int position) {
		// Applies the same rule as onCreate: selecting position 2 disables dot 2 and enables dots
		// 0, 1 and 3.
		for (int i = 0; i < dots.length; i++) {
			dots[i].setEnabled(i != position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

/*
 * Hosts the main tabbed screen. It builds three fragments in a fixed order and passes them, the
 * radio-group tab bar and a starting index to FragmentTabAdapter. It then restyles the tab buttons
 * whenever the adapter reports a tab change. The home tab button instead opens HomeFristActivity
 * and closes this screen. A static field exposes the live instance between onCreate and onDestroy,
 * and the back key needs two presses within two seconds to end the process.
 */
package com.cn.privilor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cn.teltalio.fragment.GoodsListFragment;
import com.cn.teltalio.fragment.LocationFragment;
import com.cn.teltalio.fragment.MyPersonalFragment;
import com.cn.talbevo.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so any code reading it must handle null once this
	 * screen has been destroyed.
	 */
	public static MainActivity mainActivity;
	private RadioGroup rgs;
	private RadioButton oneRadioButton;
	private int index;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Time of the last unconfirmed back press, in milliseconds; a value of zero makes the next
	 * press always count as a first press.
	 */
	private long exitTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mainActivity=this;
		// The order of these adds matters, because a fragment's position in this list is the tab
		// index used by the intent extra and by the listener switch below.
		fragments.add(new GoodsListFragment());
		fragments.add(new LocationFragment());
		fragments.add(new MyPersonalFragment());
		// The starting tab comes from the launching intent; with no index extra it defaults to 1,
		// the LocationFragment slot.
		index=getIntent().getIntExtra("index", 1);
		initView();
	}
	private void initView() {
		rgs = (RadioGroup) findViewById(R.id.tabs_rg);
		// The adapter receives the fragments, container id, tab group and start index, so
		// fragments and index must already be set before initView runs.
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(MainActivity.this, fragments, R.id.realtabcontent, rgs,index);
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
				System.out.println("Extra---- " + index + " checked!!! ");
				// Each case marks only the child at the given index as selected, with the
				// highlight colour, and resets every other child to the plain colour, so one tab
				// stays highlighted at a time.
				switch (index) {
				case 0:
					((RadioButton)rgs.getChildAt(0)).setSelected(true);
					((RadioButton)rgs.getChildAt(1)).setSelected(false);
					((RadioButton)rgs.getChildAt(2)).setSelected(false);
					((RadioButton)rgs.getChildAt(3)).setSelected(false);
					((RadioButton)rgs.getChildAt(0)).setTextColor(getResources().getColor(R.color.all));
					((RadioButton)rgs.getChildAt(1)).setTextColor(getResources().getColor(R.color.six_color));
					((RadioButton)rgs.getChildAt(2)).setTextColor(getResources().getColor(R.color.six_color));
					((RadioButton)rgs.getChildAt(3)).setTextColor(getResources().getColor(R.color.six_color));
					break;
				case 1:
					((RadioButton)rgs.getChildAt(0)).setSelected(false);
					((RadioButton)rgs.getChildAt(0)).setTextColor(getResources().getColor(R.color.six_color));
					((RadioButton)rgs.getChildAt(1)).setSelected(true);
					((RadioButton)rgs.getChildAt(1)).setTextColor(getResources().getColor(R.color.all));
					((RadioButton)rgs.getChildAt(2)).setSelected(false);
					((RadioButton)rgs.getChildAt(2)).setTextColor(getResources().getColor(R.color.six_color));
					((RadioButton)rgs.getChildAt(3)).setSelected(false);
					((RadioButton)rgs.getChildAt(3)).setTextColor(getResources().getColor(R.color.six_color));
					break;
				case 2:
					((RadioButton)rgs.getChildAt(0)).setSelected(false);
					((RadioButton)rgs.getChildAt(0)).setTextColor(getResources().getColor(R.color.six_color));
					((RadioButton)rgs.getChildAt(1)).setSelected(false);
					((RadioButton)rgs.getChildAt(1)).setTextColor(getResources().getColor(R.color.six_color));
					((RadioButton)rgs.getChildAt(2)).setSelected(true);
					((RadioButton)rgs.getChildAt(2)).setTextColor(getResources().getColor(R.color.all));
					((RadioButton)rgs.getChildAt(3)).setSelected(false);
					((RadioButton)rgs.getChildAt(3)).setTextColor(getResources().getColor(R.color.six_color));
					break;
				case 3:
					((RadioButton)rgs.getChildAt(0)).setSelected(false);
					((RadioButton)rgs.getChildAt(0)).setTextColor(getResources().getColor(R.color.six_color));
					((RadioButton)rgs.getChildAt(1)).setSelected(false);
					((RadioButton)rgs.getChildAt(1)).setTextColor(getResources().getColor(R.color.six_color));
					((RadioButton)rgs.getChildAt(2)).setSelected(false);
					((RadioButton)rgs.getChildAt(2)).setTextColor(getResources().getColor(R.color.six_color));
					((RadioButton)rgs.getChildAt(3)).setSelected(true);
					((RadioButton)rgs.getChildAt(3)).setTextColor(getResources().getColor(R.color.all));
					break;
				}
			}
		});
		
		oneRadioButton=(RadioButton)findViewById(R.id.tab_rb_home);
		// Clicking the home tab does not switch fragments here; it opens HomeFristActivity and
		// finishes this activity so it is not left on the back stack.
		oneRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this,HomeFristActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so the destroyed activity can no longer be reached through
		// it.
		mainActivity=null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit=false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10000 ms after a reset sees a gap far above 2000, so it shows
			// the toast and stores 10000. A second press at 11500 sees a gap of 1500, so the else
			// branch finishes the activity and calls System.exit(0).
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				exitTime = 0;
				finish();
				System.exit(0);
			}
			// Back presses are consumed in both branches, so the default back handling never runs
			// for them.
			return true;
		}
		// isExit is never set to true, so every other key falls through to the superclass
		// handling.
		return isExit || super.onKeyDown(keyCode, event);
	}
}

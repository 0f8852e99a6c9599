/*
 * Shows a grid of fixed choices picked by the Intent extra "index" (1 vehicle length, 2 load, 3
 * vehicle type, 4 plate province, default 1). A tap appends that index's unit to the choice,
 * writes the text straight into a TextView held by a static field of ApplyForOilActivity or
 * WorkInfoActivity, and finishes, so the calling screen must still be alive with that field set.
 */
package com.example.topnewgrid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cn.privilor.ApplyForOilActivity;
import com.cn.privilor.R;
import com.cn.privilor.WorkInfoActivity;
import com.example.topnewgrid.adapter.DragAdapter;
import com.example.topnewgrid.bean.ChannelItem;
import com.example.topnewgrid.view.OtherGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车长、载重、车辆类型或车牌省份，写回调用的页面
 */
public class MyCarChannelActivity extends Activity {
	/**
	 * TITLES, CHOICES and UNITS are all indexed by the same index; entry 0 is empty, so index 0
	 * gives a blank title and an empty grid, and an index above 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] TITLES = { "", "选择车长", "选择载重", "选择车辆类型", "选择车牌省份" };
	private static final String[][] CHOICES = { {},
			{ "4.2", "5.2", "6.8", "7.6", "9.6", "13", "17.5" },
			{ "2", "5", "8", "10", "15", "20", "30" },
			{ "厢式车", "平板车", "高栏车", "冷藏车", "集装箱车" },
			{ "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂",
					"琼", "渝", "川", "贵", "云", "藏", "陕", "甘", "青", "宁", "新" } };
	/**
	 * Appended to the tapped choice: index 1 with "9.6" yields "9.6米", and index 2 with "10"
	 * yields "10吨".
	 */
	private static final String[] UNITS = { "", "米", "吨", "", "▼：" };
	private int index;
	private List<ChannelItem> items = new ArrayList<ChannelItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_activity);
		index = getIntent().getIntExtra("index", 1);
		((TextView) findViewById(R.id.txtActionBarTitleAll)).setText(TITLES[index]);
		findViewById(R.id.imgActionBarLeft).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		for (int i = 0; i < CHOICES[index].length; i++) {
			// Only the name of each ChannelItem is read back, both by the adapter and by the click
			// handler below.
			items.add(new ChannelItem(i, CHOICES[index][i], i, 0));
		}
		OtherGridView grid = (OtherGridView) findViewById(R.id.otherGridView);
		grid.setAdapter(new DragAdapter(this, items));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String choice = items.get(position).getName() + UNITS[index];
				// A "which" extra of "applyForOil" wins over index, so any choice list can fill
				// that screen's field.
				if ("applyForOil".equals(getIntent().getStringExtra("which"))) {
					ApplyForOilActivity.wia.luTxt.setText(choice);
				} else if (index == 1) {
					WorkInfoActivity.wia.comSortTxt.setText(choice);
				} else if (index == 2) {
					WorkInfoActivity.wia.topEductionTxt.setText(choice);
				} else if (index == 3) {
					WorkInfoActivity.wia.wagesTxt.setText(choice);
				} else {
					WorkInfoActivity.wia.luTxt.setText(choice);
				}
				finish();
			}
		});
	}
}

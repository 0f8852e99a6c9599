/*
 * Shows each ChannelItem's name in a grid cell inflated from subscribe_category_item, reusing a
 * recycled cell when the grid passes one in. It stores the list it is given rather than a copy, so
 * later changes to that list show after notifyDataSetChanged.
 */
package com.example.topnewgrid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.privilor.R;
import com.example.topnewgrid.bean.ChannelItem;

import java.util.List;

/**
 * 选项网格的适配器
 */
public class DragAdapter extends BaseAdapter {
	private Context context;
	private List<ChannelItem> channelList;

	public DragAdapter(Context context, List<ChannelItem> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public ChannelItem getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are stable only while the list order stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so layout parameters set on the item root are not
			// applied; recycled cells skip inflation and only get their text reset.
			convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
		}
		((TextView) convertView.findViewById(R.id.text_item)).setText(getItem(position).getName());
		return convertView;
	}
}

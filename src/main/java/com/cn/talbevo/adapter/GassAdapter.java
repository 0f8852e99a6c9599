/*
 * Binds a list of GasEntity records to ListView rows, one adapter_gass_list row per record.
 * getView either inflates a new row and caches its child views in a ViewHolder stored as the
 * view's tag, or reuses the holder from a recycled row. It then writes the record's total, volume,
 * trimmed time, place, unit price and name, and picks an icon from the record's image type. The
 * adapter keeps the caller's list itself rather than a copy, so the count and contents follow that
 * list on every call.
 */
package com.cn.talbevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.teltalio.Entity.GasEntity;
import com.cn.privilor.R;

import java.util.List;

public class GassAdapter extends BaseAdapter {
	private List<GasEntity> goodsList;
	LayoutInflater			inflater;
	Context					context;
	
	public GassAdapter(Context context, List<GasEntity> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return goodsList.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the index itself, boxed as an Integer, rather than the GasEntity; getItemId
		// returns the same index as the id.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_gass_list, null);
			holder = new ViewHolder();
			holder.textViewGoodCity = (TextView) convertView.findViewById(R.id.textViewGoodCity);
			holder.textViewGoodsContent = (TextView) convertView.findViewById(R.id.textViewGoodsContent);
			holder.textViewGoodsDate = (TextView) convertView.findViewById(R.id.textViewGoodsDate);
			holder.textView_fav_name = (TextView) convertView.findViewById(R.id.textView_fav_name);
			holder.textViewPrice = (TextView) convertView.findViewById(R.id.textViewPrice);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.textViewAllL = (TextView) convertView.findViewById(R.id.textViewAllL);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every text view is set on each call because a recycled row still shows the previous
		// record's values until they are overwritten.
		holder.textViewGoodCity.setText("￥" + goodsList.get(position).getAllMoney());
		holder.textViewAllL.setText(goodsList.get(position).getVolume() + "L");
		// Keeps characters 5 through 15 of the time string, so text laid out as yyyy-MM-dd
		// HH:mm:ss becomes MM-dd HH:mm. A string shorter than 16 characters throws
		// StringIndexOutOfBoundsException here.
		holder.textViewGoodsDate.setText(goodsList.get(position).getTime().substring(5, 16));
		holder.textViewGoodsContent.setText(goodsList.get(position).getPalce());
		holder.textViewPrice.setText("￥" + goodsList.get(position).getPrice() + "/L");
		holder.textView_fav_name.setText(goodsList.get(position).getName());
		// The constant is the receiver of equals, so a null image type skips every branch and
		// falls to the last one. Type 3 and any unmatched value get the same drawable.
		if ("1".equals(goodsList.get(position).getImageType())) {
			holder.imageView1.setImageResource(R.drawable.zhongshihua);
		} else if ("2".equals(goodsList.get(position).getImageType())) {
			holder.imageView1.setImageResource(R.drawable.zhongshiyou);
		} else if ("3".equals(goodsList.get(position).getImageType())) {
			holder.imageView1.setImageResource(R.drawable.other);
		} else if ("4".equals(goodsList.get(position).getImageType())) {
			holder.imageView1.setImageResource(R.drawable.qiaopai);
		} else {
			holder.imageView1.setImageResource(R.drawable.other);
		}
		
		return convertView;
	}
	
	private int	selectedPosition	= -1;
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	public static class ViewHolder {
		public TextView		textViewGoodCity;
		public TextView		textView_fav_name;
		public TextView		textViewGoodsContent;
		public TextView		textViewGoodsDate;
		public TextView		textViewPrice;
		public TextView		textViewAllL;
		public ImageView	imageView1;
		
	}
	
}

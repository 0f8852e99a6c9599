/*
 * Binds LocationCarEntity records to adapter_alert rows, writing each vehicle's speed, location
 * time, number and current location. When no row is available for reuse, a new one is inflated and
 * its child views are cached in a ViewHolder tag; a recycled row reuses that holder.
 */
package com.cn.talbevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.teltalio.Entity.LocationCarEntity;
import com.cn.privilor.R;

import java.util.List;

public class alertListAdapter extends BaseAdapter {
	private List<LocationCarEntity>	goodsList;
	LayoutInflater					inflater;
	Context							context;
	
	public alertListAdapter(Context context, List<LocationCarEntity> goodsList) {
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
		// Returns the position boxed as an Integer rather than the record, and getItemId returns
		// the same index.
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
			// With a null root the row is inflated without a parent and is not attached here; the
			// list attaches the returned view itself.
			convertView = inflater.inflate(R.layout.adapter_alert, null);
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
		
		// Only four of the seven cached views are written on each bind. The name, date and image
		// views keep their layout contents.
		holder.textViewGoodCity.setText(goodsList.get(position).getCarSpeed());
		holder.textViewAllL.setText(goodsList.get(position).getCarLocationTime());
		holder.textViewPrice.setText(goodsList.get(position).getCarNum());
		holder.textViewGoodsContent.setText(goodsList.get(position).getCarLocation());
		holder.textViewPrice.setText(goodsList.get(position).getCarNum());
		
		return convertView;
	}
	
	private int	selectedPosition	= -1;
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	public static class ViewHolder {
		public TextView		textViewGoodCity;//车辆速度
		public TextView		textView_fav_name;
		public TextView		textViewGoodsContent;//现在位置
		public TextView		textViewGoodsDate;
		public TextView		textViewPrice;//车号
		public TextView		textViewAllL;//定位时间
		public ImageView	imageView1;
	}
	
}

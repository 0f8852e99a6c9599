/*
 * Binds GoodsEntity records to adapter_goods rows, showing a from->to line, the send time and the
 * content, and colours in red the parts of the content that match the shared search string in
 * AllConfig. getView reuses rows through a ViewHolder kept in the view's tag. The match ranges
 * live in the fields fstartALL and fendAll, which are rebuilt on every getView call, so they only
 * describe the row most recently bound.
 */
package com.cn.talbevo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.teltalio.Entity.GoodsEntity;
import com.cn.talbevo.util.AllConfig;
import com.cn.privilor.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	private List<GoodsEntity>	goodsList;
	LayoutInflater				inflater;
	Context						context;
	private List<Integer>		fstartALL;
	private List<Integer>		fendAll;
	int							last_item;
	
	
	public GoodsAdapter(Context context, List<GoodsEntity> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
		try {
			inflater = LayoutInflater.from(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		return goodsList.size();
	}
	
	@Override
	public Object getItem(int position) {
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
			convertView = inflater.inflate(R.layout.adapter_goods, null);
			holder = new ViewHolder();
			holder.textViewGoodCity = (TextView) convertView.findViewById(R.id.textViewGoodCity);
			holder.textViewGoodsContent = (TextView) convertView.findViewById(R.id.textViewGoodsContent);
			holder.textViewGoodsDate = (TextView) convertView.findViewById(R.id.textViewGoodsDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The leading empty string forces string concatenation, so a from of A and a to of B shows
		// as A->B.
		holder.textViewGoodCity.setText("" + goodsList.get(position).getLfrom() + "->" + goodsList.get(position).getLto());
		holder.textViewGoodsDate.setText(goodsList.get(position).getSendtime());
		
		
		// A null AllConfig.searchString turns highlighting off. The field is read afresh on each
		// bind, so a change to it shows on the next redraw.
		if (AllConfig.searchString != null) {
			String[] str = AllConfig.searchString.split(" ");
			
			fstartALL = new ArrayList<Integer>();
			fendAll = new ArrayList<Integer>();
			for (int i = 0; i < str.length; i++) {
				System.out.println("关键字：" + str[i]);
				// Only the first occurrence of each keyword is marked. With content "abc def abc"
				// and search "abc x", abc adds start 0 and end 3, while x is not found and adds
				// nothing. An empty keyword, produced by two adjacent spaces, matches at 0 and
				// adds a zero-length range.
				if (goodsList.get(position).getContent().indexOf(str[i]) != -1) {
					int fstart = goodsList.get(position).getContent().indexOf(str[i]);
					int fend = fstart + str[i].length();
					fstartALL.add(fstart);
					fendAll.add(fend);
				}
			}
			
			SpannableStringBuilder style = new SpannableStringBuilder(goodsList.get(position).getContent());
			for (int i = 0; i < fstartALL.size(); i++) {
				style.setSpan(new ForegroundColorSpan(Color.RED), fstartALL.get(i), fendAll.get(i), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置指定位置文字的颜色
			}
			
			// With no match the plain string is set, so no span object is attached to the row.
			if (fstartALL.size() == 0)
				holder.textViewGoodsContent.setText(goodsList.get(position).getContent());
			else
				holder.textViewGoodsContent.setText(style);
			
		} else
			holder.textViewGoodsContent.setText(goodsList.get(position).getContent());
		
		return convertView;
	}
	
	private int	selectedPosition	= -1;
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	public static class ViewHolder {
		public TextView	textViewGoodCity;
		public TextView	textViewGoodsContent;
		public TextView	textViewGoodsDate;
	}
	
}

/*
 * Lists OilAccountEntity records in tmp_oilaccount rows, showing card type, date, fee type, a
 * signed total and a brand icon. getView reuses rows through a ViewHolder stored in the view's
 * tag. It copies the consume type and the extint1 code into that holder and uses them to choose
 * the sign and the image. The public accounttype field, which defaults to youka, is read on each
 * bind, and any other value hides the icon.
 */
package com.cn.talbevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.teltalio.Entity.OilAccountEntity;
import com.cn.privilor.R;

import java.util.List;

public class OilAccountAdapter extends BaseAdapter {
	private List<OilAccountEntity>	oilAccountList;
	LayoutInflater				inflater;
	Context						context;
	private List<Integer>		fstartALL;
	private List<Integer>		fendAll;
	int							last_item;
	public String accounttype="youka";
	public OilAccountAdapter(Context context, List<OilAccountEntity> oilList) {
		this.context = context;
		this.oilAccountList = oilList;
		try {
			inflater = LayoutInflater.from(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return oilAccountList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.tmp_oilaccount, null);
			holder.tvOilCardType = (TextView) convertView.findViewById(R.id.tvOilCardType);
			holder.tvOilDate = (TextView) convertView.findViewById(R.id.tvOilDate);
			holder.tvOilFeeType = (TextView) convertView.findViewById(R.id.tvOilFeeType);
			holder.tvOilPrice = (TextView) convertView.findViewById(R.id.tvOilPrice);
			holder.imgOilBrand=(ImageView)convertView.findViewById(R.id.imgOilBrand);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvOilCardType.setText(oilAccountList.get(position).getOiltypename());
		holder.tvOilDate.setText(oilAccountList.get(position).getOpertime());
		holder.tvOilFeeType.setText(oilAccountList.get(position).getConsumetypename());
		// Type 1 prefixes a plus and type 2 a minus, so a total of 50 with type 2 shows -50; any
		// other type shows the total unsigned. The type value is the receiver of equals, so a null
		// consume type throws NullPointerException.
		holder.oiltype=oilAccountList.get(position).getConsumtype();
		if(holder.oiltype.equals("1")){
			holder.tvOilPrice.setText("+"+oilAccountList.get(position).getTotal());
		}
		else if(holder.oiltype.equals("2")){
			holder.tvOilPrice.setText("-"+oilAccountList.get(position).getTotal());
		}
		else holder.tvOilPrice.setText(oilAccountList.get(position).getTotal());
		holder.extint1=oilAccountList.get(position).getExtint1();
		//1 中石油 2中石化
		switch (holder.extint1) {
		case 1:
			holder.imgOilBrand.setImageResource(R.drawable.zhongshiyou);
			break;
		case 2:
			holder.imgOilBrand.setImageResource(R.drawable.zhongshihua);
			break;
		case 4:
			holder.imgOilBrand.setImageResource(R.drawable.qiaopai);
			break;
		default:
			// Clearing the drawable keeps a recycled row from still showing the previous record's
			// brand image. Code 3 and any unlisted code land here.
			holder.imgOilBrand.setImageDrawable(null);
			break;
		}
		// This check runs on every bind, so a change to accounttype shows once the list is
		// redrawn.
		if(!accounttype.equals("youka")){
			holder.imgOilBrand.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	

	private int	selectedPosition	= -1;
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	public static class ViewHolder {
		public TextView		tvOilCardType;
		public TextView		tvOilDate;
		public TextView		tvOilFeeType;
		public TextView		tvOilPrice;
		public ImageView imgOilBrand;
		public String oiltype;
		public int extint1;
	}

}

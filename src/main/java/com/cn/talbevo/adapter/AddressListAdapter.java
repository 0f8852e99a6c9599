/*
 * Binds a list of string maps to address rows built from R.layout.adapter_address_list. Each map
 * supplies post_area, post_address, post_number, post_name and post_phone, which getView combines
 * into three text fields. Rows are recycled by keeping a ViewHolder in each row's tag. The adapter
 * keeps the caller's list by reference, so changes to that list show up on the next redraw.
 */
package com.cn.talbevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.privilor.R;

import java.util.List;
import java.util.Map;

public class AddressListAdapter extends BaseAdapter {
    private List<Integer> fstartALL;
    private List<Integer> fendAll;
    LayoutInflater inflater;
    int last_item;

    private int selectedPosition = -1;

    public String accounttype = "youka";
    Context context;
    private List<Map<String, Object>> oilAccountList = null;

    public static class ViewHolder {
        public ImageView imgOilBrand;
        public String oiltype;
        public TextView tvOilCardType;
        public TextView tvOilPrice;
        public TextView tvOilFeeType;
        public TextView addressTxt;
        public int extint1;
    }

    public AddressListAdapter(Context context,
                              List<Map<String, Object>> oilList) {
        this.context = context;
        this.oilAccountList = oilList;
        // If LayoutInflater.from throws, the error is only printed and inflater stays null, so the
        // first getView call would then fail when it inflates a row.
        try {
            inflater = LayoutInflater.from(this.context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // The count comes straight from the list passed to the constructor, so a null list fails
        // here.
        return oilAccountList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the map, so callers that need row data must index their
        // own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressListAdapter.ViewHolder holder;
        // A new row is inflated and its views are looked up only when there is no recycled view.
        // Inflating with a null parent means the layout_* attributes on the row's root are not
        // applied against the list.
        if (convertView == null) {
            holder = new AddressListAdapter.ViewHolder();// 创建对象
            convertView = inflater.inflate(R.layout.adapter_address_list, null);

            holder.tvOilCardType = (TextView) convertView
                    .findViewById(R.id.tvOilCardType);
            holder.addressTxt = (TextView) convertView
                    .findViewById(R.id.addressTxt);
            holder.tvOilFeeType = (TextView) convertView
                    .findViewById(R.id.tvOilFeeType);

            holder.tvOilPrice = (TextView) convertView
                    .findViewById(R.id.tvOilPrice);
            holder.imgOilBrand = (ImageView) convertView
                    .findViewById(R.id.imgOilBrand);

            // Storing the holder in the tag lets a recycled row skip every findViewById call in
            // the else branch.
            convertView.setTag(holder);
        } else {// 存在则从tag中取出holder对象
            holder = (AddressListAdapter.ViewHolder) convertView.getTag();
        }

        holder.tvOilCardType.setText((String) oilAccountList.get(position)
                .get("post_area"));
        // Address and postcode are joined as address(number), for example "Main St" and "100000"
        // give "Main St(100000)". A missing key concatenates as the text "null".
        holder.addressTxt.setText((String) oilAccountList.get(position).get("post_address") +"("+(String) oilAccountList.get(position).get("post_number")+")");
        // Name and phone are separated by one space. A value that is not a String throws
        // ClassCastException at the cast.
        holder.tvOilFeeType.setText((String) oilAccountList.get(position).get("post_name") +" "+(String) oilAccountList.get(position).get("post_phone"));



        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}

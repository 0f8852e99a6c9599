/*
 * Shows a list of Cityinfo entries as rows of R.layout.category_item and highlights one of them as
 * the current choice. setSelect stores the chosen position and asks the list to redraw. getView
 * then paints that row light grey and every other row white. Each getView call inflates a fresh
 * row, so recycled views are never reused.
 */
package com.cn.talbevo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.teltalio.Entity.Cityinfo;
import com.cn.privilor.R;

import java.util.List;

public class CategoryListAdapter   extends BaseAdapter{
    private Context context;                          //上下文
    private List<Cityinfo> itemList;    //数据集合

    /**
     * As an int field this starts at 0, so the first row is highlighted until setSelect is called.
     */
    private int okPosition;   //选中项位置

    public CategoryListAdapter(Context context, List<Cityinfo> province_list) {
        this.context=context;
        this.itemList=province_list;
    }

    public int getCount() {
        return itemList.size();
    }

    public Object getItem(int position) {
        // Returns the Cityinfo itself, so callers can read its fields directly.
        return itemList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void setSelect(int position) {
        okPosition=position;
        // notifyDataSetChanged makes the list call getView again for the visible rows, which moves
        // the highlight.
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Datalist data=new Datalist();
        // The convertView handed in is replaced every time, so inflation and view lookups run on
        // every call.
        convertView =LayoutInflater.from(context).inflate(R.layout.category_item,null);
        data.mNameTextView = (TextView) convertView.findViewById(R.id.name);
        data.cateLayout = (LinearLayout) convertView.findViewById(R.id.cateLayout);
        data.mImage = (ImageView) convertView.findViewById(R.id.haschild);
        data.iv_my= (ImageView) convertView.findViewById(R.id.iv_my);
        String name= itemList.get(position).getCity_name();
        data.mNameTextView.setText(name);
        // Every row gets its background set explicitly. For example, after setSelect(2) row 2 is
        // #f6f6f6 and rows 0, 1 and 3 are white.
        if(okPosition==position){
            data.cateLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }else{
            data.cateLayout.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

    /**
     * These view references live only for one getView call, because the holder is never stored in
     * the row's tag.
     */
    private class Datalist {
        public TextView mNameTextView;
        private LinearLayout cateLayout;
        public ImageView  iv_my;
        public ImageView mImage;	//箭头

    }
}

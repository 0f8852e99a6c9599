/*
 * Shows a list of Cityinfo entries as rows of R.layout.child_item. A row's haschild image is
 * visible only when that entry's getOk() returns 1. The adapter holds no selection of its own, so
 * the mark follows the data, and a changed value appears once the list redraws.
 */
package com.cn.talbevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.teltalio.Entity.Cityinfo;
import com.cn.privilor.R;

import java.util.List;

public class ChidListAdapter  extends BaseAdapter {
    private Context context;                          //上下文
    private List<Cityinfo> itemList;    //数据集合

    public ChidListAdapter(Context context, List<Cityinfo> item) {
        this.context=context;
        this.itemList=item;
    }

    public int getCount() {
        return itemList.size();
    }

    public Object getItem(int position) {
        // Returns the Cityinfo object for the row, not its index.
        return itemList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Datalist data=new Datalist();
        // A fresh row is inflated on every call, so the convertView passed in is not reused.
        convertView =LayoutInflater.from(context).inflate(R.layout.child_item,null);
        data.mNameTextView = (TextView) convertView.findViewById(R.id.name);
        data.mImage = (ImageView) convertView.findViewById(R.id.haschild);
        data.iv_my= (ImageView) convertView.findViewById(R.id.iv_my);
        String name= itemList.get(position).getCity_name();
        data.mNameTextView.setText(name);
        // For example, getOk() of 1 makes the image VISIBLE. A value of 0, or anything else, sets
        // it GONE, which also frees its space in the row.
        if(itemList.get(position).getOk()==1){
            data.mImage.setVisibility(View.VISIBLE);
        }else{
            data.mImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class Datalist {
        public TextView mNameTextView;
        public ImageView  iv_my;
        public ImageView mImage;	//箭头
    }
}

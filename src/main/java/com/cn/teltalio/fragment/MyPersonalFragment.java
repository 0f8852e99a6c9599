/*
 * Builds the personal page: it inflates R.layout.activity_personal, shows AllConfig.userName, and
 * loads the avatar from AllConfig.img_head through ImageLoader, rounded by Tools.toRoundBitmap. A
 * single click handler serves seven views and switches on the view id to start the matching
 * screen. Each time its view is created, the instance stores itself in the static mpf field, which
 * makes the latest instance reachable without a reference.
 */
package com.cn.teltalio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.Tools;
import com.cn.privilor.AddressListActivity;
import com.cn.privilor.MyMoneyActivity;
import com.cn.privilor.MyOilCardActivity;
import com.cn.privilor.MyPersonalInfoActivity;
import com.cn.privilor.MySettingActivity;
import com.cn.privilor.R;
import com.cn.privilor.WorkInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 我的
 */
@SuppressLint("NewApi")
public class MyPersonalFragment extends Fragment implements View.OnClickListener {

	private TextView myTelTxt; //电话号码
	public ImageView myPersonalImg; //头像

	private LinearLayout myCode;
	private LinearLayout myFriendsLayout;
	private LinearLayout mySettinLayout;
	private LinearLayout myMark;
	private LinearLayout myTruck;
	private LinearLayout myTelLayout;
	

	/**
	 * Set in onCreateView and never cleared in this class, so it points at the last instance whose
	 * view was built.
	 */
	public static MyPersonalFragment mpf;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mpf=this;
		View view = inflater.inflate(R.layout.activity_personal, null);
		
		myTelTxt = (TextView) view.findViewById(R.id.myTelFristTxt);
		// The name is read once, when the view is built, so a later change to AllConfig.userName
		// shows only after the view is recreated.
		myTelTxt.setText(AllConfig.userName);
		initView(view);

		return view;
	}
	
	
	private void initView(View view){
		myCode = (LinearLayout) view.findViewById(R.id.myCode);
		myCode.setOnClickListener(this);
		myTruck = (LinearLayout) view.findViewById(R.id.myTruck);
		myTruck.setOnClickListener(this);
		myMark = (LinearLayout) view.findViewById(R.id.myMark);
		myMark.setOnClickListener(this);
		myFriendsLayout = (LinearLayout) view.findViewById(R.id.myFriendsLayout);
		myFriendsLayout.setOnClickListener(this);
		mySettinLayout = (LinearLayout) view.findViewById(R.id.mySettinLayout);
		mySettinLayout.setOnClickListener(this);
		myTelLayout = (LinearLayout) view.findViewById(R.id.myTelLayout);
		myTelLayout.setOnClickListener(this);
		
        myPersonalImg = (ImageView) view.findViewById(R.id.myPersonalImg);

		// The load is skipped when the URL is null or empty, so the image set in the layout stays.
		if(null != AllConfig.img_head && !"".equals(AllConfig.img_head)){
	        // loadImage fetches the picture asynchronously and delivers it through the listener,
	        // not into the view directly.
	        ImageLoader.getInstance().loadImage(AllConfig.img_head, new SimpleImageLoadingListener() {
	            @Override
	            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                super.onLoadingComplete(imageUri, view, loadedImage);
	                // The bitmap is rounded before it is assigned, and it goes to the field, not
	                // to the listener's view argument.
	                Bitmap bmBitmap = Tools.toRoundBitmap(loadedImage);
	                myPersonalImg.setImageBitmap(bmBitmap);
	            }
	        });
		}

		myPersonalImg.setOnClickListener(this);
		
	}


	@Override
	public void onClick(View view) {
		Intent intent=null;
		// Each case starts an explicit activity. An unrecognised id falls to default and does
		// nothing.
		switch (view.getId()) {
		case R.id.myCode:	//积分
			intent=new Intent(getActivity(),MyMoneyActivity.class);
			startActivity(intent);
			break;
		case R.id.myFriendsLayout: //油卡充值
			intent=new Intent(getActivity(),MyOilCardActivity.class);
			startActivity(intent);
			break;
		case R.id.mySettinLayout: //设置
			intent=new Intent(getActivity(),MySettingActivity.class);
			startActivity(intent);
			break;
			
		case R.id.myTelLayout: //客服电话
			// ACTION_CALL places the call directly, without showing the dialer first. This
			// requires the CALL_PHONE permission, and startActivity throws SecurityException
			// without it.
			intent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"01000000000"));
			startActivity(intent);
			break;
		case R.id.myPersonalImg:	//头像
			intent=new Intent(getActivity(),MyPersonalInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.myTruck: //我的车辆
			intent=new Intent(getActivity(),WorkInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.myMark: //地址簿
			Intent intentM=new Intent(getActivity(),AddressListActivity.class);
			// The extra "theActivity" set to 0 tells AddressListActivity how it was opened. Its
			// meaning is defined by that activity.
			intentM.putExtra("theActivity", 0);
			startActivity(intentM);
			break;

		default:
			break;
		}
	}

}

/*
 * Hosts a second Baidu MapView and passes the fragment's pause, resume and destroy on to it. It
 * holds the map controller in a field for addInfoWindow. addInfoWindow reads a vehicle record from
 * a marker's extra-info Bundle, fills the popup layout, centers the map on the marker and shows
 * the popup with a click listener attached.
 */
package com.cn.teltalio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.UiSettings;
import com.cn.teltalio.Entity.LocationCarEntity;
import com.cn.privilor.R;

/**
 * 货车
 *
 */
public class LocationTrajectFragment extends Fragment{
	/**
	 * 
	 *车辆信息实体
	 */
	private LocationCarEntity 	locationCarEntity;
	 MapView mMapView ;
	 BaiduMap mBaiduMap;
	 UiSettings mUiSettings;
	    private InfoWindow mInfoWindow;
	    /**
	     * No code in this class assigns it, so the popup is shown at offset 0 from the marker
	     * position.
	     */
	    private int ypos=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
	
	}
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_location_second,null);
		// Uses its own layout and view id, so this map is separate from the one in the first-style
		// fragment.
		mMapView = (MapView)root.findViewById(R.id.bmapViewSecond);
		// The controller must be set here before addInfoWindow can center the map or show a popup.
		mBaiduMap=mMapView.getMap();//新获取baidu
		return root;
	}
	
	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
		 
	}
	@Override
	public void onDestroy() {
		// The MapView is destroyed before the fragment; unlike the first-style fragment, no marker
		// icon is held here to recycle.
		mMapView.onDestroy();
		super.onDestroy();
	}
	/**
	 * 设置infoWindows
	 */
	private void addInfoWindow(Marker marker)
	{
		View view = ((LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.location_infowin, null);
		// Same key as the first-style fragment; a marker without a Bundle holding it gives a null
		// record, and the getters below throw.
		LocationCarEntity  locationCarEntity  =(LocationCarEntity)  marker.getExtraInfo().get("locationCarEntity");
		TextView  txtCarNum  =(TextView)view.findViewById(R.id.txtCarNum);
		TextView  txtCarTime  =(TextView)view.findViewById(R.id.txtCarTime);
		TextView  txtCarSpeed  =(TextView)view.findViewById(R.id.txtCarSpeed);
		TextView  txtAddress  =(TextView)view.findViewById(R.id.txtAddress);
		txtCarNum.setText("车牌号：" +locationCarEntity.getCarNum());
		txtCarTime.setText("定位时间：" +locationCarEntity.getCarLocationTime());
		txtCarSpeed.setText("行驶状态："+" 行驶中 " +locationCarEntity.getCarSpeed());
		txtAddress.setText("车辆位置：" +locationCarEntity.getCarLocation());
		//将地图移动到marker的位置
		MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(marker.getPosition());
		mBaiduMap.animateMapStatus(u);
		// Each call makes a new listener, so every popup shown gets its own handler instance.
		mInfoWindow= new InfoWindow(BitmapDescriptorFactory.fromView(view), 
				marker.getPosition(),ypos, new InfoWindowListener());
		mBaiduMap.showInfoWindow(mInfoWindow);
	}
	/**
	 * 点击infowindow时的事件
	 *
	 */
	public class InfoWindowListener implements InfoWindow.OnInfoWindowClickListener {

		@Override
		public void onInfoWindowClick() {
			
		}

		
	}	
	    
}

/*
 * Shows one vehicle on a Baidu map with a popup of its details. onCreateView builds a sample
 * vehicle record and picks a vertical popup offset from the screen height in pixels. It then adds
 * a marker that carries the record in its extra-info Bundle and calls addInfoWindow. addInfoWindow
 * reads the record back from the marker, fills a popup view, centers the map on the marker and
 * shows the popup. The lifecycle methods pass pause, resume and destroy to the MapView, and
 * destroy also releases the marker icon.
 */
package com.cn.teltalio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.cn.privilor.R;
import com.cn.teltalio.Entity.LocationCarEntity;

/**
 * 货车定位 第一种样式（baidu地图）
 *
 */
public class LocationFristFragment extends Fragment{
	/**
	 * 
	 *车辆信息实体
	 */
	private LocationCarEntity 	locationCarEntity;
	 /**
	  * Map widget from the inflated layout; the Baidu SDK needs the fragment's pause, resume and
	  * destroy passed on to it, as the overrides below do.
	  */
	 MapView mMapView ;
	 BaiduMap mBaiduMap;
	 UiSettings mUiSettings;
	    private InfoWindow mInfoWindow;
	    /**
	     * Marker icon built once when the fragment is created and used by the marker; onDestroy
	     * recycles it.
	     */
	    BitmapDescriptor bdA = BitmapDescriptorFactory  
			    .fromResource(R.drawable.location_car_smal);
	    /**
	     * Y offset given to the InfoWindow relative to the marker position; onCreateView sets it
	     * before addInfoWindow reads it.
	     */
	    private int ypos=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState); 
	
	}
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_location_webview,null);
		// A fresh sample record is built each time the view is created, so nothing carries over
		// from earlier views.
		locationCarEntity=new LocationCarEntity();
		locationCarEntity.setCarLocation("山东潍坊安丘市");
		locationCarEntity.setCarLocationTime("2014-05-11 10:20");
		locationCarEntity.setCarNum("京A12345");
		locationCarEntity.setCarSpeed("269km/h");
		 //获取分辨率，根据不同分辩率对infowindow 做出不同高度的 相应
		 
		// 定义一个DisplayMetrics对象  
	    DisplayMetrics dm = new DisplayMetrics();  
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    int height = dm.heightPixels;
	    // Only exact heights match, for example 1280 gives -45; any other height, such as 1080,
	    // falls to default and gets -30, the same as 960.
	    switch (height) {
		case 960:   
			ypos=-30;
			break;
		case 1280:
			ypos=-45;
			break;
		case 1920:
			ypos=-55;
			break;
		default:
			ypos=-30;
			break;
		}
	    	 
		//实例化坐标点
		LatLng point = new LatLng(39.963175, 116.400244);
		mMapView = (MapView)root.findViewById(R.id.bmapView);
		mBaiduMap=mMapView.getMap();//新获取baidu
		mUiSettings=mBaiduMap.getUiSettings();
		//开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		 mUiSettings.setCompassEnabled(true);
		// The record travels with the marker under the key "locationCarEntity", which
		// addInfoWindow reads back, so both keys must stay equal; putSerializable requires the
		// entity to be Serializable.
		Bundle bundle=new Bundle();
		bundle.putSerializable("locationCarEntity",  locationCarEntity);
		 
		//构建MarkerOption ，用于在地图上添加Marker
		OverlayOptions optionoil = new MarkerOptions()
		    .position(point)
		    //图标
		    .icon(bdA)
		    .perspective(false)
		    .extraInfo(bundle);
		//在地图上添加Marker，并显示
	     Marker marker  =(Marker)mBaiduMap.addOverlay(optionoil);
	     // Must come after ypos and mBaiduMap are set, since addInfoWindow uses both.
	     addInfoWindow(marker);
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
		mMapView.onDestroy();
		super.onDestroy();
		// The icon is recycled only after the map is destroyed, so the marker never draws a
		// released bitmap.
		bdA.recycle();
	}
	/**
	 * 设置infoWindows
	 */
	private void addInfoWindow(Marker marker)
	{
		View view = ((LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.location_infowin, null);
		// The marker must carry a Bundle with this key; otherwise a null record reaches the
		// getters below and they throw NullPointerException.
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
		// fromView turns the filled view into a bitmap, so later text changes do not show in the
		// popup; a null listener means taps on it do nothing.
		mInfoWindow= new InfoWindow(BitmapDescriptorFactory.fromView(view), 
				marker.getPosition(),ypos, null);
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

/*
 * Shows car positions either as a list or as markers on a Baidu map, and plays back a track drawn
 * as a polyline. onCreateView wires up all views and listeners, then calls initData. initData
 * posts the token on a background thread. On status "200" it fills locationCarEntities and sends
 * message 16 to HandlerSec, which builds the list adapter. The action-bar image switches between
 * the list and the map, and switching to the map redraws one marker per car from that same list.
 * The OilTabListener tabs switch between a single marker with an info window, track playback, and
 * list reloads, while playback runs on a java.util.Timer that steps postion through points and
 * reports the end back through HandlerSec message 17.
 */
package com.cn.teltalio.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.cn.privilor.R;
import com.cn.teltalio.Entity.LocationCarEntity;
import com.cn.talbevo.adapter.LocationListAdapter;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.NetUtils;
import com.cn.talbevo.util.NetworkCheck;
import com.cn.talbevo.util.UIUtils;
import com.cn.privilor.LocationActivity;
import com.me.maxwin.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LocationFragment extends Fragment{
	private RelativeLayout mapViewRelative;
	private TextView textSpeedNum;
	private LinearLayout mapLayBttom;
	MapView mMapView;
	BaiduMap mBaiduMap;
	
	private Button buttonTel,buttonPausPlay;
	private Button buttonPasue,buttonPaly;
	private ImageView imgActionBarRight;
	private TextView txtActionBarTitle;
	private Button btnOil;
	private Button btnZSH;
	private Button btnZSY;
	private Button btnQP;
	private LinearLayout nullData;
	UiSettings mUiSettings;
	Marker markerMove;
	private XListView gassListAll;
	 private LocationListAdapter gassAdapter;
	private LocationCarEntity locationCarEntity;
	private LocationTrajectFragment locationTrajectFragment;
	private LocationFristFragment locationFristFragment;
	private MyPersonalFragment myPersonalFragment;
	private SeekBar seekBarPlay;
	private InfoWindow mInfoWindow;
	/**
	 * Y offset passed to each InfoWindow; onCreateView sets it from the screen height.
	 */
	private int ypos=0;
	/**
	 * Icon shared by the playback marker and the btnOil marker; onDestroy recycles it, so nothing
	 * may use it after the fragment is destroyed.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.location_car_smal);
	/**
	 * Cars from the latest fetch. initData clears this list and its response callback refills it.
	 * The list adapter, the list click handler and the map toggle all read it.
	 */
	private List<LocationCarEntity> locationCarEntities=new ArrayList<LocationCarEntity>();
	 /**
	  * Track coordinates rebuilt by addCustomElementsDemo; the playback task reads them, and the
	  * seek bar's maximum equals their count.
	  */
	 List<LatLng> points = new ArrayList<LatLng>();
	 /**
	  * Index of the next point the playback task visits. It grows by speed each tick and keeps its
	  * value across a pause. It returns to 0 when playback passes the end.
	  */
	 private int postion=0;
		private long interval=1000;// 间隔时间
		/**
		 * True while a playback timer is running, false while paused or after playback finishes.
		 */
		private boolean stop=false;
		/**
		 * Replaced on every start, because a cancelled java.util.Timer cannot schedule new tasks.
		 */
		private Timer timer;
		/**
		 * Points skipped per tick. The two speed buttons keep it at one of 1, 5, 10, 20 or 50.
		 */
		private int speed=1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root=inflater.inflate(R.layout.fragment_location, null);
		nullData = (LinearLayout) root.findViewById(R.id.nullData);
		buttonTel = (Button) root.findViewById(R.id.buttonTel);
		buttonTel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials at once instead of opening the dialer; the platform permits
				// this only with the CALL_PHONE permission.
				Intent intentT = new Intent("android.intent.action.CALL", Uri.parse("tel:01234567890"));
				startActivity(intentT);
			}
		});
		mapViewRelative = (RelativeLayout) root.findViewById(R.id.mapViewRelative);
		locationFristFragment = new LocationFristFragment();
		locationTrajectFragment = new LocationTrajectFragment();
		myPersonalFragment = new MyPersonalFragment();
		
		txtActionBarTitle = (TextView) root.findViewById(R.id.txtActionBarTitleAll);
		txtActionBarTitle.setText("定位");
		gassListAll = (XListView) root.findViewById(R.id.gassListAll);
		/**条形列表*/
		imgActionBarRight = (ImageView) root.findViewById(R.id.imgActionBarRight);
		imgActionBarRight.setVisibility(View.VISIBLE);
		imgActionBarRight.setImageResource(R.drawable.oilmap);
		((TextView) root.findViewById(R.id.txtBarRight)).setText("地图");
		imgActionBarRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A visible list means the map is hidden, so this branch shows the map and
				// rebuilds its markers; the else branch goes back to the list.
				if (gassListAll.getVisibility()==View.VISIBLE) {
					gassListAll.setVisibility(View.GONE);
					nullData.setVisibility(View.GONE);
					mapViewRelative.setVisibility(View.VISIBLE);
					imgActionBarRight.setImageResource(R.drawable.oillist);
					((TextView) root.findViewById(R.id.txtBarRight)).setText("列表");
					// With no cars the map is shown but nothing is redrawn, and no camera move is
					// made.
					if (locationCarEntities.size()!=0) {
						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						//定位车辆
						mBaiduMap.clear();
						// Each car gets a marker whose icon is a rendered location_car_num view
						// showing its number. The marker's extra info holds the car under
						// "locationCarEntity", the key the marker click listener reads back.
						for (LocationCarEntity car : locationCarEntities) {
							LatLng point = new LatLng(Double.valueOf(car.getLat()),
									Double.valueOf(car.getLng()));
							View view = inflater.inflate(R.layout.location_car_num,
	                                null);

	                        TextView tv = (TextView) view.findViewById(R.id.tv);
							tv.setText(car.getCarNum());
							BitmapDescriptor img = BitmapDescriptorFactory.fromView(view);
							Bundle bundle = new Bundle();
							bundle.putSerializable("locationCarEntity", car);
							OverlayOptions optionoil = new MarkerOptions().position(point)
									.icon(img).perspective(false).extraInfo(bundle);
							mBaiduMap
									.addOverlay(optionoil);
						}
						// Centers on the last car in the list; with three cars, on the third car's
						// position.
						LatLng locurrent = new LatLng(Double.valueOf(locationCarEntities.get(locationCarEntities.size()-1).getLat()),
								Double.valueOf(locationCarEntities.get(locationCarEntities.size()-1).getLng()));
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(locurrent);
						mBaiduMap.setMapStatus(u);
					} 
				}else {
					// The empty placeholder is shown again only when no cars were loaded.
					if (locationCarEntities.size()==0) {
						nullData.setVisibility(View.VISIBLE);
					}
					gassListAll.setVisibility(View.VISIBLE);
					mapViewRelative.setVisibility(View.INVISIBLE);
					imgActionBarRight.setImageResource(R.drawable.oilmap);
					((TextView) root.findViewById(R.id.txtBarRight)).setText("地图");
				}
				
			}
		});
		btnOil = (Button) root.findViewById(R.id.btnOil);
		btnZSH = (Button) root.findViewById(R.id.btnZSH);
		btnZSY = (Button) root.findViewById(R.id.btnZSY);
		btnQP = (Button) root.findViewById(R.id.btnQP);
		seekBarPlay = (SeekBar) root.findViewById(R.id.seekBarPlay);
		mapLayBttom = (LinearLayout) root.findViewById(R.id.mapLayBttom);
		textSpeedNum = (TextView) root.findViewById(R.id.textSpeedNum);
		OilTabListener oillistener = new OilTabListener();
		btnOil.setOnClickListener(oillistener);
		btnZSH.setOnClickListener(oillistener);
		btnZSY.setOnClickListener(oillistener);
		btnQP.setOnClickListener(oillistener);
		//虚假数据
		locationCarEntity = new LocationCarEntity();
		// The btnOil tab's marker and info window display this entity.
		locationCarEntity.setCarLocation("山东潍坊安丘市");
		locationCarEntity.setCarLocationTime("2014-05-11 10:20");
		locationCarEntity.setCarNum("鲁A00000");
		locationCarEntity.setCarSpeed("269km/h");
		
		//获取屏幕高度，据此确定信息窗口的偏移
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
		 // Maps screen height in pixels to the info-window offset. A height of 960 gives -30, 1280
		 // gives -45 and 1920 gives -55. Any other height also gives -30.
		 int mDensity= dm.heightPixels;
		 switch (mDensity) {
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
		
        mMapView = (MapView) root.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        //地图定位功能
        mBaiduMap.setMyLocationEnabled(true);
        mUiSettings.setCompassEnabled(true);
        // Starting state: the list is visible, the map container is invisible, and the playback
        // bar is hidden until the btnZSY tab shows it.
        mMapView.setVisibility(View.VISIBLE);
        mapViewRelative.setVisibility(View.INVISIBLE);
        gassListAll.setVisibility(View.VISIBLE);
        mapLayBttom.setVisibility(View.INVISIBLE);
        
        //轨迹回放的播放/暂停
        buttonPausPlay = (Button) root.findViewById(R.id.buttonPausPlay);
        
        buttonPausPlay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Pressing while running cancels the timer but keeps postion, so the next start
				// resumes from the same point.
				if(stop)
				{
					stop=false;
					buttonPausPlay.setBackgroundResource(R.drawable.start_map_play);
					if(timer!=null) timer.cancel();
				}
				else
				{
					stop=true;
					buttonPausPlay.setBackgroundResource(R.drawable.pause_map);
					timer = new Timer();   
					  // Each tick reports postion to the seek bar and then advances it by speed.
					  // The playback marker is only created at index 0, and only when markerMove
					  // is null.
					  TimerTask task = new TimerTask(){   
					  public void run() {   
					    System.out.println("-----------:"+postion);
					    if(postion < points.size()){
					    	if (postion==0) {
							    	if (markerMove==null) {
							    		OverlayOptions optionoil = new MarkerOptions().position(points.get(postion))
										.icon(bdA).perspective(false);
										markerMove = (Marker) mBaiduMap.addOverlay(optionoil);
									}else {
										seekBarPlay.setProgress(postion);
									}
					    		}else {
					    			System.out.println("move:"+postion);
								}
					      
					      seekBarPlay.setProgress(postion);
					      postion+=speed;
					    }
					    else
					    {
					    	// With 90 points and speed 5, the last visited index is 85 and the
					    	// next tick finds postion 90. Since 90-5=85 is below 90, the bar is
					    	// set to the last index, 89.
					    	if (postion-speed<points.size()) {
					    		seekBarPlay.setProgress(points.size()-1);
							}
					  	  if(timer!=null) timer.cancel();
					  	  postion=0;
					  	  stop=false;
					  	  // Sent through HandlerSec so that the button icon is reset on the thread
					  	  // that created the handler, not on the timer's thread.
					  	  HandlerSec.sendEmptyMessage(17);
					    }
					     System.out.println("postion:"+postion);
					  }   
					}; 
					 
					// Runs the first step at once, then one step every interval milliseconds.
					timer.schedule(task, 0, interval);   
				}
			}
		});
        
        //control button
        buttonPaly = (Button) root.findViewById(R.id.buttonPaly);
        buttonPaly.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// Each press lowers speed one step; at 1 no case matches, so speed stays 1.
				switch (speed) {
				case 50:
				 	speed=20;
					break;
				case 20:
				 	speed=10;
					break;
				case 10:
					speed=5;
					break;
				case 5:
				 	speed=1;
					break;
				}
				textSpeedNum.setText(String.valueOf(speed)+"X");
			}
		});
        buttonPasue = (Button) root.findViewById(R.id.buttonPasue);
        buttonPasue.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// Each press raises speed one step; at 50 no case matches, so speed stays 50.
				switch (speed) {
				case 1:
					speed=5;
					break;
				case 5:
				 	speed=10;
					break;
				case 10:
					speed=20;
					break;
				case 20:
				 	speed=50;
					break;
				}
				textSpeedNum.setText(String.valueOf(speed)+"X");
			}
		});
        
        //设置定位车辆的监听
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				// The playback marker is added without extra info; returning false reports its
				// click as not handled.
				if (marker.getExtraInfo() == null) {
					return false;// 回放的车辆图标
				}
				LocationCarEntity car = (LocationCarEntity) marker.getExtraInfo()
						.get("locationCarEntity");
				Intent intent = new Intent(getActivity(),
						LocationActivity.class);
				Bundle bundle = new Bundle();
				// The extras key starts with a capital L, unlike the marker bundle key; the list
				// click handler uses the same capitalized key.
				bundle.putSerializable("LocationCarEntity", car);
				intent.putExtras(bundle);
				startActivity(intent);
				return true;
			}
		});
		// Initial fetch from getpositionUrl. The list fills only when message 16 arrives.
		initData(AllConfig.getpositionUrl, AllConfig.token);
		gassListAll.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),LocationActivity.class);
				Bundle bundle=new Bundle();
				// One is subtracted from the clicked position before indexing, so position 1 opens
				// the first car.
				bundle.putSerializable("LocationCarEntity", locationCarEntities.get(arg2-1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		return root;
	}
	
	
	/**
 	 * 向地图添加演示轨迹折线.
 	 */
 	public void addCustomElementsDemo() {
 		// Clearing first keeps repeated taps on the tab from appending a second track.
 		points.clear();
 		// Points are built by joining digits into strings. For i=10 this gives lat 39.91023 and
 		// lng 116.310428; for i=99 it gives 39.99923 and 116.399428. That makes 90 points in all.
 		for (int i = 10; i < 100; i++) {
 			double lat=Double.parseDouble("39.9"+String.valueOf(i)+"23");
 			double lng=Double.parseDouble("116.3"+String.valueOf(i)+"428");
 			LatLng p1 = new LatLng(lat, lng);
 			points.add(p1);
 		}
    	//添加自定义坐标绘制的点集合系类
 		OverlayOptions ooPolyline = new PolylineOptions().width(10)
			    .color(0xAAFF0000).points(points);
 		mBaiduMap.addOverlay(ooPolyline);
 		// The maximum is the point count (90), one more than the last index the playback task
 		// reports.
 		seekBarPlay.setMax(points.size());
				
 	}
	@SuppressLint("HandlerLeak")
	Handler HandlerSec = new Handler() {
		public void handleMessage(Message msg) {
			// 16 means a fetch finished and 17 means playback ended. Any other code, such as 801
			// or 404 from initData, falls to default and does nothing.
			switch (msg.what) {
			case 16:
				// A fresh adapter is built on every successful fetch, wrapping the list that the
				// fetch just refilled.
				if (locationCarEntities.size()!=0) {
					nullData.setVisibility(View.GONE);
					gassAdapter = new LocationListAdapter(
							getActivity(), locationCarEntities);
					gassListAll.setAdapter(gassAdapter);
					// Pull-to-load and pull-to-refresh are both turned off, so new data arrives
					// only through initData.
					gassListAll.setPullLoadEnable(false);
					gassListAll.setPullRefreshEnable(false);
				}else {
					nullData.setVisibility(View.VISIBLE);
				}
				break;
			case 17:
				buttonPausPlay.setBackgroundResource(R.drawable.start_map_play);
				break;

			default:
				break;
			}
		}
	};
	
	private void initData(final String urlStr,final String token) {
		try {
			// The list is created at declaration and never reassigned here, so this clear runs
			// before every fetch.
			if (locationCarEntities != null 
					) {
				locationCarEntities.clear();
			}
			// A null result from NetworkCheck means no network; then no request is made, and the
			// list stays empty after the clear above.
			if (NetworkCheck.check(getActivity()) != null) {
				// 手机网络可用

				new Thread(new Runnable() {

					@SuppressWarnings({ "unchecked", "rawtypes" })
					@Override
					public void run() {

						// The request body holds only the token.
						Map<String, Object> req = new HashMap<String, Object>();// 封装要传输的数据
						req.put("token", token);

						NetUtils.asyncPost(urlStr, req,
								new NetUtils.ResultNotifier<Map>() {
									@SuppressWarnings({ "rawtypes" })
									@Override
									public void result(String action, Map result) {
										Log.d("定位车辆 返回的数据：", "resp:" + result);
										// A null result sends code 801.
										if (result != null) {
											String retCode = (String) result
													.get("status");
											String retMsg = (String) result
													.get("msg");
											if (retCode != null) {
												// Only status "200" parses data. Any other status
												// shows msg through UIUtils.tip, and a missing
												// status does nothing.
												if ("200".equals(retCode)) {
													List<Map<String, Object>> datas = (List<Map<String, Object>>) result
															.get("data");
													// Every field passes through String.valueOf, so a
													// missing key is stored as the text "null".
													for (Map<String, Object> car : datas) {
														LocationCarEntity locationCarEntity = new LocationCarEntity();
														locationCarEntity.setCarLocation(String.valueOf(car.get("car_position")));
														locationCarEntity.setCarLocationTime(String.valueOf(car.get("car_postime")));
														locationCarEntity.setCarNum(String.valueOf(car.get("car_number")));
														locationCarEntity.setCarSpeed(String.valueOf(car.get("car_status")));
														locationCarEntity.setLat(String.valueOf(car.get("lat")));
														locationCarEntity.setLng(String.valueOf(car.get("lng")));
														locationCarEntities.add(locationCarEntity);
													}

												
													// The handler updates the views only after all
													// entries have been added.
													HandlerSec.sendEmptyMessage(16);
												} else {
													UIUtils.tip(
															getActivity(),
															retMsg);
												}
											}

										} else {
											HandlerSec.sendEmptyMessage(801);
										}
									}

									@Override
									public Handler getHandler() {
										// Hands HandlerSec to NetUtils through the notifier.
										return HandlerSec;
									}
								});
					}
				}).start();
			} else {
				HandlerSec.sendEmptyMessage(404);
			}

		} catch (Exception e) {
			// Any exception from setup or the network check is printed and otherwise ignored.
			e.printStackTrace();
		}
	}
	
	/**
	 * 生命周期监听
	 */
	@Override
	public void onPause() {
		// Forwards the pause to the MapView, as its lifecycle requires.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Forwards the resume to the MapView, so the map restarts with the fragment.
		mMapView.onResume();
		super.onResume();
	}


	@Override
	public void onDestroy() {
		  // 在onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        if (timer != null) timer.cancel();
        // The playback timer is cancelled just before this, so no scheduled step runs after the
        // map is torn down.
        mMapView.onDestroy();
        super.onDestroy();
        // 回收 bitmap 资源
        bdA.recycle();
	}
	
	
	// 创建InfoWindow
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void addInfoWindow(Marker marker) {
		 // Requires a marker whose extra info holds a car under "locationCarEntity"; in this file
		 // only the btnOil tab calls it.
		 View view = ((LayoutInflater) getActivity().getSystemService(
                 Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.location_infowin,
                 null);
		LocationCarEntity locationCarEntity = (LocationCarEntity) marker.getExtraInfo().get(
				"locationCarEntity");

		TextView txtCarNum = (TextView) view.findViewById(R.id.txtCarNum);
		TextView txtCarTime = (TextView) view.findViewById(R.id.txtCarTime);
		TextView txtCarSpeed = (TextView) view.findViewById(R.id.txtCarSpeed);
		TextView txtAddress = (TextView) view.findViewById(R.id.txtAddress);
		txtCarNum.setText("车牌号："+locationCarEntity.getCarNum());
		txtCarTime.setText("定位时间："+locationCarEntity.getCarLocationTime());
		txtCarSpeed.setText("行驶状态： 行驶中 "+locationCarEntity.getCarSpeed());
		txtAddress.setText("车辆位置："+locationCarEntity.getCarLocation());

		// Animates the camera to the marker, then shows the rendered view as an info window at
		// that point, shifted by ypos.
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLng(marker.getPosition());
		mBaiduMap.animateMapStatus(u);
		 // The null listener means a tap on the window triggers nothing.
		 mInfoWindow = new InfoWindow(
				 BitmapDescriptorFactory.fromView(view), marker.getPosition(), ypos,
				 null);

		// 显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);
	
	}
	
	public class InfoWindowListener implements InfoWindow.OnInfoWindowClickListener {

		@Override
		public void onInfoWindowClick() {
			
		}
	
	}

			private class OilTabListener implements OnClickListener {
			@SuppressLint({ "NewApi", "ResourceAsColor" })
			@Override
			public void onClick(View view) {

				// Each tab highlights its own button and resets the other three, then shows the
				// map or the list. Only btnZSY shows the playback bar.
				switch (view.getId()) {
				case R.id.btnOil:
					btnOil.setBackgroundResource(R.drawable.oiltabstyle);
					btnZSH.setBackground(null);
					btnZSY.setBackground(null);
					btnQP.setBackground(null);
					btnOil.setTextColor(getResources().getColor(
							R.color.oiltabcurtextcolor));
					btnZSH.setTextColor(getResources().getColor(
							R.color.oiltabtextcolor));
					btnZSY.setTextColor(getResources().getColor(
							R.color.oiltabtextcolor));
					btnQP.setTextColor(getResources().getColor(
							R.color.oiltabtextcolor));
					mapViewRelative.setVisibility(View.VISIBLE);
					mMapView.setVisibility(View.VISIBLE);
					gassListAll.setVisibility(View.INVISIBLE);
					mapLayBttom.setVisibility(View.INVISIBLE);
					// Clearing removes every earlier overlay, including car markers and any track,
					// before the single marker is added.
					mBaiduMap.clear();
					// The marker sits at this fixed coordinate, not at the coordinate of the
					// entity it carries.
					LatLng point = new LatLng(39.993175, 116.490244);
					Bundle bundle = new Bundle();
					bundle.putSerializable("locationCarEntity", locationCarEntity);
					OverlayOptions optionoil = new MarkerOptions().position(point)
							.icon(bdA).perspective(false).extraInfo(bundle);
					Marker marker = (Marker) mBaiduMap.addOverlay(optionoil);
					addInfoWindow(marker);
					break;
				case R.id.btnZSY:
					//显示地图
					btnZSY.setBackgroundResource(R.drawable.oiltabstyle);
					btnOil.setBackground(null);
					btnZSH.setBackground(null);
					btnQP.setBackground(null);
					btnZSY.setTextColor(getResources().getColor(
							R.color.oiltabcurtextcolor));
					btnOil.setTextColor(getResources().getColor(
							R.color.oiltabtextcolor));
					btnZSH.setTextColor(getResources().getColor(
							R.color.oiltabtextcolor));
					btnQP.setTextColor(getResources().getColor(
							R.color.oiltabtextcolor));
					mapViewRelative.setVisibility(View.VISIBLE);
					mMapView.setVisibility(View.VISIBLE);
					gassListAll.setVisibility(View.INVISIBLE);
					mapLayBttom.setVisibility(View.VISIBLE);
					mBaiduMap.clear();
					// The playback task creates its marker only while markerMove is null, so it
					// must be reset after the clear.
					markerMove = null;// 清图后旧的回放图标已不在图上
					// Redraws the track and resets the seek bar maximum; postion and speed keep
					// their values.
					addCustomElementsDemo();
					break;
				case R.id.btnZSH:
					btnZSH.setBackgroundResource(R.drawable.oiltabstyle);
					btnOil.setBackground(null);
					btnZSY.setBackground(null);
					btnQP.setBackground(null);
					btnZSH.setTextColor(getResources().getColor(
							R.color.oiltabcurtextcolor));
					btnOil.setTextColor(getResources().getColor(
							R.color.oiltabtextcolor));
					btnZSY.setTextColor(getResources().getColor(
							R.color.oiltabtextcolor));
					btnQP.setTextColor(getResources().getColor(
							R.color.oiltabtextcolor));
					mapViewRelative.setVisibility(View.INVISIBLE);
					mMapView.setVisibility(View.INVISIBLE);
					gassListAll.setVisibility(View.VISIBLE);
					mapLayBttom.setVisibility(View.INVISIBLE);
					// The btnZSH and btnQP tabs both reload from fuel_fillUrL, and the response
					// replaces locationCarEntities and rebuilds the list through message 16.
					initData(AllConfig.fuel_fillUrL, AllConfig.token);
					break;
				case R.id.btnQP:
					btnQP.setBackgroundResource(R.drawable.oiltabstyle);
					btnOil.setBackground(null);
					btnZSH.setBackground(null);
					btnZSY.setBackground(null);
					btnQP.setTextColor(getResources().getColor(
							R.color.oiltabcurtextcolor));
					btnOil.setTextColor(getResources().getColor(
							R.color.oiltabtextcolor));
					btnZSH.setTextColor(getResources().getColor(
							R.color.oiltabtextcolor));
					btnZSY.setTextColor(getResources().getColor(
							R.color.oiltabtextcolor));
					mapViewRelative.setVisibility(View.INVISIBLE);
					mMapView.setVisibility(View.INVISIBLE);
					gassListAll.setVisibility(View.VISIBLE);
					mapLayBttom.setVisibility(View.INVISIBLE);
					initData(AllConfig.fuel_fillUrL, AllConfig.token);
					break;
				default:
					break;
				}
			}
		}
}

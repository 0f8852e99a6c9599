/*
 * Shows one vehicle on a Baidu map, with four tabs that switch between its current position, an
 * alarm list, a playback of its track over a chosen time range, and a mileage route with summary
 * text. The track and mileage tabs and the alarm list each start a background thread that posts a
 * request through NetUtils. Each reply fills the shared locationCarEntities list and then sends a
 * message code to HandlerSec. The handler rebuilds the list adapter, or redraws the route and
 * starts playback, or fills the summary text views. Playback is a java.util.Timer that steps
 * markerMove along points at speed indices per tick, kept in step with seekBarPlay through the
 * shared postion and stop fields.
 */
package com.cn.privilor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.cn.teltalio.Entity.GasEntity;
import com.cn.teltalio.Entity.LocationCarEntity;
import com.cn.talbevo.adapter.alertListAdapter;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.NetUtils;
import com.cn.talbevo.util.NetworkCheck;
import com.cn.talbevo.util.UIUtils;
import com.me.maxwin.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LocationActivity extends Activity {

	MapView mMapView;
	BaiduMap mBaiduMap;

	/**
	 * Vertical pixel offset for the info window. It is set in onCreate from the screen height and
	 * passed to the InfoWindow built in addInfoWindow.
	 */
	private int ypos = 0;

	/**
	 * One car icon shared by the position marker and every playback marker. It is recycled in
	 * onDestroy, so no marker may be built from it after that.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.location_car_smal);

	private InfoWindow mInfoWindow;

	private ImageView imgActionBarLeft;

	private TextView txtActionBarTitle;

	private Button btnOil;
	private Button btnZSH;
	private Button btnZSY;
	private Button btnQP;

	private RelativeLayout mapViewRelative;
	

	private alertListAdapter gassAdapter;
	private XListView gassListAll;
	private List<GasEntity> gass = new ArrayList<GasEntity>();
	private SeekBar seekBarPlay;
	private TextView textSpeedNum;
	private LocationCarEntity locationCarEntity;
	/**
	 * Coordinates of the drawn route, rebuilt by addCustomElementsDemo. Both the playback timer
	 * and the seek bar progress index into this list.
	 */
	List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Index into points of the next playback step. The timer advances it, and dragging the seek
	 * bar moves it. The position, alarm and mileage tabs reset it to 0, as does reaching the end.
	 */
	private int postion=0;
	/**
	 * Timer period in milliseconds; each tick moves the marker one step.
	 */
	private long interval=1000;
	/**
	 * The current playback timer. Each start creates a new Timer, so the old one has to be
	 * cancelled first or it keeps ticking alongside the new one.
	 */
	private Timer timer;
	/**
	 * True while a playback timer is running. It is set when playback starts and cleared on pause,
	 * at the end of the route, and when switching tabs.
	 */
	private boolean stop=false;
	/**
	 * Number of points skipped per tick. It only takes the values 1, 5, 10, 20 and 50 through the
	 * two speed buttons, e.g. speed 5 from postion 12 shows point 12, then 17, then 22.
	 */
	private int speed=1;
	private Button buttonPaly;
	private Button buttonPausPlay,buttonPasue;

	private LinearLayout mapLayBttom,locationSearchLayout,leageLayout;
	UiSettings mUiSettings;
	
	private TextView fromTextView,toTextView,timeTextView,longTextView;
	/**
	 * Shared result list for all three fetch methods. Each fetch clears it before starting, and
	 * its reply callback appends parsed entries.
	 */
	private List<LocationCarEntity> locationCarEntities= new ArrayList<>();
	/**
	 * Summary strings from the mileage reply, shown on message 19.
	 */
	private String 	fromString,toString,timeString,longString;
	/**
	 * Holds the start_time and end_time extras that gettrack sends. It starts as an empty Intent
	 * and is replaced by the picker's result in onActivityResult.
	 */
	private Intent trackRange = new Intent();
	/**
	 * The moving playback marker. Every step removes it and adds a new marker at the next point,
	 * so only one playback marker is on the map at a time.
	 */
	Marker markerMove;
	
	/**
	 * Wires up all views and listeners, picks the info window offset, and draws the car's current
	 * position with its info window. The entity from the "LocationCarEntity" extra must be
	 * present, because its car number and lat/lng strings are used right away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationCarEntity=(LocationCarEntity) getIntent().getSerializableExtra("LocationCarEntity");
		setContentView(R.layout.activity_location);
		leageLayout=(LinearLayout) findViewById(R.id.LeageLayout);
		fromTextView=(TextView) findViewById(R.id.fromLocTextView);
		toTextView=(TextView) findViewById(R.id.toLoTextView);
		timeTextView=(TextView) findViewById(R.id.timeTextView);
		longTextView=(TextView) findViewById(R.id.longTextView);
		locationSearchLayout=(LinearLayout) findViewById(R.id.locationSearchLayout);
		// The date-range bar is hidden until the track tab is chosen.
		locationSearchLayout.setVisibility(View.GONE);
		locationSearchLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  // The picker's result comes back through onActivityResult with request code 0.
				  Intent intent = new Intent(LocationActivity.this, SelectDateTimeActivity.class);
	    		  startActivityForResult(intent, 0);
				
			}
		});
		mapViewRelative=(RelativeLayout) findViewById(R.id.mapViewRelative);
		txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitleAll);
		txtActionBarTitle.setText(locationCarEntity.getCarNum());
		imgActionBarLeft = (ImageView) findViewById(R.id.imgActionBarLeft);
		imgActionBarLeft.setVisibility(View.VISIBLE);
		imgActionBarLeft.setImageResource(R.drawable.goback);
		imgActionBarLeft.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The timer is cancelled before finishing so no tick runs after the activity
				// closes.
				if (timer != null) {
					timer.cancel();
				}
				finish();
			}
		});
		gassListAll=(XListView) findViewById(R.id.gassListAll);
		btnOil = (Button) findViewById(R.id.btnOil);
		btnZSH = (Button) findViewById(R.id.btnZSH);
		btnZSY = (Button) findViewById(R.id.btnZSY);
		btnQP = (Button) findViewById(R.id.btnQP);
		seekBarPlay=(SeekBar) findViewById(R.id.seekBarPlay);
		mapLayBttom=(LinearLayout) findViewById(R.id.mapLayBttom);
		// Dragging repositions the marker and postion. Releasing the thumb restarts playback from
		// there if nothing is playing.
		seekBarPlay.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Starts playback only when no timer is running. This avoids a second timer
				// stepping the same marker.
				if(!stop){
      	          stop=true;
       			  buttonPausPlay.setBackgroundResource(R.drawable.pause_map);
  		          timer=new Timer();
  		          TimerTask task=new TimerTask() {	
  					@Override
  					public void run() {
  						// Each tick shows points[postion] and then advances. Once postion passes
  						// the last index, e.g. 20 points with speed 5 reaching 20, the else branch
  						// ends playback.
  						if(postion<points.size()){
  							
  							if(markerMove==null){
  								OverlayOptions optionoil = new MarkerOptions().position(points.get(postion)).icon(bdA).perspective(false);
								  markerMove=(Marker) mBaiduMap.addOverlay(optionoil);
  								}else{
  									markerMove.remove();
  									OverlayOptions optionoil = new MarkerOptions().position(points.get(postion)).icon(bdA).perspective(false);
  									  markerMove=(Marker) mBaiduMap.addOverlay(optionoil);
  								}
  						
  							
  							seekBarPlay.setProgress(postion);
  							// Can jump past the end; the next tick's bounds check catches it.
  							postion+=speed;
  						}else{
  							if (timer != null) {
  								timer.cancel();
  							}
  							postion=0;	
  							stop=false;
  							// Asks the main thread, through HandlerSec, to restore the play icon.
  							HandlerSec.sendEmptyMessage(17);
  						}
  						System.out.println("postion:"+postion);
  					}
  				};
  		         // Delay 0, so the first point is shown at once and then every interval ms.
  		         timer.schedule(task, 0, interval);
      			}
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				System.out.println("---marker--Move--------:"+postion);
					if(fromUser&&progress<points.size()){// 只响应拖动，回放的定时器自己推进
						// Dropping on the last point shows it but resets postion to 0, so the next
						// play starts from the beginning.
						if(progress==(points.size()-1)){
							if(markerMove==null){
								OverlayOptions optionoil = new MarkerOptions().position(points.get(progress)).icon(bdA).perspective(false);
								  markerMove=(Marker) mBaiduMap.addOverlay(optionoil);
								}else{
									markerMove.remove();
									OverlayOptions optionoil = new MarkerOptions().position(points.get(progress)).icon(bdA).perspective(false);
									  markerMove=(Marker) mBaiduMap.addOverlay(optionoil);
								}
							
							postion=0;
						}else{
							if(markerMove==null){
								OverlayOptions optionoil = new MarkerOptions().position(points.get(progress)).icon(bdA).perspective(false);
								  markerMove=(Marker) mBaiduMap.addOverlay(optionoil);
								}else{
									markerMove.remove();
									OverlayOptions optionoil = new MarkerOptions().position(points.get(progress)).icon(bdA).perspective(false);
									  markerMove=(Marker) mBaiduMap.addOverlay(optionoil);
								}
							// The timer, if running, continues from the dragged point.
							postion=progress;
						}

					}
			}
		});
		textSpeedNum=(TextView) findViewById(R.id.textSpeedNum);
		// One listener serves all four tabs and branches on the view id.
		OilTabListener oillistener = new OilTabListener();
		btnOil.setOnClickListener(oillistener);
		btnZSH.setOnClickListener(oillistener);
		btnZSY.setOnClickListener(oillistener);
		btnQP.setOnClickListener(oillistener);

		// info window vertical offset chosen by screen height
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		// Only exact heights of 960, 1280 and 1920 pixels get their own offset; any other height
		// uses -30.
		switch (height) {
		case 960:
			ypos = -30;
			break;
		case 1280:
			ypos = -45;
			break;
		case 1920:
			ypos = -55;
			break;
		default:
			ypos = -30;
			break;
		}

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mUiSettings=mBaiduMap.getUiSettings();
		mBaiduMap.setMyLocationEnabled(true);
		mUiSettings.setCompassEnabled(true);

		mMapView.setVisibility(View.VISIBLE);
		gassListAll.setVisibility(View.INVISIBLE);

		mapViewRelative.setVisibility(View.VISIBLE);
		mapLayBttom.setVisibility(View.INVISIBLE);
		leageLayout.setVisibility(View.GONE);
		// Throws NumberFormatException if the entity's lat or lng string is not numeric.
		LatLng point = new LatLng(Double.parseDouble(locationCarEntity.getLat()), Double.parseDouble(locationCarEntity.getLng()));

		 // The entity is attached to the marker because addInfoWindow reads it back from the
		 // marker's extra info under this key.
		 Bundle bundle = new Bundle();
		 bundle.putSerializable("locationCarEntity", locationCarEntity);
		OverlayOptions optionoil = new MarkerOptions().position(point).icon(bdA).perspective(false).extraInfo(bundle);
		Marker marker=(Marker) mBaiduMap.addOverlay(optionoil);

		addInfoWindow(marker);
		
		buttonPausPlay=(Button) findViewById(R.id.buttonPausPlay);
        buttonPausPlay.setOnClickListener(new OnClickListener() {		
	    public void onClick(View v) {
		// Toggles playback. If running, it cancels the timer and shows the play icon. Otherwise it
		// starts a new timer from the current postion.
		if(stop){
		    stop=false;
		    buttonPausPlay.setBackgroundResource(R.drawable.start_map_play);
		    if (timer != null) {
			timer.cancel();
		    }
		}else {
	          stop=true;
      		  buttonPausPlay.setBackgroundResource(R.drawable.pause_map);
             timer=new Timer();
             TimerTask task=new TimerTask() {	
				@Override
				public void run() {
					// Same tick logic as the seek bar release handler: show the point, sync the
					// seek bar, advance by speed, or stop at the end.
					if(postion<points.size()){
					if(markerMove==null){
					OverlayOptions optionoil = new MarkerOptions().position(points.get(postion)).icon(bdA).perspective(false);
					  markerMove=(Marker) mBaiduMap.addOverlay(optionoil);
					}else{
						markerMove.remove();
						OverlayOptions optionoil = new MarkerOptions().position(points.get(postion)).icon(bdA).perspective(false);
						  markerMove=(Marker) mBaiduMap.addOverlay(optionoil);
					}
					seekBarPlay.setProgress(postion);
						postion+=speed;
					}else{
						if (timer != null) {
							timer.cancel();
						}
						// Resetting to 0 makes the next play start at the route's first point.
						postion=0;	
						stop=false;
						HandlerSec.sendEmptyMessage(17);
					}
					System.out.println("postion:"+postion);
				}
			};
	         timer.schedule(task, 0, interval);
    			}}
        });
		buttonPaly=(Button) findViewById(R.id.buttonPaly);
		buttonPaly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Steps speed down one level, 50 to 20 to 10 to 5 to 1. At 1 the default branch
				// keeps it unchanged.
				switch (speed) {
				case 5:
					speed=1;
					break;
				case 10:
					speed=5;
					break;
				case 20:
					speed=10;
					break;
				case 50:
					speed=20;
					break;
				default:
					break;
				}
				textSpeedNum.setText(String.valueOf(speed)+"X");
			}
		});
		buttonPasue=(Button) findViewById(R.id.buttonPasue);
		buttonPasue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Steps speed up one level, 1 to 5 to 10 to 20 to 50. At 50 it stays unchanged.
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
				default:
					break;
				}
				
				textSpeedNum.setText(String.valueOf(speed)+"X");
			}
		});
	}
	
	/**
	 * Runs on message 18 after a track or mileage reply. It turns locationCarEntities into points,
	 * draws them as a polyline, centres the map on the last entry and starts playback at once.
	 */
	public void addCustomElementsDemo() {
		if(points!=null){
			points.clear();
		}
		// The loop variable shadows the field of the same name, so only the fetched entries are
		// read here.
		for(LocationCarEntity locationCarEntity:locationCarEntities){
			double latitudestr=Double.parseDouble(locationCarEntity.getLat());
	        double longitudestr = Double.parseDouble(locationCarEntity.getLng());
			LatLng p1 = new LatLng(latitudestr, longitudestr);
			points.add(p1);
		}
		// With no points there is no polyline to draw or replay, and the method returns before
		// touching the timer.
		if (points.isEmpty()) {
			return;// 没有轨迹点
		}
	    OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAA000000).points(points);
	    mBaiduMap.addOverlay(ooPolyline);
	    // Centres on the list's last entry, which matches points' last element since both were
	    // built in the same order.
	    LatLng locurrent=new LatLng(Double.valueOf(locationCarEntities.get(locationCarEntities.size()-1).getLat()),Double.valueOf(locationCarEntities.get(locationCarEntities.size()-1).getLng()));
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(locurrent);
        mBaiduMap.setMapStatus(u);
		// Max is points.size() while the timer only sets progress up to size - 1. The drag handler
		// ignores progress equal to size.
		seekBarPlay.setMax(points.size());
	        // Playback starts from whatever postion holds when the reply arrives.
	        stop=true;
	        buttonPausPlay.setBackgroundResource(R.drawable.pause_map);
	        if (timer != null) {
	        	timer.cancel();// 上一次回放的定时器
	        }
	         // A new timer is needed because a cancelled Timer cannot schedule again.
	         timer=new Timer();
         TimerTask task=new TimerTask() {	
			@Override
			public void run() {
				// Same step-and-stop logic as the manual play handlers.
				if(postion<points.size()){
					if(markerMove==null){
					OverlayOptions optionoil = new MarkerOptions().position(points.get(postion)).icon(bdA).perspective(false);
					  markerMove=(Marker) mBaiduMap.addOverlay(optionoil);
					}else if(markerMove!=null){
						markerMove.remove();
						OverlayOptions optionoil = new MarkerOptions().position(points.get(postion)).icon(bdA).perspective(false);
						  markerMove=(Marker) mBaiduMap.addOverlay(optionoil);
						
					}
					seekBarPlay.setProgress(postion);
					postion+=speed;
				}else{
					if (timer != null) {
						timer.cancel();
					}
					// At the end, the position, flag and play icon are reset the same way as in
					// the other handlers.
					postion=0;
					stop=false;
					HandlerSec.sendEmptyMessage(17);
				}
				System.out.println("postion:"+postion);
			}
		};
         timer.schedule(task, 0, interval);
	}
	
	/**
	 * Fetches the mileage data for this car. The reply holds a driver_positions list plus from,
	 * to, driver_hours and driver_distance. It triggers route drawing (18) and the summary text
	 * (19).
	 */
	private void initLiLeage(final String urlStr,final String token) {
		try {
			// Cleared on the calling thread before the request, so an old result is gone even if
			// the request fails.
			if (locationCarEntities != null) {
				locationCarEntities.clear();
			}
			// A null NetworkInfo means no connection. Message 404 is sent instead, and
			// HandlerSec's default branch ignores it.
			NetworkInfo info =NetworkCheck.check(this);
			if(info!=null){
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, Object> req = new HashMap<String, Object>();
						req.put("token", token);
						req.put("car_number", locationCarEntity.getCarNum());
						
						// The notifier's getHandler hands NetUtils the HandlerSec handler.
						NetUtils.asyncPost(urlStr, req,
								new NetUtils.ResultNotifier<Map>() {
									@Override
									public void result(String action, Map result) {
										Log.d("里程车辆 返回的数据：", "resp:" + result);
										if ( result != null) {
											String retCode = (String) result.get("status");
											String retMsg = (String) result.get("msg");
											if (retCode != null) {
												// Status is compared as the string "200". Any other
												// status shows the server's msg through UIUtils.tip.
												if ("200".equals(retCode)) {
													Map<String,Object> data=(Map<String, Object>) result.get("data");
													List<Map<String, Object>> datas = (List<Map<String, Object>>) data
															.get("driver_positions");
													for (Map<String, Object> driverPosition : datas) {
														LocationCarEntity 	locationCarEntity=new LocationCarEntity();
														locationCarEntity.setCarLocation(String.valueOf(driverPosition.get("car_alarmtime")));
														locationCarEntity.setCarLocationTime(String.valueOf(driverPosition.get("car_alarm")));
														locationCarEntity.setCarNum(String.valueOf(driverPosition.get("car_number")));
														locationCarEntity.setCarSpeed(String.valueOf(driverPosition.get("driver_phone")));
														locationCarEntity.setDriver_name(String.valueOf(driverPosition.get("driver_name")));
														locationCarEntity.setLat(String.valueOf(driverPosition.get("lat")));
														locationCarEntity.setLng(String.valueOf(driverPosition.get("lng")));
														locationCarEntities.add(locationCarEntity);
													}
													// Read before the messages are sent, so the text
													// handler for 19 sees these values.
													fromString=String.valueOf(data.get("from"));
													toString=String.valueOf(data.get("to"));
													timeString=String.valueOf(data.get("driver_hours"));
													longString=String.valueOf(data.get("driver_distance"));
													// 18 is queued before 19, so the route is drawn
													// before the summary text is set.
													HandlerSec.sendEmptyMessage(18);
													HandlerSec.sendEmptyMessage(19);
												} else {
													UIUtils.tip(LocationActivity.this, retMsg);
												}
											}
										}else {
											// A null reply sends 801, which HandlerSec does not
											// handle.
											HandlerSec.sendEmptyMessage(801);
										}
									}
									@Override
									public Handler getHandler() {
										return HandlerSec;
									}
								});
					}
				}).start();
			}else{
				// No network: message 404, which falls through HandlerSec's default branch.
				HandlerSec.sendEmptyMessage(404);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the track for this car between the start_time and end_time held in trackRange. On
	 * success it sends 18 to draw and replay the route.
	 */
	private void gettrack(final String urlStr,final String token) {
		try {
			if (locationCarEntities != null) {
				locationCarEntities.clear();
			}
			NetworkInfo info =NetworkCheck.check(this);
			if(info!=null){
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, Object> req = new HashMap<String, Object>();
						req.put("token", token);
						req.put("car_number", locationCarEntity.getCarNum());
						// On the first track tab click trackRange is still the empty Intent, so
						// both times are null.
						req.put("start_time", trackRange.getStringExtra("start_time"));
						req.put("end_time", trackRange.getStringExtra("end_time"));
						
						NetUtils.asyncPost(urlStr, req,
								new NetUtils.ResultNotifier<Map>() {
									@Override
									public void result(String action, Map result) {
										Log.d("定位车辆 返回的数据：", "resp:" + result);
										if ( result != null) {
											String retCode = (String) result.get("status");
											String retMsg = (String) result.get("msg");
											if (retCode != null) {
												if ("200".equals(retCode)) {
													Map<String,Object> data=(Map<String, Object>) result.get("data");
													// Track replies nest the points under
													// data.car_tracks.
													List<Map<String, Object>> datas = (List<Map<String, Object>>) data
															.get("car_tracks");
													for (Map<String, Object> trackPoint : datas) {
														LocationCarEntity 	locationCarEntity=new LocationCarEntity();
														locationCarEntity.setCarLocation(String.valueOf(trackPoint.get("car_position")));
														locationCarEntity.setCarLocationTime(String.valueOf(trackPoint.get("car_postime")));
														locationCarEntity.setCarSpeed(String.valueOf(trackPoint.get("car_status")));
														locationCarEntity.setLat(String.valueOf(trackPoint.get("lat")));
														locationCarEntity.setLng(String.valueOf(trackPoint.get("lng")));
														locationCarEntities.add(locationCarEntity);
													}
													// Only 18 is sent; the track tab has no summary
													// text.
													HandlerSec.sendEmptyMessage(18);
												} else {
													UIUtils.tip(LocationActivity.this, retMsg);
												}
											}
										}else {
											HandlerSec.sendEmptyMessage(801);
										}
									}
									@Override
									public Handler getHandler() {
										return HandlerSec;
									}
								});
					}
				}).start();
			}else{
				HandlerSec.sendEmptyMessage(404);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches this car's alarms, which arrive as a list directly under data, and sends 16 so the
	 * main thread fills the alarm list.
	 */
	private void initData(final String urlStr,final String token) {
		try {
			if (locationCarEntities != null) {
				locationCarEntities.clear();
			}
			NetworkInfo info =NetworkCheck.check(this);
			if(info!=null){
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, Object> req = new HashMap<String, Object>();
						req.put("token", token);
						req.put("car_number", locationCarEntity.getCarNum());
						
						NetUtils.asyncPost(urlStr, req,
								new NetUtils.ResultNotifier<Map>() {
									@Override
									public void result(String action, Map result) {
										Log.d("定位车辆 返回的数据：", "resp:" + result);
										if ( result != null) {
											String retCode = (String) result.get("status");
											String retMsg = (String) result.get("msg");
											if (retCode != null) {
												if ("200".equals(retCode)) {
													// Unlike the other two replies, the list is the data
													// value itself.
													List<Map<String, Object>> datas = (List<Map<String, Object>>) result
															.get("data");
													for (Map<String, Object> alarm : datas) {
														LocationCarEntity 	locationCarEntity=new LocationCarEntity();
														locationCarEntity.setCarLocation(String.valueOf(alarm.get("car_alarmtime")));
														locationCarEntity.setCarLocationTime(String.valueOf(alarm.get("car_alarm")));
														locationCarEntity.setCarNum(String.valueOf(alarm.get("car_number")));
														locationCarEntity.setCarSpeed(String.valueOf(alarm.get("driver_phone")));
														locationCarEntity.setDriver_name(String.valueOf(alarm.get("driver_name")));
														locationCarEntity.setLat(String.valueOf(alarm.get("lat")));
														locationCarEntity.setLng(String.valueOf(alarm.get("lng")));
														locationCarEntities.add(locationCarEntity);
													}
													// Message 16 builds the adapter on the main thread
													// from the filled list.
													HandlerSec.sendEmptyMessage(16);
												} else {
													UIUtils.tip(LocationActivity.this, retMsg);
												}
											}
										}else {
											HandlerSec.sendEmptyMessage(801);
										}
									}
									@Override
									public Handler getHandler() {
										return HandlerSec;
									}
								});
					}
				}).start();
			}else{
				HandlerSec.sendEmptyMessage(404);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs message codes on the main thread for the fetch callbacks and the timer tasks. Only 16
	 * to 19 do anything; other codes such as 404 and 801 fall to the default branch.
	 */
	Handler HandlerSec = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 16 shows the alarm list, 17 restores the play icon, 18 draws and replays the route,
			// and 19 fills the mileage summary.
			switch (msg.what) {
			case 16:
				// A new adapter is made over the shared list on each reply. Pull-to-load and
				// pull-to-refresh are both turned off, so the list shows just this result.
				gassAdapter = new alertListAdapter(LocationActivity.this, locationCarEntities);
				gassListAll.setAdapter(gassAdapter);
				gassListAll.setPullLoadEnable(false);
				gassListAll.setPullRefreshEnable(false);
				break;
			// Sent by the timer tasks at the end of the route and by the tab handlers, since view
			// changes belong on the main thread.
			case 17:
				buttonPausPlay.setBackgroundResource(R.drawable.start_map_play);
				break;
			case 18:
				addCustomElementsDemo();
				break;
			case 19:
				System.err.println("fromString:"+fromString);
				fromTextView.setText("出发地："+fromString);
				toTextView.setText("到达地："+toString);
				timeTextView.setText("行驶时长："+timeString);
				longTextView.setText("行驶里程："+longString);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Switches tabs. It highlights the chosen button, shows or hides the map, list and bottom
	 * bars, and starts that tab's content. All tabs except the track tab first stop playback and
	 * reset postion.
	 */
	private class OilTabListener implements View.OnClickListener {

		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Clears all overlays and redraws the marker from the entity passed at start, so this
			// tab shows the same view as onCreate.
			case R.id.btnOil:
				if (timer != null) {
					timer.cancel();
				}
				postion=0;	
				stop=false;
				HandlerSec.sendEmptyMessage(17);
				btnOil.setBackgroundResource(R.drawable.oiltabstyle);
				btnZSH.setBackground(null);
				btnZSY.setBackground(null);
				btnQP.setBackground(null);
				btnOil.setTextColor(getResources().getColor(R.color.oiltabcurtextcolor));
				btnZSH.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
				btnZSY.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
				btnQP.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
				mapViewRelative.setVisibility(View.VISIBLE);
				mMapView.setVisibility(View.VISIBLE);
				gassListAll.setVisibility(View.INVISIBLE);
				mapLayBttom.setVisibility(View.INVISIBLE);
				locationSearchLayout.setVisibility(View.GONE);
				leageLayout.setVisibility(View.GONE);
                // Removes the route and playback marker from other tabs before the position marker
                // is added.
                mBaiduMap.clear();
                LatLng point = new LatLng(Double.parseDouble(locationCarEntity.getLat()), Double.parseDouble(locationCarEntity.getLng()));
    			Bundle bundle = new Bundle();
    			bundle.putSerializable("locationCarEntity", locationCarEntity);
    			OverlayOptions optionoil = new MarkerOptions().position(point).icon(bdA).perspective(false).extraInfo(bundle);
    			Marker marker=(Marker) mBaiduMap.addOverlay(optionoil);
    			addInfoWindow(marker);
				break;
				
			// Hides the map and shows the alarm list, which initData fills when its reply arrives.
			case R.id.btnZSH:
				if (timer != null) {
					timer.cancel();
				}
				postion=0;	
				stop=false;
				HandlerSec.sendEmptyMessage(17);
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
				locationSearchLayout.setVisibility(View.GONE);
				leageLayout.setVisibility(View.GONE);
				initData(AllConfig.getalarmUrl,AllConfig.token);
				break;
			// Shows the map with the playback bar and date-range bar, clears old overlays, and
			// fetches the track for the range held in trackRange. Playback is not stopped here;
			// addCustomElementsDemo cancels the old timer when the new track arrives.
			case R.id.btnZSY:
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
				gassListAll.setVisibility(View.GONE);
				mapLayBttom.setVisibility(View.VISIBLE);
				locationSearchLayout.setVisibility(View.VISIBLE);
				leageLayout.setVisibility(View.GONE);
				// Clearing the map drops the old playback marker from view.
				mMapView.getMap().clear();
				gettrack(AllConfig.gettrackUrl,AllConfig.token);
				break;
			// Shows the map with the mileage summary bar and fetches the mileage route; its reply
			// draws the route and sets the four text views.
			case R.id.btnQP:
				if (timer != null) {
					timer.cancel();
				}
				postion=0;	
				stop=false;
				HandlerSec.sendEmptyMessage(17);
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
				mapViewRelative.setVisibility(View.VISIBLE);
				mMapView.setVisibility(View.VISIBLE);
				gassListAll.setVisibility(View.GONE);
				mapLayBttom.setVisibility(View.INVISIBLE);
				locationSearchLayout.setVisibility(View.GONE);
				leageLayout.setVisibility(View.VISIBLE);
				mMapView.getMap().clear();
				initLiLeage(AllConfig.getmileageUrl,AllConfig.token);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Receives the date range chosen in SelectDateTimeActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The picker's whole Intent is kept, because gettrack reads its start_time and
			// end_time extras.
			trackRange = data;
			// Reloads the track tab so the new range is fetched at once.
			btnZSY.performClick();
		}
	}

	/**
	 * The MapView lifecycle calls follow the activity's, as the Baidu MapView requires.
	 */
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

	/**
	 * Stops playback before the map is destroyed, so no later tick adds markers to a destroyed
	 * map.
	 */
	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		mMapView.onDestroy();
		super.onDestroy();
		// The shared icon is freed last, after the timer and map are gone.
		bdA.recycle();
	}

	/**
	 * Shows the car's details in an info window above the marker and pans the map to it. The
	 * marker must carry a LocationCarEntity in its extra info, as the position marker does.
	 */
	private void addInfoWindow(Marker marker) {
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.location_infowin, null);
		// Reads the entity back from the Bundle stored on the marker, under the key used when the
		// marker was created.
		LocationCarEntity locationCarEntity=(LocationCarEntity) marker.getExtraInfo().get("locationCarEntity");
		TextView txtCarNum = (TextView) view.findViewById(R.id.txtCarNum);
		TextView txtCarTime = (TextView) view.findViewById(R.id.txtCarTime);
		TextView txtCarSpeed = (TextView) view.findViewById(R.id.txtCarSpeed);
		TextView txtAddress = (TextView) view.findViewById(R.id.txtAddress);
		txtCarNum.setText("车牌号："+locationCarEntity.getCarNum());
		txtCarTime.setText("定位时间："+locationCarEntity.getCarLocationTime());
		txtCarSpeed.setText("行驶状态： 行驶中 "+locationCarEntity.getCarSpeed());
		txtAddress.setText("车辆位置："+locationCarEntity.getCarLocation());
		// The map animates to centre on the marker before the info window is shown.
		final MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(marker.getPosition());
		mBaiduMap.animateMapStatus(u);
		// The window is drawn from a bitmap of the inflated view. It is offset by ypos pixels and
		// has no click listener.
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view),
				marker.getPosition(), ypos, null);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	public class InfoWindowListener implements OnInfoWindowClickListener {
		@Override
		public void onInfoWindowClick() {

		}

	}

}

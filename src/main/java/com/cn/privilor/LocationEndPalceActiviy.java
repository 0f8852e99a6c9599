/*
 * Lets the user pick a navigation end point by panning a Baidu map and returns that point to the
 * caller. The map opens at zoom 14 with a location client that sends a fix every 10 seconds; the
 * first fix centres the map. Each time the map stops moving, its centre is stored in locurrent and
 * reverse-geocoded, and the address lands in endPalce. The confirm text and image return locurrent
 * and endPalce through setResult. If the address has not arrived yet, ifTouch makes the geocode
 * callback return it as soon as it does. Tapping a marker opens a station info window whose button
 * starts RouteGuideDemo instead.
 */
package com.cn.privilor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navi.sdkdemo.RouteGuideDemo;
import com.cn.teltalio.Entity.GasEntity;
import com.cn.teltalio.Entity.OilEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 定位主页面——选择终点
 */
public class LocationEndPalceActiviy extends BaseActivity implements OnGetGeoCoderResultListener {

	
	BaiduMap mBaiduMap;
	MapView mMapView;
	UiSettings mUiSettings;
	LocationClient mLocClient;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * locenter is replaced by every location fix and is the origin for marker distances; locurrent
	 * is the map centre after the last pan, or the first-fix point, and is what gets returned as
	 * the end point.
	 */
	public LatLng locenter, locurrent;
	Button requestLocButton;
	/**
	 * Created at field initialisation so it exists when onCreate registers it with the location
	 * client.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	BitmapDescriptor mCurrentMarker;
	int strDistance = 10 * 1000;  //油站定位距离
	/**
	 * Cleared on the first fix so centring the map and clearing overlays happen once, not every 10
	 * seconds.
	 */
	boolean isFirstLoc = true;
	boolean isClickMarker = false;
	/**
	 * df1 keeps one decimal for distances, for example 1234 m becomes "1.2" km; df2 keeps two
	 * decimals for prices, for example 6.5 becomes "6.50".
	 */
	DecimalFormat df1 = new DecimalFormat("###.0"); 
	DecimalFormat df2 = new DecimalFormat("###.00");
	private InfoWindow mInfoWindow;
	int brandid = 0;
	ImageButton btnMyLocation;
	private TextView txtActionBarTitle;
	private ImageView imageViewOK;
	// UI相关
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	private Button btnZSY, btnZSH, btnQP, btnOil;// 中石油，中石化，全品，民营
	int status = 0;
	private int ypos = 0;
	private String brand = "";

	private List<OilEntity> oilList = new ArrayList<OilEntity>();

	/**
	 * When source equals "GasListActivity", the first fix centres on this entity's parsed latitude
	 * and longitude, so gasEntity must then be non-null with numeric strings.
	 */
	public GasEntity gasEntity = null;
	public String source = "";

	// 定义地理编码检索实例
	GeoCoder mSearch = null;
	/**
	 * Stays null until a reverse geocode succeeds; the confirm handlers treat null as "still
	 * locating".
	 */
	private String endPalce;

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed or empty lookup only shows a toast and leaves the previous endPalce and
		// locurrent in place.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(LocationEndPalceActiviy.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		endPalce = result.getAddress();
		// Completes a confirm that was pressed before any address existed; without ifTouch, every
		// pan would close the screen.
		if(endPalce != null && !"".equals(endPalce) && ifTouch){
			// Sends the launching intent back with result code 0, carrying endLat, endLng and
			// endPalce.
			Intent intent = getIntent();
			intent.putExtra("endLat", locurrent.latitude);
			intent.putExtra("endLng", locurrent.longitude);
			intent.putExtra("endPalce", endPalce);
			setResult(0, intent);
			finish();
			return;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_end_webview);

		// Starts each instance with no confirm pending.
		ifTouch = false;
		// 初始化地理编码检索实例
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		imageViewOK = (ImageView)findViewById(R.id.imageViewOK);
		txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitleAll);
		txtActionBarTitle.setText("选择导航终点");
	
		// 返回键
		ImageView imgActionBarLeft = (ImageView) findViewById(R.id.imgActionBarLeft);
		imgActionBarLeft.setVisibility(View.VISIBLE);
		imgActionBarLeft.setImageResource(R.drawable.goback);
		imgActionBarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		// 确定
		TextView txtBarRight = (TextView) findViewById(R.id.txtBarRight);
		txtBarRight.setVisibility(View.VISIBLE);
		txtBarRight.setText("确定");
		txtBarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the null check so that, if no address exists yet, the next successful
				// reverse geocode finishes the screen.
				ifTouch = true;
				if(endPalce != null){
					Intent intent = getIntent();
					intent.putExtra("endLat", locurrent.latitude);
					intent.putExtra("endLng", locurrent.longitude);
					intent.putExtra("endPalce", endPalce);
					setResult(0, intent);
					finish();
				}else{
					Toast.makeText(LocationEndPalceActiviy.this, "正在定位，请稍后...", Toast.LENGTH_LONG).show();
				}
				
			}
			
		});
		// Same behaviour as the "确定" text, so either control confirms.
		imageViewOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ifTouch = true;
				if(endPalce != null){
					Intent intent = getIntent();
					intent.putExtra("endLat", locurrent.latitude);
					intent.putExtra("endLng", locurrent.longitude);
					intent.putExtra("endPalce", endPalce);
					setResult(0, intent);
					finish();
				}else{
					Toast.makeText(LocationEndPalceActiviy.this, "正在定位，请稍后...", Toast.LENGTH_LONG).show();
				}
			}
			
		});

		btnMyLocation = (ImageButton)findViewById(R.id.btnMyLocation);

		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		mUiSettings.setCompassEnabled(true);

		mLocClient = new LocationClient(this);// 声明LocationClient类
		mLocClient.registerLocationListener(myListener);// 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll coordinates match what the map expects for setMyLocationData and the returned
		// latitude and longitude.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// With a 10000 ms scan span, onReceiveLocation runs about every 10 seconds, not just once.
		option.setScanSpan(10000);
		mLocClient.setLocOption(option);
		// Started after the listener is registered so the first fix is not lost.
		mLocClient.start();// 调用此方法开始定位

		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, null));

		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().zoom(14).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				
			}
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Every finished pan, zoom or animation makes the new centre the candidate end
				// point and requests a fresh address, which later overwrites endPalce.
				locurrent = arg0.target;
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(locurrent));
			}
			
			@Override
			public void onMapStatusChange(MapStatus arg0) {
				
			}
			
		});
		
		// 设定地图点击监听器
		BaiduMap.OnMapClickListener listener = new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latlng) {
				// A tap on empty map closes any open station window.
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return true;
			}
		};
		
		BaiduMap.OnMyLocationClickListener loclistener = new BaiduMap.OnMyLocationClickListener() {
			@Override
			public boolean onMyLocationClick() {
				return true;
			}
		
		};
		// 设置地图事件监听器
		mBaiduMap.setOnMapClickListener(listener);
		mBaiduMap.setOnMyLocationClickListener(loclistener);

		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			
			@Override
			public void onTouch(MotionEvent arg0) {
				
			}
		});
		// 为地图标记添加点击事件监听器
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Centres on the marker and shows its details; returning true marks the click as
				// handled.
				addInfoWindow(marker);//加气站加气
				return true;
			}
		});

	}

	/**
	 * 显示点击后信息覆盖物
	 * 
	 * @param marker
	 */
	private void addInfoWindow(final Marker marker) {

		isClickMarker = true;
		// 将地图移到到该点
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(marker.getPosition());
		// This animation also ends in onMapStatusChangeFinish, so the marker position becomes
		// locurrent and is reverse-geocoded.
		mBaiduMap.animateMapStatus(u);
		// 动画界面的功能类似定时器，某个事件在执行多少毫秒之后会触发一个特定的函数。

		final Marker clickedMarker = marker;
		
		Handler handler = new Handler();
		// The 300 ms delay lets the centring animation run before the window is built and shown.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 放在最上面
				clickedMarker.setToTop();

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View view = inflater.inflate(R.layout.activity_infowin, null);
				Bundle bundle = clickedMarker.getExtraInfo();

				// Each marker must carry an OilEntity under the key "oil" in its extra info, or
				// the cast and later calls fail.
				final OilEntity entity = (OilEntity) bundle.get("oil");

				TextView tvdistance = (TextView) view.findViewById(R.id.textView1);
				TextView tvaddress = (TextView) view.findViewById(R.id.txtAddress);
				TextView tvname = (TextView) view.findViewById(R.id.txtOilName);
				TextView tvprice = (TextView) view.findViewById(R.id.txtPrice);

				TextView tvgift = (TextView) view.findViewById(R.id.textView2);

				ImageView imgInfo = (ImageView) view.findViewById(R.id.imgInfo);
				Button btnGoTo = (Button) view.findViewById(R.id.btnGoTo);
				btnGoTo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Starts guidance straight to the marker's position and the entity's
						// address, bypassing the result path used by the confirm buttons.
						Intent intent = new Intent(LocationEndPalceActiviy.this, RouteGuideDemo.class);
						
						intent.putExtra("endLat", clickedMarker.getPosition().latitude);
						intent.putExtra("endLng", clickedMarker.getPosition().longitude);
						intent.putExtra("endPalce", entity.getAddress());
						startActivity(intent);
					
					}
				});

				LatLng locoil = new LatLng(entity.getLat(), entity.getLng());
				// The distance is in metres from the latest fix, so locenter must already be set.
				// For example, 2345 m shows "2.3km" and 850 m shows "850.0m".
				double distance = DistanceUtil.getDistance(locoil, locenter);
				if (distance >= 1000) {
					tvdistance.setText(df1.format(distance / 1000.0) + "km");
				} else {
					tvdistance.setText(df1.format(distance) + "m");
				}

				tvaddress.setText(entity.getAddress());
				tvname.setText(entity.getName());

				tvprice.setText(String.valueOf(df2.format(entity.getPrice_number())));

				// 加气站
				if (entity.getStatus() == 1) {

					tvgift.setText(entity.getSdata());

				} else {

					imgInfo.setImageResource(R.drawable.infonormal);
					tvgift.setText("");
				}

				// ypos is the vertical offset from the marker, here 0.
				mInfoWindow = new InfoWindow(view, clickedMarker.getPosition(), ypos);
				mBaiduMap.showInfoWindow(mInfoWindow);
			}
		}, 300);// 延迟打开小标签
	}
	
	public class InfoWindowListener implements InfoWindow.OnInfoWindowClickListener{
		@Override
		public void onInfoWindowClick() {
			
		}
	}
	
	/**
	 * 清除地图上所有覆盖物
	 * 
	 * @param brand
	 */
	private void InitMarker(String brand, String longitude, String latitude) {

		// 移除所有已有的覆盖物
		mBaiduMap.clear();

	}

	/**
	 * 清除地图上所有覆盖物
	 * 
	 * @param brand
	 */
	@SuppressLint("NewApi")
	private void InitMarker(String brand) {

		// 移除所有已有的覆盖物
		mBaiduMap.clear();
		
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Direction is fixed at 0 and the fix radius becomes the accuracy circle of the
			// location layer.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// 把第一次收到的坐标点作为中心点
			// 如果是定位跳转，则设置中心点为油站点
			locenter = new LatLng(location.getLatitude(),
					location.getLongitude());
			
			// Only the first fix moves the map; later fixes update the dot and locenter but leave
			// the user's chosen centre alone.
			if (isFirstLoc) {
				isFirstLoc = false;
				locurrent = locenter;
				
				// source defaults to "", so the gas-station override applies only when a caller
				// has set it.
				if (source.equals("GasListActivity")) {
					// 需要设置定位点
					locurrent = new LatLng(Double.parseDouble(gasEntity.getLatitude()),
							Double.parseDouble(gasEntity.getLongtude()));
				}
				
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(locurrent);
				// Ending this animation fires onMapStatusChangeFinish, which fills endPalce
				// without the user panning.
				mBaiduMap.animateMapStatus(u);
				// Clears every overlay on the map.
				InitMarker(brand);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	@Override
	protected void onPause() {
		// The MapView must receive the activity's lifecycle calls to pause and resume rendering.
		mMapView.onPause();

		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 取消定位
		mLocClient.stop();
		// Location stops first so no new fixes arrive while the map is torn down.
		mBaiduMap.setMyLocationEnabled(false);
		// 销毁mapview
		mMapView.onDestroy();
		// Nulling the view makes any late onReceiveLocation call return early.
		mMapView = null;

		super.onDestroy();
	}
	/**
	 * Set only by the confirm handlers and reset in onCreate; read in the reverse geocode
	 * callback.
	 */
	private boolean ifTouch = false;
}

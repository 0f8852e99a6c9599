/*
 * Shows fuel stations on a Baidu map around a query center, filtered by a brand tab, and lets the
 * user open a detail bubble on a station and start route guidance to it. The first location fix
 * sets the query center, or uses the station passed in from the list screen, and calls InitMarker.
 * InitMarker clears the map, and getOilInfo then posts the center, radius and brand from a worker
 * thread. The response is parsed into oilList, and message 16 makes the handler turn each entry
 * into a marker that carries its OilEntity, then empty the list. Panning 10000 m or more from the
 * last query center reloads the markers, and so do the brand tabs and the my-location button.
 */
package com.cn.privilor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navi.sdkdemo.RouteGuideDemo;
import com.cn.teltalio.Entity.GasEntity;
import com.cn.teltalio.Entity.OilEntity;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.NetUtils;
import com.cn.talbevo.util.NetworkCheck;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GasStationActiviy extends BaseActivity {
	MapView mMapView = null;
	ImageButton btnMyLocation;
	BaiduMap mBaiduMap;
	UiSettings mUiSettings;
	private Button btnOil, btnZSH, btnZSY, btnQP;
	private TextView txtActionBarTitle;
	// 定位相关
	LocationClient mLocClient;
	/**
	 * locurrent is the center of the last marker query and may differ from the device position;
	 * locenter is the latest device fix, and info-window distances are measured from it.
	 */
	public LatLng locurrent, locenter;
	public MyLocationListenner myListener = new MyLocationListenner();

	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	/**
	 * In meters: it is sent as the request radius and also used as the pan distance that triggers
	 * a reload, so changing it changes both.
	 */
	int strDistance = 10000;// 范围
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Set by addInfoWindow so that the map pan it animates does not count as a user pan in
	 * onMapStatusChangeFinish.
	 */
	boolean isClickMarker = false;// 点击了那个标注
	private InfoWindow mInfoWindow;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	Button requestLocButton;
	DecimalFormat df1 = new DecimalFormat("###.0");
	DecimalFormat df2 = new DecimalFormat("###.00");
	/**
	 * brandid and status are scratch values, overwritten for each marker in the handler loop.
	 */
	int brandid = 0;
	int status = 0;
	private String brand = "";
	private List<OilEntity> oilList = new ArrayList<OilEntity>();
	/**
	 * Vertical pixel offset of the info window from its marker, chosen from the screen height in
	 * onCreate.
	 */
	private int ypos = 0;
	public GasEntity gasEntity = null;
	/**
	 * Taken from the "theAcitivity" extra; the value "GasListActivity" means a specific station
	 * was chosen and gasEntity holds it.
	 */
	public String source = "";

	/**
	 * Builds the action bar, brand tabs and map, starts location updates and wires the map
	 * listeners; markers load later, when the first location fix arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitleAll);
		txtActionBarTitle.setText("加油站");
		ImageView imgActionBarLeft = (ImageView) findViewById(R.id.imgActionBarLeft);
		imgActionBarLeft.setVisibility(View.VISIBLE);
		imgActionBarLeft.setImageResource(R.drawable.goback);
		imgActionBarLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		ImageView imgActionBarRight = (ImageView) findViewById(R.id.imgActionBarRight);
		imgActionBarRight.setVisibility(View.VISIBLE);
		imgActionBarRight.setImageResource(R.drawable.oillist);
		((TextView) findViewById(R.id.txtBarRight)).setText("列表");
		imgActionBarRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// locurrent stays null until the first fix, so the list screen cannot open before
				// a query center exists.
				if (locurrent == null) {
					return;// 还没有定位
				}
				Intent intent = new Intent(GasStationActiviy.this,
						OilListActivity.class);
				intent.putExtra("lng", locurrent.longitude);
				intent.putExtra("lat", locurrent.latitude);
				intent.putExtra("brand", brand);
				startActivity(intent);

			}
		});

		// Known heights get a fitted offset, e.g. 1920 px gives -175 and 1280 px gives -115; any
		// other height falls back to -80.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;

		switch (height) {
		case 1280:
			ypos = -115;
			break;
		case 1920:
			ypos = -175;
			break;
		case 960:
			ypos = -80;
			break;

		default:
			ypos = -80;
			break;
		}

		btnOil = (Button) findViewById(R.id.btnOil);
		btnZSH = (Button) findViewById(R.id.btnZSH);
		btnZSY = (Button) findViewById(R.id.btnZSY);
		btnQP = (Button) findViewById(R.id.btnQP);

		OilTabListener oillistener = new OilTabListener();
		btnOil.setOnClickListener(oillistener);
		btnZSH.setOnClickListener(oillistener);
		btnZSY.setOnClickListener(oillistener);
		btnQP.setOnClickListener(oillistener);

		// gasEntity is read only for the list-screen source; other code checks source before it
		// touches gasEntity.
		Intent intent = getIntent();
		source = intent.getStringExtra("theAcitivity");
		if (source.equals("GasListActivity"))
			gasEntity = (GasEntity) intent.getSerializableExtra("gasEntity");

		btnMyLocation = (ImageButton) findViewById(R.id.btnMyLocation);
		btnMyLocation.setOnClickListener(oillistener);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		mBaiduMap.setMyLocationEnabled(true);

		// 指南针
		mUiSettings.setCompassEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(this);
		// The listener is registered before start() so that no fix is missed.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A fix every 10 s keeps the blue dot current, but only the first fix moves the map and
		// loads markers.
		option.setScanSpan(10 * 1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		// 地图状态发生变化时的处理
		MapStatus mMapStatus = new MapStatus.Builder().zoom(14).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					public void onMapStatusChangeStart(MapStatus status) {

					}

					public void onMapStatusChange(MapStatus status) {

					}

					// Reloads only after the pan ends and only when the new center is at least
					// strDistance from the last query center, e.g. a 12 km pan reloads and a 3 km
					// pan does not. The new center becomes locurrent, and isClickMarker is reset
					// after every pan.
					public void onMapStatusChangeFinish(MapStatus status) {
						// 地图移动结束后，若离上次加载的位置超出范围且不是由点击marker引起的，则重新加载覆盖物

						if (DistanceUtil.getDistance(status.target, locurrent) >= strDistance
								&& !isClickMarker) {

							locurrent = status.target;
							InitMarker(brand);

						}
						isClickMarker = false;// 点击操作完成后，设置为false

					}
				});

		BaiduMap.OnMapClickListener listener = new BaiduMap.OnMapClickListener() {

			public void onMapClick(LatLng point) {
				// 点击地图后，隐藏infowindow
				mBaiduMap.hideInfoWindow();
			}

			// Returning true consumes POI taps so that they do nothing here.
			public boolean onMapPoiClick(MapPoi poi) {
				return true;
			}
		};

		BaiduMap.OnMyLocationClickListener loclistener = new BaiduMap.OnMyLocationClickListener() {

			@Override
			public boolean onMyLocationClick() {
				return true;
			}
		};
		mBaiduMap.setOnMapClickListener(listener);
		mBaiduMap.setOnMyLocationClickListener(loclistener);

		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {

			}
		});

		// 设置覆盖物marker的点击事件
		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

					// Consuming the click replaces the SDK's default marker behavior with the
					// custom info window.
					public boolean onMarkerClick(Marker marker) {

						addInfoWindow(marker);
						return true;
					}
				});


	}

	/* 添加marker中的infowindow */
	private void addInfoWindow(final Marker clicked) {
		// Must be set before animateMapStatus, because that animation ends in
		// onMapStatusChangeFinish.
		isClickMarker = true;// 已经点击了marker,设置true
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(clicked
				.getPosition());

		mBaiduMap.animateMapStatus(u);
		final Marker marker = clicked;
		// The 300 ms delay lets the centering animation run before the window is shown at the
		// marker.
		handler.postDelayed(new Runnable() {
			// 延时300毫秒后显示infowindow
			public void run() {
				marker.setToTop();// 设置标注栈顶
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.activity_infowin, null);

				// 获得extraInfo中的数据
				Bundle bundle = marker.getExtraInfo();
				// The OilEntity was stored under "oil" in the handler when the marker was built.
				final OilEntity entity = (OilEntity) bundle.get("oil");

				TextView tvdistance = (TextView) view
						.findViewById(R.id.textView1);
				TextView tvaddress = (TextView) view
						.findViewById(R.id.txtAddress);
				TextView tvname = (TextView) view.findViewById(R.id.txtOilName);
				TextView tvprice = (TextView) view.findViewById(R.id.txtPrice);
				TextView tvgift = (TextView) view.findViewById(R.id.textView2);

				ImageView imgInfo = (ImageView) view.findViewById(R.id.imgInfo);

				Button btnGoTo = (Button) view.findViewById(R.id.btnGoTo);

				// Opens route guidance with the marker position as the destination and the station
				// address as the place name.
				btnGoTo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(GasStationActiviy.this,
								RouteGuideDemo.class);
						intent.putExtra("endLat", marker.getPosition().latitude);
						intent.putExtra("endLng", marker.getPosition().longitude);
						intent.putExtra("endPalce", entity.getAddress());
						startActivity(intent);

					}
				});

				LatLng locoil = new LatLng(entity.getLat(), entity.getLng());

				// Measured from the device location, not from the query center; e.g. 1500 m shows
				// "1.5km" and 850 m shows "850.0m".
				double distance = DistanceUtil.getDistance(locoil, locenter);
				if (distance >= 1000)
					tvdistance.setText(df1.format(distance / 1000) + "km");
				else
					tvdistance.setText(df1.format(distance) + "m");
				tvaddress.setText(entity.getAddress());
				tvname.setText(entity.getName());
				tvprice.setText(String.valueOf(df2.format(entity
						.getPrice_number())));
				// Status 1 shows the station's sdata text with the layout's default image; any
				// other status switches the image to infonormal and blanks the text.
				if (entity.getStatus() == 1) {

					tvgift.setText(entity.getSdata());
				} else {
					imgInfo.setImageResource(R.drawable.infonormal);
					tvgift.setText("");
				}

				// Each call replaces mInfoWindow, so at most one window is shown.
				mInfoWindow = new InfoWindow(view, marker.getPosition(), ypos);
				mBaiduMap.showInfoWindow(mInfoWindow);
			}
		}, 300);

	}

	/**
	 * Shows progress, then sends the query from a new thread. On a 200 status it fills oilList and
	 * sends message 16; otherwise it sends 801, or 404 when there is no network.
	 */
	private void getOilInfo(final String urlStr, final String loc_lng,
			final String loc_lat, final String radius, final String tags,
			final String brand) {
		showProgress(true);

		if (NetworkCheck.check(this) != null)
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> req = new HashMap<String, Object>();
					req.put("loc_lng", loc_lng);
					req.put("loc_lat", loc_lat);
					req.put("radius", radius);
					req.put("tags", tags);
					req.put("brand_id", brand);

					NetUtils.asyncPost(urlStr, req,
							new NetUtils.ResultNotifier<Map>() {

								@Override
								public void result(String action, Map result) {
									Log.d("获取加油站信息接口  返回的数据：",
											"resp:" + result);
									// The brand parameter is captured when the request starts; if
									// the user has since switched tabs, this reply is dropped so
									// that it cannot draw the wrong brand.
									if (!brand.equals(GasStationActiviy.this.brand)) {
										return;// 已切换到别的品牌
									}
									if (result != null) {
										String retCode = ((String) result
												.get("status"));

										if (retCode != null) {

											// The status is compared as a string, so it must
											// arrive as the text "200".
											if ("200".equals(retCode)) {
												List<Map<String, Object>> datas = (List<Map<String, Object>>) result
														.get("data");
												// Each JSON object becomes an OilEntity; numeric
												// fields go through String.valueOf and then a parse,
												// so they may arrive as numbers or as strings.
												for (Map<String, Object> oil : datas) {
													OilEntity entity = new OilEntity();

													entity.setAddress(String
															.valueOf(oil
																	.get("address")));
													// A missing brand_id becomes "", which the handler
													// treats as brand 0 and shows with the generic icon.
													if (oil.get("brand_id") != null)
														entity.setBrand_id(String
																.valueOf(oil
																		.get("brand_id")));
													else
														entity.setBrand_id("");
													entity.setDistance(Integer
															.valueOf(String
																	.valueOf(oil
																			.get("distance"))));

													entity.setLat(Double
															.parseDouble(String
																	.valueOf(oil
																			.get("lat"))));
													entity.setLng(Double
															.parseDouble(String
																	.valueOf(oil
																			.get("lng"))));

													entity.setName(String
															.valueOf(oil
																	.get("name")));
													entity.setPhone(String
															.valueOf(oil
																	.get("phone")));

													entity.setPrice_base(Float
															.valueOf(String
																	.valueOf(oil
																			.get("price_base"))));
													// price_member is stored as price_number, the value
													// that markers and info windows display.
													entity.setPrice_number(Float
															.valueOf(String
																	.valueOf(oil
																			.get("price_member"))));
													if (oil.get("sdata") != null)
														entity.setSdata(String
																.valueOf(oil
																		.get("sdata")));

													entity.setStatus(Integer
															.valueOf(String
																	.valueOf(oil
																			.get("status"))));

													entity.setDistance(Integer
															.valueOf(String
																	.valueOf(oil
																			.get("distance"))));

													// Entries accumulate in oilList until the handler
													// empties it after drawing.
													oilList.add(entity);
												}

												handler.sendEmptyMessage(16);

											} else {
												dismissProgress();
												handler.sendEmptyMessage(801);

											}
										}
										dismissProgress();

									} else {
										// 没有获取到任何数据
										dismissProgress();
										handler.sendEmptyMessage(801);
									}
								}

								@Override
								public Handler getHandler() {
									return handler;
								}
							});
				}
			}).start();
		else {
			// 没有网络
			dismissProgress();
			handler.sendEmptyMessage(404);
		}

	}

	/**
	 * Clears overlays and queries around the given coordinates instead of locurrent.
	 */
	private void InitMarker(String brand, String longitude, String latitude) {
		mBaiduMap.clear();
		getOilInfo(AllConfig.getoilmapUrl, longitude, latitude,
				String.valueOf(strDistance), "加油站", brand);

	}

	@SuppressLint("NewApi")
	private void InitMarker(String brand) {
		mBaiduMap.clear();
		// The map is cleared first, so old markers disappear even when no query can be sent yet.
		if (locurrent == null) {
			return;// 首次定位后再加载
		}
		getOilInfo(AllConfig.getoilmapUrl, String.valueOf(locurrent.longitude),
				String.valueOf(locurrent.latitude), String.valueOf(strDistance),
				"加油站", brand);

	}

	/**
	 * Runs on the main thread. Message 16 draws a marker for each entry in oilList, then recenters
	 * on locurrent.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// 加载覆盖物
			case 16:
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Each marker image is built from an inflated layout with the price, e.g. 6.5
				// shows as "￥6.50", plus an icon for the brand and status.
				for (OilEntity oil : oilList) {
					LatLng point = new LatLng(oil.getLat(), oil.getLng());
					final View view = inflater.inflate(R.layout.activity_custom,
							null);
					// 添加layout布局上的文本和图片
					TextView tv = (TextView) view.findViewById(R.id.txtPrice);
					tv.setText("￥" + df2.format(oil.getPrice_number()));
					ImageView imgoil = (ImageView) view
							.findViewById(R.id.imgView);

					brandid = 0;

					String id = oil.getBrand_id();
					status = oil.getStatus();
					// An empty or blank id leaves brandid at 0, which falls to the default icon.
					if (!id.equals(null) && !id.trim().equals(""))
						brandid = Integer.valueOf(id);
					// Brands 1, 2 and 4 get a plain icon for status 0 and a red icon for status 1;
					// any other status keeps the layout's own image, and any other brand gets
					// oilother.
					switch (brandid) {
					case 1:
						switch (status) {
						case 0:
							imgoil.setImageResource(R.drawable.oilzsy);
							break;
						case 1:
							imgoil.setImageResource(R.drawable.oilzsyred);
							break;
						default:
							break;
						}
						break;
					case 2:
						switch (status) {
						case 0:
							imgoil.setImageResource(R.drawable.oil);
							break;
						case 1:
							imgoil.setImageResource(R.drawable.oilred);
							break;
						default:
							break;
						}
						break;
					case 4:
						switch (status) {
						case 0:
							imgoil.setImageResource(R.drawable.oilqp);
							break;
						case 1:
							imgoil.setImageResource(R.drawable.oilqpred);
							break;
						default:
							break;
						}
						break;

					default:
						imgoil.setImageResource(R.drawable.oilother);
						break;

					}

					BitmapDescriptor img = BitmapDescriptorFactory
							.fromView(view);
					Bundle bundle = new Bundle();
					bundle.putSerializable("oil", oil);
					// The entity goes into extraInfo so that addInfoWindow can read it back from
					// the marker.
					OverlayOptions optionoil = new MarkerOptions()
							.position(point).icon(img).perspective(false)
							.extraInfo(bundle);

					Marker marker = (Marker) mBaiduMap.addOverlay(optionoil);

					// When arriving from the list, the chosen station's window opens automatically
					// if its stored coordinate strings exactly match String.valueOf of the marker
					// position.
					if (source.equals("GasListActivity")
							&& gasEntity
									.getLatitude()
									.equals(String.valueOf(marker.getPosition().latitude))
							&& gasEntity
									.getLongtude()
									.equals(String.valueOf(marker.getPosition().longitude)))
						addInfoWindow(marker);
				}
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(locurrent);
				mBaiduMap.setMapStatus(u);
				// Emptying the list here stops the next response from adding to old entries and
				// drawing duplicate markers.
				oilList.clear();
				break;
			}
		}
	};

	/**
	 * Shared by the four brand tabs and the my-location button. A tab highlights itself, resets
	 * the other tabs, stores its brand code ("" for all brands) and reloads.
	 */
	private class OilTabListener implements View.OnClickListener {

		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.btnOil:
				brand = "";
				btnOil.setBackgroundResource(R.drawable.oiltabstyle);
				btnZSH.setBackground(null);
				btnZSY.setBackground(null);
				btnQP.setBackground(null);

				btnOil.setTextColor(getResources().getColor(R.color.oiltabcurtextcolor));
				btnZSH.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
				btnZSY.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
				btnQP.setTextColor(getResources().getColor(R.color.oiltabtextcolor));

				InitMarker(brand);

				break;
			case R.id.btnZSY:
				brand = "1";
				mBaiduMap.clear();
				btnZSY.setBackgroundResource(R.drawable.oiltabstyle);
				btnOil.setBackground(null);
				btnZSH.setBackground(null);
				btnQP.setBackground(null);

				btnZSY.setTextColor(getResources().getColor(R.color.oiltabcurtextcolor));
				btnOil.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
				btnZSH.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
				btnQP.setTextColor(getResources().getColor(R.color.oiltabtextcolor));

				InitMarker(brand);
				break;
			case R.id.btnZSH:
				brand = "2";
				btnZSH.setBackgroundResource(R.drawable.oiltabstyle);
				btnOil.setBackground(null);
				btnZSY.setBackground(null);
				btnQP.setBackground(null);

				btnZSH.setTextColor(getResources().getColor(R.color.oiltabcurtextcolor));
				btnOil.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
				btnZSY.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
				btnQP.setTextColor(getResources().getColor(R.color.oiltabtextcolor));

				InitMarker(brand);
				break;
			case R.id.btnQP:
				brand = "4";
				btnQP.setBackgroundResource(R.drawable.oiltabstyle);
				btnOil.setBackground(null);
				btnZSH.setBackground(null);
				btnZSY.setBackground(null);

				btnQP.setTextColor(getResources().getColor(R.color.oiltabcurtextcolor));
				btnOil.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
				btnZSH.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
				btnZSY.setTextColor(getResources().getColor(R.color.oiltabtextcolor));

				InitMarker(brand);
				break;
			// Moves the query center back to the device fix and reloads for the current brand.
			case R.id.btnMyLocation:
				locurrent = locenter;
				InitMarker(brand);
				break;
			}
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Each fix updates the blue location dot and locenter; only the first fix centers the map
		 * and triggers the first load.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is null after onDestroy, so fixes that arrive late are ignored.
			if (location == null || mMapView == null)
				return;
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			locenter = new LatLng(location.getLatitude(),
					location.getLongitude());

			// 首次定位时移动地图并加载覆盖物
			if (isFirstLoc) {

				isFirstLoc = false;
				locurrent = locenter;
				// From the list screen, the first query centers on the chosen station instead of
				// the device.
				if (source.equals("GasListActivity")) {
					locurrent = new LatLng(Double.parseDouble(gasEntity
							.getLatitude()),
							Double.parseDouble(gasEntity.getLongtude()));

				}

				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(locurrent);
				mBaiduMap.animateMapStatus(u);
				InitMarker(brand);

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	// 点击infoWindow监听
	public class InfoWindowListener implements
			InfoWindow.OnInfoWindowClickListener {

		/**
		 * Does nothing when the info window is clicked.
		 */
		@Override
		public void onInfoWindowClick() {

		}

	}

	/**
	 * onPause and onResume forward the lifecycle to the MapView, as the map SDK expects.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Stops location updates before the map is destroyed and sets mMapView to null, so the
	 * listener's null check stops any further map calls.
	 */
	@Override
	protected void onDestroy() {

		// 取消监听 SDK
		mLocClient.stop();
		// Drops a pending message 16 and any delayed info-window runnable so that neither touches
		// the map after it is destroyed.
		handler.removeCallbacksAndMessages(null);
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
}

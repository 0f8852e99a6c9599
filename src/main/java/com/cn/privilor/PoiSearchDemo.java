/*
 * Gets one location fix, centres the map on it, then asks the server for places within a radius of
 * "10000" around that point and adds a marker for each. Tapping a marker shows an info window
 * built from the name, address and distance stored in that marker's extra bundle. Subclasses
 * change only the title and the tags value sent in the request, through getTitleText and getTags.
 * The location client is stopped on the first fix and again in onDestroy, and the map view is
 * paused, resumed and destroyed along with the activity.
 */
package com.cn.privilor;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.NetUtils;
import com.cn.talbevo.util.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周边：当前位置附近的地点
 */
public class PoiSearchDemo extends BaseActivity implements BDLocationListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poisearch);
		((TextView) findViewById(R.id.txtActionBarTitleAll)).setText(getTitleText());
		findViewById(R.id.imgActionBarLeft).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.map);
		mBaiduMap = mMapView.getMap();
		// The info window is rebuilt from the marker's bundle on each tap, and returning true
		// reports the click as handled.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				Bundle place = marker.getExtraInfo();
				View view = LayoutInflater.from(PoiSearchDemo.this).inflate(R.layout.poi_seach_win_info, null);
				((TextView) view.findViewById(R.id.tv_name)).setText(place.getString("name"));
				((TextView) view.findViewById(R.id.tv_addr)).setText(place.getString("address"));
				((TextView) view.findViewById(R.id.tv_dist)).setText(place.getString("distance") + "m");
				mBaiduMap.showInfoWindow(new InfoWindow(view, marker.getPosition(), -47));
				return true;
			}
		});
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for bd09ll latitude and longitude, the values passed straight into LatLng when a
		// fix arrives.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * Action-bar title, which subclasses override.
	 */
	protected String getTitleText() {
		return "周边";
	}

	/**
	 * Sent as the request's tags value. It is empty here, and PoiSearchWeixiuDemo overrides it.
	 */
	protected String getTags() {
		return "";
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopping on the first fix makes this a one-shot lookup, so the search request and the
		// markers are not repeated on later updates.
		mLocClient.stop();
		LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(here));
		Map<String, Object> req = new HashMap<String, Object>();
		// Coordinates are sent as strings, with a fixed radius of "10000" and an empty brand_id.
		req.put("loc_lng", String.valueOf(here.longitude));
		req.put("loc_lat", String.valueOf(here.latitude));
		req.put("radius", "10000");
		req.put("tags", getTags());
		req.put("brand_id", "");
		// The result callback dismisses this progress indicator before checking the status, so it
		// closes on both success and error.
		showProgress(true);
		NetUtils.asyncPost(AllConfig.getoilmapUrl, req, new NetUtils.ResultNotifier<Map>() {
			public void result(String url, Map result) {
				dismissProgress();
				// Any status other than the string "200" shows the server's msg and adds no
				// markers.
				if (!"200".equals(result.get("status"))) {
					UIUtils.tip(PoiSearchDemo.this, (String) result.get("msg"));
					return;
				}
				// Each place becomes a marker, and its text fields are copied into a Bundle that
				// the marker click listener reads back. lat and lng go through Double.parseDouble,
				// so a missing or non-numeric value throws NumberFormatException.
				for (Map<String, Object> place : (List<Map<String, Object>>) result.get("data")) {
					Bundle bundle = new Bundle();
					bundle.putString("name", String.valueOf(place.get("name")));
					bundle.putString("address", String.valueOf(place.get("address")));
					bundle.putString("distance", String.valueOf(place.get("distance")));
					mBaiduMap.addOverlay(new MarkerOptions()
							.position(new LatLng(Double.parseDouble(String.valueOf(place.get("lat"))),
									Double.parseDouble(String.valueOf(place.get("lng")))))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.infonormal)).extraInfo(bundle));
				}
			}

			// Gives NetUtils the activity's handler field.
			public Handler getHandler() {
				return handler;
			}
		});
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

	@Override
	protected void onPause() {
		// The map view is paused before the activity, and on resume it is resumed first, mirroring
		// the activity lifecycle.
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
		// Stops the client here as well, since the screen may close before any fix arrives.
		mLocClient.stop();
		mMapView.onDestroy();
		super.onDestroy();
	}
}

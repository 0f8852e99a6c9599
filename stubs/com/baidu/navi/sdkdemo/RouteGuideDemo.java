/* Stand-in for the Baidu navigation SDK's demo screen (a navigation engine, not to be had here): it
 * shows the straight way from the current fix to endLat/endLng/endPalce, as a line on a MapView and its
 * distance; started without a destination, it asks LocationEndPalceActiviy for one first (for result). */
package com.baidu.navi.sdkdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cn.privilor.LocationEndPalceActiviy;

import java.util.Arrays;
import java.util.Locale;

public class RouteGuideDemo extends Activity implements BDLocationListener {
	private TextView routeText;
	private MapView mapView;
	private LocationClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		routeText = new TextView(this);
		routeText.setText("正在定位...");
		mapView = new MapView(this);
		layout.addView(routeText);
		layout.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
		client = new LocationClient(this);
		client.registerLocationListener(this);
		if (getIntent().hasExtra("endLat")) {
			client.start();
		} else {
			startActivityForResult(new Intent(this, LocationEndPalceActiviy.class), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null || !data.hasExtra("endLat")) {
			finish();
			return;
		}
		setIntent(data);
		client.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		client.stop();
		LatLng start = new LatLng(location.getLatitude(), location.getLongitude());
		LatLng end = new LatLng(getIntent().getDoubleExtra("endLat", 0), getIntent().getDoubleExtra("endLng", 0));
		mapView.getMap().addOverlay(new PolylineOptions().points(Arrays.asList(start, end)));
		routeText.setText(String.format(Locale.CHINA, "导航到：%s，全程约%.1f公里", getIntent().getStringExtra("endPalce"),
				DistanceUtil.getDistance(start, end) / 1000));
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

	@Override
	protected void onDestroy() {
		if (client != null) {
			client.stop();
		}
		super.onDestroy();
	}
}

package com.cn.privilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navi.sdkdemo.RouteGuideDemo;
import com.cn.teltalio.Entity.OilEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GasTest extends AppTest {

	/**
	 * Only markers count as stations; other overlays on the same map, such as route lines, are
	 * skipped.
	 */
	private static List<Marker> markers(BaiduMap map) {
		List<Marker> found = new ArrayList<Marker>();
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Marker) {
				found.add((Marker) overlay);
			}
		}
		return found;
	}

	private static BaiduMap map(Activity activity, int id) {
		return ((MapView) activity.findViewById(id)).getMap();
	}

	/** The navigation stand-in's screen: its text, then its map. */
	private static View routeView(Activity route, int index) {
		// The content frame's first child is the root view the activity set, so index picks among
		// that root's direct children.
		ViewGroup content = (ViewGroup) route.findViewById(android.R.id.content);
		return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
	}

	/**
	 * All station tests start the screen with this same extra, so their results differ only by
	 * what each test then does.
	 */
	private GasStationActiviy stations() {
		return Robolectric.buildActivity(GasStationActiviy.class, new Intent().putExtra("theAcitivity", "HomeFristActivity")).setup().get();
	}

	@Test
	public void theStationMapShowsTheStationsWithin10kmFilteredByBrand() {
		GasStationActiviy screen = stations();
		BaiduMap map = map(screen, R.id.bmapView);
		// Stations arrive asynchronously, so the count is polled; four is the set within 10 km of
		// the fix.
		waitUntil("the stations", () -> markers(map).size() == 4);
		click(screen, R.id.btnZSY);
		waitUntil("the 中石油 stations", () -> markers(map).size() == 1);
		assertEquals("中国石油潍坊胜利街加油站", ((OilEntity) markers(map).get(0).getExtraInfo().get("oil")).getName());
		click(screen, R.id.btnOil);
		waitUntil("all stations", () -> markers(map).size() == 4);
	}

	@Test
	public void aTapOnAStationShowsItsInfoAndLeadsThere() {
		GasStationActiviy screen = stations();
		BaiduMap map = map(screen, R.id.bmapView);
		waitUntil("the stations", () -> markers(map).size() == 4);
		map.markerClickListener.onMarkerClick(markers(map).get(0));
		waitUntil("the info window", () -> map.infoWindow != null);
		assertEquals("中国石油潍坊胜利街加油站", ((TextView) map.infoWindow.view.findViewById(R.id.txtOilName)).getText().toString());
		assertEquals("潍坊市奎文区胜利东街", ((TextView) map.infoWindow.view.findViewById(R.id.txtAddress)).getText().toString());
		// The info window keeps one decimal, 752.7m, while the list rounds the same distance to
		// whole metres, 753m.
		assertEquals("752.7m", ((TextView) map.infoWindow.view.findViewById(R.id.textView1)).getText().toString());
		assertTrue(((TextView) map.infoWindow.view.findViewById(R.id.txtPrice)).getText().toString().startsWith("7.1"));
		assertEquals("加油满300元送洗车一次", ((TextView) map.infoWindow.view.findViewById(R.id.textView2)).getText().toString());
		map.infoWindow.view.findViewById(R.id.btnGoTo).performClick();
		// The go button hands the station's latitude and address to the route screen as extras.
		Intent go = started(screen, RouteGuideDemo.class.getName());
		assertEquals(36.708, go.getDoubleExtra("endLat", 0), 1e-9);
		assertEquals("潍坊市奎文区胜利东街", go.getStringExtra("endPalce"));
		// Robolectric only records a started activity, so the route screen is built by hand from
		// the captured intent.
		RouteGuideDemo route = Robolectric.buildActivity(RouteGuideDemo.class, go).setup().get();
		waitUntil("the route", () -> routeView(route, 1) instanceof MapView
				&& ((MapView) routeView(route, 1)).getMap().overlays.get(0) instanceof Polyline);
	}

	@Test
	public void movingTheMap10kmReloadsAndMyLocationReturns() {
		GasStationActiviy screen = stations();
		BaiduMap map = map(screen, R.id.bmapView);
		waitUntil("the stations", () -> markers(map).size() == 4);
		// Moving the centre more than 10 km away reloads around the new centre, where only one
		// station lies.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(36.69, 118.48)));
		waitUntil("the stations near 青州", () -> markers(map).size() == 1);
		// My-location goes back to the fix, so the original four stations return.
		click(screen, R.id.btnMyLocation);
		waitUntil("the stations near the fix", () -> markers(map).size() == 4);
	}

	@Test
	public void beforeTheFirstFixTheListBrandsAndMyLocationWait() {
		// Clearing the latitude property keeps this test from getting a fix; the old value is put
		// back in finally so later tests still get one.
		String latitude = System.clearProperty("baidu.location.latitude");
		try {
			GasStationActiviy screen = stations();
			click(screen, R.id.imgActionBarRight);
			click(screen, R.id.btnZSY);
			click(screen, R.id.btnMyLocation);
			// An always-true condition only gives queued work a chance to run before the checks.
			waitUntil("a while", () -> true);
			// Taps made before any fix must draw nothing and must not close the screen.
			assertTrue(markers(map(screen, R.id.bmapView)).isEmpty() && !screen.isFinishing());
		} finally {
			System.setProperty("baidu.location.latitude", latitude);
		}
	}

	@Test
	public void theStationListIsSortedByPriceOrDistanceAndFilteredByBrand() {
		GasStationActiviy screen = stations();
		waitUntil("the stations", () -> markers(map(screen, R.id.bmapView)).size() == 4);
		click(screen, R.id.imgActionBarRight);
		OilListActivity list = next(screen, OilListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// Five rows against four markers: the list also holds 青州加油站, which the map showed only
		// after moving away from the fix.
		waitUntil("the list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
		assertEquals("青州加油站", row(rows, 0, R.id.tv1));
		// Sorted by price, the cheapest station, at 7.05, comes first.
		assertEquals("7.05", row(rows, 0, R.id.tvPrice));
		click(list, R.id.btnDistance);
		waitUntil("the list by distance", () -> rows.getAdapter() != null && "中国石油潍坊胜利街加油站".equals(row(rows, 0, R.id.tv1)));
		assertEquals("753m", row(rows, 0, R.id.txtdistance));
		Spinner brands = (Spinner) list.findViewById(R.id.spinneroilstop);
		// Spinner entry 2, the third one, is expected to be 中石化.
		brands.setSelection(2);
		waitUntil("the 中石化 stations", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1
				&& "中国石化潍坊东风街加油站".equals(row(rows, 0, R.id.tv1)));
	}

	/**
	 * The row is built straight from the adapter with no recycled view, so it can be read without
	 * laying out the list.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void theRefuelHistoryListsTheRecordsAndATapShowsTheStation() {
		loggedIn();
		GasListActivity history = Robolectric.buildActivity(GasListActivity.class).setup().get();
		ListView rows = (ListView) history.findViewById(R.id.gassListAll);
		// One record plus two extra rows; the record sits at position 1.
		waitUntil("the records", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 + 2);
		assertEquals("中国石油潍坊胜利街加油站", row(rows, 1, R.id.textView_fav_name));
		assertEquals("70.42L", row(rows, 1, R.id.textViewAllL));
		assertEquals("11-28 14:20", row(rows, 1, R.id.textViewGoodsDate));
		// Tapping the record opens the station screen with that station's info window already
		// shown.
		rows.performItemClick(null, 1, 1);
		GasStationActiviy screen = next(history, GasStationActiviy.class);
		BaiduMap map = map(screen, R.id.bmapView);
		waitUntil("the station's info window", () -> map.infoWindow != null);
		assertEquals("中国石油潍坊胜利街加油站", ((TextView) map.infoWindow.view.findViewById(R.id.txtOilName)).getText().toString());
	}

	@Test
	public void navigationAsksForADestinationPickedOnTheMapAndShowsTheRoute() {
		RouteGuideDemo route = Robolectric.buildActivity(RouteGuideDemo.class).setup().get();
		Intent ask = started(route, LocationEndPalceActiviy.class.getName());
		LocationEndPalceActiviy pick = Robolectric.buildActivity(LocationEndPalceActiviy.class, ask).setup().get();
		map(pick, R.id.bmapView).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(36.78, 119.21)));
		click(pick, R.id.txtBarRight);
		assertTrue(pick.isFinishing());
		Intent picked = shadowOf(pick).getResultIntent();
		assertEquals("潍坊市(36.78000,119.21000)", picked.getStringExtra("endPalce"));
		shadowOf(route).receiveResult(ask, 0, picked);
		TextView text = (TextView) routeView(route, 0);
		waitUntil("the route", () -> text.getText().toString().startsWith("导航到：潍坊市(36.78000,119.21000)"));
	}

	@Test
	public void nearbyAndRepairPlacesAreMappedAroundTheFix() {
		PoiSearchDemo nearby = Robolectric.buildActivity(PoiSearchDemo.class).setup().get();
		// The nearby search maps five places and the repair search one, both around the same fix.
		waitUntil("the nearby places", () -> markers(map(nearby, R.id.map)).size() == 5);
		PoiSearchWeixiuDemo repair = Robolectric.buildActivity(PoiSearchWeixiuDemo.class).setup().get();
		BaiduMap map = map(repair, R.id.map);
		waitUntil("the repair places", () -> markers(map).size() == 1);
		map.markerClickListener.onMarkerClick(markers(map).get(0));
		assertEquals("胜利街汽车维修", ((TextView) map.infoWindow.view.findViewById(R.id.tv_name)).getText().toString());
	}
}

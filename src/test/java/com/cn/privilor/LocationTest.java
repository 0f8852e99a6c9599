/*
 * Checks the vehicle-location features. The location tab of the main screen lists the vehicles and
 * can show them as map markers. The per-vehicle screen, built from a LocationCarEntity extra,
 * shows its position, alarms, a track polyline with a playback marker, mileage, and a track
 * narrowed to times chosen on the date picker. Map state is read from the map's overlay list
 * filtered by type, so each check counts markers apart from polylines. Most tests log the default
 * user in first; the others create a user of their own.
 */
package com.cn.privilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.cn.teltalio.Entity.LocationCarEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LocationTest extends AppTest {

	/**
	 * Keeps the overlays in list order and casts each match, so markers.get(0) is the first marker
	 * added.
	 */
	private static <T> List<T> overlays(BaiduMap map, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Overlay overlay : map.overlays) {
			if (type.isInstance(overlay)) {
				found.add(type.cast(overlay));
			}
		}
		return found;
	}

	private static String row(ListView list, int position, int id) {
		// The row view is built afresh with a null convertView, so its text comes from the adapter
		// binding that position, not from a recycled row.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private MainActivity locationTab() {
		loggedIn();
		// Tab index 2 is the same one the home location tile sends.
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 2)).setup().get();
	}

	@Test
	public void theLocationTabListsTheVehiclesAndATapOpensOne() {
		MainActivity main = locationTab();
		ListView list = (ListView) main.findViewById(R.id.gassListAll);
		// The adapter count is the vehicle rows plus two extra rows, and data starts at position
		// 1. So 2 + 2 means two vehicles, row 1 is the first and position 2 below is the second.
		waitUntil("the vehicles", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2);
		assertEquals("鲁G12345", row(list, 1, R.id.textViewPrice));
		assertEquals("潍坊市昌乐县", row(list, 1, R.id.textViewGoodCity));
		assertEquals("行驶 45km/h", row(list, 1, R.id.textViewAllL));
		list.performItemClick(null, 2, 2);
		Intent opened = started(main, LocationActivity.class.getName());
		assertEquals("鲁G67890", ((LocationCarEntity) opened.getSerializableExtra("LocationCarEntity")).getCarNum());
	}

	@Test
	public void theMapShowsAMarkerForEachVehicleAndATapOnOneOpensIt() {
		MainActivity main = locationTab();
		ListView list = (ListView) main.findViewById(R.id.gassListAll);
		waitUntil("the vehicles", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2);
		// The right action-bar button swaps the list for the map; its second press, further down,
		// must bring the list back into view.
		click(main, R.id.imgActionBarRight);
		BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
		List<Marker> markers = overlays(map, Marker.class);
		assertEquals(2, markers.size());
		assertEquals(36.81, markers.get(0).getPosition().latitude, 1e-6);
		// The marker-click listener is called directly with the first marker, which must carry the
		// same plate as list row 1.
		map.markerClickListener.onMarkerClick(markers.get(0));
		Intent opened = started(main, LocationActivity.class.getName());
		assertEquals("鲁G12345", ((LocationCarEntity) opened.getSerializableExtra("LocationCarEntity")).getCarNum());
		click(main, R.id.imgActionBarRight);
		assertEquals(View.VISIBLE, list.getVisibility());

		// With the info window open, a marker tap must still open the vehicle screen.
		click(main, R.id.btnOil);
		assertNotNull(map.infoWindow);
		map.markerClickListener.onMarkerClick(overlays(map, Marker.class).get(0));
		assertNotNull(started(main, LocationActivity.class.getName()).getSerializableExtra("LocationCarEntity"));

		click(main, R.id.btnZSY);
		click(main, R.id.buttonPausPlay);
		waitUntil("the playback marker", () -> overlays(map, Marker.class).size() == 1);
		// During playback the map holds one marker, the moving one. Its click listener returns
		// false and must start no screen.
		assertTrue("a tap on the playback marker opens nothing", !map.markerClickListener.onMarkerClick(overlays(map, Marker.class).get(0)));
	}

	@Test
	public void aUserWithoutVehiclesSeesNoDataAndCanCall() {
		newUser("13900003333");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 2)).setup().get();
		// A user with no vehicles gets the empty-data view, and its call button must still start a
		// call.
		waitUntil("no data", () -> main.findViewById(R.id.nullData).getVisibility() == View.VISIBLE);
		click(main, R.id.buttonTel);
		started(main, Intent.ACTION_CALL);
	}

	/**
	 * The entity takes lat and lng as strings. setup() brings the screen to resumed, and the
	 * controller is returned so a test can pause, stop and destroy it later.
	 */
	private static ActivityController<LocationActivity> screen(String number, String lat, String lng) {
		LocationCarEntity car = new LocationCarEntity();
		car.setCarNum(number);
		car.setLat(lat);
		car.setLng(lng);
		return Robolectric.buildActivity(LocationActivity.class, new Intent().putExtra("LocationCarEntity", car)).setup();
	}

	private LocationActivity vehicle(String number, String lat, String lng) {
		loggedIn();
		return screen(number, lat, lng).get();
	}

	@Test
	public void eachVehicleScreenShowsItsOwnPositionAlarmsTrackAndMileage() {
		// The first plate must show no alarms, a track starting at its own position and a mileage
		// of 0.0 km. A screen for the second plate must then show its own alarm, route ends, three
		// hours and 40.9 km, not values from the first.
		LocationActivity screen = vehicle("鲁G67890", "36.62", "119.05");
		assertEquals("鲁G67890", ((TextView) screen.findViewById(R.id.txtActionBarTitleAll)).getText().toString());
		BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
		assertEquals(36.62, overlays(map, Marker.class).get(0).getPosition().latitude, 1e-6);
		click(screen, R.id.btnOil);
		// The oil button must leave exactly one marker, at the lng passed in, and open an info
		// window.
		assertEquals(1, overlays(map, Marker.class).size());
		assertEquals(119.05, overlays(map, Marker.class).get(0).getPosition().longitude, 1e-6);
		assertNotNull(map.infoWindow);
		click(screen, R.id.btnZSH);
		ListView alarms = (ListView) screen.findViewById(R.id.gassListAll);
		// 0 + 2 is zero alarms plus the same two extra rows the vehicle list has.
		waitUntil("no alarms", () -> alarms.getAdapter() != null && alarms.getAdapter().getCount() == 0 + 2);
		click(screen, R.id.btnZSY);
		waitUntil("the track", () -> overlays(map, Polyline.class).size() == 1);
		assertEquals(36.62, overlays(map, Polyline.class).get(0).getPoints().get(0).latitude, 1e-6);
		click(screen, R.id.btnQP);
		TextView from = (TextView) screen.findViewById(R.id.fromLocTextView);
		// The mileage texts fill in only after a reply, so the test waits on the start address
		// before reading the distance.
		waitUntil("the mileage", () -> from.getText().toString().contains("潍坊市坊子区"));
		assertTrue(((TextView) screen.findViewById(R.id.longTextView)).getText().toString().contains("0.0公里"));

		screen = vehicle("鲁G12345", "36.81", "118.73");
		click(screen, R.id.btnZSH);
		ListView own = (ListView) screen.findViewById(R.id.gassListAll);
		waitUntil("the alarms", () -> own.getAdapter() != null && own.getAdapter().getCount() == 1 + 2);
		assertEquals("超速报警", row(own, 1, R.id.textViewAllL));
		click(screen, R.id.btnQP);
		TextView distance = (TextView) screen.findViewById(R.id.longTextView);
		waitUntil("the mileage", () -> distance.getText().toString().contains("公里"));
		assertTrue(((TextView) screen.findViewById(R.id.fromLocTextView)).getText().toString().contains("潍坊市奎文区胜利东街"));
		assertTrue(((TextView) screen.findViewById(R.id.toLoTextView)).getText().toString().contains("潍坊市昌乐县"));
		assertTrue(((TextView) screen.findViewById(R.id.timeTextView)).getText().toString().contains("3小时0分"));
		assertTrue(distance.getText().toString().contains("40.9公里"));
	}

	/**
	 * Runs the date-picker round trip. The intent the screen started is used to build the picker,
	 * the two times are typed and confirmed, and the picker must then finish. Its result intent is
	 * handed back with the original request intent, so the screen's result handling sees the
	 * request it made.
	 */
	private static void chooseTimes(LocationActivity screen, String start, String end) {
		click(screen, R.id.locationSearchLayout);
		Intent asked = started(screen, SelectDateTimeActivity.class.getName());
		SelectDateTimeActivity times = Robolectric.buildActivity(SelectDateTimeActivity.class, asked).setup().get();
		type(times, R.id.btn_choose, start);
		type(times, R.id.btn_choose_end, end);
		click(times, R.id.OkSearchBtn);
		assertTrue(times.isFinishing());
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK,
				shadowOf(times).getResultIntent());
	}

	@Test
	public void theTrackIsDrawnPlayedBackAndNarrowedToTheChosenTimes() {
		LocationActivity screen = vehicle("鲁G12345", "36.81", "118.73");
		BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
		click(screen, R.id.btnZSY);
		waitUntil("the track", () -> overlays(map, Polyline.class).size() == 1);
		// The full track for this plate has three points. The chosen window must keep two of them,
		// starting at latitude 36.78.
		assertEquals(3, overlays(map, Polyline.class).get(0).getPoints().size());
		waitUntil("the playback marker", () -> overlays(map, Marker.class).size() == 1);
		click(screen, R.id.buttonPasue);
		// One press of buttonPasue must set the speed label to 5X.
		assertEquals("5X", ((TextView) screen.findViewById(R.id.textSpeedNum)).getText().toString());
		chooseTimes(screen, "2026-12-01 09:00", "2026-12-01 12:00");
		waitUntil("the narrowed track", () -> overlays(map, Polyline.class).size() == 1
				&& overlays(map, Polyline.class).get(0).getPoints().size() == 2);
		assertEquals(36.78, overlays(map, Polyline.class).get(0).getPoints().get(0).latitude, 1e-6);
		click(screen, R.id.imgActionBarLeft);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aVehicleWithoutPositionsHasAnEmptyTrackAndMileage() {
		newUser("13900003434").put("vehicles", new JSONArray().fluentAdd(new JSONObject()
				.fluentPut("number", "鲁G00000").fluentPut("positions", new JSONArray()).fluentPut("alarms", new JSONArray())));
		LocationActivity screen = screen("鲁G00000", "36.7", "119.1").get();
		BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
		click(screen, R.id.btnZSY);
		click(screen, R.id.btnQP);
		TextView distance = (TextView) screen.findViewById(R.id.longTextView);
		waitUntil("the mileage", () -> distance.getText().toString().contains("0.0公里"));
		assertTrue(overlays(map, Polyline.class).isEmpty() && !screen.isFinishing());
	}

	@Test
	public void aNewTrackStopsTheLastPlaybackAPlaybackRunsOnceToItsEndAndStopsWithTheScreen() {
		loggedIn();
		ActivityController<LocationActivity> controller = screen("鲁G12345", "36.81", "118.73");
		LocationActivity screen = controller.get();
		BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
		click(screen, R.id.btnZSY);
		waitUntil("the playback marker", () -> overlays(map, Marker.class).size() == 1);
		// A second track request while playback runs must replace it, so afterwards there is still
		// only one polyline and one marker.
		click(screen, R.id.btnZSY);
		waitUntil("the track again", () -> overlays(map, Polyline.class).size() == 1 && overlays(map, Marker.class).size() == 1);
		click(screen, R.id.buttonPausPlay);
		// Pausing must freeze the marker: its latitude is read, 2200 ms of run time pass, and it
		// must be unchanged to within 1e-9.
		double paused = overlays(map, Marker.class).get(0).getPosition().latitude;
		runFor(2200);
		assertEquals("nothing moves while paused", paused, overlays(map, Marker.class).get(0).getPosition().latitude, 1e-9);
		click(screen, R.id.buttonPausPlay);
		View play = screen.findViewById(R.id.buttonPausPlay);
		// Playback must run once to the last point, and the play button's background going back to
		// start_map_play marks the end. The loop advances 200 ms at a time and fails after eight
		// seconds of wall time.
		long until = System.currentTimeMillis() + 8000;
		while (shadowOf(play.getBackground()).getCreatedFromResId() != R.drawable.start_map_play) {
			assertTrue("the playback ends at the last point", System.currentTimeMillis() < until);
			runFor(200);
		}
		// Playback is started again so it is running when the screen is torn down. After destroy,
		// the overlay count must hold over another 2200 ms.
		click(screen, R.id.buttonPausPlay);
		controller.pause().stop().destroy();
		int left = map.overlays.size();
		runFor(2200);
		assertEquals("nothing is drawn once the screen is gone", left, map.overlays.size());
	}

	@Test
	public void aTimeRangeWithoutTrackPointsIsToldAndTheScreenStaysOpen() {
		LocationActivity screen = vehicle("鲁G67890", "36.62", "119.05");
		BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
		// A window with no track points must give the no-track toast, keep the screen open and
		// draw no polyline.
		chooseTimes(screen, "2026-12-09 08:00", "2026-12-10 18:00");
		waitForToast("该时间段内没有轨迹");
		assertTrue(!screen.isFinishing() && overlays(map, Polyline.class).isEmpty());
		// Clearing the recorded toasts means the next wait can only pass on a new toast. The track
		// button pressed after that must toast again for the same empty window.
		ShadowToast.reset();
		click(screen, R.id.btnZSY);
		waitForToast("该时间段内没有轨迹");
	}
}

/*
 * Runs the weather screens against a local WeatherServer that the JVM uses as its HTTP proxy, so
 * the screens' requests are answered there. Weaher keeps the shown city and the parsed forecasts
 * in static fields, and each test clears them first. cities opens FindCity from the city label and
 * keeps its intent in asked, so the chosen city can be handed back with receiveResult.
 */
package com.cn.privilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallaria.EasyWeather.Data.GetData;
import com.vallaria.EasyWeather.FindCity;
import com.vallaria.EasyWeather.Util.ParseDay;
import com.vallaria.EasyWeather.Util.ParseHour;
import com.vallaria.EasyWeather.Weaher;

import weatherserver.WeatherServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WeatherTest extends AppTest {
	private static WeatherServer weather;

	@BeforeClass
	public static void startWeatherService() throws Exception {
		// The null check keeps a single server in the static field however often this runs.
		if (weather == null) {
			weather = new WeatherServer(0);
		}
		// These properties route HttpURLConnection traffic through the weather server's port for
		// the rest of the JVM. Local addresses stay direct under the default http.nonProxyHosts.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(weather.port()));
	}

	@Before
	public void noCityShown() {
		// Without this, static state left by an earlier test would decide which city a new screen
		// shows.
		Weaher.name = null;
		Weaher.area = null;
		ParseDay.days = null;
		ParseHour.hours = null;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private Intent asked;

	private FindCity cities(Weaher screen) {
		click(screen, R.id.city);
		asked = started(screen, FindCity.class.getName());
		return Robolectric.buildActivity(FindCity.class, asked).setup().get();
	}

	private static ListView search(FindCity cities, String name, int found) {
		type(cities, R.id.editfind, name);
		click(cities, R.id.find);
		ListView list = (ListView) cities.findViewById(R.id.citylist);
		// Before a search the list shows the saved cities by short name. A first row starting with
		// 中国/ tells that the search results have arrived.
		waitUntil("the cities found", () -> list.getAdapter().getCount() == found
				&& ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.city)).getText().toString().startsWith("中国/"));
		return list;
	}

	/** Waits until the screen shows the forecast that its own download brought. */
	private static void weatherShown(Weaher screen) {
		GridView hours = (GridView) screen.findViewById(R.id.hours);
		GridView days = (GridView) screen.findViewById(R.id.weeks);
		waitUntil("the weather", () -> hours.getAdapter() != null && days.getAdapter() != null);
	}

	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.city)).getText().toString();
	}

	@Test
	public void citiesAreSearchedSavedAndDeleted() {
		Weaher screen = Robolectric.buildActivity(Weaher.class).setup().get();
		FindCity cities = cities(screen);
		// Before any search the list shows saved cities, and there are none yet.
		assertEquals(0, ((ListView) cities.findViewById(R.id.citylist)).getAdapter().getCount());
		ListView list = search(cities, "山东", 2);
		assertEquals("中国/山东省/潍坊", row(list, 0));
		// Tapping a search result saves it, and the list switches back to the saved cities by
		// short name; here that is the single city 青岛.
		list.performItemClick(null, 1, 1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("青岛", row(list, 0));
		// Deleting the only saved city empties both the list and GetData.areas.
		list.getAdapter().getView(0, null, list).findViewById(R.id.delcity).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(GetData.areas.isEmpty());
	}

	@Test
	public void theChosenCitysWeatherIsShownAndRefreshed() throws Exception {
		Weaher screen = Robolectric.buildActivity(Weaher.class).setup().get();
		FindCity cities = cities(screen);
		ListView list = search(cities, "北京", 1);
		// The first tap saves the result and the list turns into the saved cities. The second tap,
		// on saved row 0, picks 北京 for the screen.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 0, 0);
		// The screen gets FindCity's own result intent by hand.
		shadowOf(screen).receiveResult(asked, 2102274, shadowOf(cities).getResultIntent());
		// Polls for up to 10 seconds, 20 ms apart, until the first download has parsed twelve
		// hourly entries.
		long until = System.currentTimeMillis() + 10000;
		while (ParseHour.hours == null || ParseHour.hours.size() < 12) {
			assertTrue("the first download", System.currentTimeMillis() < until);
			Thread.sleep(20);
		}
		Thread.sleep(100);
		synchronized ("getWeb") {// holds the next download back while the first one's redraws are still queued
			click(screen, R.id.refresh);
			// Idling the main looper inside the lock runs the redraws queued by the first download
			// while the refresh's download is held back.
			shadowOf(Looper.getMainLooper()).idle();
		}
		weatherShown(screen);
		assertEquals("北京", text(screen, R.id.city));
		assertTrue(text(screen, R.id.temp).endsWith("°"));
		// The screen shows 6 of the 12 parsed hours and 7 days.
		assertEquals(6, ((GridView) screen.findViewById(R.id.hours)).getAdapter().getCount());
		assertEquals(7, ((GridView) screen.findViewById(R.id.weeks)).getAdapter().getCount());
		assertEquals("北京未来几天以多云转阴为主", text(screen, R.id.textReport));
		click(screen, R.id.refresh);
		// A second refresh must parse a full set of days and twelve hours again.
		waitUntil("the reload", () -> ParseDay.days != null && ParseHour.hours != null && ParseHour.hours.size() == 12);
	}

	@Test
	public void theCityShownStaysShownWhenOneBeforeItIsDeleted() {
		Weaher screen = Robolectric.buildActivity(Weaher.class).setup().get();
		FindCity cities = cities(screen);
		// 上海 is saved first, then 潍坊 from the first 山东 search. The second 山东 search saves 青岛 from
		// position 1, and position 2 of the saved list, 青岛, is then chosen.
		search(cities, "上海", 1).performItemClick(null, 0, 0);
		search(cities, "山东", 2).performItemClick(null, 0, 0);
		ListView list = search(cities, "山东", 2);
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		shadowOf(screen).receiveResult(asked, 2102274, shadowOf(cities).getResultIntent());
		weatherShown(screen);
		assertEquals("青岛", text(screen, R.id.city));
		cities = cities(screen);
		list = (ListView) cities.findViewById(R.id.citylist);
		assertEquals("上海", row(list, 0));
		// Deleting 上海, which comes before 青岛 in the saved list, must not move a new screen onto
		// another city. Clearing the statics means only saved state can bring 青岛 back.
		list.getAdapter().getView(0, null, list).findViewById(R.id.delcity).performClick();
		noCityShown();
		screen = Robolectric.buildActivity(Weaher.class).setup().get();
		weatherShown(screen);
		assertEquals("青岛", text(screen, R.id.city));
		assertTrue(text(screen, R.id.textReport).startsWith("青岛未来几天"));
	}
}

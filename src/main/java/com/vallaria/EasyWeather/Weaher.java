/*
 * Main weather screen: shows the selected area's current temperature, an hourly strip and a 7-day
 * strip, each with a line chart drawn on a transparent SurfaceView. Each onResume reloads the
 * areas from GetData, restores the last selected area into the static name/area/zone fields,
 * rebuilds the getWeb runnable and starts it on a new thread. The runnable fetches the 10-day and
 * 12-hour forecasts only when the static ParseDay.days and ParseHour.hours caches are empty, then
 * posts codes to mHandler, which redraws the week and hour views on the UI thread. Tapping the
 * city name opens FindCity; its result switches the area and forces a refetch.
 */
package com.vallaria.EasyWeather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cn.privilor.R;
import com.vallaria.EasyWeather.Bean.EasyDay;
import com.vallaria.EasyWeather.Bean.EasyHour;
import com.vallaria.EasyWeather.Data.GetData;
import com.vallaria.EasyWeather.Data.WEBProvider;
import com.vallaria.EasyWeather.Util.ParseDay;
import com.vallaria.EasyWeather.Util.ParseHour;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Weaher extends Activity {

	/**
	 * Static so the worker thread sees it; name stays null until an area is chosen, and area is
	 * the location key put into the forecast request paths.
	 */
	public static String name;
	public static String area;
	/**
	 * GMT offset in hours of the current area, used by refreshWeek to find the local day.
	 */
	private int zone;
	private int last;
	private Paint paint;

	private TextView city;
	private TextView temp;
	private ImageView tempicon;
	/**
	 * Indexed 0 to 6 starting with Sunday, matching the day-of-week number computed in
	 * refreshWeek.
	 */
	private static final char aWeek[] = { '日', '一', '二', '三', '四', '五', '六' };
	/**
	 * 3,600,000 ms per hour; the day value, 86,400,000, still fits in an int.
	 */
	private static final int hour1 = 1000 * 60 * 60;
	private static final int day1 = hour1 * 24;
	private static SurfaceView GlHour;
	private static SurfaceView GLday;
	private static SurfaceHolder holderH;
	private static SurfaceHolder holderD;
	private Typeface face;
	private Handler mHandler;
	private Runnable getWeb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.weather);

		face = Typeface.createFromAsset(getAssets(), "fonts/roboto_thin.ttf");

		setHandler();

		GlHour = (SurfaceView) findViewById(R.id.clock);
		// A transparent format plus drawing on top lets the chart lines overlay the layout behind
		// the surface.
		GlHour.getHolder().setFormat(PixelFormat.TRANSPARENT);
		GlHour.setZOrderOnTop(true);

		GLday = (SurfaceView) findViewById(R.id.days);
		GLday.getHolder().setFormat(PixelFormat.TRANSPARENT);
		GLday.setZOrderOnTop(true);

		temp = (TextView) findViewById(R.id.temp);
		tempicon = (ImageView) findViewById(R.id.tempicon);
		city = (TextView) findViewById(R.id.city);
		temp.setTypeface(face);
		setClick();

	}

	@Override
	protected void onResume() {
		Log.e("onResume", "onResume() !");
		super.onResume();
		// Runs in this order on every resume, so the area list is reloaded before the saved index
		// is checked against its size.
		GetData.getVer(Weaher.this);
		GetData.setDataBase(Weaher.this);
		GetData.setAreas();
		last = GetData.getLastArea(Weaher.this);

		View refresh = findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				updateWeather(true);
			}
		});

		// The saved area is restored only while none is chosen, and only if the index is in range;
		// with last 2 and two areas it is skipped.
		if (name == null & GetData.areas.size() > last) {
			initArea(last);
		}

		// The runnable is rebuilt before it is started; passing false keeps any cached forecasts,
		// so they are just posted again.
		setUpdate();
		updateWeather(false);

		// Handler messages are handled only after onResume returns on the UI thread, so paint is
		// set before drawHour or drawGL can use it.
		setPaint();
	}

	private void setPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Weaher.this.getResources().getColor(R.color.draw));
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(24);
		paint.setTypeface(face);
		paint.setStrokeWidth(1);
		paint.setPathEffect(new CornerPathEffect(3));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = true;
		// Back sends the task to the background instead of finishing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		} else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}

	private void setClick() {
		city.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Weaher.this, FindCity.class);
				// Request code 2102273 is the one onActivityResult checks.
				startActivityForResult(intent, 2102273);
			}
		});
	}

	private void setHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 2102308 is posted after the hourly data and 2102279 after the daily data.
				case 2102308:
					refreshHours();
					break;
				case 2102279:
					refreshWeek();
					break;
				default:
					break;
				}
			}
		};
	}

	private void setUpdate() {
		getWeb = new Runnable() {
			public void run() {
				// String literals are interned, so every run of getWeb, from any thread, locks the
				// same object and fetches one at a time.
				synchronized ("getWeb") {
					// The area at the start of the run; checkAreas compares it with the current
					// area to see whether the user switched areas meanwhile.
					String sarea = area;

					// Downloads only when the cache is empty; otherwise it just pauses 100 ms and
					// reuses the cached days.
					if (ParseDay.days == null || ParseDay.days.size() == 0) {
						String json = WEBProvider
								.getGzipDataForResult("http://api.accuweather.com/forecasts/v1/daily/10day/"
										+ area
										+ "?language=zh-cn&metric=true&apikey=YOUR_ACCUWEATHER_API_KEY");
						Log.w("days", json);
						ParseDay.ParseDays(json, false);
					} else {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
					}

					if (!checkAreas(sarea)) {
						// The week view is posted before the hourly request, so it can appear
						// before the hours are fetched.
						mHandler.sendEmptyMessage(2102279);

						if (ParseHour.hours == null
								|| ParseHour.hours.size() == 0) {
							String json = WEBProvider
									.getGzipDataForResult("http://api.accuweather.com/forecasts/v1/hourly/12hour/"
											+ area
											+ "?language=zh-cn&metric=true&apikey=YOUR_ACCUWEATHER_API_KEY");
							Log.w("hours", json);
							ParseHour.ParseHours(json);
						}

						// Checked again because the hourly request can take long enough for the
						// area to change.
						if (!checkAreas(sarea)) {
							mHandler.sendEmptyMessage(2102308);

							sendBroadcast(new Intent("AREA_CHANGED"));
						}
					}
				}
			}
		};
	}

	/**
	 * Returns true when the area changed since sarea was taken, and then clears both caches so the
	 * next run refetches; true tells the caller to stop.
	 */
	private boolean checkAreas(String sarea) {
		Log.i("getWeb()", "Thread's Safety: Old Area=" + area + "\tNew Area="
				+ sarea);
		if (!sarea.equals(area)) {
			Log.e("getWeb()",
					"Thread's Safety: with different Areas, Exiting Thread!");
			ParseHour.hours = null;
			ParseDay.days = null;
			return true;
		} else {
			Log.i("getWeb()", "Thread's Safety: Same Areas, Keep Running.");
			return false;
		}
	}

	/**
	 * Copies key, name and zone of GetData.areas at index; index must be a valid position in that
	 * list.
	 */
	private void initArea(int index) {
		area = GetData.areas.get(index).getKey();
		name = GetData.areas.get(index).getName();
		zone = GetData.areas.get(index).getZone();
	}

	/**
	 * Plots hourly entries 1 to 11 as a line. X uses width/12 per slot, with the remainder split
	 * evenly as margins. Y gives each degree singleHei pixels, with max at the top. Example:
	 * pxGLSize 300, temps 20..25: divisor 7, singleHei 42, borderY 3+22=25, so 25° is at y 67 and
	 * 20° at y 277.
	 */
	@SuppressLint("NewApi")
	private void drawHour() {
		holderH = GlHour.getHolder();
		Canvas canvas = holderH.lockCanvas();
		if (canvas != null) {
			Log.e("drawHour", "drawHour() !");
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			Path path = new Path();
			WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Point outSize = new Point();
			int pxGLSize = getResources().getDimensionPixelSize(
					R.dimen.paintH)
					- 24;
			winManager.getDefaultDisplay().getSize(outSize);
			int offestX = outSize.x / 12;
			int aMargin = outSize.x % 12;
			int borderX = aMargin / 2;
			// The last temperature labelled; a point is labelled only when its value differs from
			// the one before, so flat runs show one label.
			int aMargini1 = -100;
			int minTemp = 100;
			int maxTemp = -100;
			int[] aTemp = new int[11];
			for (int i = 1; i < 12; i++) {
				int temp = (int) ParseHour.hours.get(i).getTemperature()
						.getValue();
				if (temp > maxTemp)
					maxTemp = temp;
				if (temp < minTemp)
					minTemp = temp;
				aTemp[i - 1] = temp;
			}
			// The +2 adds one empty band above the max and one below the min, and keeps the
			// divisor at least 2.
			int singleHei = pxGLSize / (maxTemp - minTemp + 2);
			int aMarginH = pxGLSize % (maxTemp - minTemp + 2);
			int borderY = aMarginH / 2 + 22;

			for (int i = 1; i < 12; i++) {
				int temp = aTemp[i - 1];
				if (i == 1)
					path.moveTo((i) * offestX + borderX,
							(maxTemp - temp + 1) * singleHei + borderY);
				else
					path.lineTo((i) * offestX + borderX,
							(maxTemp - temp + 1) * singleHei + borderY);
				if (aMargini1 != temp) {
					aMargini1 = temp;
					String sTemp = temp + "°";
					// Half the text width, so the label is centred over its point and drawn 10 px
					// above it.
					float wt = paint.measureText(sTemp) / 2;
					canvas.drawText(sTemp, 0, sTemp.length(), (i) * offestX
							+ borderX - wt, (maxTemp - temp + 1) * singleHei
							+ borderY - 10, paint);
				}
			}
			canvas.drawPath(path, paint);
			holderH.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (2102273 == requestCode) {
			if (resultCode == 2102274) {
				// Defaults to -1 if the extra is missing; only result code 2102274 changes the
				// area and saves it as the last area.
				int index = data.getIntExtra("index", -1);
				initArea(index);
				GetData.setLastArea(Weaher.this, index);
			}
		}
		// Runs for any result, including a plain back press, clearing both caches and fetching
		// again.
		updateWeather(true);
	}

	private void refreshHours() {
		Log.e("refreshHours", "refreshHours !");
		// Needs entries 0 to 11; the caches may have been cleared by a refresh or an area switch.
		if (ParseHour.hours == null || ParseHour.hours.size() < 12) {
			return;// 刷新已清空，等新的数据
		}
		temp.startAnimation(AnimationUtils
				.loadAnimation(Weaher.this, R.anim.refresh));
		// Entry 0 supplies the current temperature and icon; entries 1 to 11 feed the strip and
		// the chart.
		temp.setText((int) ParseHour.hours.get(0).getTemperature().getValue()
				+ "°");
		tempicon.startAnimation(AnimationUtils.loadAnimation(Weaher.this,
				R.anim.refresh));
		tempicon.setImageResource(GetData.img[ParseHour.hours.get(0)
				.getWeatherIcon()]);
		// In a date-time like yyyy-MM-ddTHH:mm, characters 11 and 12 are the hour.
		String time = ParseHour.hours.get(0).getDateTime()
				.substring(11, 13);
		int first = Integer.valueOf(time);
		int circle = first % 24;

		List<Map<String, Object>> Items = new ArrayList<Map<String, Object>>();

		for (int i = 1; i < 12; i++) {
			EasyHour easyhour = ParseHour.hours.get(i);
			Map<String, Object> Item = new HashMap<String, Object>();
			// Only odd entries make cells (1, 3, 5, 7, 9, 11), so six cells. Each label is the
			// start hour plus i, wrapped at 24: start 22 and i=3 give "1h".
			if (i % 2 == 1) {
				Item.put("icon", GetData.img[easyhour.getWeatherIcon()]);
				int index = (i + circle) % 24;
				Item.put("hour", index + "h");
				Items.add(Item);
			}
		}

		GridView hours = (GridView) findViewById(R.id.hours);
		SimpleAdapter adpHour = new SimpleAdapter(Weaher.this, Items,
				R.layout.item_hour, new String[] { "icon", "hour" }, new int[] {
						R.id.icon, R.id.hour });
		hours.setAdapter(adpHour);

		drawHour();
	}

	private void refreshWeek() {
		// Needs at least 7 days; otherwise it waits for the next post after a refetch.
		if (ParseDay.days == null || ParseDay.days.size() < 7) {
			return;// 刷新已清空，等新的数据
		}
		// Shifts the current UTC time by zone hours, then divides by a day to get whole local days
		// since the epoch.
		long thisDay = (System.currentTimeMillis() + (hour1 * zone)) / day1;
		// 0-1970.1.1@Thursday
		thisDay += 5;
		// The days since the epoch plus 5, taken mod 7, index aWeek for the first forecast day;
		// each later day steps forward one and wraps at 7.
		int week = (int) (thisDay % 7);

		List<Map<String, Object>> Items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 7; i++) {
			EasyDay day = ParseDay.days.get(i);
			Map<String, Object> Item = new HashMap<String, Object>();
			Item.put("icon", GetData.img[day.getDay().getIcon()]);
			Item.put("weekday", aWeek[(i + week) % 7] + "");
			Items.add(Item);
		}

		GridView weeks = (GridView) findViewById(R.id.weeks);
		SimpleAdapter adp = new SimpleAdapter(Weaher.this, Items,
				R.layout.item_day, new String[] { "icon", "weekday" },
				new int[] { R.id.icon, R.id.day });
		weeks.setAdapter(adp);

		paintWeek();

		TextView textReport = (TextView) findViewById(R.id.textReport);
		// The summary text that ParseDay saved from the daily response.
		textReport.setText(ParseDay.text);
	}

	@SuppressLint("NewApi")
	private void paintWeek() {
		WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Point outSize = new Point();
		winManager.getDefaultDisplay().getSize(outSize);
		holderD = GLday.getHolder();
		Canvas canvas = holderD.lockCanvas();

		if (canvas != null) {
			int offestX = outSize.x / 7;
			int pxGLSize = getResources().getDimensionPixelSize(
					R.dimen.paintD)
					- 48;

			int[] aMinTemp = new int[7];
			int[] aMaxTemp = new int[7];
			int minTemp = 100;
			int maxTemp = -100;
			for (int i = 0; i < 7; i++) {
				EasyDay.Temp temp = ParseDay.days.get(i).getTemperature();
				int mintemp = (int) temp.getMinimum().getValue();
				int maxtemp = (int) temp.getMaximum().getValue();
				if (maxtemp > maxTemp)
					maxTemp = maxtemp;
				if (mintemp < minTemp)
					minTemp = mintemp;
				aMinTemp[i] = mintemp;
				aMaxTemp[i] = maxtemp;
			}

			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			drawGL(offestX, -12, canvas, maxTemp, minTemp, pxGLSize, aMaxTemp);
			drawGL(offestX, 24, canvas, maxTemp, minTemp, pxGLSize, aMinTemp);

			holderD.unlockCanvasAndPost(canvas);

			holderD.lockCanvas(new Rect(0, 0, 0, 0));
			holderD.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Plots aTemp as one line and labels every point. borderX centres points in their columns:
	 * offestX 154 gives 154%7/2 + 77 = 77, so points are at 77, 231, 385 and so on.
	 */
	private void drawGL(int offestX, int offestY, Canvas canvas, int maxTemp,
			int minTemp, int pxGLSize, int[] aTemp) {
		int borderX = offestX % aTemp.length / 2 + offestX / 2;

		int singleHei = pxGLSize / (maxTemp - minTemp + 2);

		// Same scale as drawHour, with a base of 24; points are raised 2 px and offestY moves each
		// label relative to its point (-12 above, 24 below).
		int borderY = pxGLSize % (maxTemp - minTemp + 2) / 2 + 24;
		Path path = new Path();

		int[] x = new int[aTemp.length];
		int[] y = new int[aTemp.length];
		for (int i = 0; i != aTemp.length; i++) {
			int temp = aTemp[i];

			x[i] = (i) * offestX + borderX;
			y[i] = (maxTemp - temp + 1) * singleHei + borderY - 2;

			if (i == 0)
				path.moveTo((i) * offestX + borderX,
						(maxTemp - temp + 1) * singleHei + borderY - 2);
			else
				path.lineTo((i) * offestX + borderX,
						(maxTemp - temp + 1) * singleHei + borderY - 2);

			String sTemp = temp + "°";
			float wt = paint.measureText(sTemp) / 2;
			canvas.drawText(sTemp, 0, sTemp.length(), (i) * offestX + borderX
					- wt, (maxTemp - temp + 1) * singleHei + borderY + offestY,
					paint);
		}
		canvas.drawPath(path, paint);
	}

	private int[] getPath(int step, int[] a) {
		Log.e("getPath  " + a.length, "getPath  " + step);
		int[] to = new int[a.length * 2 - 2];
		int count = 0;
		for (int i = 0; i + 1 < a.length; i++) {
			if (i == 0) {
				Log.e("count", "count = " + count);
				to[count++] = a[i];
				to[count++] = (int) (a[i] + ((a[i + 1] - a[i]) * 5.0 / 6.0));
			} else if (i + 2 == a.length) {
				Log.e("count", "count = " + count);
				to[count++] = (int) (a[i] + ((a[i - 1] - a[i]) * 1.0 / 6.0));
				to[count++] = a[i];
			} else {
				Log.e("count", "count = " + count);
				to[count++] = (int) (a[i] + ((a[i - 1] - a[i]) * 1.0 / 6.0));
				to[count++] = (int) (a[i] + ((a[i + 1] - a[i]) * 5.0 / 6.0));
			}
		}
		if (step < 4)
			to = getPath(step + 1, to);

		return to;
	}

	/**
	 * Does nothing until an area is chosen and the views exist; refresh clears both caches so the
	 * runnable downloads again, otherwise the cached data are posted as they are.
	 */
	private void updateWeather(Boolean refresh) {

		if (name != null && city != null) {
			if (refresh) {
				ParseDay.days = null;
				ParseHour.hours = null;
			}

			city.setText(name);

			// Each call starts a new thread; overlapping runs wait on the shared "getWeb" lock.
			Thread thread = new Thread(getWeb);
			thread.start();
		}
	}

}

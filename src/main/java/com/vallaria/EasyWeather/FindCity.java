/*
 * Lets the user pick, add or delete the saved weather areas, and reports the chosen one back to
 * the calling activity. The one ListView switches between two modes, each with its own adapter and
 * click listener: the saved list built from GetData.areas, and search results built from
 * parseCity.citys. A search runs on a worker thread that fills parseCity.citys and then signals
 * mHandler, so the results list is built on the UI thread. Choosing a result saves it and goes
 * back to the saved list, and choosing a saved area finishes the activity with its position.
 */
package com.vallaria.EasyWeather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.cn.privilor.R;
import com.vallaria.EasyWeather.Bean.EasyArea;
import com.vallaria.EasyWeather.Bean.EasyCity;
import com.vallaria.EasyWeather.Data.GetData;
import com.vallaria.EasyWeather.Data.WEBProvider;
import com.vallaria.EasyWeather.Util.parseCity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindCity extends Activity {

	private ListView list;
	private EditText etext;
	private String json;
	/**
	 * Static and assigned only in onCreate; the search thread posts to it, so a search can only
	 * run after onCreate has set it.
	 */
	private static Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.findcity);
		list = (ListView) super.findViewById(R.id.citylist);
		etext = (EditText) super.findViewById(R.id.editfind);

		// The saved areas are shown first; the same ListView is later reused for search results.
		setLocalList();

		View btn = findViewById(R.id.find);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = etext.getText().toString();
				// An empty query starts no search and no network request.
				if (text.length() != 0)
					searchCity(text);
			}
		});

		View back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Created on the main thread in onCreate, so handleMessage runs on the UI thread, where
		// touching the ListView is allowed.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// searchCity sends this code only when at least one city was parsed.
				case 0x2014:
					setFindList();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Builds each row as country/administrative area/city from parseCity.citys in list order, so a
	 * row's position is also its index into citys.
	 */
	private void setFindList() {

		List<Map<String, Object>> Items = new ArrayList<Map<String, Object>>();
		for (EasyCity city : parseCity.citys) {
			Map<String, Object> Item = new HashMap<String, Object>();
			Item.put("area", city.getCountry().getLocalizedName() + "/"
					+ city.getAdministrativeArea().getLocalizedName() + "/"
					+ city.getLocalizedName());
			Items.add(Item);
		}
		SimpleAdapter adp = new SimpleAdapter(this, Items, R.layout.item_city,
				new String[] { "area" },
				new int[] { R.id.city });
		list.setAdapter(adp);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes parseCity.citys directly, so this holds only while citys is
				// unchanged since the adapter was built.
				String key = parseCity.citys.get(position).getKey();
				String name = parseCity.citys.get(position).getLocalizedName();
				int zone = parseCity.citys.get(position).getTimeZone()
						.getGmtOffset();
				Log.e("area", "area = " + key);
				// The new area's last argument is one past the current count; with 3 saved areas
				// it is 4. The list then switches back to saved areas.
				GetData.addArea(name, key, zone, GetData.areas.size() + 1);
				setLocalList();
			}
		});
	}

	/**
	 * The request and parsing run off the UI thread; the result is handed back only through
	 * mHandler.
	 */
	private void searchCity(final String find) {
		new Thread() {
			@Override
			public void run() {
				json = WEBProvider
						.getGzipDataForResult("http://api.accuweather.com/locations/v1/search?q="
								+ URLEncoder.encode(find)
								+ "&language=zh-cn&apikey=YOUR_ACCUWEATHER_API_KEY");
				parseCity.parseCitys(json);
				// With no matches no message is sent, and the list keeps showing what it showed
				// before.
				if (parseCity.citys.size() != 0) {
					mHandler.sendEmptyMessage(0x2014);
				}
			}
		}.start();

	}

	/**
	 * Rebuilt from GetData.areas after every add or delete, so row positions always match the
	 * current area list.
	 */
	private void setLocalList() {
		List<Map<String, Object>> Items = new ArrayList<Map<String, Object>>();
		for (EasyArea city : GetData.areas) {
			Map<String, Object> Item = new HashMap<String, Object>();
			Item.put("name", city.getName());
			Items.add(Item);
		}
		Adp adp = new Adp(this, Items, R.layout.item_area,
				new String[] { "name" },
				new int[] { R.id.city });
		list.setAdapter(adp);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent();
				Bundle data = new Bundle();
				// The row position goes back as "index", with result code 2102274, which
				// Weaher.onActivityResult checks before using it.
				data.putInt("index", pos);
				intent.putExtras(data);
				FindCity.this.setResult(2102274, intent);
				finish();
			}
		});
	}

	/**
	 * Attaches a delete listener to each row; because getView may reuse a recycled view, the
	 * listener is replaced every time with the current position.
	 */
	private class Adp extends SimpleAdapter {

		public Adp(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			View delCity = view.findViewById(R.id.delcity);
			delCity.setOnClickListener(new delCity(position));
			return view;
		}
	}

	private class delCity implements View.OnClickListener {

		int pos;

		public delCity(int index) {
			pos = index;
		}

		public void onClick(View v) {
			// Deletes by the area's own id, not its position, and then rebuilds the list so
			// positions line up again with GetData.areas.
			GetData.delArea(GetData.areas.get(pos).getId());
			Toast.makeText(FindCity.this,
					"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5220\u951f\u65a4\u62f7",
					Toast.LENGTH_SHORT).show();
			setLocalList();
		}
	}

}

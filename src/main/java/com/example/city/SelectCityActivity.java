/*
 * Lets the user pick a province, city and county from three linked spinners filled from the asset
 * area.json, then returns "province city county" as the "city" extra with RESULT_OK. The file is
 * parsed once into area: area0 maps province codes to names, area1 maps a province code to an
 * array of [name, code] pairs, and area2 maps a city code to an array whose entries start with the
 * county name. Choosing a province rebuilds cityCodes and the city list, then fills the counties
 * of its first city; choosing a city refills only the counties.
 */
package com.example.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cn.privilor.R;
import com.cn.talbevo.util.FileUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择省、市、县，返回 "city"
 */
public class SelectCityActivity extends Activity {
	private JsonObject area;
	private Spinner province, city, couny;
	private List<String> provinceCodes = new ArrayList<String>();
	private List<String> cityCodes = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_city);
		((TextView) findViewById(R.id.txtActionBarTitleAll)).setText("选择地区");
		// The whole asset is read and parsed on the main thread before any spinner is filled; a
		// file that is not a JSON object makes getAsJsonObject throw.
		area = new JsonParser().parse(FileUtil.readAssets(this, "area.json")).getAsJsonObject();
		province = (Spinner) findViewById(R.id.province);
		city = (Spinner) findViewById(R.id.city);
		couny = (Spinner) findViewById(R.id.couny);
		List<String> names = new ArrayList<String>();
		// Gson keeps object members in file order, so provinceCodes.get(i) is the code of the
		// province shown at spinner position i.
		for (Map.Entry<String, JsonElement> entry : area.getAsJsonObject("area0").entrySet()) {
			provinceCodes.add(entry.getKey());
			names.add(entry.getValue().getAsString());
		}
		setItems(province, names);
		province.setOnItemSelectedListener(new Selected() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Cleared before names refills it, so cityCodes positions line up with the new
				// city adapter; without this, codes from earlier provinces would stay in front.
				cityCodes.clear();
				setItems(city, names(area.getAsJsonObject("area1").getAsJsonArray(provinceCodes.get(position)), cityCodes));
				// The new city adapter starts at position 0, so counties for that first city are
				// loaded; a province with an empty city array makes get(0) throw
				// IndexOutOfBoundsException.
				setItems(couny, names(area.getAsJsonObject("area2").getAsJsonArray(cityCodes.get(0)), null));
			}
		});
		city.setOnItemSelectedListener(new Selected() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setItems(couny, names(area.getAsJsonObject("area2").getAsJsonArray(cityCodes.get(position)), null));
			}
		});
		findViewById(R.id.ok_city_dialog).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				// Each spinner item is a String, so the result reads like "A B C"; a spinner with
				// no items gives null, which concatenates as the text "null".
				data.putExtra("city", province.getSelectedItem() + " " + city.getSelectedItem() + " " + couny.getSelectedItem());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.imgActionBarLeft).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Each array entry is itself an array: element 0 is the display name and element 1 the code;
	 * passing null for codes skips collecting codes, as the county lists do.
	 */
	private List<String> names(JsonArray array, List<String> codes) {
		List<String> names = new ArrayList<String>();
		for (JsonElement item : array) {
			names.add(item.getAsJsonArray().get(0).getAsString());
			if (codes != null) {
				codes.add(item.getAsJsonArray().get(1).getAsString());
			}
		}
		return names;
	}

	private void setItems(Spinner spinner, List<String> names) {
		spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
	}

	/**
	 * Supplies an empty onNothingSelected so each listener above only has to write onItemSelected.
	 */
	private abstract static class Selected implements AdapterView.OnItemSelectedListener {
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}

/*
 * Static holder for saved cities: an SQLite table in "easyweather.db", the cached list areas
 * rebuilt from it after each change, the index of the last shown city in SharedPreferences
 * "easyweather" under "last", and an icon number to drawable table. setDataBase must run before
 * setAreas, addArea or delArea, since they use helper and delArea also uses appContext; both are
 * null until then and the calls throw NullPointerException.
 */
package com.vallaria.EasyWeather.Data;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn.privilor.R;
import com.vallaria.EasyWeather.Bean.EasyArea;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存的城市、上次显示的城市与天气图标表
 */
public class GetData {
	/**
	 * setAreas assigns a new list rather than filling this one, so a reference kept elsewhere
	 * still holds the old contents.
	 */
	public static List<EasyArea> areas = new ArrayList<EasyArea>();
	/** AccuWeather 图标编号对应的图片 */
	public static int[] img = new int[45];
	/**
	 * Shared by all static methods and replaced on each setDataBase call.
	 */
	private static SQLiteOpenHelper helper;
	private static Context appContext;

	static {
		// Indexes 0, 9, 10, 27 and 28 are never set and stay 0, so those icon numbers give no
		// drawable id.
		img[1] = R.drawable.s01;
		img[2] = R.drawable.s02;
		img[3] = R.drawable.s03;
		img[4] = R.drawable.s04;
		img[5] = R.drawable.s05;
		img[6] = R.drawable.s06;
		img[7] = R.drawable.s07;
		img[8] = R.drawable.s08;
		img[11] = R.drawable.s11;
		img[12] = R.drawable.s12;
		img[13] = R.drawable.s13;
		img[14] = R.drawable.s14;
		img[15] = R.drawable.s15;
		img[16] = R.drawable.s16;
		img[17] = R.drawable.s17;
		img[18] = R.drawable.s18;
		img[19] = R.drawable.s19;
		img[20] = R.drawable.s20;
		img[21] = R.drawable.s21;
		img[22] = R.drawable.s22;
		img[23] = R.drawable.s23;
		img[24] = R.drawable.s24;
		img[25] = R.drawable.s25;
		img[26] = R.drawable.s26;
		img[29] = R.drawable.s29;
		img[30] = R.drawable.s30;
		img[31] = R.drawable.s31;
		img[32] = R.drawable.s32;
		img[33] = R.drawable.s33;
		img[34] = R.drawable.s34;
		img[35] = R.drawable.s35;
		img[36] = R.drawable.s36;
		img[37] = R.drawable.s37;
		img[38] = R.drawable.s38;
		img[39] = R.drawable.s39;
		img[40] = R.drawable.s40;
		img[41] = R.drawable.s41;
		img[42] = R.drawable.s42;
		img[43] = R.drawable.s43;
		img[44] = R.drawable.s44;
	}

	/**
	 * Returns the installed versionName, or an empty string if the package lookup fails.
	 */
	public static String getVer(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void setDataBase(Context context) {
		// The previous helper is closed first, so calling setDataBase again does not leave its
		// database connection open.
		if (helper != null) {
			helper.close();
		}
		appContext = context.getApplicationContext();
		helper = new SQLiteOpenHelper(appContext, "easyweather.db", null, 1) {
			public void onCreate(SQLiteDatabase db) {
				// ord holds the caller's sort order; it is not unique, so rows are later ordered
				// by ord, then by id.
				db.execSQL("CREATE TABLE area (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, area_key TEXT, zone INTEGER, ord INTEGER)");
			}

			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static void setAreas() {
		List<EasyArea> list = new ArrayList<EasyArea>();
		Cursor cursor = helper.getReadableDatabase().query("area", new String[] { "id", "name", "area_key", "zone" }, null, null, null,
				null, "ord, id");
		while (cursor.moveToNext()) {
			list.add(new EasyArea(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
		}
		cursor.close();
		areas = list;
	}

	public static void addArea(String name, String key, int zone, int order) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("area_key", key);
		values.put("zone", zone);
		values.put("ord", order);
		helper.getWritableDatabase().insert("area", null, values);
		// Reloads the cache so areas matches the table right after the insert.
		setAreas();
	}

	/**
	 * Keeps the stored last index pointing at the same city after a delete. With areas A, B, C and
	 * last 2 (C), deleting A, found at index 0 below 2, lowers last to 1, and after the reload
	 * index 1 is again C. Deleting the city at the last index itself is outside the loop, so last
	 * stays and then names the city that moved into that slot.
	 */
	public static void delArea(int id) {
		int last = getLastArea(appContext);
		// Math.min keeps the loop inside the list when the stored index is larger than the list.
		for (int i = 0; i < Math.min(last, areas.size()); i++) {
			if (areas.get(i).getId() == id) {
				setLastArea(appContext, last - 1);
			}
		}
		// The delete and reload come after the loop, which must scan areas in the order that last
		// was saved against.
		helper.getWritableDatabase().delete("area", "id=?", new String[] { String.valueOf(id) });
		setAreas();
	}

	public static int getLastArea(Context context) {
		return context.getSharedPreferences("easyweather", Context.MODE_PRIVATE).getInt("last", 0);
	}

	public static void setLastArea(Context context, int index) {
		// commit writes synchronously; its boolean result is not checked.
		context.getSharedPreferences("easyweather", Context.MODE_PRIVATE).edit().putInt("last", index).commit();
	}
}

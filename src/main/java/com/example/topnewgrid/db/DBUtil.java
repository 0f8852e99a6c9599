/*
 * Keeps recently chosen places in the table place of "topnewgrid.db" through one shared helper
 * instance. Each name appears once with the time it was last saved; saving a name again moves it
 * to the front, and reads return at most eight names, newest first.
 */
package com.example.topnewgrid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近选择的出发地
 */
public class DBUtil extends SQLiteOpenHelper {
	private static final int MAX_PLACES = 8;
	private static DBUtil instance;

	private DBUtil(Context context) {
		super(context.getApplicationContext(), "topnewgrid.db", null, 1);
	}

	/**
	 * Synchronized so two threads cannot create two helpers; the application context is kept, not
	 * the Activity passed in, so no screen is held past its life.
	 */
	public static synchronized DBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DBUtil(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// name is the primary key, which is what lets replace below overwrite an existing row
		// instead of adding a second one.
		db.execSQL("CREATE TABLE place (name TEXT PRIMARY KEY, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<String> selectFromPlaceData() {
		List<String> places = new ArrayList<String>();
		// Ordered by time descending and limited to MAX_PLACES; older rows remain in the table but
		// are never returned.
		Cursor cursor = getReadableDatabase().query("place", new String[] { "name" }, null, null, null, null, "time DESC", String.valueOf(MAX_PLACES));
		while (cursor.moveToNext()) {
			places.add(cursor.getString(0));
		}
		cursor.close();
		return places;
	}

	public void insertFromPlaceData(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("time", System.currentTimeMillis());
		// replace is INSERT OR REPLACE: saving A, then B, then A again leaves two rows, and A is
		// listed first.
		getWritableDatabase().replace("place", null, values);
	}
}

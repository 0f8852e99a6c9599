/*
 * Stores push messages in the notification table of "xgpush.db" through one shared helper
 * instance. save adds a row for a user marked unread with the text "0"; getCount counts a user's
 * rows with a given flag; getScrollData returns them newest first as maps for a list adapter;
 * setRead sets the flag to "1" on all of a user's rows. Flags are text, so callers must pass "0"
 * or "1" as strings.
 */
package com.qq.xgdemo.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存推送消息，统计未读条数
 */
public class NotificationService extends SQLiteOpenHelper {
	private static NotificationService instance;

	private NotificationService(Context context) {
		super(context.getApplicationContext(), "xgpush.db", null, 1);
	}

	public static synchronized NotificationService getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationService(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE notification (id INTEGER PRIMARY KEY AUTOINCREMENT, user TEXT, title TEXT, content TEXT, update_time TEXT, isread TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void save(String user, String title, String content, String updateTime) {
		ContentValues values = new ContentValues();
		// String.valueOf turns a null user into the text "null"; queries apply the same
		// conversion, so such rows are still found under that user.
		values.put("user", String.valueOf(user));
		values.put("title", title);
		values.put("content", content);
		values.put("update_time", updateTime);
		values.put("isread", "0");
		getWritableDatabase().insert("notification", null, values);
	}

	/**
	 * getCount(id, "0") gives the unread count, getCount(id, "1") the read count.
	 */
	public int getCount(String user, String isread) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM notification WHERE user=? AND isread=?",
				new String[] { String.valueOf(user), isread });
		// COUNT(*) always returns exactly one row, 0 when nothing matches, so reading the first
		// row needs no empty check.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	public List<Map<String, Object>> getScrollData(String user) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Cursor cursor = getReadableDatabase().query("notification", new String[] { "title", "content", "update_time" }, "user=?",
				new String[] { String.valueOf(user) }, null, null, "id DESC");
		while (cursor.moveToNext()) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("title", cursor.getString(0));
			item.put("content", cursor.getString(1));
			// Put under "time", not the column name update_time, to match the adapter keys in
			// MainActivity.
			item.put("time", cursor.getString(2));
			list.add(item);
		}
		cursor.close();
		return list;
	}

	public void setRead(String user) {
		ContentValues values = new ContentValues();
		values.put("isread", "1");
		// Updates every row of the user whatever its current flag, so the row count changed can
		// exceed the unread count.
		getWritableDatabase().update("notification", values, "user=?", new String[] { String.valueOf(user) });
	}
}

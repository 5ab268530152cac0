package com.sylato.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Alarm history: one row per alarm a device raised (uid, event type, channel, time).
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static DataBaseHelper instance;

	private DataBaseHelper(Context context) {
		super(context, "ubia_alarm.db", null, 1);
	}

	public static synchronized DataBaseHelper getInstance(Context context) {
		if (instance == null) instance = new DataBaseHelper(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE alarm(_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid VARCHAR(20), "
				+ "event_type INTEGER, channel INTEGER, alarm_time VARCHAR(30))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The latest alarm of the device; column 4 is its time. */
	public Cursor querylastAlarm(String uid) {
		return getReadableDatabase().rawQuery(
				"SELECT _id, dev_uid, event_type, channel, alarm_time FROM alarm WHERE dev_uid = ? ORDER BY _id DESC LIMIT 1",
				new String[] {uid});
	}
}

package com.sylato.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Writes a device edited on the web-account screens back to the device table. The table keeps no
 * location, private, share or alarm column, so those values stay with the device object.
 */
public class DatabaseManager1 {
	private final DatabaseManager mManager;

	public DatabaseManager1(Context context) {
		mManager = new DatabaseManager(context);
	}

	public void updateDeviceInfoByDBID(long dbId, String uid, String nickName, String location, String viewAccount,
			String viewPassword, int channel, boolean isPublic, boolean isPrivate, boolean isShare, boolean isAlarm) {
		ContentValues values = new ContentValues();
		values.put("dev_uid", uid);
		values.put("dev_nickname", nickName);
		values.put("view_acc", viewAccount);
		values.put("view_pwd", viewPassword);
		values.put("camera_channel", channel);
		values.put("camera_public", isPublic ? 1 : 0);
		SQLiteDatabase db = mManager.getReadableDatabase();
		db.update(DatabaseManager.TABLE_DEVICE, values, "_id = ?", new String[] {String.valueOf(dbId)});
		db.close();
	}
}

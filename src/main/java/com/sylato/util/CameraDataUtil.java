package com.sylato.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DataBaseHelper;
import com.sylato.fragment.MainCameraFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's order of the camera list: each device's sortid, kept by UID in the app database, so
 * the order chosen in the device management list survives a restart.
 */
public class CameraDataUtil {
	private static final String TABLE = "camera_sort";

	private static SQLiteDatabase open(DataBaseHelper helper) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + "(dev_uid VARCHAR(20) PRIMARY KEY, sortid INTEGER)");
		return db;
	}

	/** Stores the order of list (its first device gets sortid 0), then sorts DeviceList by it. */
	public static void sortingCameraList(List<DeviceInfo> list, DataBaseHelper helper) {
		SQLiteDatabase db = open(helper);
		for (int i = 0; i < list.size(); i++) {
			DeviceInfo info = list.get(i);
			info.sortid = i;
			db.execSQL("INSERT OR REPLACE INTO " + TABLE + "(dev_uid, sortid) VALUES(?, ?)",
					new Object[] {info.UID, i});
		}
		sortCamera();
	}

	/**
	 * Sorts MainCameraFragment.DeviceList by the stored order; devices never sorted keep their
	 * place after the sorted ones.
	 */
	public static void sortCamera() {
		SQLiteDatabase db = open(DataBaseHelper.getInstance(UbiaApplication.getInstance()));
		synchronized (MainCameraFragment.DeviceList) {
			for (DeviceInfo info : MainCameraFragment.DeviceList) {
				Cursor c = db.rawQuery("SELECT sortid FROM " + TABLE + " WHERE dev_uid = ?", new String[] {info.UID});
				if (c.moveToFirst()) {
					info.sortid = c.getInt(0);
				}
				c.close();
			}
			List<DeviceInfo> sorted = new ArrayList<DeviceInfo>(MainCameraFragment.DeviceList);
			Collections.sort(sorted, new Comparator<DeviceInfo>() {
				@Override
				public int compare(DeviceInfo a, DeviceInfo b) {
					return a.sortid < b.sortid ? -1 : a.sortid == b.sortid ? 0 : 1;
				}
			});
			MainCameraFragment.DeviceList.clear();
			MainCameraFragment.DeviceList.addAll(sorted);
		}
	}
}

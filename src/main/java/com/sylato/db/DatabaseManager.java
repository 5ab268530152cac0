/*
 * Keeps the app's cameras, search history, snapshot file paths and a list of UIDs in one SQLite
 * database, and converts bitmaps to and from byte arrays for the snapshot BLOB. The inner helper
 * builds the schema at version 22 or brings older databases up to it. Each public write method
 * opens the writable database through that helper, runs one insert, update or delete, and closes
 * it before returning. Adding a device can also reload the camera list. Removing a snapshot also
 * deletes the matching image file on external storage.
 */
package com.sylato.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;

import com.sylato.UbiaApplication;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.LogHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;

public class DatabaseManager {
	/**
	 * Single helper per manager. It opens the database file and runs onCreate or onUpgrade only on
	 * the first getWritableDatabase or getReadableDatabase call, not in the constructor.
	 */
	private DatabaseHelper mDbHelper;
	/**
	 * These names are joined into every SQL string below. Renaming one changes the table for fresh
	 * installs only, because onUpgrade renames nothing.
	 */
	public static final String TABLE_DEVICE = "device";
	public static final String TABLE_SEARCH_HISTORY = "search_history";
	public static final String TABLE_SNAPSHOT = "snapshot";
	public static final String TABLE_REMOVE_LIST = "remove_list";

	public static final String s_Package_name = "com.tutk.p2pcamlive.2(Android)";
	public static String s_GCM_token = null;
	public static final String s_GCM_sender = "YOUR_GCM_SENDER_ID";
	public static final String s_GCM_PHP_URL = "http://push.iotcplatform.com/apns/apns.php";
	public static final String s_GCM_SYNC_PHP_URL = "http://push.iotcplatform.com/apns/sync.php";
	public static int n_mainActivity_Status = 0;
	static public String s_GCM_IMEI = "";

	/**
	 * Decodes at half width and height through getBitmapOptions(2). BitmapFactory returns null
	 * when the bytes are not an image it can read.
	 */
	public static Bitmap getBitmapFromByteArray(byte[] data) {
		return BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, getBitmapOptions(2));
	}

	/**
	 * Builds decode options for a downscaled bitmap that shares the input buffer. The same options
	 * are used for every decode from the snapshot column.
	 */
	public static BitmapFactory.Options getBitmapOptions(int sampleSize) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// inSampleSize 2 keeps one pixel of each 2x2 block, so a 640x480 image decodes as 320x240,
		// a quarter of the memory.
		opt.inSampleSize = sampleSize;
		// inNativeAlloc is not public on every platform version, so it is set by reflection.
		try {
			Field f = BitmapFactory.Options.class.getField("inNativeAlloc");
			f.setBoolean(opt, true);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		// Each reflection failure above is only printed, so the options still come back with the
		// other flags set and inNativeAlloc at its default.
		return opt;
	}

	/**
	 * Returns null for a null or recycled bitmap. Otherwise returns PNG bytes, which
	 * updateDeviceSnapshotByUID(String, Bitmap) writes to the snapshot column.
	 */
	public static byte[] getByteArrayFromBitmap(Bitmap bitmap) {
		byte[] buf = null;
		if (bitmap != null && !bitmap.isRecycled()) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 0 has no effect on the result.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
			buf = bos.toByteArray();
		}
		return buf;
	}

	/**
	 * True only for a read-write mount. A read-only or missing card returns false, so
	 * removeSnapshotByUID then leaves the file alone.
	 */
	private static boolean isSDCardValid() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Owns the database file. onCreate runs on a fresh install and onUpgrade runs when the stored
	 * version is lower than DATABASE_VERSION.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "UBIAcamViewer.db";
		/**
		 * Raising this calls onUpgrade with the new value as newVersion. onCreate must keep
		 * describing the full latest device schema, because fresh installs never run onUpgrade.
		 */
		private static final int DATABASE_VERSION =22;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Device table at the latest schema: identity and login columns, flags, the snapshot
			// BLOB, then the NVR, mode and last-angle columns that onUpgrade adds to older
			// databases.
			db.execSQL("CREATE TABLE " + TABLE_DEVICE + "(" + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + "dev_nickname			NVARCHAR(30) NULL, " + "dev_uid				VARCHAR(20) NULL, "
					+ "dev_name				VARCHAR(30) NULL, " + "dev_pwd				VARCHAR(30) NULL, " + "view_acc				VARCHAR(30) NULL, " + "view_pwd				VARCHAR(30) NULL, "
					+ "event_notification 	INTEGER, " + "ask_format_sdcard		INTEGER," + "camera_channel			INTEGER, " + "snapshot				BLOB," + "camera_public			INTEGER,"+"is_harassment			INTEGER, " +"maxChannel			INTEGER,"+
					"fgSupportApMode			INTEGER,"+ "onePageShowNvrSum			INTEGER,"+
					"is_nvrhost			INTEGER, " + "putmode			INTEGER, " + "vrmode			INTEGER, " + "lastdegreex			FLOAT, "						
					+ "lastdegreey			FLOAT , " + "lastautorun			f" + ");");

			db.execSQL("CREATE TABLE " + TABLE_SEARCH_HISTORY + "(" + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + "dev_uid			VARCHAR(20) NULL, " + "search_event_type	INTEGER, " + "search_start_time	INTEGER, "
					+ "search_stop_time	INTEGER);");

			db.execSQL("CREATE TABLE " + TABLE_SNAPSHOT + "(" + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + "dev_uid			VARCHAR(20) NULL, " + "file_path			VARCHAR(80), " + "time				INTEGER);");

			// uid is the primary key, so each UID can appear once. A second insert of the same UID
			// fails in add_remove_list.
			db.execSQL("CREATE TABLE "+ TABLE_REMOVE_LIST+"(" +
					"uid VARCHAR(20) NOT NULL PRIMARY KEY )");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			LogHelper.d("onUpgrade", " onUpgrade   oldVersion:"+oldVersion+"     newVersion:"+newVersion);
			// oldVersion 6 first gets the remove_list table. Then one branch below runs per
			// upgrade, picked by the first test that matches, so branch order decides which
			// columns get added.
			if (oldVersion == 6) {
				// 说明是从版本6 升级到 最新版本（使用旧版本的用户就会走这个方法 否则走onCreate）
			
				db.execSQL("CREATE TABLE "+ TABLE_REMOVE_LIST+"(" +
						"uid VARCHAR(20) NOT NULL PRIMARY KEY )");
			}
			if (newVersion==11) {
				db.execSQL("ALTER TABLE "+ TABLE_DEVICE+" ADD is_harassment INTEGER");
			}else if (newVersion==17) {
				db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD maxChannel INTEGER");
				db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD fgSupportApMode INTEGER");
			}else if (newVersion==20) {
				db.execSQL("ALTER TABLE "+ TABLE_DEVICE+" ADD onePageShowNvrSum INTEGER");
				
				db.execSQL("UPDATE  "+ TABLE_DEVICE+" set onePageShowNvrSum=4");
			}else if (newVersion==21 && oldVersion !=10) {
				db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD is_nvrhost INTEGER");
				db.execSQL("UPDATE "+TABLE_DEVICE +" set is_nvrhost = 0");
			}else if (newVersion==21 && oldVersion <=10) {
				db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD maxChannel INTEGER");
				db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD fgSupportApMode INTEGER");
				db.execSQL("ALTER TABLE "+ TABLE_DEVICE+" ADD onePageShowNvrSum INTEGER");
				db.execSQL("UPDATE  "+ TABLE_DEVICE+" set onePageShowNvrSum=4");
				db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD is_nvrhost INTEGER");
				db.execSQL("UPDATE "+TABLE_DEVICE +" set is_nvrhost = 1");
			}else if (newVersion==22 && oldVersion <=10) {
				db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD maxChannel INTEGER");
				db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD fgSupportApMode INTEGER");
				db.execSQL("ALTER TABLE "+ TABLE_DEVICE+" ADD onePageShowNvrSum INTEGER");
				db.execSQL("UPDATE  "+ TABLE_DEVICE+" set onePageShowNvrSum=4");
				db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD is_nvrhost INTEGER");
				db.execSQL("UPDATE "+TABLE_DEVICE +" set is_nvrhost = 1");
				
				db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD putmode INTEGER");
				db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD vrmode INTEGER");
				
				db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD lastdegreex FLOAT");
				db.execSQL("ALTER TABLE "+ TABLE_DEVICE+" ADD lastdegreey FLOAT");
				db.execSQL("ALTER TABLE "+ TABLE_DEVICE+" ADD lastautorun INTEGER");
				
			}else if (newVersion==22 && oldVersion !=10) {
				// Example: from 17 to 22, this first test is skipped. onePageShowNvrSum is added
				// with 4, is_nvrhost is added with 0, then the five mode and angle columns. From
				// 21, only those five are added.
				if (oldVersion < 17) {
					db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD maxChannel INTEGER");
					db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD fgSupportApMode INTEGER");
				}
				if (oldVersion < 20) {
					db.execSQL("ALTER TABLE "+ TABLE_DEVICE+" ADD onePageShowNvrSum INTEGER");
					db.execSQL("UPDATE  "+ TABLE_DEVICE+" set onePageShowNvrSum=4");
				}
				if (oldVersion < 21) {
					db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD is_nvrhost INTEGER");
					db.execSQL("UPDATE "+TABLE_DEVICE +" set is_nvrhost = 0");
				}
				db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD putmode INTEGER");
				db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD vrmode INTEGER");
				
				db.execSQL("ALTER TABLE "+TABLE_DEVICE +" ADD lastdegreex FLOAT");
				db.execSQL("ALTER TABLE "+ TABLE_DEVICE+" ADD lastdegreey FLOAT");
				db.execSQL("ALTER TABLE "+ TABLE_DEVICE+" ADD lastautorun INTEGER");
				
			}
		}
	}

	/**
	 * The database is not opened or created here. That waits for the first method that asks the
	 * helper for a database.
	 */
	public DatabaseManager(Context context) {
		mDbHelper = new DatabaseHelper(context);
	}

	/** Add a device with @nickName, @iD, @name and @password into database. */
	public long addDevice(String nickName, String iD, String name, String password, String view_acc, String view_pwd, int eventNotification, int camera_channel,int isHarassment,int maxChannel,
			int fgSupportApMode, int onePageShowNvrSum, int isNvrhost ,int putmode,int vrmode){
		LogHelper.e("addDevice", "addDevice  Activity" + MainCameraFragment.getRunningActivityName("123"));
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("dev_nickname", nickName);
		initialValues.put("dev_uid", iD);
		initialValues.put("dev_name", name);
		initialValues.put("dev_pwd", password);
		initialValues.put("view_acc", view_acc);
		initialValues.put("view_pwd", view_pwd);
		initialValues.put("event_notification", eventNotification);
		initialValues.put("camera_channel", camera_channel);
		initialValues.put("is_harassment", isHarassment);
		initialValues.put("maxChannel", maxChannel);
		initialValues.put("fgSupportApMode", fgSupportApMode);
		initialValues.put("onePageShowNvrSum", onePageShowNvrSum);
		initialValues.put("is_nvrhost", isNvrhost);
		
		
		initialValues.put("putmode", putmode);
		initialValues.put("vrmode", vrmode);

		// insertOrThrow throws SQLException on a failed insert instead of returning -1. The
		// returned row id is the new _id. Columns not put here, such as snapshot and
		// camera_public, start as NULL.
		long rowId = db.insertOrThrow(TABLE_DEVICE, null, initialValues);
		db.close();
		// While the camera list is loaded, a stored device joins it at once, so the add screens'
		// duplicate checks on DeviceList refuse the same UID.
		if (MainCameraFragment.mCameraLoaded)
			MainCameraFragment.loadDeviceList(UbiaApplication.getInstance());
		return rowId;
	}

	/**
	 * Appends one search record and returns its _id. removeDeviceByUID deletes these rows by the
	 * same dev_uid.
	 */
	public long addSearchHistory(String iD, int eventType, long startTime, long stopTime) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("dev_uid", iD);
		initialValues.put("search_event_type", eventType);
		initialValues.put("search_start_time", startTime);
		initialValues.put("search_stop_time", stopTime);
		long rowId = db.insertOrThrow(TABLE_SEARCH_HISTORY, null, initialValues);
		db.close();
		return rowId;
	}

	/**
	 * Stores only the path and time of a snapshot file. removeSnapshotByUID deletes these rows and
	 * one fixed file path for the UID.
	 */
	public long addSnapshot(String iD, String filePath, long time) {

		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("dev_uid", iD);
		initialValues.put("file_path", filePath);
		initialValues.put("time", time);
		long rowId = db.insertOrThrow(TABLE_SNAPSHOT, null, initialValues);
		db.close();
		return rowId;
	}
	
	
	/**
	 * Because uid is the primary key, adding a UID already in the list throws SQLException from
	 * insertOrThrow.
	 */
	public long add_remove_list(String uid){
		 SQLiteDatabase db= mDbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("uid", uid);
		long rowId=db.insertOrThrow(TABLE_REMOVE_LIST, null, values);
		db.close();
		return rowId;
	}
	
	/**
	 * Deletes the row for this UID. A UID not in the list deletes nothing and raises no error.
	 */
	public void delete_remove_list(String uid){
		SQLiteDatabase db= mDbHelper.getWritableDatabase();
		String whereClause = "uid" + " = ?";
		db.delete(TABLE_REMOVE_LIST, whereClause, new String[] { String.valueOf(uid) });
		db.close();
	}

	/**
	 * Unlike the other methods, this hands the open database to the caller and leaves closing it
	 * to the caller.
	 */
	public SQLiteDatabase getReadableDatabase() {
		return mDbHelper.getReadableDatabase();
	}

	/**
	 * Update a device info with @dbId, @nickName, @iD, @name and @password into
	 * database.
	 */
	public void updateDeviceInfoByDBID(long dbId, String iD, String nickName, String name, String password, String view_acc, String view_pwd, int eventNotification, int camera_channel,
			boolean camera_public) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("dev_uid", iD);
		cv.put("dev_nickname", nickName);
		cv.put("dev_name", name);
		cv.put("dev_pwd", password);
		cv.put("view_acc", view_acc);
		cv.put("view_pwd", view_pwd);
		cv.put("event_notification", eventNotification);
		cv.put("camera_channel", camera_channel);
		cv.put("camera_public", camera_public ? 1 : 0);
		// The id is quoted, so dbId 5 gives _id = '5'. SQLite's integer affinity on _id lets it
		// match row 5. The UID is updated here too, so the row may get a new dev_uid.
		String whereClause = "_id" + " = '" + dbId + "'";

		db.update(TABLE_DEVICE, cv, whereClause, null);
		db.close();
	}

	/**
	 * Deletes the device rows and the search history with this UID. It returns only the count of
	 * device rows deleted. Snapshot rows stay until removeSnapshotByUID is called.
	 */
	public int removeDeviceByUID(String iD) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String whereClause = "dev_uid" + " = ?";
		String[] whereArgs = new String[] { String.valueOf(iD) };
		int rtCode = db.delete(TABLE_DEVICE, whereClause, whereArgs);
		db.close();
		// The database was closed after the first delete, so it is reopened before deleting the
		// history rows with the same where clause and arguments.
		db = mDbHelper.getWritableDatabase();
		db.delete(TABLE_SEARCH_HISTORY, whereClause, whereArgs);
		db.close();
		return rtCode;
	}

	/** Remove device snapshot with @iD. */
	public void removeSnapshotByUID(String iD) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String whereClause = "dev_uid" + " = ?";
		db.delete(TABLE_SNAPSHOT, whereClause, new String[] { String.valueOf(iD) });
		db.close();
		// remove file from SDCard too.
		if (isSDCardValid()) {
			// Example: UID ABC maps to <external storage>/LastSnapshot/ABC/ABC.jpg. Only that file
			// is deleted, not the folder.
			File fileName = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/LastSnapshot/" + iD + "/" + iD + ".jpg");
			if (fileName.exists()) {
				fileName.delete();
			}
		}
	}

	/** Update a device ask format sdcard with @iD. */
	public void updateDeviceAskFormatSDCardByUID(String iD, boolean isAskFormatSdcard) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Stored as 1 for true and 0 for false, matching the INTEGER column.
		cv.put("ask_format_sdcard", isAskFormatSdcard ? 1 : 0);
		String whereClause = "dev_uid" + " = ?";
		db.update(TABLE_DEVICE, cv, whereClause, new String[] { String.valueOf(iD) });
		db.close();
	}

	/** Update a device snapshot with @iD. */
	public void updateDeviceSnapshotByUID(String iD, Bitmap snapshot) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// A null or recycled bitmap converts to null, so the snapshot column is set to NULL for
		// that device.
		cv.put("snapshot", getByteArrayFromBitmap(snapshot));
		String whereClause = "dev_uid" + " = ?";
		db.update(TABLE_DEVICE, cv, whereClause, new String[] { String.valueOf(iD) });
		db.close();
	}

	/** Update a device snapshot with @iD. */
	public void updateDeviceSnapshotByUID(String iD, byte[] snapshot) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("snapshot", snapshot);
		String whereClause = "dev_uid" + " = ?";
		db.update(TABLE_DEVICE, cv, whereClause, new String[] { String.valueOf(iD) });
		db.close();
	}

	/** Update a device channel with @iD. */
	public void updateDeviceChannelByUID(String iD, int channel) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("camera_channel", channel);
		String whereClause = "dev_uid" + " = ?";
		db.update(TABLE_DEVICE, cv, whereClause, new String[] { String.valueOf(iD) });
		db.close();
	}

	/** Update a device max channel and AP mode support with @iD. */
	public void updateDeviceMaxNsAndApModeByUid(String iD, int channel, int fgSupportApMode) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("maxChannel", channel);
		cv.put("fgSupportApMode", fgSupportApMode);
		String whereClause = "dev_uid" + " = ?";
		db.update(TABLE_DEVICE, cv, whereClause, new String[] { String.valueOf(iD) });
		db.close();
	}

	/** Update the number of NVR channels shown per page for the device with @did. */
	public int updateDeviceInfoOnePageNum(int nvrNmax, String did) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("onePageShowNvrSum", nvrNmax);
		String whereClause = "dev_uid" + " = ?";
		// k is the number of rows changed. It is 0 when no device has this UID and can exceed 1 if
		// the UID is stored more than once.
		int k = db.update(TABLE_DEVICE, cv, whereClause, new String[] { String.valueOf(did) });
		db.close();
		Log.i("df", k + "===");
		return k;
	}

	public long upDataOnePageShowNvrSum( int onePageShowNvrSum){
		SQLiteDatabase db= mDbHelper.getWritableDatabase();
		ContentValues initialValues=new ContentValues();
		initialValues.put("onePageShowNvrSum", onePageShowNvrSum);
		// Inserts a new device row holding only this value with every other column NULL, and
		// returns that row's _id.
		long rowId=db.insertOrThrow(TABLE_DEVICE, null, initialValues);
		db.close();
		return rowId;
	}
	
	
	public void updateIsHarassment(String iD,int isHarassment) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		try {
			db.beginTransaction();
			// Bound arguments go in placeholder order: the flag first, then the UID.
			db.execSQL("update " + TABLE_DEVICE + " set is_harassment=? where dev_uid=?",
					new Object[] {isHarassment, iD });

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{			
			// If execSQL threw, setTransactionSuccessful was never reached, so endTransaction
			// rolls the update back.
			db.endTransaction();
			db.close();
		}
		
	}
	
	public void updatePutmode(String currentCamDialogUID, int putmode){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// A null or empty UID leaves the table untouched. The same test guards updateVrmode and
		// updateAutorunState.
		if (null != currentCamDialogUID && !currentCamDialogUID.equalsIgnoreCase("")) {
			try {
				db.beginTransaction();
				db.execSQL("update " + TABLE_DEVICE + " set putmode=? where dev_uid=?", new Object[] { putmode, currentCamDialogUID });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{			
				db.endTransaction();
				db.close();
			}
		}		
	}
	
	public void updateVrmode(String currentCamDialogUID, int vrmode){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		if (null != currentCamDialogUID && !currentCamDialogUID.equalsIgnoreCase("")) {
			try {
				db.beginTransaction();
				db.execSQL("update " + TABLE_DEVICE + " set vrmode=? where dev_uid=?", new Object[] { vrmode, currentCamDialogUID });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{			
				db.endTransaction();
				db.close();
			}
		}		
	}
	
	public void updateAutorunState(String currentCamDialogUID, int isAutorun, float angleX, float angleY){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		if (null != currentCamDialogUID && !currentCamDialogUID.equalsIgnoreCase("")) {
			try {
				db.beginTransaction();
				// Placeholders bind in order: autorun flag, x angle, y angle, then the UID.
				// Reordering the array would store the angles in the wrong columns.
				db.execSQL("update " + TABLE_DEVICE + " set lastautorun=? , lastdegreex=? , lastdegreey=?  where dev_uid=?", new Object[] { isAutorun, angleX, angleY, currentCamDialogUID });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{			
				db.endTransaction();
				db.close();
			}
		}		
	}

}

/*
 * Loads the stored devices from the device table into the static DeviceList and starts a
 * connection for each new one through the NVR or camera channel manager. It then shows the list
 * with name, UID and status. Connection reports arrive in callBackMessageNotify, which updates the
 * device on the UI thread; for an NVR that comes online while the page is resumed, it also
 * requests the NVR's camera list, which nvrCameras gathers. The static lists and managers outlive
 * the fragment, and onResume re-registers this fragment with both managers each time.
 */
package com.sylato.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.pixpo.gaotong.R;
import com.sylato.AddDeivceLoginCameraActivity3;
import com.sylato.BridgeService;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.manager.Nvr_Manager;
import com.sylato.manager.callbackif.NvrManagerInterface;
import com.sylato.util.CameraDataUtil;
import com.sylato.util.PreferenceUtil;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Home page: the cameras and NVRs stored in the database, each connected through its channel
 * manager, with name, UID and connection state. Holds the device list the other screens share.
 */
public class MainCameraFragment extends SherlockFragment implements BridgeService.PlayInterface {
	/**
	 * getexistDevice holds this list's own lock while iterating, as a synchronizedList needs for
	 * traversal; single get and size calls do not.
	 */
	public static List<DeviceInfo> DeviceList = Collections.synchronizedList(new ArrayList<DeviceInfo>());
	/**
	 * Only searched and pruned in this class; nothing here adds to it.
	 */
	public static List<DeviceInfo> DeviceList_SearchHistory = Collections.synchronizedList(new ArrayList<DeviceInfo>());
	/**
	 * Rebuilt by loadDeviceList as the DeviceList entries whose isNvrHost is false.
	 */
	public static List<DeviceInfo> mAllIPCList = Collections.synchronizedList(new ArrayList<DeviceInfo>());
	/**
	 * Handles devices whose isNvrHost is true: connect starts them here, and callBackMessageNotify
	 * asks it for an NVR's camera list.
	 */
	public static CPPPPChannelManagement channelManagement = new CPPPPChannelManagement();
	/**
	 * Handles every other device, the cameras, when connect starts them.
	 */
	public static CPPPPIPCChannelManagement channelIpcManagement = new CPPPPIPCChannelManagement();
	/**
	 * Created on the first getInstance call, and that same object is returned afterwards.
	 */
	public static MainCameraFragment mainCameraFragment;
	/**
	 * Stays false until loadDeviceList has finished; until then, every onResume loads the list.
	 */
	public static boolean mCameraLoaded = false;
	/**
	 * Only written by setFormattingSD here.
	 */
	public static boolean FormattingSD = false;

	ImageView tipImgView;
	private CameraListAdapter mAdapter;
	/**
	 * May be null; the row's event button then does nothing.
	 */
	private DialogCallBack mCallBack;

	/** Opens the event list of a device in MainActivity. */
	public interface DialogCallBack {
		void goToEvent(String uid);
	}

	public static MainCameraFragment getInstance() {
		if (mainCameraFragment == null) mainCameraFragment = new MainCameraFragment();
		return mainCameraFragment;
	}

	public void setCallBack(DialogCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_camera, container, false);
		// Casts the host to SlidingFragmentActivity with no type check, so the host must be one.
		view.findViewById(R.id.main_menu_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((SlidingFragmentActivity) getActivity()).toggle();
			}
		});
		view.findViewById(R.id.main_add_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The add screen is named by a string, so renaming that class is not caught at
				// compile time.
				startActivity(new Intent().setClassName(getActivity(), "com.sylato.AddDeviceFirstChooseActivity"));
			}
		});
		tipImgView = (ImageView) view.findViewById(R.id.main_tip_img);
		tipImgView.setOnClickListener(new View.OnClickListener() {
			// Hides the home page tip and remembers that it has been seen
			public void onClick(View v) {
				// Stores false first, so the tip stays off on later entries even if hiding the view
				// fails.
				PreferenceUtil.getInstance().putBoolean("FIRST_ENTER_HOME_PAGE", false);
				tipImgView.setVisibility(View.GONE);
			}
		});
		// The tip starts visible and is hidden only when the stored flag is false; a missing key
		// counts as a first entry.
		if (!PreferenceUtil.getInstance().getBoolean("FIRST_ENTER_HOME_PAGE", true)) {
			tipImgView.setVisibility(View.GONE);
		}
		ListView listView = (ListView) view.findViewById(R.id.main_camera_list);
		// The empty view shows instead of the list whenever DeviceList has no entries.
		listView.setEmptyView(view.findViewById(R.id.main_empty_tv));
		mAdapter = new CameraListAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes DeviceList directly, which matches the adapter because it
				// shows DeviceList in the same order.
				openLiveView(DeviceList.get(position));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A screen that stored a device sets add_mycamera: the list is read again.
		if (!mCameraLoaded || UbiaApplication.add_mycamera) {
			// Cleared before the reload, so one stored device causes one reload.
			UbiaApplication.add_mycamera = false;
			loadDeviceList(getActivity());
		}
		// Set on every resume rather than once, so this fragment is the play interface of both
		// managers whenever it is shown.
		channelManagement.setPlayInterface(this);
		channelIpcManagement.setPlayInterface(this);
		// Redraws the rows so that status changes made while the page was paused appear.
		setAdapternotifyDataSetChanged();
	}

	/**
	 * Reads the device table into DeviceList in the order stored by the device management list,
	 * and connects each device that is not connected yet.
	 */
	public static void loadDeviceList(Context context) {
		DatabaseManager manager = new DatabaseManager(context);
		SQLiteDatabase db = manager.getReadableDatabase();
		// Rows come back in _id order. Every column index read below follows this projection, so
		// adding a column means keeping indexes 0 to 13 in step.
		Cursor cursor = db.query(DatabaseManager.TABLE_DEVICE, new String[] {"_id", "dev_nickname", "dev_uid",
				"view_acc", "view_pwd", "event_notification", "camera_channel", "snapshot", "maxChannel",
				"fgSupportApMode", "onePageShowNvrSum", "is_nvrhost", "putmode", "vrmode"}, null, null, null, null, "_id");
		List<DeviceInfo> loaded = new ArrayList<DeviceInfo>();
		while (cursor.moveToNext()) {
			String uid = cursor.getString(2);
			// A UID already in DeviceList keeps its existing object, with its state and
			// connection, so only new UIDs are built from the row and connected; reloading does
			// not reconnect.
			DeviceInfo device = getexistDevice(uid);
			if (device == null) {
				// A null blob gives a device with no bitmap; getlastsnap then falls back to the
				// file on external storage.
				byte[] snapshot = cursor.getBlob(7);
				device = readDevice(cursor, snapshot == null ? null : DatabaseManager.getBitmapFromByteArray(snapshot));
				// Columns 8 and 9 are each read twice: once through the setters, and once as
				// support flags that are true for any non-zero value, so a maxChannel of 4 gives
				// isDwSupportMaxChannelNs true.
				device.setNvrMaxChannelNs(cursor.getInt(8));
				device.setNvrApMode(cursor.getInt(9));
				device.isDwSupportMaxChannelNs = cursor.getInt(8) != 0;
				device.isFgSupportApMode = cursor.getInt(9) != 0;
				device.onePageShowNvrSum = cursor.getInt(10);
				// is_nvrhost holds 0 for an NVR, as MainActivity.updateDeviceData reads it.
				device.isNvrHost = cursor.getInt(11) == 0;
				device.setInstallmode(cursor.getInt(12));
				device.setVrmode(cursor.getInt(13));
				// New devices show connecting until callBackMessageNotify reports a state for
				// them.
				device.Status = context.getString(R.string.connecting);
				connect(device);
			}
			loaded.add(device);
		}
		cursor.close();
		db.close();
		// The shared list is replaced only after all rows are read, so a device deleted from the
		// table drops out here. clear and addAll are two separately locked calls, so a reader
		// between them sees an empty list.
		DeviceList.clear();
		DeviceList.addAll(loaded);
		// Sorting runs on the shared list after it is filled, so the final order is the sort's and
		// not the _id order.
		CameraDataUtil.sortCamera();
		mAllIPCList.clear();
		for (DeviceInfo info : DeviceList) {
			if (!info.isNvrHost) mAllIPCList.add(info);
		}
		mCameraLoaded = true;
	}

	/**
	 * Chooses the manager by isNvrHost; both branches pass an empty string as the last argument.
	 */
	private static void connect(DeviceInfo device) {
		if (device.isNvrHost) {
			channelManagement.StartPPPP(device.nickName, device.UID, device.viewAccount, device.viewPassword, "");
		} else {
			channelIpcManagement.StartPPPP(device.nickName, device.UID, device.viewAccount, device.viewPassword, "");
		}
	}

	private void openLiveView(DeviceInfo device) {
		// Chooses the NVR or the camera live view by isNvrHost and passes the device's identity
		// and current status as extras.
		Intent intent = new Intent().setClassName(getActivity(), device.isNvrHost
				? "com.velbevo.LiveViewYLianNvrActivity" : "com.velbevo.LiveViewYLianIPCActivity");
		intent.putExtra("dev_uid", device.UID);
		intent.putExtra("dev_uuid", device.UUID);
		intent.putExtra("dev_nickName", device.nickName);
		intent.putExtra("conn_status", device.Status);
		intent.putExtra("nvrChannel", device.channelIndex);
		startActivityForResult(intent, 123);
	}

	private void openSetting(DeviceInfo device) {
		// Makes the same choice as openLiveView, but also passes the view account, password and
		// DBID.
		Intent intent = new Intent().setClassName(getActivity(), device.isNvrHost
				? "com.sylato.DeviceSettingActivity" : "com.sylato.DeviceIpcSettingActivity");
		intent.putExtra("dev_uid", device.UID);
		intent.putExtra("dev_uuid", device.UUID);
		intent.putExtra("dev_nickName", device.nickName);
		intent.putExtra("view_acc", device.viewAccount);
		intent.putExtra("view_pwd", device.viewPassword);
		intent.putExtra("camera_channel", device.channelIndex);
		intent.putExtra("db_id", device.DBID);
		startActivity(intent);
	}

	public void setAdapternotifyDataSetChanged() {
		if (mAdapter != null) mAdapter.notifyDataSetChanged();
	}

	public static DeviceInfo getexistDevice(String uid) {
		synchronized (DeviceList) {
			for (DeviceInfo info : DeviceList) {
				// Matches UIDs ignoring case and returns the first hit; entries with a null UID
				// are skipped, and a null uid finds nothing.
				if (info.UID != null && info.UID.equalsIgnoreCase(uid)) return info;
			}
		}
		return null;
	}

	public static boolean CheckgetexistDevice(String uid) {
		return getexistDevice(uid) != null;
	}

	/** The stored device of this UID read from the database, or null. */
	public static DeviceInfo getLoaclDevice(String uid) {
		// Opens its own database helper on the application context. The SQL match is exact and
		// only the first matching row is used; the device gets no snapshot and none of the NVR
		// columns that loadDeviceList reads.
		DatabaseManager manager = new DatabaseManager(UbiaApplication.getInstance());
		SQLiteDatabase db = manager.getReadableDatabase();
		Cursor cursor = db.query(DatabaseManager.TABLE_DEVICE, new String[] {"_id", "dev_nickname", "dev_uid",
				"view_acc", "view_pwd", "event_notification", "camera_channel"}, "dev_uid = ?", new String[] {uid},
				null, null, null);
		DeviceInfo device = null;
		if (cursor.moveToNext()) {
			device = readDevice(cursor, null);
		}
		cursor.close();
		db.close();
		return device;
	}

	/**
	 * A device from a device-table row that starts with _id, dev_nickname, dev_uid, view_acc,
	 * view_pwd, event_notification, camera_channel.
	 */
	private static DeviceInfo readDevice(Cursor cursor, Bitmap snapshot) {
		// Column 2 (dev_uid) is passed in both the second and the fourth argument, and an empty
		// string as the seventh.
		return new DeviceInfo(cursor.getLong(0), cursor.getString(2), cursor.getString(1), cursor.getString(2),
				cursor.getString(3), cursor.getString(4), "", cursor.getInt(5), cursor.getInt(6), snapshot);
	}

	public static boolean hasAddInHistroyDb(String uid) {
		synchronized (DeviceList_SearchHistory) {
			for (DeviceInfo info : DeviceList_SearchHistory) {
				// Unlike getexistDevice, this comparison is case-sensitive, so "abc" and "ABC"
				// count as different UIDs.
				if (info.UID != null && info.UID.equals(uid)) return true;
			}
		}
		return false;
	}

	public static void removeByUidDeviceList_SearchHistory(String uid) {
		synchronized (DeviceList_SearchHistory) {
			// Walks backwards so that removing index i does not shift entries still to be checked,
			// and every match is removed, not just the first. uid must not be null, since equals
			// is called on it.
			for (int i = DeviceList_SearchHistory.size() - 1; i >= 0; i--) {
				if (uid.equals(DeviceList_SearchHistory.get(i).UID)) DeviceList_SearchHistory.remove(i);
			}
		}
	}

	/** The device's last snapshot: the one kept with it, else /LastSnapshot/uid/uid.jpg. */
	public Bitmap getlastsnap(DeviceInfo info) {
		if (info.snapshot != null) return info.snapshot;
		// decodeFile returns null when the file is missing or cannot be decoded, so callers must
		// handle a null bitmap.
		return BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/LastSnapshot/" + info.UID + "/" + info.UID + ".jpg");
	}

	public static void showAlert(Context context, CharSequence title, CharSequence message, CharSequence btnText) {
		// The positive button has a null listener, so it only closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(btnText, null).show();
	}

	public static boolean isChinaSetting() {
		return UbiaApplication.isChinaSetting();
	}

	/** Name of an NVR recording's event type. */
	public static String getNVREventType(Context context, int type, boolean isShort) {
		// isShort is unused; any type outside 0 to 2 falls back to the generic event label, and
		// type 1, for example, gives motion_detect.
		switch (type) {
		case 0:
			return context.getString(R.string.all_day_record);
		case 1:
			return context.getString(R.string.motion_detect);
		case 2:
			return context.getString(R.string.alarm_record);
		default:
			return context.getString(R.string.event);
		}
	}

	/** Name of a camera SD-card recording's event type. */
	public static String getRecordEventType(Context context, int type, boolean isShort) {
		// Differs from getNVREventType only in the label for type 1.
		switch (type) {
		case 0:
			return context.getString(R.string.all_day_record);
		case 1:
			return context.getString(R.string.move_alarm_record);
		case 2:
			return context.getString(R.string.alarm_record);
		default:
			return context.getString(R.string.event);
		}
	}

	/** Whether the screen of this simple class name is the one in front. */
	public static boolean getRunningActivityName(String name) {
		// A null name gives false.
		return name != null && name.equals(UbiaApplication.getResumedActivityName());
	}

	public static void setFormattingSD(boolean formatting) {
		FormattingSD = formatting;
	}

	@Override
	public void callBackMessageNotify(final String did, int msgType, final int param) {
		final DeviceInfo device = getexistDevice(did);
		// Only msgType 0 is handled; reports for unknown devices, or arriving while the fragment
		// is detached, are dropped.
		if (device == null || msgType != 0 || getActivity() == null) return;
		// State changes on the UI thread, the same thread the adapter draws rows on.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				device.connectionStatus = param;
				// A param of 2 means online, 0 and 1 leave both flags false and show connecting,
				// and any other value counts as offline; param 5, for example, gives offline true
				// and the disconnected label.
				device.online = param == 2;
				device.offline = param != 2 && param != 0 && param != 1;
				device.Status = getString(device.online ? R.string.state_connected
						: device.offline ? R.string.state_disconnected : R.string.connecting);
				setAdapternotifyDataSetChanged();
				// The camera list is requested only while this page is resumed. The callback is
				// installed and tempNvrList is cleared before the request, so the replies fill an
				// empty list.
				if (device.online && device.isNvrHost && isResumed()) {
					Nvr_Manager.getInstance().setmCallback(nvrCameras);
					device.tempNvrList.clear();
					channelManagement.getNvrDeviceList(did);
				}
			}
		});
	}

	/** Fills a connected NVR's camera list as the NVR reports it, so the screens that offer its cameras have them. */
	private final NvrManagerInterface nvrCameras = new AddDeivceLoginCameraActivity3.NvrAnswer() {
		@Override
		public void getNvrDeviceList(String uid, boolean isEnd, DeviceInfo child) {
			DeviceInfo nvr = getexistDevice(uid);
			// Replies for an NVR that is no longer in DeviceList are dropped.
			if (nvr == null) return;
			// The end reply hands tempNvrList to setNvrList; each earlier reply adds one child.
			if (isEnd) {
				nvr.setNvrList(nvr.tempNvrList);
			} else {
				// Overwrites the child's login, UID and UUID with the NVR's own, so every child in
				// the list carries its parent's identity.
				child.viewAccount = nvr.viewAccount;
				child.viewPassword = nvr.viewPassword;
				child.UID = nvr.UID;
				child.UUID = nvr.UUID;
				nvr.tempNvrList.add(child);
			}
		}
	};

	/**
	 * Reads DeviceList on every call, so each change to the list must be followed by
	 * setAdapternotifyDataSetChanged to keep the rows in step.
	 */
	private class CameraListAdapter extends BaseAdapter {
		public int getCount() {
			return DeviceList.size();
		}

		public Object getItem(int position) {
			return DeviceList.get(position);
		}

		public long getItemId(int position) {
			// Row ids are positions, not database ids.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and only new ones are inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_camera, parent, false);
			}
			final DeviceInfo device = DeviceList.get(position);
			((TextView) convertView.findViewById(R.id.item_main_name_tv)).setText(device.nickName);
			((TextView) convertView.findViewById(R.id.item_main_uid_tv)).setText(device.UID);
			((TextView) convertView.findViewById(R.id.item_main_state_tv)).setText(device.Status);
			// Listeners are set again on every getView, because a recycled row would otherwise act
			// on the device it showed before.
			convertView.findViewById(R.id.item_main_setting_btn).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openSetting(device);
				}
			});
			convertView.findViewById(R.id.item_main_event_btn).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mCallBack != null) mCallBack.goToEvent(device.UID);
				}
			});
			return convertView;
		}
	}

	/**
	 * The remaining play interface callbacks are empty, so this page reacts only to
	 * callBackMessageNotify.
	 */
	public void CallBack_CameraCapabilityInfo(String did, String snapshot, String SDindex, int micflag, int floodlightflag, int VideoClipFlag, int AlarmRecordFlag, int IRLedflag, int lensCorrectionFlag, int screenheightFlag, int FishFlag, int year, int SnapQuicknessFlag, int SnapQuicknessIndex, int Camera_JH_Flag, int TumbleFlag, int Update08BoardFlag, int LowPowerFlag, int SetBatteryFlag, int RecordCutFlag, int SupportFishEradicationFlag, int SupportTumbleSenseFlag, int SupportLowPowerFlag, int SupportSetBatteryFlag, int SupportSetFtpFlag, int SupportSetSdFlag, int SupportTf32, int SupportMotionDetectExFlag, int ADChargeFlag, int reservedFlag) {
	}

	public void CallBack_ProcessEventSensorReport(String did, byte[] recorddate, int types, int val, int three, int four, int five, int atts, int qualcomm) {
	}

	public void Callback_GetPresetList(String did, int count, boolean isSuss) {
	}

	public void callBaceVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height, int timestamp) {
	}

	public void callBack433Data(String did, byte[] param, int type, int defense, int pirType, int enabled, int security, int ad, int volt) {
	}

	public void callBackAudioData(byte[] pcm, int len, int timestamp, long stringCt) {
	}

	public void callBackCameraAdvanceInfo(String did, String adminName, String PassWord, int ledStat, int cameraAwb, int ae, int motionSwitch, int monitoring, int motionWeek, int motionTime, int x, int x1, int x2, int y1, int y2, int recordStreamType, int recordTime, int audioSwitch, int audioType, int capturePicStatus, int recordLevel, int motionRecordTime, int talkVolume, int overScene, int powerMod, int snapQuality, int reserved1, int reserved2, int reserved3, byte[] cardInfo, String strAPMac, String strAPName, String strAPPass, String strManageName, String strManagePass, int iAPType) {
	}

	public void callBackCameraParamInfo(String did, String adminName, String PassWord, int ledStat, int videoQuality, int positionCorrection, int motionSwitch, int monitoring, int motionWeek, int motionTime, int x, int x1, int x2, int y1, int y2) {
	}

	public void callBackCameraParamNotify(String did, int osd, int mira, int sdcard_exception, int sdcard_ft, int osd_zoom, int doublestream, int alerm) {
	}

	public void callBackGetSystemParamsResult(String did, int paramType, int result) {
	}

	public void callBackH264Data(String did, byte[] data, int type, int size, int channel, int timesec, int fps, AVFrame frame) {
	}

	public void callBackRecordFileSearchResult(String did, byte[] recordDate, int result, long time, int player, int role, int filter, int direct) {
	}

	public void callBackSetSystemParamsResult(String did, int paramType, int result) {
	}

	public void callBack_PlayBackControlResult(String did, int result, int resultType) {
	}

	public void callBack_PushEventData(String did, byte[] data, int channel, int ioiType, int sensorType, int index, int mutiSensorIoType, int is_disabled, int timestamp, int timezone) {
	}

	public void callback_GetPresetGuradsInfo(String did, String name, int open, int InfoId, int time) {
	}

	public void callback_presetAddSuccess(boolean isSuss) {
	}

	public void callback_presetDelOneSuccess(boolean isSuss) {
	}

	public void callback_presetReSuccess(boolean isSuss) {
	}

	public void playStartError(int i) {
	}
}

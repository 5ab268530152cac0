/*
 * Lists devices found on the local network. Each row shows the device's IP and either an added
 * marker for saved devices or a selection icon whose image follows isIPCSelect. addAll replaces
 * the rows and redraws. checkCameraUid separately reads the local device table to tell whether a
 * UID is already stored, opening its own database connection on each call.
 */
package com.sylato.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class SerachIPCLanDeivceAdapter extends BaseAdapter {
	private Context mContext;
	private List<DeviceInfo> mList = new ArrayList<DeviceInfo>();
	private Handler mHandler;
	private String cameraName = "admin";
	private String cameraPwd = "admin";
	private boolean isNext = false;
	private final int SELECT_NVR_CHANGE = 2009;

	public SerachIPCLanDeivceAdapter(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LanDeviceHolder holder = null;
		// Views are looked up only for a new row; recycled rows reuse the tagged holder.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_deivce_list2, null);
			holder = new LanDeviceHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.deivce_name_tv);
			holder.chooseIcon = (ImageView) convertView
					.findViewById(R.id.choose_iv);
			holder.ipText = (TextView) convertView
			.findViewById(R.id.deivce_ip_tv);
			holder.addedIcon = (TextView)convertView.findViewById(R.id.has_add_iv);
			holder.rootLayout = (LinearLayout)convertView.findViewById(R.id.item_root);
			convertView.setTag(holder);
		} else {
			holder = (LanDeviceHolder) convertView.getTag();
		}
		DeviceInfo info = mList.get(position);
		
		// Set on every bind so that a recycled row is always shown.
		holder.rootLayout.setVisibility(View.VISIBLE);
		
		if (info != null) {
			holder.ipText.setText(info.getNvrIpStr());
			
			// Saved devices swap the selection icon for the added marker, so they never appear
			// selectable.
			if(info.isSave()){
				holder.addedIcon.setVisibility(View.VISIBLE);
				holder.chooseIcon.setVisibility(View.GONE);
			}else{
				holder.addedIcon.setVisibility(View.GONE);
				holder.chooseIcon.setVisibility(View.VISIBLE);
			}
			
			// The image is set even for saved rows, whose icon is hidden.
			if (info.isIPCSelect) {
				holder.chooseIcon
						.setImageResource(R.drawable.guide_btn_choose);
			} else {
				holder.chooseIcon
						.setImageResource(R.drawable.guide_btn_choose_un);
			}
		}
		return convertView;
	}

	/*
	 * 搜索到局域网摄像头数据
	 */
	public void addAll(List<DeviceInfo> list) {
		// Clears first, so the rows are exactly the given list.
		mList.clear();
		mList.addAll(list);
		
		notifyDataSetChanged();
	}

	/**
	 * Scans at most the first 50 device rows, ordered by _id, for an exact UID match. The cursor
	 * and database are closed on both return paths.
	 */
	protected boolean checkCameraUid(String UID) {
		mContext.getResources();
		// Builds a new DatabaseManager on every call, so each check opens the database afresh.
		DatabaseManager dbManager = new DatabaseManager(mContext);
		SQLiteDatabase sqlitedb = dbManager
				.getReadableDatabase();
		Cursor cursor = sqlitedb.query("device", new String[] { "_id",
				"dev_nickName", "dev_uid", "dev_name", "dev_pwd",
				"view_acc", "view_pwd", "event_notification",
				"adddevice_time", "snapshot", "ask_format_sdcard",
				"camera_public", "is_harassment" }, null, null, null, null,
				"_id LIMIT 50");
		// Rows are visited in _id order, and the first one whose UID matches ends the scan early.
		while (cursor.moveToNext()) {
			long _id = cursor.getLong(0);
			String dev_nickName = cursor.getString(1);
			String dev_uid = cursor.getString(2);
			String view_acc = cursor.getString(5);
			String view_pwd = cursor.getString(6);
			int event_notification = cursor.getInt(7);
			int adddevice_time = cursor.getInt(8);
			byte[] byte_snapshot = cursor.getBlob(9);
			Bitmap final_snapshot = null;

			int ask_sdcard = cursor.getInt(10);
			int camera_public = cursor.getInt(11);
			int is_harassment = cursor.getInt(12);
			// Each row becomes a DeviceInfo with no snapshot bitmap, and only its UID is compared.
			// A null argument never matches, since equals returns false for null.
			DeviceInfo camera = new DeviceInfo(_id, dev_uid, dev_nickName,
					dev_uid, view_acc, view_pwd, "", event_notification,
					adddevice_time, final_snapshot);
			if (camera.UID.equals(UID)) {
				cursor.close();
				sqlitedb.close();
				return true;
			}

		}
		// Reached only when no scanned row matched, including when the table is empty.
		cursor.close();
		sqlitedb.close();
		return false;
	}

	/**
	 * Caches a row's views in the convertView tag.
	 */
	class LanDeviceHolder {
		TextView nameText;
		TextView ipText;
		ImageView chooseIcon;
		LinearLayout rootLayout;
		TextView addedIcon;
	}
}

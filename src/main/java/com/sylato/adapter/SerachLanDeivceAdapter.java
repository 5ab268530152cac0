/*
 * Shows the UIDs and IPs found by a LAN search as list rows and lets the user toggle rows to pick
 * devices. addAll replaces the rows and flags each one that MainCameraFragment.CheckgetexistDevice
 * reports; flagged rows show an "added" label and refuse selection. Taps update the host
 * AddDeivceLanSearchActivity's mSelectedCamera list and post a count to the handler. Each bind
 * also colours the UID by checking it against search history loaded once at construction and, if
 * absent there, against the device table.
 */
package com.sylato.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.AddDeivceLanSearchActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 局域网搜索设备列表适配
 */
public class SerachLanDeivceAdapter extends BaseAdapter {
	/**
	 * The search history is read only here, so UIDs written to search_history later are not seen
	 * until a new adapter is built.
	 */
	public SerachLanDeivceAdapter(Context context,Handler mHandler) {
		this.mContext = context;
		this.mHandler=mHandler;
		getAllHistoryDevice();
	}

	private Context mContext;
	private Handler mHandler=null;
	/**
	 * Rows currently shown; addAll swaps the whole contents and getView indexes into it directly.
	 */
	private List<LanSerchNVRResult> mList = new ArrayList<LanSerchNVRResult>();
	private String cameraName = "admin";
	private String cameraPwd = "admin";
	private boolean isNext = false;
	private final int SELECT_NVR_CHANGE = 2009;
	private int hasSelectCount=0;

	private List<LanSearchResult> mSelectedCamera = new ArrayList<LanSearchResult>();

	/**
	 * Holds only the UID of each search_history row (at most 1000); checkIsNewDevice scans it
	 * linearly on every bind.
	 */
	private List<DeviceInfo> DeviceList_SearchHistory = Collections
			.synchronizedList(new ArrayList<DeviceInfo>());

	/**
	 * Rows for which CheckgetexistDevice returns true get isCheck true and all others false, so a
	 * stale flag from an earlier search is always overwritten. The incoming list is copied element
	 * by element, so later changes to the caller's list do not reach the adapter.
	 */
	public void addAll(List<LanSerchNVRResult> list) {
		mList.clear();
		for (int i = 0; i < list.size(); i++) {
			LanSerchNVRResult result = list.get(i);
			if (MainCameraFragment.CheckgetexistDevice(result.UID)) {
				result.isCheck = true;
			} else {
				result.isCheck = false;
			}

			mList.add(result);
		}
		notifyDataSetChanged();
	}

	/**
	 * Leaves exactly one checked row; a position outside 0..size-1 clears the flag on every row.
	 */
	public void changeCheck(int position) {
		for (int i = 0; i < mList.size(); i++) {
			if (i == position) {
				mList.get(i).isCheck = true;
			} else {
				mList.get(i).isCheck = false;
			}
		}
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		LanDeviceItemHolder holder;
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.item_deivce_list,
					null);
			holder = new LanDeviceItemHolder();
			holder.rootLayout = (LinearLayout) convertView
					.findViewById(R.id.item_root);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.deivce_name_tv);
			holder.ipText = (TextView) convertView
					.findViewById(R.id.deivce_ip_tv);
			holder.addedText = (TextView) convertView
					.findViewById(R.id.has_add_iv);
			holder.dividerView = convertView.findViewById(R.id.final_divider);
			holder.chooseImage = (ImageView) convertView
					.findViewById(R.id.choose_iv);
			convertView.setTag(holder);
		} else {
			holder = (LanDeviceItemHolder) convertView.getTag();

		}

		// The divider appears only under the last row: with 3 rows, position 2 shows it and
		// positions 0 and 1 hide it.
		if (position == (mList.size() - 1)) {
			holder.dividerView.setVisibility(View.VISIBLE);
		} else {
			holder.dividerView.setVisibility(View.GONE);
		}

		final LanSerchNVRResult item = mList.get(position);
		holder.rootLayout.setVisibility(View.VISIBLE);

		if (item != null) {
			holder.nameText.setText(item.UID);
			// UIDs found in neither search history nor the device table are drawn in blue
			// (0,180,255); all others end up in txt_black.
			if (checkIsNewDevice(item.UID)) {
				holder.nameText.setTextColor(Color.rgb(0, 180, 255));
			} else {
				holder.nameText.setTextColor(Color.TRANSPARENT);
				holder.nameText.setTextColor(mContext.getResources().getColor(
						R.color.txt_black));
			}
			holder.ipText.setText("IP:" + item.IP);

			// An already-added row shows the label instead of the choose icon, so it has no
			// selection control.
			if (item.isCheck) {
				holder.addedText.setVisibility(View.VISIBLE);
				holder.chooseImage.setVisibility(View.GONE);
			} else {
				holder.addedText.setVisibility(View.GONE);
				holder.chooseImage.setVisibility(View.VISIBLE);
			}

			if (item.isSelect) {
				holder.chooseImage.setImageResource(R.drawable.guide_btn_choose);
			} else {
				holder.chooseImage
						.setImageResource(R.drawable.guide_btn_choose_un);
			}
		}

		// A fresh listener is set on every bind so it captures this position's item even when the
		// view is recycled.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item != null) {
					if (item.isCheck) {
						ToastUtils.showShort(mContext,
								R.string.tips_add_camera_duplicated);
					} else {
						item.isSelect = !item.isSelect;
						// hasSelectCount counts rows with isCheck, not rows with isSelect, and is
						// recomputed from scratch on every tap.
						hasSelectCount=0;
						for(LanSerchNVRResult s:mList){
							if(s.isCheck)
								hasSelectCount++;
						}
						
						// Casting mContext requires the adapter to be created with an
						// AddDeivceLanSearchActivity; any other Context throws ClassCastException
						// here.
						if (item.isSelect) {
							((AddDeivceLanSearchActivity) mContext).mSelectedCamera
									.add(item);
						} else {
							((AddDeivceLanSearchActivity) mContext).mSelectedCamera
									.remove(item);
						}
						Message msg=new Message();
						// The value sent is the number of already-added rows plus the activity's
						// selection size, e.g. 2 flagged rows and 1 picked row give 3.
						msg.obj=hasSelectCount+((AddDeivceLanSearchActivity) mContext).mSelectedCamera.size();
						msg.what=SELECT_NVR_CHANGE;
						mHandler.sendMessage(msg);

						notifyDataSetChanged();
					}
				}
			}
		});
		return convertView;
	}

	class LanDeviceItemHolder {
		TextView nameText;
		LinearLayout rootLayout;
		ImageView chooseImage;
		TextView ipText;
		TextView addedText;
		View dividerView;

	}

	/**
	 * Returns false as soon as the UID is found in the in-memory history, so the device table is
	 * queried only for UIDs missing there.
	 */
	private boolean checkIsNewDevice(String mUID) {
		for (DeviceInfo info : DeviceList_SearchHistory) {
			if (mUID.equals(info.UID)) {
				return false;
			}
		}
		if (checkCameraUid(mUID)) {
			return false;
		}
		return true;
	}

	private void getAllHistoryDevice() {
		DatabaseManager databaseManager = new DatabaseManager(mContext);
		SQLiteDatabase database = databaseManager.getReadableDatabase();
		// The LIMIT rides on the orderBy argument, giving the first 1000 rows by _id.
		Cursor cursor = database.query("search_history", new String[] { "_id",
				"dev_uid", "search_event_type", "search_start_time",
				"search_stop_time" }, null, null, null, null, "_id LIMIT 1000");
		while (cursor.moveToNext()) {
			String uid = cursor.getString(1);
			DeviceInfo info = new DeviceInfo();
			info.UID = uid;
			DeviceList_SearchHistory.add(info);
		}
		cursor.close();
		database.close();
	}

	/**
	 * Opens a fresh readable database on every call and scans up to 100 device rows in _id order,
	 * comparing only dev_uid with a case-sensitive equals. Cursor and database are closed on both
	 * the match and no-match paths.
	 */
	protected boolean checkCameraUid(String uid) {
		mContext.getResources();
		DatabaseManager databaseManager = new DatabaseManager(mContext);
		SQLiteDatabase database = databaseManager.getReadableDatabase();
		Cursor cursor = database.query("device", new String[] { "_id",
				"dev_nickName", "dev_uid", "dev_name", "dev_pwd", "view_acc",
				"view_pwd", "event_notification", "camera_channel", "snapshot",
				"ask_format_sdcard", "camera_public", "is_harassment" }, null,
				null, null, null, "_id LIMIT 100");

		while (cursor.moveToNext()) {
			long id = cursor.getLong(0);
			String nickName = cursor.getString(1);
			String dev_uid = cursor.getString(2);
			String viewAcc = cursor.getString(5);
			String viewPwd = cursor.getString(6);
			int event_notification = cursor.getInt(7);
			int camera_channel = cursor.getInt(8);
			cursor.getBlob(9);
			cursor.getInt(10);
			cursor.getInt(11);
			cursor.getInt(12);
			DeviceInfo info = new DeviceInfo(id, dev_uid, nickName, dev_uid,
					viewAcc, viewPwd, "", event_notification, camera_channel,
					null);
			if (info.UID.equals(uid)) {
				cursor.close();
				database.close();
				return true;
			}
		}
		cursor.close();
		database.close();

		return false;
	}

	/**
	 * Returns the first checked row in list order, or null when none is checked.
	 */
	public LanSerchNVRResult getCheckItem() {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).isCheck) {
				return mList.get(i);
			}
		}
		return null;
	}

}

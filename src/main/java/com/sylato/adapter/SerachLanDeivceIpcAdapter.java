/*
 * Lists IPC devices found by a LAN search, plus one footer row holding a finish button, and adds
 * the chosen ones. Row taps toggle isSelect and keep this adapter's own mSelectedCamera list in
 * step. The footer button then branches on that list's size. With one device, it records search
 * history and opens ConfigAddDeviceInfoActivity. With several, each is written to search history,
 * then skipped if duplicated, or added to the device table with default credentials, before
 * MainActivity is started. UID colouring uses search history read once at construction plus a
 * per-call device-table lookup.
 */
package com.sylato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pixpo.gaotong.R;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.AddDeivceIpcLanSearchActivity;
import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.ToastUtils;
import com.velbevo.ConfigAddDeviceInfoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 局域网搜索IPC设备列表适配
 */
@SuppressLint("ResourceAsColor")
public class SerachLanDeivceIpcAdapter extends BaseAdapter {
	/**
	 * Search history is loaded once here; later inserts made by the finish button are not
	 * reflected in row colours.
	 */
	public SerachLanDeivceIpcAdapter(Context context) {
		this.mContext = context;
		getAllHistoryDevice();
	}

	private Context mContext;
	private List<LanSearchResult> mList = new ArrayList<LanSearchResult>();
	/**
	 * Both values are "admin" and are passed to addDevice as account and passwords for every
	 * device added in the multi-select branch.
	 */
	private String cameraName = "admin";
	private String cameraPwd = "admin";
	private boolean isNext = false;

	/**
	 * Filled and emptied only by row taps; the finish button reads it but never clears it.
	 */
	private List<LanSearchResult> mSelectedCamera = new ArrayList<LanSearchResult>();

	private List<DeviceInfo> DeviceList_SearchHistory = Collections
			.synchronizedList(new ArrayList<DeviceInfo>());

	/**
	 * Unlike the other LAN adapter, no row is pre-flagged here; isCheck keeps whatever value the
	 * incoming results already carry.
	 */
	public void addAll(List<LanSearchResult> list) {
		mList.clear();
		for (int i = 0; i < list.size(); i++) {
			LanSearchResult result = list.get(i);
			mList.add(result);
		}
		notifyDataSetChanged();
	}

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

	// one extra row at the end holds the footer with the finish button
	@Override
	public int getCount() {
		// With 3 results the list reports 4 rows, position 3 being the footer; an empty result
		// list shows no footer at all.
		return mList.size() == 0 ? 0 : mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		if (position < mList.size()) {
			return mList.get(position);
		} else {
			// The footer position has no data item, so an Integer 0 is returned instead of a
			// LanSearchResult.
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LanIpcItemHolder holder;
		if (null == convertView) {
			convertView = View.inflate(mContext,
					R.layout.item_lan_search_ipc_list, null);
			holder = new LanIpcItemHolder();
			holder.rootLayout = (LinearLayout) convertView
					.findViewById(R.id.item_root);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.deivce_name_tv);
			holder.ipText = (TextView) convertView
					.findViewById(R.id.deivce_ip_tv);
			holder.chooseImage = (ImageView) convertView
					.findViewById(R.id.choose_iv);
			holder.footerLayout = (LinearLayout) convertView
					.findViewById(R.id.footer_lan);
			holder.addedText = (TextView) convertView
					.findViewById(R.id.has_add_iv);
			convertView.setTag(holder);
		} else {
			holder = (LanIpcItemHolder) convertView.getTag();
		}

		// Every row uses one layout, and the footer and device parts are toggled by visibility, so
		// both branches must reset each part they use.
		if (position == mList.size()) {
			holder.footerLayout.setVisibility(View.VISIBLE);
			holder.rootLayout.setVisibility(View.GONE);
			holder.addedText.setVisibility(View.GONE);
			holder.chooseImage.setVisibility(View.GONE);

			Button nextBtn = (Button) holder.footerLayout
					.findViewById(R.id.camera_select_finish);

			nextBtn.setOnClickListener(new View.OnClickListener() {
				// Never reassigned, so the config screen always receives enterType 0.
				private int enterType = 0;

				@Override
				public void onClick(View v) {
					if (mSelectedCamera.size() == 1) {

						// The single UID is written to search history only when hasAddInHistroyDb
						// reports it absent, avoiding a repeat history row.
						if (MainCameraFragment
								.hasAddInHistroyDb(mSelectedCamera.get(0).UID) == false) {
							DatabaseManager dbmanager = new DatabaseManager(
									mContext);
							dbmanager
									.addSearchHistory(mSelectedCamera.get(0).UID,
											3, 0, 0);
						}

						try {
							// Pauses the click handler for 500 ms before starting the next
							// activity; an interrupt is only logged and the flow continues.
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(mContext,ConfigAddDeviceInfoActivity.class);
						// The config screen gets the UID under "scanResult" and hasAdd true, and
						// its result returns to the host activity under request code 1113.
						intent.putExtra("scanResult", mSelectedCamera.get(0).UID);
						intent.putExtra("enterType", enterType);
						intent.putExtra("hasAdd",true);
						((AddDeivceIpcLanSearchActivity)mContext).startActivityForResult(intent, 1113);
						
					} else if (mSelectedCamera.size() > 1) {
						boolean isSearched = false;
						for (int i = 0; i < mSelectedCamera.size(); i++) {
							LanSearchResult result = mSelectedCamera.get(i);
							DatabaseManager dbmanager = new DatabaseManager(
									mContext);

							// In this branch history is written for every selected UID, before the
							// duplicate and length checks, so a skipped or rejected UID still
							// leaves a history row.
							dbmanager.addSearchHistory(result.UID, 3, 0, 0);
							isSearched = false;
							for (DeviceInfo info : MainCameraFragment.DeviceList) {
								// Duplicate detection against the in-memory device list ignores
								// case, unlike the case-sensitive checkCameraUid.
								if (result.UID.equalsIgnoreCase(info.UID)) {
									isSearched = true;
									break;
								}
							}
							if (isSearched) {
								((AddDeivceIpcLanSearchActivity) mContext)
										.getHelper().showMessage(
												R.string.tips_add_camera_duplicated);
								continue;
							}

							// A UID shorter than 8 characters aborts the whole loop: devices
							// already added stay added, the rest are not processed, and no
							// navigation happens.
							if (result.UID.length() < 8) {
								Toast.makeText(
										mContext,
										mContext.getText(
												R.string.failed_to_add_device)
												.toString(), Toast.LENGTH_SHORT)
										.show();
								UbiaApplication.add_mycamera = true;
								return;
							}
							DatabaseManager databaseManager = new DatabaseManager(
									mContext);
							// The nickname is the ipc_camera string, a space, and the first three
							// UID characters, e.g. UID "ABCDEFGH12" gives "<ipc_camera> ABC"; the
							// length check above guarantees substring(0, 3) is in range.
							String dev_nickname = mContext
									.getString(R.string.ipc_camera)
									+ " "
									+ result.UID.substring(0, 3);
							databaseManager.addDevice(dev_nickname, result.UID,
									mContext.getString(R.string.ipc_camera)
											+ " " + result.UID.substring(0, 3),
									cameraPwd, cameraName, cameraPwd, 3, 0, 0,
									0, 0, 0, 1, 0, 0);

							Toast.makeText(
									mContext,
									mContext.getText(
											R.string.tips_add_camera_ok)
											.toString(), Toast.LENGTH_SHORT)
									.show();
							UbiaApplication.add_mycamera = true;
						}
						// Reached after the loop even when every selected UID was skipped as a
						// duplicate.
						Intent intent = new Intent(mContext, MainActivity.class);
						mContext.startActivity(intent);

						((AddDeivceIpcLanSearchActivity)mContext).finish();
						

					} else {
						// The finish button with nothing selected only shows a prompt and stays on
						// this screen.
						Toast.makeText(
								mContext,
								mContext.getText(R.string.choose_need_camera)
										.toString(), Toast.LENGTH_SHORT).show();
					}
				}
			});

		} else {
			final LanSearchResult item = mList.get(position);
			holder.footerLayout.setVisibility(View.GONE);
			holder.rootLayout.setVisibility(View.VISIBLE);

			if (item != null) {
				holder.nameText.setText(item.UID);
				if (checkIsNewDevice(item.UID)) {
					holder.nameText.setTextColor(Color.rgb(0, 180, 255));
				} else {
					holder.nameText.setTextColor(Color.TRANSPARENT);
					holder.nameText.setTextColor(mContext.getResources().getColor(
							R.color.txt_black));
				}
				holder.ipText.setText("IP:" + item.IP);

				// The "added" label depends only on isCheck, and such rows reject taps below.
				if (item.isCheck) {
					holder.addedText.setVisibility(View.VISIBLE);
				} else {
					holder.addedText.setVisibility(View.GONE);
				}

				// Here the choose image acts as a tick that is visible only while the row is
				// selected, not a two-state icon.
				if (item.isSelect) {
					holder.chooseImage.setVisibility(View.VISIBLE);
				} else {
					holder.chooseImage.setVisibility(View.GONE);
				}
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (item != null) {
						if (item.isCheck) {
							ToastUtils.showShort(mContext,
									R.string.tips_add_camera_duplicated);
						} else {
							// Each toggle adds or removes the item once, so mSelectedCamera
							// mirrors the rows whose isSelect is true.
							item.isSelect = !item.isSelect;
							if (item.isSelect) {
								mSelectedCamera.add(item);
							} else {
								mSelectedCamera.remove(item);
							}

							notifyDataSetChanged();
						}
					}
				}
			});
		}

		return convertView;
	}

	class LanIpcItemHolder {
		TextView nameText;
		LinearLayout rootLayout;
		ImageView chooseImage;
		TextView ipText;
		TextView addedText;
		LinearLayout footerLayout;

	}

	/**
	 * Returns false as soon as the UID is found in cached history, so the device table is queried
	 * only for UIDs missing there.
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
		// The orderBy string carries the LIMIT, so at most 1000 history rows are read in _id
		// order.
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
	 * Each call opens the database and walks up to 100 device rows, comparing dev_uid
	 * case-sensitively, and it runs on every bind of a UID missing from history.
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
	 * Returns the first row with isCheck set, or null when no row has it.
	 */
	public LanSearchResult getCheckItem() {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).isCheck) {
				return mList.get(i);
			}
		}
		return null;
	}

}

/*
 * Lists the channels of an NVR, one row per DeviceInfo. Each row shows the device nickname with
 * its channel number and the recording mode as text. addAll replaces the rows wholesale and
 * redraws.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class NvrChildAdapter extends BaseAdapter {
	private Context mContext;
	private List<DeviceInfo> mNvrDeviceList = new ArrayList<DeviceInfo>();

	public NvrChildAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mNvrDeviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNvrDeviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NvrChildHolder holder = null;
		// Inflates and caches views only for a new row; recycled rows reuse the tagged holder.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_setting_nvr_child, null);
			holder = new NvrChildHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.nvr_child_name_tv);
			holder.recordModeText = (TextView) convertView
					.findViewById(R.id.nvr_child_record_model_tv);
			convertView.setTag(holder);
		} else {
			holder = (NvrChildHolder) convertView.getTag();
		}
		DeviceInfo info = mNvrDeviceList.get(position);
		// For nickname "Door" on channel 2, the text is "Door(", then the setting_channel_tx
		// string, then "2)".
		holder.nameText.setText(info.nickName + "("
				+ mContext.getString(R.string.setting_channel_tx)
				+ info.getiChannel() + ")");
		String recordMode = "";
		// Codes 0 to 6 each map to one recording-mode string. Any other code leaves recordMode
		// empty, which also clears text left on a recycled row.
		switch (info.getRecodeTypeForNvr()) {
		case 0:// 不录像
			recordMode = mContext.getString(R.string.close_record);
			break;
		case 1:// 仅移动侦测录像
			recordMode = mContext.getString(R.string.motion_detect);
			break;
		case 2:// 仅报警录像
			recordMode = mContext.getString(R.string.alarm_record);
			break;
		case 3:// 移动侦测和报警录像
			recordMode = mContext.getString(R.string.move_alarm_record);
			break;
		case 4:// 全天移动侦测录像
			recordMode = mContext.getString(R.string.allday_move_record);
			break;
		case 5:// 全天报警录像
			recordMode = mContext.getString(R.string.allday_alarm_record);
			break;
		case 6:// 全天录像
			recordMode = mContext.getString(R.string.whole_day);
			break;

		default:
			break;
		}
		holder.recordModeText.setText(recordMode);
		return convertView;
	}

	/**
	 * Despite the name, clears the current rows first, so the result holds only the given list's
	 * entries.
	 */
	public void addAll(List<DeviceInfo> list) {
		mNvrDeviceList.clear();
		mNvrDeviceList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Caches the two text views of a row in the convertView tag.
	 */
	class NvrChildHolder {
		TextView nameText;
		TextView recordModeText;
	}
}

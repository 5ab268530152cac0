/*
 * Lists candidate devices. Rows already saved show an added marker with their nickname and
 * channel; unsaved rows show an IP label with the NVR IP. addAll replaces the rows and redraws.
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

public class ReplaceIPCAdapter extends BaseAdapter {
	private Context mContext;
	private List<DeviceInfo> mList = new ArrayList<DeviceInfo>();
	private String cameraName = "admin";
	private String cameraPwd = "admin";
	private boolean isNext = false;

	public ReplaceIPCAdapter(Context context) {
		this.mContext = context;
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

		ReplaceIpcHolder holder = null;
		// Views are looked up only when a row is inflated; recycled rows reuse the tagged holder.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_replace_ipc, null);
			holder = new ReplaceIpcHolder();
			holder.addedIcon = (TextView) convertView
					.findViewById(R.id.has_add_iv);
			holder.ipText = (TextView) convertView
			.findViewById(R.id.deivce_ip_tv);
			holder.divider = convertView
					.findViewById(R.id.final_divider);
			holder.ipLabel =(TextView)convertView.findViewById(R.id.ip_tv);
			convertView.setTag(holder);
		} else {
			holder = (ReplaceIpcHolder) convertView.getTag();
		}
		DeviceInfo info = mList.get(position);
		
		// Both views are set on every bind, in opposite states, so a recycled row never shows both
		// the label and the marker.
		if(info.isSave()){
			holder.ipLabel.setVisibility(View.GONE);
			holder.addedIcon.setVisibility(View.VISIBLE);
		}else{
			holder.ipLabel.setVisibility(View.VISIBLE);
			holder.addedIcon.setVisibility(View.GONE);
		}
		
		if (info != null) {
			// Saved rows read like nickname(channel text + channel number); unsaved rows show the
			// string from getNvrIpStr.
			if(info.isSave()){
				holder.ipText.setText(info.nickName+"("+mContext.getString(R.string.setting_channel_tx)+info.getiChannel()+")");
			}else{
				holder.ipText.setText(info.getNvrIpStr());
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
	 * Caches a row's views in the convertView tag.
	 */
	class ReplaceIpcHolder {
		TextView ipText;
		TextView addedIcon;
		View divider;
		TextView ipLabel;
	}

}

/*
 * Backs a camera management list that shows each device's name, location, a status icon with text,
 * and a thumbnail. The adapter keeps its own copy of the list passed to the constructor and to
 * setData. setmDeviceInfo instead adopts the caller's list object itself, so later edits through
 * either reference affect the rows. Devices are found and removed by comparing their UID, and
 * insert places one at a given index. Every mutator calls notifyDataSetChanged.
 */
package com.sylato.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class CameraManagementRiseAdapter  extends BaseAdapter{
	private Context mContext;
	/**
	 * Starts as a private copy. After setmDeviceInfo it is the caller's own list, and
	 * getmCameralist hands out this live reference.
	 */
	private List<DeviceInfo> mCameralist = new ArrayList<DeviceInfo>();
	public CameraManagementRiseAdapter(Context context, List<DeviceInfo> cameralist){
		this.mContext = context;
		mCameralist.addAll(cameralist);
	}
	
	
	/**
	 * Scans the list in order, comparing the argument with each UID, and returns the first match
	 * or null when none matches. Every entry must have a non-null UID, because equals is called on
	 * it.
	 */
	public DeviceInfo getCamerabyIndex(String index){
		for(DeviceInfo info:mCameralist) {
			if (info.UID.equals(index)){
				return info;
			}
			
		}
		
		return null;
		
	}

	@Override
	public int getCount() {
		return mCameralist.size();
	}

	@Override
	public Object getItem(int position) {
		return mCameralist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RiseItemHolder holder;
		DeviceInfo info = mCameralist.get(position);
		// New rows are inflated and their views cached in the holder tag; recycled rows reuse that
		// holder.
		if (null == convertView) {
			holder = new RiseItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_camera_rise, null);
			holder.primaryText = (TextView) convertView.findViewById(R.id.cuepointListItemPrimary);
			holder.secondaryText = (TextView) convertView.findViewById(R.id.cuepointListItemSecondary);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.cuepointListItemThumbnail);
			holder.statusText = (TextView)convertView.findViewById(R.id.cuepointListItemThird);
			holder.statusIcon = (ImageView)convertView.findViewById(R.id.camera_status_iv);
			holder.upIcon=(ImageView)convertView.findViewById(R.id.cameraup);
			holder.infoIcon = (ImageView)convertView.findViewById(R.id.camera_info);
			convertView.setTag(holder);
		}else 
			holder = (RiseItemHolder) convertView.getTag();
		
		holder.primaryText.setText(info.nickName);
		holder.secondaryText.setText(info.location);
		
		String status ="";

		status = info.Status;
		

		// The status checks run in order: online wins over the 8 and 9 codes, which win over
		// offline. If none matches, the icon is hidden and the text is cleared.
		if(info.online){
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageResource(R.drawable.home_icon_online01);
			holder.statusText.setText(mContext.getResources().getString(R.string.camer_online));	
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.txt_light_black));
		}else if(info.connectionStatus == 8){
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageResource(R.drawable.home_icon_offline);
			holder.statusText.setText(mContext.getResources().getString(R.string.connstus_wrong_password));
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.txt_light_black));
		}else if (info.connectionStatus == 9){
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageResource(R.drawable.home_icon_offline);
			holder.statusText.setText( mContext.getResources().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION));
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.txt_light_black));
		} else if (info.offline && !info.ChangePassword){
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageResource(R.drawable.home_icon_offline);
			holder.statusText.setText( mContext.getResources().getString(R.string.camer_offline));
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.txt_light_black));
		} else if(info.lineing){
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageResource(R.drawable.home_icon_offline);
			holder.statusText.setText( mContext.getResources().getString(R.string.connecting));
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.txt_light_black));
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
			holder.statusIcon.setVisibility(View.INVISIBLE);
			holder.statusText.setText("");
		}
		
		Log.i("op", info.UID+",<<<<<<<<<<<<<  cameraInfo.sortid="+info.sortid+"    mCameralist.SIZE="+mCameralist.size());
		
		// Rows with no snapshot, or offline rows, show the default camera logo.
		if (info.snapshot!=null && info.online){
			holder.thumbnail.setImageBitmap(info.snapshot);
		}else{
			holder.thumbnail.setImageResource(R.drawable.wise_home_offline_camera_logo_bg);
		}
			
		return convertView;
	}
	
	/**
	 * pos must lie between 0 and the current size, inclusive; List.add throws
	 * IndexOutOfBoundsException otherwise.
	 */
	public void insert(DeviceInfo info, int pos){
		mCameralist.add(pos, info);
		notifyDataSetChanged();
	}

	
	/**
	 * Delegates to removeCamerabyIndex, matching on UID.
	 */
	public void remove(String id){
		removeCamerabyIndex(id);
	}
	/**
	 * Removes only the first entry whose UID matches. The break is needed because going on with a
	 * for-each after remove can throw ConcurrentModificationException. The list redraws even when
	 * nothing matched.
	 */
	public void removeCamerabyIndex(String id){
		for(DeviceInfo info:mCameralist) {
			if (info.UID.equals(id)) {
				mCameralist.remove(info);
				break;
			}
		}
		notifyDataSetChanged();	
	}
	
	/**
	 * Replaces the contents in place, so a list adopted through setmDeviceInfo is also cleared and
	 * refilled.
	 */
	public void setData(List<DeviceInfo> cameralist) {
		mCameralist.clear();
		mCameralist.addAll(cameralist);
		notifyDataSetChanged();
	}
	
	
	/**
	 * Shares the list rather than copying it: the caller's list becomes the backing data, so
	 * changes to it show after the next notifyDataSetChanged.
	 */
	public void setmDeviceInfo(List<DeviceInfo> list){
		
		mCameralist = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Holds a row's views between binds, kept in the convertView tag.
	 */
	class RiseItemHolder {
		public TextView primaryText;
		public TextView secondaryText;
		public ImageView thumbnail;
		public TextView statusText;
		public ImageView statusIcon;
		public ImageView upIcon;
		public ImageView infoIcon;
	}
	
	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<DeviceInfo> getmCameralist() {
		return mCameralist;
	}
	
	
}

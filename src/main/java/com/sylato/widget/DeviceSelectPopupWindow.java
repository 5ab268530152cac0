/*
 * Shows a full-screen popup listing the NVR hosts taken from MainCameraFragment.DeviceList, where
 * each host row can expand into a nested list of its cameras. The user ticks either a whole NVR or
 * single cameras, and the ticked cameras are kept in the hosting activity's mSelected_ipc_list.
 * The DeviceInfo objects are shared with the global list, so the isSelected and isOpen flags set
 * here stay on them after the popup closes. For that reason the constructor and resetData clear
 * those flags first. The finish button hands control back to the caller through the Handler.
 */
package com.sylato.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pixpo.gaotong.R;
import com.sylato.EventDeviceShowUpActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Context passed in must be an EventDeviceShowUpActivity, because every selection handler
 * casts mContext to that type to read and rewrite mSelected_ipc_list.
 */
public class DeviceSelectPopupWindow extends PopupWindow implements OnClickListener{
	/**
	 * Caches the views of one NVR row so that a recycled row skips findViewById; both the online
	 * and the offline layout are held, and getView shows one of them.
	 */
	class DeviceViewHolder
	{
		TextView nameText;
		TextView offlineNameText;
		ImageView selectIcon;
		LinearLayout selectLayout;
		View dividerView;
		ImageView arrowIcon;
		ScrollViewOfListView ipcListView;
		View ipcDistanceView;
		RelativeLayout offlineLayout;
		LinearLayout onlineLayout;
	}
	
	/**
	 * Backs the nested camera list inside an expanded NVR row, working on the same DeviceInfo
	 * objects as the outer list, so a flag set here also shows up in the parent.
	 */
	class IpcListAdapter extends BaseAdapter
	{
		private List<DeviceInfo> ipcList = new ArrayList<DeviceInfo>();
		private DeviceInfo nvrDevice;
		private DeviceAdapter parentAdapter;
		/**
		 * Only the list object is copied; the DeviceInfo elements stay shared, and parentAdapter
		 * is kept so that each camera tap can redraw the NVR's own tick.
		 */
		public void setData(List<DeviceInfo> ipcList, DeviceInfo nvrDevice, DeviceAdapter parentAdapter) 
		{
			this.ipcList.clear();
			this.ipcList.addAll(ipcList);
			this.nvrDevice = nvrDevice;
			this.parentAdapter = parentAdapter;
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return ipcList.size();
		}
		@Override
		public Object getItem(int position) {
			return ipcList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			IpcViewHolder holder = null;
			if(convertView == null)
			{
				convertView = View.inflate(mContext, R.layout.ipc_item, null);
				holder = new IpcViewHolder();
				holder.selectIcon = (ImageView) convertView.findViewById(R.id.rb_state);
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.ipc_img);
				holder.nameText = (TextView) convertView.findViewById(R.id.ipc_name_tv);
				holder.dividerView = convertView.findViewById(R.id.divider_line);
				convertView.setTag(holder);
			}else
			{
				holder = (IpcViewHolder) convertView.getTag();
			}
			final DeviceInfo device = ipcList.get(position);
			// A recycled row may carry either visibility, so both branches set it; only the first
			// camera row shows its divider.
			if(position != 0)
			{
				holder.dividerView.setVisibility(View.GONE);
			}else{
				holder.dividerView.setVisibility(View.VISIBLE);
			}
			if(device.isSelected)
			{
				holder.selectIcon.setImageResource(R.drawable.guide_btn_choose);
			}else{
				holder.selectIcon.setImageResource(R.drawable.guide_btn_choose_un);
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The toggle happens first, so when the tapped camera is also cleared below,
					// it ends up unselected.
					device.isSelected = !device.isSelected;
					
					int size = ((EventDeviceShowUpActivity) mContext).mSelected_ipc_list.size();
					// When something is already selected and the tapped camera is not the first
					// entry, every previously selected camera is cleared. For example, with [A,B]
					// selected, tapping C leaves [C], tapping B leaves [], and tapping A leaves
					// [B].
					if(size >0 && !device.UID.equals(((EventDeviceShowUpActivity) mContext).mSelected_ipc_list.get(0).UID))
					{
						DeviceInfo devInfo = MainCameraFragment.getexistDevice(((EventDeviceShowUpActivity) mContext).mSelected_ipc_list.get(0).UID);
						devInfo.isSelected = false;
						
						List<DeviceInfo> sublist = ((EventDeviceShowUpActivity) mContext).mSelected_ipc_list;
						for(DeviceInfo subinfo : sublist)
						{
							subinfo.isSelected = false;
						}
					}
					
					((EventDeviceShowUpActivity) mContext).mSelected_ipc_list.clear();
					// The selection is rebuilt only from this NVR's cameras, so after a camera tap
					// it never spans two NVRs.
					for(DeviceInfo info : ipcList)
					{
						if(info.isSelected)
						{
							((EventDeviceShowUpActivity) mContext).mSelected_ipc_list.add(info);
						}
					}
					// The NVR is ticked only when all of its cameras are selected: 3 of 3 ticks
					// it, while 2 of 3 unticks it.
					if(((EventDeviceShowUpActivity) mContext).mSelected_ipc_list.size() == ipcList.size())
					{
						nvrDevice.isSelected = true;
					}else{
						nvrDevice.isSelected = false;
					}
					parentAdapter.notifyDataSetChanged();
				}
			});
			
			// A camera without a snapshot bitmap falls back to a default placeholder image.
			if(device.snapshot != null)
			{
				holder.thumbnail.setImageBitmap(device.snapshot);
			}else{
				holder.thumbnail.setImageResource(R.drawable.timeline_searchresults_video_default);
			}
			holder.nameText.setText(device.nickName);
			return convertView;
		}
		class IpcViewHolder
		{
			ImageView selectIcon;
			ImageView thumbnail;
			TextView nameText;
			View dividerView;
		}
	}
	
	/**
	 * Holds the popup's deviceInfos reference rather than a copy, so setDevicesData refilling that
	 * list followed by notifyDataSetChanged is enough to refresh it.
	 */
	public class DeviceAdapter extends BaseAdapter
	{
		private List<DeviceInfo> deviceInfos;
		public DeviceAdapter(List<DeviceInfo> lis)
		{
			deviceInfos = lis;
		}
		@Override
		public int getCount() {
			// A null or empty list yields 0 rows, and getItem returns null in the same case.
			return (deviceInfos == null || deviceInfos.size() <= 0)?0:deviceInfos.size();
		}

		@Override
		public DeviceInfo getItem(int position) {
			return (deviceInfos == null || deviceInfos.size() <= 0)?null:deviceInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeviceViewHolder holder = null;
			if(convertView == null)
			{
				convertView = View.inflate(mContext, R.layout.item_devicelist_screening, null);
				holder = new DeviceViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_device_name);
				holder.selectIcon = (ImageView) convertView.findViewById(R.id.rb_state);
				holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.rb_state_ll);
				holder.dividerView = convertView.findViewById(R.id.divider_iv);
				holder.arrowIcon = (ImageView) convertView.findViewById(R.id.nvr_ipc_img);
				holder.ipcListView = (ScrollViewOfListView) convertView.findViewById(R.id.ipc_list);
				holder.ipcDistanceView = convertView.findViewById(R.id.ipc_distance);
				holder.dividerView = convertView.findViewById(R.id.divider_iv);
				holder.offlineLayout = (RelativeLayout) convertView.findViewById(R.id.device_offline_ll);
				holder.onlineLayout = (LinearLayout) convertView.findViewById(R.id.device_onlie_ll);
				holder.offlineNameText = (TextView) convertView.findViewById(R.id.tv_device_offline_name);
				convertView.setTag(holder);
			}else
			{
				holder = (DeviceViewHolder) convertView.getTag();
			}
			final DeviceInfo device = getItem(position);
			// The row layout is chosen from the online field, whereas the tap handler below checks
			// the separate offline field.
			if(device.online)
			{
				holder.offlineLayout.setVisibility(View.GONE);
				holder.onlineLayout.setVisibility(View.VISIBLE);
				holder.nameText.setText(device.nickName + "\t(" + mContext.getString(R.string.camer_online) + ")");
			}else
			{
				holder.offlineLayout.setVisibility(View.VISIBLE);
				holder.onlineLayout.setVisibility(View.GONE);
				holder.offlineNameText.setText(device.nickName + "\t(" + mContext.getString(R.string.camer_offline) + ")");
			}
			if(device.isSelected)
			{
				holder.selectIcon.setImageResource(R.drawable.guide_btn_choose);
			}else{
				holder.selectIcon.setImageResource(R.drawable.guide_btn_choose_un);
			}
			
			// isOpen controls whether the nested camera list, its spacing view and the divider are
			// shown, and it swaps the arrow icon.
			if(device.isOpen)
			{
				holder.ipcListView.setVisibility(View.VISIBLE);
				holder.arrowIcon.setImageResource(R.drawable.setting_list_arrow_down);
				holder.ipcDistanceView.setVisibility(View.VISIBLE);
				holder.dividerView.setVisibility(View.VISIBLE);
			}else{
				holder.ipcListView.setVisibility(View.GONE);
				holder.arrowIcon.setImageResource(R.drawable.setting_list_arrow);
				holder.ipcDistanceView.setVisibility(View.GONE);
				holder.dividerView.setVisibility(View.GONE);
			}
			holder.selectLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the checkbox area toggles this NVR and clears every other NVR along
					// with its cameras, so at most one NVR keeps a tick.
					device.isSelected = !device.isSelected;
					for(DeviceInfo info : deviceInfos)
					{
						if(info != device)
						{
							info.isSelected = false;
							List<DeviceInfo> sublist = info.getNvrList();
							for(DeviceInfo subinfo : sublist)
							{
								subinfo.isSelected = false;
							}
						}
					}
					// Selecting an NVR replaces the activity's selection with all of its cameras,
					// for example [X,Y] for an NVR with cameras X and Y. Deselecting it empties
					// the selection and unticks those cameras.
					if(device.isSelected)
					{
						((EventDeviceShowUpActivity) mContext).mSelected_ipc_list.clear();
						List<DeviceInfo> sublist = device.getNvrList();
						for(DeviceInfo subinfo : sublist)
						{
							subinfo.isSelected = true;
							((EventDeviceShowUpActivity) mContext).mSelected_ipc_list.add(subinfo);
						}
					}else{
						((EventDeviceShowUpActivity) mContext).mSelected_ipc_list.clear();
						List<DeviceInfo> sublist = device.getNvrList();
						for(DeviceInfo subinfo : sublist)
						{
							subinfo.isSelected = false;
						}
					}
					notifyDataSetChanged();
				}
			});
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the rest of the row toggles expansion. An offline NVR, or one with
					// no cameras, shows a toast instead and keeps its state.
					if(device.offline)
					{
						ToastUtils.show(mContext , mContext.getString(R.string.nvr_offline), Toast.LENGTH_SHORT);
					}else
					{
						if(device.getNvrList().size() == 0)
						{
							ToastUtils.show(mContext , mContext.getString(R.string.no_device), Toast.LENGTH_SHORT);
						}else
						{
							device.isOpen = device.isOpen?false:true;
							notifyDataSetChanged();
						}
					}
				}
			});
			// A fresh nested adapter is built on every bind, so a recycled row always shows the
			// cameras of its current NVR.
			IpcListAdapter ipcAdapter = new IpcListAdapter();
			ipcAdapter.setData(device.getNvrList(), device, DeviceAdapter.this);
			holder.ipcListView.setAdapter(ipcAdapter);
			return convertView;
		}
	}
	
	private ListView mLvDeviceList;
	private DeviceAdapter mAdapter;

	/**
	 * Root of the inflated popup layout; every child view is found through it.
	 */
	private View conentView;
	private Context mContext;
	private View parent;
	private Handler mHandler;
	private ScrollView sc_event_search;
	
	private ImageView back ;
	private TextView title;
	private TextView right2_tv;
	private TextView next_step_tv;
	private boolean isShowCameraList = true; 
	
	/**
	 * Only NVR hosts from the global list. The same list object is handed to DeviceAdapter, so
	 * clearing and refilling it in place updates the adapter.
	 */
	private List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
	
	LayoutInflater inflater;
	/**
	 * Flags are reset before any views are built, so the popup opens with nothing ticked or
	 * expanded. If the context is null, the constructor returns before any content is set.
	 */
	public DeviceSelectPopupWindow(Activity context,View parent,Handler mHandler,long startTime, long endTime)
	{
		if(context == null)
			return;
		resetData();
		this.inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.conentView = inflater.inflate(R.layout.popup_screening_event2, null);
		this.mContext = context;
		this.parent = parent;
		
		this.mHandler = mHandler;
		this.setContentView(conentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);

		this.update();
		
		initView();
		
		// Returning true for ACTION_OUTSIDE consumes touches outside the popup, so they do not go
		// on to the default outside-touch handling.
		this.setTouchInterceptor(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					return true;
				}
				return false;
			}
		});

		setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
	}
	
	//初始化界面
	private void initView()
	{

		// The list is filled before the adapter is created; both the back icon and the left_ll
		// area route to onClick, which dismisses the popup.
		mLvDeviceList = (ListView) conentView.findViewById(R.id.nvr_event_list);
		setDevicesData();
		mAdapter = new DeviceAdapter(deviceInfos);
		mLvDeviceList.setAdapter(mAdapter);
		conentView.findViewById(R.id.select_finish).setOnClickListener(this);
		conentView.findViewById(R.id.select_imgs).setOnClickListener(this);
		
		back = (ImageView) conentView.findViewById(R.id.back);
		title = (TextView) conentView.findViewById(R.id.title);
		title.setText(conentView.getResources().getString(R.string.dialog_EventSearch));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		conentView.findViewById(R.id.left_ll).setOnClickListener(this);
	}
	
	//设置数据
	private void setDevicesData()
	{
		// The list is cleared first so that repeated calls from showPopupWindow do not add
		// duplicate hosts.
		deviceInfos.clear();
		for(DeviceInfo devInfo : MainCameraFragment.DeviceList)
		{
			if(devInfo.isNvrHost)
			{
				deviceInfos.add(devInfo);
			}
		}
	}
	
	/**
	 * Ignores a null popup and dismisses the given one only while it is showing.
	 */
	public void dismissPopupWindow(PopupWindow popup)
	{
		if (popup == null)
		{
			return;
		}
		if (popup.isShowing())
		{
			popup.dismiss();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left_ll:
		case R.id.back:
			dismiss();
			break;
		// Finishing needs at least one selected camera; otherwise a toast appears and the popup
		// stays open. The empty message 323 goes to the Handler passed to the constructor, and the
		// popup itself is not dismissed here.
		case R.id.select_finish:
			if(((EventDeviceShowUpActivity) mContext).mSelected_ipc_list.size() == 0)
			{
				ToastUtils.show(mContext , mContext.getString( R.string.please_select_play_device), Toast.LENGTH_SHORT);
				return;
			}
			mHandler.sendEmptyMessage(323);
		default:break;
		}
	}
	
	/**
	 * Clears selection and expansion on every device in the global list and on each of its
	 * sub-devices, not only on NVR hosts. The activity's mSelected_ipc_list is left untouched.
	 */
	public void resetData()
	{
		for(DeviceInfo devInfo : MainCameraFragment.DeviceList)
		{
			devInfo.isSelected = false;
			devInfo.isOpen = false;
			List<DeviceInfo> lis = devInfo.getNvrList();
			for(int i = 0; i<lis.size();i++)
			{
				lis.get(i).isSelected = false;
			}
		}
	}
	/**
	 * Works as a toggle. When hidden, it refilters the hosts, refreshes the adapter and shows the
	 * popup below the anchor with no offset; when showing, it dismisses it.
	 */
	public void showPopupWindow(View parent)
	{
		if(!this.isShowing())
		{
			setDevicesData();
			mAdapter.notifyDataSetChanged();
			this.showAsDropDown(parent,0,0);
		}else{
			dismiss();
		}
		
	}
}

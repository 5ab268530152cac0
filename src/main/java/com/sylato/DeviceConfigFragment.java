/*
 * Shows the camera list held in MainCameraFragment.DeviceList in two interchangeable views: a
 * plain ListView whose rows open device settings, and a DragSortListView where rows can be dragged
 * into a new order. A title-bar text button flips the isSort flag and swaps which view is visible.
 * Each switch, and each resume, calls fillData, which sorts the shared list and then refills both
 * adapters from it. The plain adapter keeps its own copy of the list, so it changes only through
 * setDevices. One instance is cached in a static field and handed out by getInstance.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.h.a.b.c;
import com.h.a.b.e;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.pixpo.gaotong.R;
import com.sylato.adapter.CameraManagementRiseAdapter;
import com.sylato.base.BaseContentFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DataBaseHelper;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.CameraDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceConfigFragment extends BaseContentFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	public static DeviceConfigFragment eventDeviceFragment;
	private ImageView back,rightIco;
	private TextView title,right2_tv;
	private ListView mListView;
	private DragSortController mController;
	private CameraListAdapter mAdapter;
	private LinearLayout ll_no_connect_tips;
	private DragSortListView camera_list_rise;
	private CameraManagementRiseAdapter cameraRiseAdapter;
	private boolean isSort;
	/**
	 * Sets the auto-scroll speed while a row is dragged near an edge. Past 0.8 the speed is the
	 * item count times 1000, so 5 items give 5000. Otherwise it grows with x, so x = 0.5 gives 5.
	 */
	private DragSortListView.DragScrollProfile ssProfile =
		    new DragSortListView.DragScrollProfile() {
		        @Override
				public float getSpeed(float x, long deltaTime) {
		            if (x > 0.8f)
		                return ((float)cameraRiseAdapter.getCount()) / 0.001f;
		            else
		                return 10.0f * x;
		        }
		    };
	/**
	 * Returns the static instance, creating it on the first call only. Later calls return the same
	 * fragment even after its views have been rebuilt.
	 */
	public static DeviceConfigFragment getInstance(){
		Log.i("IOTCamera", "====into  eventDeviceFragment camera====");
		if(eventDeviceFragment == null){
			eventDeviceFragment = new DeviceConfigFragment();
		}
		return eventDeviceFragment;
	}
	private DataBaseHelper helper;
	private List<DeviceInfo> allCamera=new ArrayList<DeviceInfo>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.menu_title);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both lists are built from the same shared DeviceList. The plain adapter copies it, so
		// later changes to DeviceList reach that adapter only through setDevices.
		View myFragmentView = View.inflate(getActivity(), R.layout.list, null);
		initView(myFragmentView);
		mListView = (ListView) myFragmentView.findViewById(R.id.list);
		mAdapter = new CameraListAdapter(getActivity(), MainCameraFragment.DeviceList); 
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		helper= DataBaseHelper.getInstance(getActivity());
		cameraRiseAdapter=new CameraManagementRiseAdapter(getActivity(), MainCameraFragment.DeviceList);
		camera_list_rise=(DragSortListView) myFragmentView.findViewById(R.id.camera_list_rise);
		camera_list_rise.setAdapter(cameraRiseAdapter);
		// Each new view starts in the plain, unsorted mode, matching the sort label set in
		// initView.
		isSort=false;
		camera_list_rise.setDropListener(onDrop);
		camera_list_rise.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		camera_list_rise.setDragScrollProfile(ssProfile);
		// The one controller serves as both the float view manager and the touch listener, so
		// drags started on a row are drawn by the same object that reads the touches.
		mController = buildController(camera_list_rise);
		camera_list_rise.setFloatViewManager(mController);
		camera_list_rise.setOnTouchListener(mController);
		// With an empty device list, the no-device tips are shown instead of the plain list.
		isShowCamera();
		return myFragmentView;
	}
	private void initView(View parent) {
		ll_no_connect_tips=(LinearLayout) parent.findViewById(R.id.ll_no_connect_tips);
		back = (ImageView) parent.findViewById(R.id.back);
		title = (TextView) parent.findViewById(R.id.title);
		rightIco = (ImageView) parent.findViewById(R.id.right_image2);
		title.setText(getResources().getString(R.string.camera_select));
		back.setImageResource(R.drawable.title_bar_guide_top_menu_press);
		back.setVisibility(View.VISIBLE);
		rightIco.setImageResource(R.drawable.title_bar_guide_connect_add_press);
		parent.findViewById(R.id.left_ll).setOnClickListener(this);
		rightIco.setOnClickListener(this);
		right2_tv=(TextView) parent.findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.right2_tv_sort));
		right2_tv.setVisibility(View.VISIBLE);
		right2_tv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			super.toggleSlidingMenu();
			break;
		case R.id.right_image2:
			Intent intent = new Intent(getActivity(),
					AddDeviceFirstChooseActivity.class);
			startActivity(intent);
			break;
		case R.id.right2_tv:
			// Both branches call fillData, so whichever list becomes visible is refilled from the
			// freshly sorted DeviceList. After a drag this also carries the new order back into
			// the plain list.
			isSort=!isSort;
			if(isSort){
				mListView.setVisibility(View.GONE);
				camera_list_rise.setVisibility(View.VISIBLE);
				right2_tv.setText(getString(R.string.right2_tv_sort_finishi));
				this.fillData();
			}else{
				mListView.setVisibility(View.VISIBLE);
				camera_list_rise.setVisibility(View.GONE);
				right2_tv.setText(getString(R.string.right2_tv_sort));
				this.fillData();	
			}
			
			
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// mAdapter is null until onCreateView has run, so a resume before the view exists does
		// nothing.
		if(mAdapter != null){
			fillData();
			mAdapter.notifyDataSetChanged();
			// Skipped in sort mode, since isShowCamera would make the plain list visible on top of
			// the drag list.
			if(!isSort){
				isShowCamera();
			}
		}
	}
	/**
	 * Plain list adapter over a private copy of the devices. Row ids are simply the row positions.
	 */
	private class CameraListAdapter extends BaseAdapter{
		class ViewHolder {
			public TextView nameView;
			public TextView locationView;
			public ImageView thumbnailView;
			public TextView statusView;
			public ImageView statusIcon;
			public ImageView infoButton;
			public ImageView upButton;
			
			
		}
		private Context context;
		private List<DeviceInfo> devices;
		protected e imageLoader = e.a();
		private c displayOptions;
		
		public CameraListAdapter(Context context, List<DeviceInfo> devices){
			this.devices = new ArrayList<DeviceInfo>();
			this.context = context;
			this.devices.addAll(devices);
			displayOptions = new c.a()
			.a(R.drawable.home_bg01) // resource or drawable
			.b(R.drawable.home_bg01) // resource or drawable
			.c(R.drawable.home_bg01) // resource or drawable
			.b();
			
		}
		

		/**
		 * Replaces the whole copy with the current contents of the given list and redraws. Passing
		 * the list it already holds would clear it before the copy.
		 */
		public void setDevices(List<DeviceInfo> devices){
			this.devices.clear();
			this.devices.addAll(devices);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final DeviceInfo deviceInfo = devices.get(position);
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.photo_device_list_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.cuepointListItemPrimary);
				holder.locationView = (TextView) convertView.findViewById(R.id.cuepointListItemSecondary);
				holder.thumbnailView = (ImageView) convertView.findViewById(R.id.cuepointListItemThumbnail);
				holder.statusView = (TextView) convertView.findViewById(R.id.cuepointListItemThird);
				holder.statusIcon = (ImageView)convertView.findViewById(R.id.camera_status_iv);
				holder.upButton=(ImageView)convertView.findViewById(R.id.cameraup);
				holder.infoButton=(ImageView)convertView.findViewById(R.id.camera_info);
				convertView.setTag(holder);
                // The up button is hidden, but it still gets a click listener. Its tag holds the
                // row position and is reset on every reuse, so the listener always reads the row
                // the view now shows.
                holder.upButton.setVisibility(View.GONE);
				holder.upButton.setTag(position);
				Log.v("cameraup", "ClickdeviceInfo position =" + position);
				if (holder.upButton != null) {
					holder.upButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Integer clickPosition = (Integer) ((ImageView) view).getTag();
							DeviceInfo clickInfo = devices.get(clickPosition);
							if (clickPosition > 0) {
								// swap the clicked device with the one above it, in the database and in the list
								DeviceInfo upInfo = devices.get(clickPosition - 1);
								Log.v("cameraup",
										"ClickdeviceInfo = " + clickInfo.UID + "  clickposition=" + clickPosition
										+ "  UpClickdeviceInfo.DBID=" + upInfo.DBID + "  ClickdeviceInfo.DBID="
										+ clickInfo.DBID);
								// Writes each device's fields into the other's database row
								// (clicked into the row above and back). The DBID fields are then
								// swapped so each object still points at the row that now holds
								// its data. For example, clicking row 2 (DBID 9) under row 1 (DBID
								// 7) leaves the clicked device with DBID 7. Row 0 has nothing
								// above it, so nothing happens there.
								new DatabaseManager(context)
										.updateDeviceInfoByDBID(upInfo.DBID, clickInfo.UID, clickInfo.nickName, "", "",
										clickInfo.viewAccount, clickInfo.viewPassword, clickInfo.EventNotification,
										clickInfo.channelIndex, clickInfo.isPublic);
								new DatabaseManager(context)
										.updateDeviceInfoByDBID(clickInfo.DBID, upInfo.UID, upInfo.nickName, "", "",
										upInfo.viewAccount, upInfo.viewPassword, upInfo.EventNotification,
										upInfo.channelIndex, upInfo.isPublic);
								long dbId = clickInfo.DBID;
								clickInfo.DBID = upInfo.DBID;
								upInfo.DBID = dbId;
								// The swap is made in the shared DeviceList; this adapter's copy is
								// refilled from it.
								Collections.swap(MainCameraFragment.DeviceList, clickPosition - 1, clickPosition);
								mAdapter.setDevices(MainCameraFragment.DeviceList);
							}
						}
					});
				} else {
					Log.v("cameraup", "ClickdeviceInfo null ");
				}
			}
			else {
				holder = (ViewHolder)convertView.getTag();
				holder.upButton.setTag(position);
				Log.v("cameraup" , "holder null ");
			}
			// The status block below sets the text from the Status string. The online and
			// connection checks that follow may then override it.
			holder.nameView.setText(deviceInfo.nickName);
			holder.locationView.setText(deviceInfo.location);
			
			String cameraStatus = deviceInfo.Status;
			if(getResources().getString(R.string.state_connected).equals(cameraStatus)){//"已连接"
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(R.drawable.home_icon_online01);
				holder.statusView.setText(getResources().getString(R.string.state_connected));
				holder.statusView.setTextColor(context.getResources().getColor(R.color.txt_light_black));
			}else if(getResources().getString(R.string.state_disconnected).equals(cameraStatus)){//"未连接"
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(R.drawable.setting_list_offline_icon);
				holder.statusView.setText(getResources().getString(R.string.state_disconnected));
			}else{
				holder.statusIcon.setVisibility(View.GONE);
				holder.statusIcon.setImageResource(R.drawable.setting_list_offline_icon);
				holder.statusView.setText(deviceInfo.Status);
			}
			// With a snapshot but offline, the offline image is set; online with no snapshot
			// shows the default image.
			if(deviceInfo.snapshot != null && deviceInfo.online){
				holder.thumbnailView.setImageBitmap(deviceInfo.snapshot);
				
			}else if(deviceInfo.online == false){
				holder.thumbnailView.setImageResource(R.drawable.wise_home_offline_camera_logo_bg);
				
				
				
			}else{
				holder.thumbnailView.setImageResource(R.drawable.home_bg01);
			}
			

			// These checks run in order, and the first match wins: online, connection status 8,
			// connection status 9, offline without ChangePassword, then lineing. If none match,
			// the text and icon from the Status block stay as they are. Status codes 8 and 9 each
			// pick their own message resource.
			if(deviceInfo.online){
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(R.drawable.home_icon_online01);
				holder.statusView.setText(getResources().getString(R.string.camer_online));
				holder.statusView.setTextColor(context.getResources().getColor(R.color.txt_light_black));
			} else if(deviceInfo.connectionStatus == 8){
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(R.drawable.home_icon_offline);
				holder.statusView.setText(getResources().getString(R.string.connstus_wrong_password));
				holder.statusView.setTextColor(context.getResources().getColor(R.color.txt_light_black));
			}else if(deviceInfo.connectionStatus == 9){
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(R.drawable.home_icon_offline);
				holder.statusView.setText(getResources().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION));
				holder.statusView.setTextColor(context.getResources().getColor(R.color.txt_light_black));
			} else if(deviceInfo.offline && !deviceInfo.ChangePassword) {
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(R.drawable.home_icon_offline);
				holder.statusView.setText(getResources().getString(R.string.camer_offline));
				holder.statusView.setTextColor(context.getResources().getColor(R.color.txt_light_black));
			} else if (deviceInfo.lineing) {
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(R.drawable.home_icon_offline);
				holder.statusView.setText(getResources().getString(R.string.connecting));
				holder.statusView.setTextColor(context.getResources().getColor(R.color.txt_light_black));
			}
			
			return convertView;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Guards against a position beyond the shared list, which can be shorter than the rows on
		// screen. The rows come from the adapter's own copy.
		if( position < MainCameraFragment.DeviceList.size()) {
			DeviceInfo devInfo = MainCameraFragment.DeviceList.get(position);
			Bundle arguments = new Bundle();
			// Opening the device clears its n_gcm_count counter before the settings screen starts.
			devInfo.n_gcm_count = 0;
			arguments.putString("dev_uuid", devInfo.UUID);
			arguments.putString("dev_uid", devInfo.UID);
			arguments.putString("dev_nickName", devInfo.nickName);
			arguments.putString("view_acc", devInfo.viewAccount);
			arguments.putString("view_pwd", devInfo.viewPassword);
			arguments.putInt("camera_channel", devInfo.channelIndex);
			arguments.putLong("db_id", devInfo.DBID);
			// The public flag is passed as an int, 1 for true and 0 for false.
			arguments.putInt("camera_public", devInfo.isPublic?1:0);
			Intent i = new Intent(getActivity(), DeviceSettingActivity.class);
			i.putExtras(arguments);
			startActivity(i);
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so the caller sees each key as handled. Only back does
		// anything: it toggles the sliding menu.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			super.toggleSlidingMenu();
		}
		return true;
	}
	
	
	/**
	 * Function that will create a default config as a starting point for our
	 * drag sort implementation.
	 */
	public DragSortController buildController(DragSortListView dslv) {
		// The controller returned here is installed in onCreateView as both float view manager and
		// touch listener of the drag list.
		DragSortController controller = new DragSortController(dslv);
		controller.c(R.id.drag_handle);
		
		return controller;
	}
	
	  




	/**
	 * Moves a dragged row to its drop slot, then hands the new order to
	 * CameraDataUtil.sortingCameraList together with the database helper. Dropping a row where it
	 * started does nothing.
	 */
	private DragSortListView.DropListener onDrop =
		    new DragSortListView.DropListener() {
		        @Override
				public void drop(int from, int to) {
		            if (from != to) {
		            	DeviceInfo target = (DeviceInfo) cameraRiseAdapter.getItem(to);
		            	DeviceInfo item = (DeviceInfo) cameraRiseAdapter.getItem(from);
		                // The row is removed by UID and then inserted at the drop index, so rows
		                // between the two slots shift by one. For example, moving from 3 to 0
		                // pushes old rows 0 to 2 down to 1 to 3.
		                cameraRiseAdapter.remove(item.UID);
		                cameraRiseAdapter.insert(item, to);
		                
		                // allCamera is reused as a buffer, so it is cleared before each copy. This
		                // keeps stale entries from an earlier drop out of the sort.
		                allCamera.clear();
		        		allCamera.addAll(cameraRiseAdapter.getmCameralist());
		        		CameraDataUtil.sortingCameraList(allCamera, helper);
		        		cameraRiseAdapter.setmDeviceInfo(cameraRiseAdapter.getmCameralist());
			            
		            }
		        }
		    };

	

	/**
	 * Sorts the shared list first, so both adapters copy the same sorted order. Needs the views
	 * from onCreateView, since both adapters are used here.
	 */
	public void fillData() {
		CameraDataUtil.sortCamera();
		cameraRiseAdapter.setmDeviceInfo(MainCameraFragment.DeviceList);
		mAdapter.setDevices(MainCameraFragment.DeviceList);
	
	}
	/**
	 * Toggles the no-device tips against the plain list only. The drag list's visibility is set by
	 * the sort toggle.
	 */
	private void isShowCamera() {
		if(MainCameraFragment.DeviceList.size()>0){
			ll_no_connect_tips.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else {
			ll_no_connect_tips.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
}

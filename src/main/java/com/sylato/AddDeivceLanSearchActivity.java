/*
 * Searches the local network for camera/NVR devices, lists them for selection, and adds the chosen
 * ones. onCreate builds the views and the SearchHandler, then initData starts a
 * DeviceSerachNVRHelper listening with that handler; the handler's SEARCHLAN_SUCCESS case takes
 * one LanSerchNVRResult from each message, filters it into mList and refreshes the adapter. The
 * selection, held in mSelectedCamera, either opens ConfigAddDeviceInfoActivity for one device or
 * writes several devices straight to the database. On destroy, found UIDs not yet in the search
 * history are recorded and listening stops.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pixpo.gaotong.R;
import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.adapter.SerachLanDeivceAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.DeviceSerachNVRHelper;
import com.sylato.util.StringUtils;
import com.velbevo.ConfigAddDeviceInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class AddDeivceLanSearchActivity extends BaseActivity
		implements View.OnClickListener, BridgeService.AddCameraInterface {

	private static String TAG = AddDeivceLanSearchActivity.class
			.getSimpleName();
	private TextView title;
	private ImageView back;
	private ImageView rightIco;
	private ListView lv_deivce_list;
	/**
	 * True while a search is running; the refresh button only calls Research when this is false,
	 * and SEARCHLAN_SUCCESS or SEARCHLAN_ERROR resets it.
	 */
	private boolean isSearching = false;
	private SerachLanDeivceAdapter mSerachLanDeivceAdapter;
	private static final int GET_ALL_LANSEARCH_ITEM = 2222;
	private WifiManager wifiManager;
	private WifiInfo wifiInfo;
	private TextView wifi_name, data_suggest_tv;
	/**
	 * Its message carries an Integer count of selected items, which the handler compares with
	 * mList's size to set the select-all icon.
	 */
	private final int SELECT_NVR_CHANGE = 2009;
	private static final int SEARCHLAN_SUCCESS = 17;
	private static final int SEARCHLAN_ERROR = 18;
	private SearchHandler mHandle;
	private boolean isVRmode;
	private int faceDirection;
	public static final int MATCH_GATEWAY_RESULT = 18;
	private boolean select_all_hasSelected;
	/**
	 * Devices chosen for adding; select-all fills it and the select_finish branch reads it.
	 */
	public List<LanSerchNVRResult> mSelectedCamera = new ArrayList<LanSerchNVRResult>();
	/**
	 * Accumulated search results; it backs the adapter and is the set walked by select-all and
	 * onDestroy.
	 */
	private List<LanSerchNVRResult> mList = new ArrayList<LanSerchNVRResult>();
	private Button camera_select_finish;
	private ImageView select_imgs;
	private LinearLayout list_tips;
	/**
	 * Holds the id returned by the latest addDevice call; it is sent back as the "db_id" extra.
	 */
	private long db_id;
	private View addTipView;
	private String cameraName = "admin";
	/**
	 * Used as the password for every device stored by the multi-select path.
	 */
	private String cameraPwd = "admin";
	

	
	DeviceSerachNVRHelper mDeviceSerachHelper;
	private void initData() {
		mList.clear();
		isSearching = true;
		data_suggest_tv.setText(getResources().getString(R.string.searching_now));
		data_suggest_tv.setVisibility(View.VISIBLE);
		int nvrPort = 34228;
		// This single helper instance is later reused by the refresh button (Research) and stopped
		// in onDestroy, so initData must run before either.
		mDeviceSerachHelper = new DeviceSerachNVRHelper(nvrPort);
		mDeviceSerachHelper.setCallBackAndStartListenSearch(mHandle);
	}
	


	private void initView() {

		back = (ImageView) this.findViewById(R.id.back);
		title = (TextView) this.findViewById(R.id.title);
		rightIco = (ImageView)findViewById(R.id.right_image2);
		wifi_name = (TextView) this.findViewById(R.id.add_camera_wifi_name);
		data_suggest_tv = (TextView) this.findViewById(R.id.data_suggest_tv);
		lv_deivce_list = (ListView) this.findViewById(R.id.lv_deivce_list);
		title.setText(getResources().getString(R.string.lan_search_add));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		rightIco.setImageResource(R.drawable.selector_search_img);
		rightIco.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.select_finish).setOnClickListener(this);
		list_tips = (LinearLayout) this.findViewById(R.id.list_tips);
		select_imgs = (ImageView) this.findViewById(R.id.select_imgs);
		findViewById(R.id.select_finish).setOnClickListener(this);
		findViewById(R.id.select_all_rel).setOnClickListener(this);
		rightIco.setOnClickListener(this);
		// The adapter gets the same handler as the search helper, so both post to one
		// SearchHandler.
		mSerachLanDeivceAdapter = new SerachLanDeivceAdapter(this, mHandle);
		lv_deivce_list.setVisibility(View.VISIBLE);
		lv_deivce_list.setAdapter(mSerachLanDeivceAdapter);
	}

	private void startSearch() {
		mList.clear();
		data_suggest_tv.setText(getResources().getString(R.string.searching_now));
		data_suggest_tv.setVisibility(View.VISIBLE);
		new Thread(new SearchStartTask()).start();
		mHandle.sendEmptyMessageDelayed(SEARCHLAN_SUCCESS, 3 * 1000);
	}

	private class SearchStartTask implements Runnable {

		public SearchStartTask() {

		}

		@Override
		public void run() {
			
			Log.d("deviceinfo", "Search device in lan -- Start");
			
		}

	}
	
	@Override
	public void callBackSearchResultData(int cameraType, String strMac,
			String strName, String strDeviceID, String strIPAddress, int port) {
		Log.i("IOTCamera", "have resouce.  IPAddress = " + strIPAddress
				+ ", DeviceID = " + strDeviceID
				+ ", strMac = " + strMac
				+ ", prot = " + port);
			// Dashes are stripped from the device ID, so "AB-CD" is stored as "ABCD"; nothing is
			// checked against existing entries here, unlike the handler path.
			mList.add(new LanSerchNVRResult(strIPAddress, 
					StringUtils.replaceStr(strDeviceID, "-", ""), strMac, port));

		
	}
	
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_add_device_lan_search);
		// 获取当前已连接网络名称
		wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		// The handler must exist before initView and initData, because both hand mHandle to other
		// objects.
		mHandle = new SearchHandler();
		initView();
		initData();

	}

	/**
	 * Linear, case-sensitive scan of mList by UID; used to keep a device from being listed twice.
	 */
	boolean hasContain(String uid) {
		boolean hasContains = false;
		for (LanSerchNVRResult info : mList) {

			if (info.UID.equals(uid)) {

				hasContains = true;
				break;
			}
		}
		return hasContains;
	}

	class SearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SELECT_NVR_CHANGE: {
				// With 3 listed devices, a count of 3 shows the checked icon, and any other count
				// shows the unchecked one.
				int selectcount = (Integer) msg.obj;
				if (mList.size() == selectcount) {
					select_all_hasSelected = true;
					select_imgs.setImageResource(R.drawable.guide_btn_choose);
				} else {
					select_all_hasSelected = false;
					select_imgs.setImageResource(R.drawable.guide_btn_choose_un);
				}
			}
				break;
			// Ends the search and shows the no-camera text (MATCH_GATEWAY_RESULT has the same value).
			case SEARCHLAN_ERROR:
				isSearching = false;
				data_suggest_tv.setText(getResources().getString(R.string.no_search_camera));
				data_suggest_tv.setVisibility(View.VISIBLE);
				break;
			case SEARCHLAN_SUCCESS:	{
				Log.d("deviceinfo", "Search device in lan -- End. listSize = " + mList.size());
				// The message object may be null, in which case only the search-finished state and
				// the list display are updated.
				LanSerchNVRResult mLanSearchResult = (LanSerchNVRResult)msg.obj;
				if (mLanSearchResult != null) {
				Log.d("deviceinfo", "Search device in lan mLanSearchResult= " + mLanSearchResult.UID + "==============");
				// isCheck comes from MainCameraFragment.CheckgetexistDevice; select-all later
				// skips devices whose isCheck is true.
				mLanSearchResult.isCheck=MainCameraFragment.CheckgetexistDevice(mLanSearchResult.UID);
				// A result is kept only if its UID is new, non-empty and exactly 20 characters; a
				// 19-character UID is dropped.
				if (!hasContain(mLanSearchResult.UID) && !StringUtils.isEmpty(mLanSearchResult.UID) 
						&& mLanSearchResult.UID.length()==20)// 过滤出解析好的UID
				{// 防止重复添加
					mList.add(mLanSearchResult);
				}
				}
				isSearching = false;
				if (mList.size() > 0) {
					// The whole mList is passed each time, not just the new item.
					mSerachLanDeivceAdapter.addAll(mList);
					data_suggest_tv.setVisibility(View.GONE);
					lv_deivce_list.setVisibility(View.VISIBLE);
				} else {
					{
						data_suggest_tv.setText(getResources().getString(R.string.no_search_camera));
						data_suggest_tv.setVisibility(View.VISIBLE);
					}
				}
			}
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Sets the application's add_mycamera flag before finishing; back key and the left button both
	 * come here.
	 */
	private void close() {
		UbiaApplication.add_mycamera = true;
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理网关返回的请求，关闭页面
		if (MATCH_GATEWAY_RESULT == requestCode
				&& MATCH_GATEWAY_RESULT == resultCode) {
			setResult(resultCode, data);
			finish();
		}
		// 1113 is the request code used for the single-device path in onClick; a 1114 reply
		// finishes with result code 2.
		if(requestCode == 1113 && resultCode ==1114){// 直接添加成功

			this.setResult(2, data);
			
			this.finish();
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_finish:
			// Exactly one selection goes to the config screen with enterType 1 and hasAdd true,
			// and waits for a result under request code 1113.
			if (mSelectedCamera.size() == 1) {
			
				Intent adddeviceIntent = new Intent(this, ConfigAddDeviceInfoActivity.class);
				Bundle bn = new Bundle();
				LanSerchNVRResult deviceInfo = mSelectedCamera.get(0);
				bn.putInt("enterType", 1);
				bn.putBoolean("hasAdd", true);
				bn.putSerializable("deviceInfo2", deviceInfo);
				adddeviceIntent.putExtras(bn);
				startActivityForResult(adddeviceIntent,1113);

			} else if (mSelectedCamera.size() > 1) {
				//多个
				for (int a = 0; a < mSelectedCamera.size(); a++) {
					LanSerchNVRResult deviceInfo = mSelectedCamera.get(a);
					{
						boolean isHas = false;
						// UIDs are compared ignoring case here, while hasContain and hasAddInDb
						// compare exactly.
						for (DeviceInfo item : MainCameraFragment.DeviceList) {
							if (deviceInfo.UID.equalsIgnoreCase(item.UID)) {
								isHas = true;
								break;
							}
						}
						if (isHas) {
							getHelper().showMessage(
								R.string.tips_add_camera_duplicated);
						} else {

							// The name is the NVR label, a space, and the first three UID
							// characters; for UID "ABC1234..." it becomes that label plus " ABC".
							String device_name = getString(R.string.camera_NVR) + " "
									+ deviceInfo.UID.substring(0, 3);
							DatabaseManager databaseManager = new DatabaseManager(this);
							db_id = databaseManager.addDevice(device_name,
									deviceInfo.UID, "", "", "admin", cameraPwd,
									3, 0, 0, deviceInfo.getDwSupportMaxChannelNs(),deviceInfo.getFgSupportApMode(),
									4,0,this.faceDirection,isVRmode ? 1:0);
							
							Toast.makeText(this,
									getText(R.string.tips_add_camera_ok)
											.toString(), Toast.LENGTH_SHORT)
									.show();
							UbiaApplication.add_mycamera = true;
						}

					}

				}
				// Only the last stored id is returned; if every selection was a duplicate, db_id
				// keeps its earlier value.
				Intent data = new Intent();
				data.putExtra("db_id", db_id);
				setResult(2, data);
				this.finish();

			} else
				Toast.makeText(this,
						getText(R.string.choose_need_camera).toString(),
						Toast.LENGTH_SHORT).show();
			break;
		case R.id.left_ll:
			close();
			break;
		case R.id.right_image2:
			// 循环超时，没操作时才允许刷新
			if (isSearching == false) {
				isSearching = true;
				mDeviceSerachHelper.Research();
			}
			//判断当前连接Wifi
			if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
				wifi_name.setVisibility(View.GONE);

			} else {
				wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null
						&& wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
					wifi_name.setVisibility(View.VISIBLE);
					// getSSID wraps the name in quotes, so the first and last characters are cut,
					// turning "\"Home\"" into "Home"; lengths below 2 would make substring throw.
					if(wifiInfo.getSSID().length() < 2){
					wifi_name.setText("");
					}
					else{
					String wifi_getSSID = getString(R.string.tel_wifi)
							+ wifiInfo.getSSID().substring(1,
									wifiInfo.getSSID().length() - 1);
					wifi_name.setText(wifi_getSSID);
					}
				}
			}
			break;
		case R.id.select_all_rel:
			// The selection is rebuilt from scratch on every toggle, so repeated taps never leave
			// duplicates in mSelectedCamera.
			mSelectedCamera.clear();
			select_all_hasSelected = !select_all_hasSelected;
			if (select_all_hasSelected) {
				select_imgs.setImageResource(R.drawable.guide_btn_choose);
				for (LanSerchNVRResult info : mList) {
					info.isSelect = true;
					// Every item is shown as selected, but only those with isCheck false enter the
					// selection.
					if(!info.isCheck){
						mSelectedCamera.add(info);
					}
				}
			} else {
				select_imgs
						.setImageResource(R.drawable.guide_btn_choose_un);

				for (LanSerchNVRResult info : mList) {
					info.isSelect = false;
				}
				mSelectedCamera.removeAll(mList);
			}
			// Re-sends the whole list so the adapter redraws the changed isSelect flags.
			mSerachLanDeivceAdapter.addAll(mList);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Each found UID not already in MainCameraFragment.DeviceList_SearchHistory is saved as
		// search history with type 3, using a new DatabaseManager per entry.
		for (LanSerchNVRResult info : mList) {
			boolean hasAdd=hasAddInDb(info.UID);
				if (!hasAdd) {
					DatabaseManager databaseManager = new DatabaseManager(
							AddDeivceLanSearchActivity.this);
					databaseManager.addSearchHistory(info.UID, 3, 0L, 0L);
				}
				
			
		}
		// Null check covers an activity destroyed before initData created the helper.
		if (mDeviceSerachHelper != null) {
			mDeviceSerachHelper.StopListen();
		}
		super.onDestroy();
	}

	/**
	 * Exact, case-sensitive match against the search-history list kept by MainCameraFragment.
	 */
	private boolean hasAddInDb(String UID) {
		boolean hasAdd=false;
		for(DeviceInfo info:MainCameraFragment.DeviceList_SearchHistory){
			if (info.UID.equals(UID)) {

				hasAdd = true;
				break;
			}
		}
		return hasAdd;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed after close(); every other key also sets add_mycamera before default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		UbiaApplication.add_mycamera = true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 判断当前连接的wifi
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
			wifi_name.setVisibility(View.GONE);

		} else {
			wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null
					&& wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				wifi_name.setVisibility(View.VISIBLE);
				// Same quote stripping and length check as the refresh button.
				if (wifiInfo.getSSID().length() < 2) {
					wifi_name.setText("");
				} else {
				String wifi_getSSID = getString(R.string.tel_wifi)
						+ wifiInfo.getSSID().substring(1,
								wifiInfo.getSSID().length() - 1);
				wifi_name.setText(wifi_getSSID);
				}
			}

			// Scheduled 3 seconds out, and only when Wi-Fi is not disabled; it repeats on each
			// resume.
			mHandle.sendEmptyMessageDelayed(GET_ALL_LANSEARCH_ITEM, 3 * 1000);
		}

	}

	
}

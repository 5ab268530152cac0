/*
 * Lists cameras found on the local network. onCreate reads the Wi-Fi state, builds the views, then
 * has a DeviceSerachHelper start listening with SearchResultHandler as its callback. Each
 * SEARCHLAN_SUCCESS message carries at most one LanSearchResult in msg.obj, which is filtered,
 * added to mList and shown through the adapter. mList is the shared store: the handler,
 * callBackSearchResultData, hasContain and onDestroy all fill or read it. mHandle must exist
 * before initData runs, because initData hands it to the helper.
 */
package com.sylato;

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
import android.widget.ListView;
import android.widget.TextView;

import com.gaotong.DeviceTypeConfig;
import com.pixpo.gaotong.R;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.adapter.SerachLanDeivceIpcAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.DeviceSerachHelper;
import com.sylato.util.LogHelper;
import com.sylato.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AddDeivceIpcLanSearchActivity extends BaseActivity implements View.OnClickListener,BridgeService.AddCameraInterface{

	private static String TAG = "AddDeivceIpcLanSearchActivity";

	private ImageView back;
	private TextView title;
	private ImageView rightIco;

	private TextView wifi_name;
	private TextView data_suggest_tv;
	
	private ListView lv_deivce_list;
	private SerachLanDeivceIpcAdapter mSerachLanDeivceAdapter;
	private Button camera_select_finish;
	private boolean isSearching = false;
	private View addTipView;
	/**
	 * Only SEARCHLAN_SUCCESS carries a search result; SEARCHLAN_ERROR just shows the no-camera
	 * text, and GET_ALL_LANSEARCH_ITEM writes search history for the whole list.
	 */
	private static final int SEARCHLAN_SUCCESS = 17;
	private static final int SEARCHLAN_ERROR = 18;
	private static final int GET_ALL_LANSEARCH_ITEM = 2222;
	DeviceSerachHelper mDeviceSerachHelper;
	public  static final int MATCH_GATEWAY_RESULT = 18;
	private TextView add_device_indicate;
	/**
	 * Results gathered on this screen; cleared when a search starts, and also appended to by
	 * callBackSearchResultData without the filtering the handler applies.
	 */
	private List<LanSearchResult>  mList = new ArrayList<LanSearchResult>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		this.getSupportActionBar().hide();
		setContentView(R.layout.activity_add_device_lan_search);
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		initView();
		mHandle = new SearchResultHandler();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			close();
			break;
		case R.id.right_image2:
			// Tapping the search icon asks the helper to search again and refreshes the Wi-Fi
			// label the same way onResume does.
			mDeviceSerachHelper.Research();
			if(wifiManager.getWifiState() ==  WifiManager.WIFI_STATE_DISABLED)// Wi-Fi off: hide the network name
			{
				wifi_name.setVisibility(View.GONE);
			}
			else
			{
				wifiInfo = wifiManager.getConnectionInfo();
				// The label is shown only for an enabled network whose SSID has at least two
				// characters, because the substring strips the first and last characters, the
				// quotes Android puts around the name. For example, a reported SSID of "Home" with
				// its quotes (6 characters) is shown as Wi-Fi: Home.
				if(null != wifiInfo && wifiManager.getWifiState() ==  wifiManager.WIFI_STATE_ENABLED && wifiInfo.getSSID().length() >= 2)
				{
					wifi_name.setVisibility(View.VISIBLE);
					String wifiName = "Wi-Fi: " + wifiInfo.getSSID().substring(1,wifiInfo.getSSID().length()-1);
					wifi_name.setText(wifiName);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Both the back area and the hardware back key end here, so the add_mycamera flag is raised
	 * whenever the user leaves by going back.
	 */
	private void close() {
		UbiaApplication.add_mycamera = true;
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, returning true after close; any other key also raises the flag and
		// then gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
		} else {
			UbiaApplication.add_mycamera = true;
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.d(getClass().getSimpleName(), "requestCode ="+requestCode+ "resultCode =" + resultCode);
		switch (requestCode) {
		case 1113:
			// Only result code 1114 for request 1113 is forwarded to this screen's caller and
			// closes it; any other result leaves the list open.
			if (1114 == resultCode) {
				this.setResult(resultCode, data);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Before shutting down, each listed UID not yet in the search-history list is saved with
		// the same arguments 3, 0, 0 that the handler uses. The listener is then stopped if
		// initData created it.
		for (LanSearchResult info : mList) {
			if (!hasAddInDb(info.UID)) {
				new DatabaseManager(this).addSearchHistory(info.UID, 3, 0, 0);
			}
		}
		if (mDeviceSerachHelper != null) {
			mDeviceSerachHelper.StopListen();
		}
		super.onDestroy();
	}
	
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		rightIco = (ImageView) findViewById(R.id.right_image2);
		
		wifi_name = (TextView) findViewById(R.id.add_camera_wifi_name);
		
		data_suggest_tv = (TextView) findViewById(R.id.data_suggest_tv);
		lv_deivce_list = (ListView) findViewById(R.id.lv_deivce_list);

		title.setText(getResources().getString(R.string.lan_search_add));

		back.setImageResource(R.drawable.selector_back_img );
		back.setVisibility(View.VISIBLE);
		
		findViewById(R.id.left_ll).setOnClickListener(this);

		rightIco.setImageResource(R.drawable.selector_search_img);
		rightIco.setVisibility(View.VISIBLE);
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		rightIco.setOnClickListener(this);
		findViewById(R.id.list_tips).setVisibility(View.GONE);
		
		mSerachLanDeivceAdapter = new SerachLanDeivceIpcAdapter(this);
		add_device_indicate = (TextView) findViewById(R.id.add_device_indicate);  
		add_device_indicate.setText(R.string.choose_need_ipc);
		lv_deivce_list.setVisibility(View.VISIBLE);
		lv_deivce_list.setAdapter(mSerachLanDeivceAdapter);
	}

	/**
	 * Starts the first search as soon as the screen is created: the list is emptied, the searching
	 * text is shown, and the helper begins delivering results to mHandle.
	 */
	private void initData() {
		mList.clear();
		isSearching = true;
		data_suggest_tv.setText(getResources().getString(R.string.searching_now));
		data_suggest_tv.setVisibility(View.VISIBLE);
		
		mDeviceSerachHelper = new DeviceSerachHelper(24220);
		mDeviceSerachHelper.setCallBackAndStartListenSearch(
				mHandle);
	}

	private void startSearch() {
		mList.clear();
		data_suggest_tv.setText(getResources().getString(R.string.searching_now));
		data_suggest_tv.setVisibility(View.VISIBLE);
		new Thread(new SearchStartTask()).start();
		// This message has no object, so after 3000 ms the handler only updates the list or shows
		// the no-camera text.
		mHandle.sendEmptyMessageDelayed(SEARCHLAN_SUCCESS, 3000);  
	}

	private WifiManager wifiManager;
	private WifiInfo wifiInfo;
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the Wi-Fi label follows network changes made
		// while away. Disabled Wi-Fi hides the label; other non-enabled states leave it as it was.
		if(wifiManager.getWifiState() ==  WifiManager.WIFI_STATE_DISABLED)// Wi-Fi off: hide the network name
		{
			wifi_name.setVisibility(View.GONE);
		}
		else
		{
			wifiInfo = wifiManager.getConnectionInfo();
			if(null != wifiInfo && wifiManager.getWifiState() ==  wifiManager.WIFI_STATE_ENABLED && wifiInfo.getSSID().length() >= 2)
			{
				wifi_name.setVisibility(View.VISIBLE);
				String wifiName = "Wi-Fi: " + wifiInfo.getSSID().substring(1,wifiInfo.getSSID().length()-1);
				wifi_name.setText(wifiName);
			}
		}
	}   

	private SearchResultHandler mHandle;
	class SearchResultHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A message may have no object; then only the display update after this block runs.
			case SEARCHLAN_SUCCESS:
				 LanSearchResult mLanSearchResult = null;
				 Log.d("deviceinfo","Search device in lan -- End. listSize = " + mList.size());
				 mLanSearchResult = (LanSearchResult) msg.obj;
				 if(null != mLanSearchResult){
					 Log.d("deviceinfo","Search device in lan mLanSearchResult= " + mLanSearchResult.UID+"==============");
					// isCheck marks results whose UID MainCameraFragment already knows, and
					// iscamera is true only when getFgSupportCamera returns 1.
					mLanSearchResult.isCheck = MainCameraFragment.CheckgetexistDevice(mLanSearchResult.UID);
					mLanSearchResult.iscamera = mLanSearchResult.getFgSupportCamera() == 1;
					// A result is added only if its UID is not already in mList and it supports a
					// camera. With version name "26" it must also match
					// DeviceTypeConfig.deviceType: type 2 accepts a result with preset 1 and motor
					// 0, while types 3 and 4 need full view and motor both at 0. Any other version
					// name adds the result with no further checks.
					if(!hasContain(mLanSearchResult.UID)){
						if(mLanSearchResult.iscamera){
							if(UbiaApplication.getInstance().getVersionNameSub().equals("26")){
								if(DeviceTypeConfig.deviceType == 0)  {//只显示 鱼眼天花板的设备
									if(mLanSearchResult.getFgSupportFullView() == 1 && mLanSearchResult.getFgFullViewDevInstallWay() == 0){
										mList.add(mLanSearchResult); 
									}
								}else if(DeviceTypeConfig.deviceType==1) {//只显示 鱼眼地装的设备
									if(mLanSearchResult.getFgSupportFullView() == 1 && mLanSearchResult.getFgFullViewDevInstallWay() == 1){
										mList.add(mLanSearchResult); 
									}
								}else if(DeviceTypeConfig.deviceType ==2) {//只显示 转机
									if(mLanSearchResult.getFgSupportPreset() == 1 || mLanSearchResult.getFgSupportMotor() ==1 ){
										mList.add(mLanSearchResult); 
									}
								}else if(DeviceTypeConfig.deviceType == 4 || DeviceTypeConfig.deviceType ==3) {//只显示 普通摄像机
									if(mLanSearchResult.getFgSupportFullView() == 0 && mLanSearchResult.getFgSupportMotor()  ==0  ){
										mList.add(mLanSearchResult); 
									}
								}
							}else{
								mList.add(mLanSearchResult); 								
							}
						}
					}
					// Search history is written for each received UID not already in
					// DeviceList_SearchHistory, whether or not the result passed the filters
					// above.
					if (!hasAddInDb(mLanSearchResult.UID)) {
						DatabaseManager databaseManager = new DatabaseManager(AddDeivceIpcLanSearchActivity.this);
						databaseManager.addSearchHistory(mLanSearchResult.UID, 3, 0, 0);
					}
				}
				 isSearching = false;
				 // Each message hands the whole accumulated mList to the adapter; while the list
				 // is still empty, the no-camera text replaces the searching text.
				 if(mList.size() > 0){ 
					 mSerachLanDeivceAdapter.addAll(mList);
					 data_suggest_tv.setVisibility(View.GONE);
					 lv_deivce_list.setVisibility(View.VISIBLE);
				 }else{
					 data_suggest_tv.setText(getResources().getString(R.string.no_search_camera));
					 data_suggest_tv.setVisibility(View.VISIBLE);
				 }
				break;

			case SEARCHLAN_ERROR:
				isSearching = false;
				data_suggest_tv.setText(getResources().getString(R.string.no_search_camera));
				data_suggest_tv.setVisibility(View.VISIBLE);
				break;
			case GET_ALL_LANSEARCH_ITEM:
				for (int i = 0; i < mList.size(); i++) {
					LanSearchResult tmpInfo = mList.get(i);
					if (!hasAddInDb(tmpInfo.UID)) {
						DatabaseManager databaseManager = new DatabaseManager(AddDeivceIpcLanSearchActivity.this);
						databaseManager.addSearchHistory(tmpInfo.UID, 3, 0, 0);
					}
				}
				break;
			default:
				break;
			}
		
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Exact, case-sensitive UID match against MainCameraFragment.DeviceList_SearchHistory, unlike
	 * the case-insensitive duplicate check used when a camera is saved.
	 */
	private boolean hasAddInDb(String UID) {
		boolean hasIn = false;
		for (DeviceInfo deviceInfo : MainCameraFragment.DeviceList_SearchHistory) {
			if (deviceInfo.UID.equals(UID)) {
				hasIn = true;
				break;
			}
		}
		return hasIn;
	}
	
	private class SearchStartTask implements Runnable{
		@Override
		public void run() {
			Log.d("deviceinfo","Search device in lan -- Start");
		}
		
	}

	@Override
	public void callBackSearchResultData(int cameraType, String strMac,
			String strName, String strDeviceID, String IPAddress,int port) {
		Log.i("IOTCamera", "have resouce." + "  IPAddress = " + IPAddress
				+ ", DeviceID = " + strDeviceID + ", strMac = " + strMac
				+ ", prot = "+port);
		// Dashes are removed from the device ID to form the UID. The result goes straight into
		// mList, skipping the camera-type filter and duplicate check the handler applies.
		mList.add(new LanSearchResult(IPAddress,StringUtils.replaceStr(strDeviceID, "-", "") , strMac, port));
	}
	
	    /**
	     * Case-sensitive UID lookup in mList; the handler uses it to keep one entry per UID.
	     */
	    boolean hasContain(String UID){
	    	boolean result = false;
	    	for(LanSearchResult info :mList){
	    		if(info.UID.equals(UID)){
	    			result = true;
	    			break;
	    		}
	    	}
	    	return result;
	    }
	
}

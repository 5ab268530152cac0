/*
 * Lists the access-point accounts a camera reports so the user can pick one and hand it to the
 * configuration screen. onCreate reads the device from the starting intent, starts a Wi-Fi scan
 * when Wi-Fi is on, installs a manager callback and then asks the channel manager for that
 * device's AP accounts. Each account reply is posted to mHandler, which appends it to mAPlist and
 * refreshes the list, and the final reply sends GET_ALL_AP_MODE. Tapping a row opens
 * FastConfigureCameraActivity for a result, and a 1112 result is passed back to this screen's
 * caller before it closes.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.APModeWifi;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.Nvr_Manager;
import com.sylato.manager.callbackif.NvrManagerInterface;
import com.sylato.util.ToastUtils;
import com.sylato.util.WifiAdmin;

import java.util.ArrayList;
import java.util.List;

public class APModeAddActivity extends BaseActionBarActivity implements
		AdapterView.OnItemClickListener{

	private ListView mWifiList;
	private PopupWindow popWindow;
	private WifiAdmin wifiAdmin;
	/**
	 * Serves two roles: the request code for the configuration screen and the handler message code
	 * that marks the account list as complete.
	 */
	protected static final int GET_ALL_AP_MODE = 1111;
	private WifiListAdapter mAdapter;
	/**
	 * Shared list backing the adapter; it is appended to only inside runnables posted to mHandler,
	 * and the adapter reads its count and rows from it.
	 */
	private List<APModeWifi> mAPlist = new ArrayList<APModeWifi>();
	private DeviceInfo deviceInfo;
	/**
	 * Read from the incoming intent, false by default, and passed on unchanged to the
	 * configuration screen.
	 */
	private boolean isFailAgain;
	private void initTitle(){
		ImageView backImg = (ImageView)findViewById(R.id.back);
		backImg.setBackgroundResource(R.drawable.selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.title)).setText(R.string.txtSelectWiFiNetworks);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1112: configuration finished in FastConfigureCameraActivity
		if (requestCode == GET_ALL_AP_MODE && resultCode == 1112) {
			// The configuration screen's result code and data go to the caller unchanged; any
			// other result leaves this screen open so another entry can be chosen.
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifilist);
		initTitle();
		mWifiList = (ListView) findViewById(R.id.lv_wifi_list);
		// The starting intent must carry extras with a serializable "deviceInfo"; its UID is used
		// for the account request below.
		deviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable("deviceInfo");
		isFailAgain = getIntent().getBooleanExtra("isFailAgain", false);
		mWifiList.setOnItemClickListener(this);
		wifiAdmin = new WifiAdmin(APModeAddActivity.this);
		// With Wi-Fi off only a toast is shown, and the list still fills from the device's replies
		// rather than from the scan.
		if (!wifiAdmin.isWifiEnabled()) {
			ToastUtils.showShort(APModeAddActivity.this, ""+getString(R.string.set_wifi_4));
		} else {
			wifiAdmin.startScan();
		}
		mAdapter = new WifiListAdapter(this);
		mWifiList.setAdapter(mAdapter);
		// Installed before the request on the next line, so the manager's replies for this UID
		// reach this activity's callback.
		setCallBack();
		MainCameraFragment.channelManagement.getApAccout(deviceInfo.UID);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	     // getItemAtPosition goes through the adapter's getItem, so the entry comes from mAPlist
	     // at row arg2.
	     APModeWifi item = (APModeWifi) arg0.getItemAtPosition(arg2);
	     Intent i = new Intent(APModeAddActivity.this, FastConfigureCameraActivity.class);
	     i.putExtra("ssidStr", item.account);
	     Bundle bundle = new Bundle();
	     bundle.putSerializable("deviceInfo", deviceInfo);
	     // The entry's account is sent as "ssidStr" and its pwd as "key"; deviceInfo travels in a
	     // separate bundle merged in by putExtras.
	     i.putExtra("key", item.pwd);
	     i.putExtra("isFailAgain", isFailAgain);
	     i.putExtras(bundle);
	     startActivityForResult(i, GET_ALL_AP_MODE);
		
	}
	
	/**
	 * Row count and contents come straight from the outer mAPlist; updateWifis copies a given list
	 * into wifiList and asks the list view to redraw.
	 */
	private class WifiListAdapter extends BaseAdapter {
    	private List<APModeWifi> wifiList = new ArrayList<APModeWifi>();
    	private Context context;
    	public WifiListAdapter(Context cx) {
    		super();
    		this.context = cx;
    	}
    	/**
    	 * Returns null for an index at or past the end, for example index 3 when mAPlist holds 3
    	 * entries.
    	 */
    	public APModeWifi getWifi(int index) {
			return mAPlist != null && mAPlist.size()>index ? mAPlist
					.get(index) : null;
		}
        public void updateWifis(List<APModeWifi> wifis) {
        	wifiList.clear();
        	wifiList.addAll(wifis);
        	notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return mAPlist != null ? mAPlist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
        	return getWifi(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
        	// Rows are recycled: a row is inflated and its two text views cached as a ViewHolder
        	// tag only when no old view is offered.
        	if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_ap_mode_list, null);
        		holder = new ViewHolder();
				holder.ssidView = (TextView) convertView.findViewById(R.id.tv_wifi_ssid);
				holder.pwdView = (TextView) convertView.findViewById(R.id.tv_wifi_pwd);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
        	APModeWifi accessPoint = getWifi(position);
        	holder.ssidView.setText(accessPoint.account);
        	holder.pwdView.setText(accessPoint.pwd);
        	return convertView;
        }
    }
	
	private class ViewHolder {
		TextView ssidView;
		TextView pwdView;
	}

	/**
	 * Of all the callbacks, only getNvrApAccout does any work; every other event is ignored here.
	 */
	public void setCallBack(){
		Nvr_Manager.getInstance().setmCallback(new NvrManagerInterface() {
            
            @Override
            public void searchNvrDeviceInfo(boolean flag, DeviceInfo deviceInfo) {
                
            }
            
            @Override
            public void replaceNvrChildChannel(boolean flag) {
                
            }
            
            @Override
            public void nvrChildConectInfo(DeviceInfo deviceInfo, int channelId) {
                
            }
            
            @Override
            public void getNvrInfo(String uid, boolean flag,int channelId,int netState) {
                
            }
            
            @Override
            public void getNvrDeviceList(String uid, boolean flag, DeviceInfo deviceInfo) {
                
            }
            
            @Override
            public void getNvrChildDeviceConnectionState(String uid, int channelId, int netState, int onLineNumber, boolean flag) {
                
            }
            
            @Override
            public void getNvrApAccout(String uid, String apAccout, boolean finish) {
            	// entries arrive one by one; the final call signals the list is complete
            	if (finish) {
            		mHandler.sendEmptyMessage(GET_ALL_AP_MODE);
            	}else{
            		// The uid passed to the callback is stored as the first constructor argument
            		// alongside the account string. The entry is added on the handler's thread,
            		// where the list view reads mAPlist, and the list is told of it there.
            		final APModeWifi amw = new APModeWifi(uid, apAccout);
            		mHandler.post(new Runnable() {
            			@Override
            			public void run() {
            				mAPlist.add(amw);
            				mAdapter.notifyDataSetChanged();
            			}
            		});
            	}
            }
            
            @Override
            public void editNvrDevicePwd(String uid, boolean flag) {
                
            }
            
            @Override
            public void editNvrDevice(String uid, boolean flag) {
                
            }
            
            @Override
            public void delNvrDevice(String uid, boolean flag) {
                
            }
            
            @Override
            public void addNvrDevice(String uid, boolean flag) {
                
            }

			@Override
			public void startApConnectionListener(boolean flag) {
				
			}

			@Override
			public void startPlayLive(boolean flag) {
				
			}

			@Override
			public void channelHasNewChange(String uid) {
				
			}
        });
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so its messages and posted
	 * runnables run on that thread alongside the list view.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ALL_AP_MODE:
				Log.i("kkp", "" + mAPlist.size());
				 // On the completion message the collected entries are copied into the adapter and
				 // the list is redrawn.
				 mAdapter.updateWifis(mAPlist);
				break;
			}
		};
	};
}

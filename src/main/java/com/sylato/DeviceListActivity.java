/*
 * Finds devices for adding. For the Wi-Fi search type it runs a LAN search on a background task
 * and lists each reply's UID and IP. Tapping a row opens AddDeviceActivity for a result, and an OK
 * result is passed back to this activity's caller before it closes. The adapter and the activity
 * share one result list, so clearing and filling that list, then notifying, is how new results
 * reach the screen.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pixpo.gaotong.R;
import com.my.IOTC.UBICAPIs;
import com.tutk.IOTC.st_LanSearchInfo;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceSearchResult;
import com.sylato.widget.MyProgressBar;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final int BLUETOOTH_SEARCH_TYPE = 1;
	public static final int WIFI_SEARCH_TYPE = 0;
	private DeviceAdapter mAdapter;
	private List<DeviceSearchResult> mDeviceSearchResult = new ArrayList<DeviceSearchResult>();  
	private static final int MENU_REFRESH = 101;
	private ListView mListView;
	private TextView mTvEmpty;
	private int mSerachType;
	private static final int SEARCH_RESULT_REQUEST = 201;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success, forwards the add screen's result data unchanged to whoever started this
		// list, then closes it.
		if(requestCode == SEARCH_RESULT_REQUEST && resultCode == RESULT_OK){
			setResult(RESULT_OK,data);
			finish();
			
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new DeviceAdapter(this, mDeviceSearchResult);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mTvEmpty = (TextView) findViewById(R.id.empty);
        // With no searchType extra the value defaults to 0, so the Wi-Fi search runs.
        mSerachType = getIntent().getIntExtra("searchType", 0);
        if(mSerachType == WIFI_SEARCH_TYPE){
        	setTitle(R.string.wifi_add);
        	doWifiSearch();
        }else if(mSerachType == BLUETOOTH_SEARCH_TYPE){
        	setTitle(R.string.bluetooth_add);
        	doBuletoothSearch();
        }
	}
	
	private void doRefresh() {
		// Hides the empty message before a new search. onPostExecute shows it again if that search
		// also returns nothing.
		mTvEmpty.setVisibility(View.GONE);
		if(mSerachType == WIFI_SEARCH_TYPE){
			doWifiSearch();
		}else if(mSerachType == BLUETOOTH_SEARCH_TYPE){
			doBuletoothSearch();
		}
	}
	
	
	private void doBuletoothSearch() {
	}
	private void doWifiSearch() {
		// onPreExecute and onPostExecute run on the main thread, around the blocking search in
		// doInBackground, so the progress bar is shown before the search and dismissed after it.
		AsyncTask<Void, Void, st_LanSearchInfo[]> task = new AsyncTask<Void, Void, st_LanSearchInfo[]>() {
			private MyProgressBar progressBar;
			@Override
			protected void onPreExecute() {
				progressBar = new MyProgressBar(DeviceListActivity.this);
				progressBar.show();
			}
			@Override
			protected st_LanSearchInfo[] doInBackground(Void... params) {
				// The devices answering on the LAN within two seconds.
				return UBICAPIs.IOTC_Lan_Search(new int[1], 2000);
			}
			
			@Override
			protected void onPostExecute(st_LanSearchInfo[] result) {
				progressBar.dismiss();
				// Old results are cleared first, so a refresh replaces the list instead of adding
				// to it.
				mDeviceSearchResult.clear();
				if(result == null){
					mTvEmpty.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				}else{
					mTvEmpty.setVisibility(View.GONE);
			        for(st_LanSearchInfo info : result){
			        	// The UID and IP byte fields are turned into strings with the platform
			        	// default charset and trimmed of surrounding whitespace.
			        	DeviceSearchResult deviceSearchResult = new DeviceSearchResult(new String(info.UID).trim(),
			        			new String(info.IP).trim(),
			        			info.port);
			        	mDeviceSearchResult.add(deviceSearchResult); 
			        }
					mAdapter.notifyDataSetChanged(); 
				}
					
			};
		};
		task.execute();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The refresh item has an empty title and is always shown in the action bar. Its id is
		// matched in onOptionsItemSelected.
		menu.add(0, MENU_REFRESH, 0, "")
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case MENU_REFRESH:
			doRefresh();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	public class DeviceAdapter extends BaseAdapter{
		private Context context;
		private List<DeviceSearchResult> deviceSearchResult;
		public DeviceAdapter(Context context, List<DeviceSearchResult> deviceSearchResult) {
			this.context = context;
			// Stores the caller's list itself, not a copy, so it shows whatever the activity puts
			// into mDeviceSearchResult.
			this.deviceSearchResult = deviceSearchResult;
		}
		@Override
		public int getCount() {
			return deviceSearchResult.size();
		}
		@Override
		public Object getItem(int position) {
			return deviceSearchResult.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused. The two text views are looked up again on every call.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.device_list_item, null);
			}
			DeviceSearchResult deviceSearchResult = (DeviceSearchResult) getItem(position);
			TextView tvUid =  (TextView) convertView.findViewById(R.id.deviceUid);
			TextView tvIp =  (TextView) convertView.findViewById(R.id.deviceIp);
			tvUid.setText(deviceSearchResult.UID);
			tvIp.setText(deviceSearchResult.IP);
			return convertView;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DeviceSearchResult result = mDeviceSearchResult.get(position);
		Intent intent = new Intent(this, AddDeviceActivity.class);
		// The chosen result travels as an intent extra, so DeviceSearchResult must be Serializable
		// or Parcelable.
		intent.putExtra("searchResult", result);
		startActivityForResult(intent, SEARCH_RESULT_REQUEST);
	}
}

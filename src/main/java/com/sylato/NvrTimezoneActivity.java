/*
 * Shows a list of time zones for the device whose UID arrives as the "dev_uid" intent extra, and
 * lets the user pick one or copy the phone's own offset. onCreate loads two string arrays and asks
 * channelManagement for the device's current zone. Replies reach the callback registered in
 * onResume, which posts codes 100 to 103 to mTzHandler so the list and toasts change on the UI
 * thread. A pick is converted into an hour code, minutes in hundredths of an hour and an index
 * into the full list, then sent through setNvrTimeZone.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.UpdateType;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.NvrSetting_Manager;
import com.sylato.manager.callbackif.NvrSettingInterface;
import com.sylato.util.ToastUtils;

import java.util.TimeZone;

public class NvrTimezoneActivity extends BaseActivity implements OnClickListener{
	private String[] pixpotimeZoneList ;
	private String[] timeZoneList;
	private ListView timezonelistview;
    private TextView title;
    private ImageView back;	
	/**
	 * Starts at 0, so row 0 is highlighted until the device answers. After the answer it holds
	 * timeSelect's result, which is -1 when nothing matched.
	 */
	int mTimezoneIndex;
	String dev_uid;
	UpdateType mUpdateType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.this_time_zone_select);
		getActionBar().hide();
		setContentView(R.layout.activity_select_timezone_list);
		getSupportActionBar().hide();
		dev_uid=getIntent().getStringExtra("dev_uid");
		// Without a UID no request can be made, so the screen closes at once.
		if(dev_uid==null){
			ToastUtils.showShort(this, getString(R.string.abnormal_data));
			finish();
		}else{
			// initView attaches the adapter before the arrays below are loaded, which is why
			// getCount checks for null.
			initView();
			pixpotimeZoneList = this.getResources().getStringArray(R.array.PixpoTimeZoneList);
			timeZoneList=this.getResources().getStringArray(R.array.TimeZoneList);
			findViewById(R.id.auto_time_zone_change_rl).setOnClickListener(this);
			// The reply comes back through getNvrTimeZone in the callback set in onResume.
			MainCameraFragment.channelManagement.getNvrTimeZone(dev_uid);
		}
	}
	// Maps an entry of the displayed list to the matching entry of the full time zone list by its hour
	// field and the given minutes
	private int getTimeZoneIndex(int position, int minutes) {
		// Rows below 12 are matched only against the first 32 entries of the full list, and the
		// other rows only against the rest. The full list must therefore hold at least 32 entries.
		// Minutes are compared raw, for example 30, not scaled.
		if(position < 12){
			int pos1 = Integer.parseInt(pixpotimeZoneList[position].subSequence(6,8)+"");
			for(int i = 0;i<32;i++){
				int pos2 = Integer.parseInt(timeZoneList[i].subSequence(6,8)+"");
				if(pos1 == pos2 && minutes == Integer.parseInt(timeZoneList[i].subSequence(9,11)+"")){
					return i;
				}
				
			}
		}else{
			int pos1 = Integer.parseInt(pixpotimeZoneList[position].subSequence(6,8)+"");
			for(int i = 32;i<timeZoneList.length;i++){
				int pos2 = Integer.parseInt(timeZoneList[i].subSequence(6,8)+"");
				if(pos1 == pos2 && minutes == Integer.parseInt(timeZoneList[i].subSequence(9,11)+"")){
					return i;
				}
				
			}
		}
		// When no entry matches, index 0 is sent.
		return 0;
	}
	private void initView(){
		back=(ImageView)findViewById(R.id.back);
		title=(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.this_time_zone_select));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		timezonelistview = (ListView)findViewById(R.id.timezonelistview);
		timezonelistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap elsewhere on a row closes the screen without sending anything. Only the
				// change area set in getView sends a zone.
				finish();
			}
		});
		
		timezonelistview.setAdapter(mListAdapter);
		
	}

    @SuppressLint("HandlerLeak")
	Handler mTzHandler = new Handler(){
	    @Override
		public void handleMessage(Message msg) {
	    	switch (msg.what) {
	    	case 100:
	    		int hour = msg.arg1;
	    		int min = msg.arg2;
	    		mTimezoneIndex = timeSelect(hour,min);
	    		// On -1 the list is not scrolled, and no row stays highlighted.
	    		if( mTimezoneIndex>=0){
	    		   timezonelistview.setSelection(mTimezoneIndex);
	    		   mListAdapter.notifyDataSetChanged();
	    		}
	    		break;
	    	case 101:
	    		showToast(R.string.getdatafailed);	    		
	    		break;
	    	case 102:
	    		showToast(R.string.update_success);	    
	    		// The screen closes only after the device reports success; a failure (103) keeps
	    		// it open.
	    		finish();
	    		break;
	    	case 103:
	    		showToast(R.string.update_error);	    	    		
	    		break;	
	    	default:
	    		break;
	    	}
	    }
	};
   
	// Finds the list entry whose hour and minute (minutes scaled to hundredths) match the device's values, or -1
	private int timeSelect(int hour,int min) {
		int timezone = -1;
		for(int i = 0;i<pixpotimeZoneList.length;i++){		
			// Characters 6 to 7 hold the hour and 9 to 10 the minutes. Any non-digit there throws
			// NumberFormatException.
			int time1 = Integer.parseInt(pixpotimeZoneList[i].subSequence(6,8)+"");
			int time11 =Integer.parseInt(pixpotimeZoneList[i].subSequence(9,11)+"");
			int j = 0;
			if(i < 12){
				// For example, an hour field of 05 gives 7 in the first 12 rows and 17 in later
				// rows, matching the hour code the device reports.
				j = Math.abs(time1-12);
				
			}else{
				j = Math.abs(time1+12);
			}
			// Scales minutes to hundredths of an hour through a float: 30 gives 50 and 45 gives
			// 75.
			int k = (int) (time11*100/60f);
			if(hour == j&& min == k){
				timezone = i;
				break;
			}
		}
		
		return timezone;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.left_ll:
				finish();
				break;
			case R.id.auto_time_zone_change_rl:
				TimeZone systemDefault = TimeZone.getTimeZone("GMT");
				// Whole hours of the current offset, DST included, cut toward zero, so +5:30
				// becomes 5 and -3:30 becomes -3; the minutes left over (30) are kept apart.
				int sTimeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis())/(3600*1000);
				// For -3:30 the offset is -210 minutes, and -210 % 60 is -30, so abs gives 30.
				int minutes = Math.abs(TimeZone.getDefault().getOffset(System.currentTimeMillis())/(60*1000)%60);
				int time;
				if(sTimeZone < 0){
					 // Both branches add 12. For example, +5 becomes 17 and -3 becomes 9, and that
					 // value is then passed as a row position.
					 time = Math.abs(sTimeZone+12);
				}else{
					 time = Math.abs(sTimeZone+12);
				}
				int index = getTimeZoneIndex(time, minutes);
				// The minutes go as hundredths of an hour, as a row tap sends them. The result
				// arrives through setNvrTimeZone, which posts 102 or 103.
				MainCameraFragment.channelManagement.setNvrTimeZone(dev_uid, time, minutes * 100 / 60, index);
				mListAdapter.notifyDataSetChanged();
				break;
		}
	}
	/**
	 * Created with the activity, before onCreate, so initView can attach it.
	 */
	TimezoneAdapter mListAdapter = new TimezoneAdapter();
	class TimezoneAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return pixpotimeZoneList==null?0:pixpotimeZoneList.length;
		}

		@Override
		public Object getItem(int position) {
			return pixpotimeZoneList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(NvrTimezoneActivity.this, R.layout.item_time_zone, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.timezoneName);
				holder.timeText = (TextView) convertView.findViewById(R.id.timezoneTime);
				holder.changeLayout = (RelativeLayout) convertView.findViewById(R.id.time_zone_change_rl);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			String str = pixpotimeZoneList[position];
			// Each entry must be at least 13 characters long. The first 13 are shown as the offset
			// and the remainder as the zone name.
			holder.timeText.setText(str.subSequence(0,13)+"");
			holder.nameText.setText(str.subSequence(13,str.length())+"");
			
			// A new listener is set on each bind, so a recycled row always acts on its current
			// position.
			holder.changeLayout.setTag(position);
			holder.changeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the row already highlighted sends nothing.
					if(position != mTimezoneIndex){
						Log.v("test", "mTimezoneIndex ="+mTimezoneIndex+"   position ="+position);
						int time = Integer.parseInt(pixpotimeZoneList[position].subSequence(6,8)+"");
						int time1 = Integer.parseInt(pixpotimeZoneList[position].subSequence(9,11)+"");
						int j = 0;
						if(position < 12){
							 j = Math.abs(time-12);
						}else{
							j = Math.abs(time+12);
						}
						int k = (int) (time1*100/60f);
						
						// k is the minute part, scaled the same way as the device reports it.
						int mPostition = getTimeZoneIndex(position, time1);
						MainCameraFragment.channelManagement.setNvrTimeZone(dev_uid, j, k, mPostition);
						Log.i("deviceinfo", "Hour ="+j+"   min =" + k+"    this.mPostition = "+mPostition+"   "+pixpotimeZoneList[position]+"  time = "+pixpotimeZoneList[position].subSequence(6,8)+"  time = " +pixpotimeZoneList[position].subSequence(9,11));
					}
					}
			});
			// Recycled rows are recoloured on every bind, so only the row equal to mTimezoneIndex
			// stays blue.
			if(mTimezoneIndex == position){
				holder.nameText.setTextColor(getResources().getColor(R.color.blue_light));
				holder.timeText.setTextColor(getResources().getColor(R.color.blue_light));
			}else{
				holder.nameText.setTextColor(getResources().getColor(R.color.grgray));
				holder.timeText.setTextColor(getResources().getColor(R.color.grgray));
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView nameText;
			TextView timeText;
			RelativeLayout changeLayout;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
        // The callback is replaced on each resume and forwards results to mTzHandler.
        NvrSetting_Manager.getInstance().setmCallback(new NvrSettingInterface() {
			
			@Override
			public void setNvrTimeZone(boolean isOk) {
				if( isOk){
	 				mTzHandler.sendEmptyMessage(102);
				}else{
	 				mTzHandler.sendEmptyMessage(103);
				}
			}
			
			@Override
			public void setNvrChildRecordType(boolean isOk) {
				
			}
			
			@Override
			public void setConversionNvrChannelResult(String UID, boolean isOk) {
				
			}
			
			@Override
			public void searchEventList(String UID, EventDeviceFragment.EventInfo eventInfo,
					boolean isOK) {
				
			}
			
			@Override
			public void getNvrTimeZone(int hour, int min, int timezone) {
				// All three values at -1 mark a failed read; any other values are passed on as
				// hour and minutes.
				if(hour==-1&&min==-1&&timezone==-1){
					mTzHandler.sendEmptyMessage(101);
				}else{
					Message msg = new Message();
					msg.arg1 = hour;
					msg.arg2 = min;
					msg.what = 100;
					mTzHandler.sendMessage(msg);
				}
				
			}
			
			@Override
			public void getNvrChildRecordType(int isTiming, int isEvent,
					boolean isOk) {
				
			}
		});
	}
}

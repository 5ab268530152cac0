/*
 * Shows the time zone strings from a resource array in a list, highlights the entry whose index
 * came in the launching intent, and closes when a row is tapped. Tapping a different zone also
 * parses that entry's offset into an hour and a minute value and sends them to the device with the
 * given uid through MainCameraFragment. onCreate must read the "dev_uid" and "TimezoneIndex"
 * extras before initView runs, because scrolling, highlighting and sending all read those fields.
 */
package com.sylato;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.UpdateType;
import com.sylato.fragment.MainCameraFragment;

public class Select_Timezone_Activity extends BaseActivity implements View.OnClickListener {
	private ImageView back;// 返回按钮
	private TextView title;// 标题
	/**
	 * Index of the current zone. It sets the scroll position, picks the highlighted row, and lets
	 * a tap on the same row close without sending.
	 */
	int mTimezoneIndex;
	private ListView timezonelistview;
	private String[] timeZoneList;
	String dev_uid;
	UpdateType mUpdateType;
	/**
	 * 时区列表的mListAdapter
	 */
	TimezoneAdapter mListAdapter = new TimezoneAdapter();

	/**
	 * 初始化控件
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.this_time_zone_select));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		
		
		timezonelistview = (ListView) findViewById(R.id.timezonelistview);
		// A plain item click only closes the screen; the send happens in the row layout's own
		// listener set in getView.
		timezonelistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				finish();
			}
			
		});
		
		timeZoneList = getResources().getStringArray(R.array.TimeZoneList);
		timezonelistview.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();
		// Before the last seven entries the list scrolls so the current zone sits five rows below
		// the top (index 20 selects row 15); otherwise the index itself is selected.
		if(mTimezoneIndex < timeZoneList.length-7){
			timezonelistview.setSelection(mTimezoneIndex - 5);
		}else{
			timezonelistview.setSelection(mTimezoneIndex );
			
		}


	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.this_time_zone_select);// 标题改成对应的名称
		getActionBar().hide();
		setContentView(R.layout.activity_select_timezone_list);
		getSupportActionBar().hide();
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras, or this call throws on a null bundle; a missing index
		// reads as 0.
		dev_uid = bundle.getString("dev_uid");
		mTimezoneIndex = bundle.getInt("TimezoneIndex");
		Log.v("test", "mTimezoneIndex ="+mTimezoneIndex);
		initView();

	}
	
	class TimezoneAdapter extends BaseAdapter {

		public int getCount() {
			// Reports zero rows until initView has loaded the array, so an early layout pass finds
			// nothing to bind.
			return timeZoneList == null ? 0 : timeZoneList.length;
		}

		public Object getItem(int position) {
			return timeZoneList[position];
		}

		public long getItemId(int position) {
			
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each new row view is inflated once and its lookups are cached in a holder; recycled
			// views reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(Select_Timezone_Activity.this, R.layout.item_time_zone, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.timezoneName);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.timezoneTime);
				holder.changeLayout = (RelativeLayout) convertView
						.findViewById(R.id.time_zone_change_rl);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String strTimezone = timeZoneList[position];
			// The first 13 characters of each entry are shown as the time text and the rest as the
			// name, so every entry needs at least 13 characters.
			holder.timeView.setText(""+strTimezone.subSequence(0, 13));
			holder.nameView.setText(""+strTimezone.subSequence(13, strTimezone.length()));
			holder.changeLayout.setTag(position);
			holder.changeLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(position != mTimezoneIndex){					
						Log.v("test", "mTimezoneIndex ="+mTimezoneIndex+"   position ="+position);
						
						// Characters 6–7 are read as the hour digits and 9–10 as the minute digits
						// of the entry.
						int timeHOur = Integer.parseInt(""+timeZoneList[position].subSequence(6, 8));
						int timeMin = Integer.parseInt(""+timeZoneList[position].subSequence(9, 11));

						// Rows below 34 send |hour − 12| and the others send hour + 12. For
						// example, a parsed 05 becomes 7 at row 10 and 17 at row 40.
						if(position <34 ){
							timeHOur = timeHOur - 12;
							timeHOur = Math.abs(timeHOur);
						}else{
							timeHOur = timeHOur + 12;
							timeHOur = Math.abs(timeHOur);
						}
						// 分钟换算成百分制
						timeMin = (int)(timeMin*100/60f);

						// Minutes arrive here scaled, so 30 becomes 50 and 45 becomes 75. The
						// device is looked up by uid, then the row position, hour, minute and a
						// trailing 0 are sent.
						MainCameraFragment.getexistDevice(dev_uid);
						MainCameraFragment.channelManagement.SetTimeZoneParam(dev_uid, position, timeHOur, timeMin,0);
						Log.i("deviceinfo", "Hour ="+timeHOur+"   min ="+timeMin+"    this.mPostition = "+position+"   "+timeZoneList[position]+
								"  time = "+ timeZoneList[position].subSequence(6, 8)
								+ "  time = "+ timeZoneList[position].subSequence(9, 11)
								);
					}
					// Closes whether or not a new zone was sent.
					finish();
				}
			});
			// Colors are set on every bind because a recycled view keeps whatever color it had
			// before.
			if(mTimezoneIndex == position){
				holder.nameView.setTextColor(Select_Timezone_Activity.this.getResources().getColor(R.color.blue_light));
				holder.timeView.setTextColor(Select_Timezone_Activity.this.getResources().getColor(R.color.blue_light));
			}else{
				holder.nameView.setTextColor(Select_Timezone_Activity.this.getResources().getColor(R.color.grgray));
				holder.timeView.setTextColor(Select_Timezone_Activity.this.getResources().getColor(R.color.grgray));
			}
			return convertView;
		}
		/**
		 * listitem组件的类
		 */
		class ViewHolder {
			TextView nameView;
			TextView timeView;
			RelativeLayout changeLayout;
		}

	}

}

/*
 * Shows the device time-zone list from the TimeZoneList string array, highlights the row whose
 * index arrived as TimezoneIndex, and sends a tapped zone to the device named by dev_uid. onCreate
 * reads both extras before initViews runs, because initViews uses timezoneIndex to scroll and the
 * adapter reads it to colour rows. Each row's own click listener turns the row's text into an hour
 * and minute value. It calls SetTimeZoneParam on the shared channelIpcManagement object only when
 * the row differs from the current one, and closes the screen in either case.
 */
package com.velbevo;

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
import com.sylato.fragment.MainCameraFragment;

public class SelectTimezoneYLianIpcActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView titleView;

    private ListView timezoneListView;
    /**
     * Position of the device's current zone in timezoneNames; it drives the highlight, the first
     * scroll and the skipping of an unchanged choice.
     */
    int timezoneIndex;
    String devUid;
    /**
     * Built with the activity, while timezoneNames is still null, so getCount reports 0 until
     * initViews loads the names.
     */
    TimezoneAdapter timezoneAdapter = new TimezoneAdapter();
    private String[] timezoneNames;


    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);

        titleView.setText(getResources().getString(R.string.this_time_zone_select));

        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        timezoneListView = (ListView) findViewById(R.id.timezonelistview);
        // A tap on the list item itself only closes the screen; the zone is applied by the
        // listener that getView puts on each row's time_zone_change_rl layout.
        timezoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                finish();
            }

        });
        // The names must be loaded before the scroll below, since its bound uses their length.
        timezoneNames = getResources().getStringArray(
                R.array.TimeZoneList);
        timezoneListView.setAdapter(timezoneAdapter);
        timezoneAdapter.notifyDataSetChanged();
        // Scroll so the current time zone is shown a few rows below the top
        if (timezoneIndex < timezoneNames.length - 7) {
            // For example, index 20 in a 40-entry list (20 < 33) selects row 15, five rows above
            // the current zone; within the last seven entries the current row itself is selected.
            timezoneListView.setSelection(timezoneIndex - 5);
        } else {
            timezoneListView.setSelection(timezoneIndex);
        }


    }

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
        setTitle(R.string.this_time_zone_select);
        getActionBar().hide();
        setContentView(R.layout.activity_select_timezone_list);
        getSupportActionBar().hide();
        Bundle extras = getIntent().getExtras();
        devUid = extras.getString("dev_uid");
        // The launching Intent must carry extras; getInt gives 0 when this key is missing, so the
        // first zone is then treated as current.
        timezoneIndex = extras.getInt("TimezoneIndex");
        Log.v("test", "mTimezoneIndex =" + timezoneIndex);
        initViews();

    }


    class TimezoneAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = timezoneNames == null ? 0 : timezoneNames.length;
            return count;
        }

        @Override
        public Object getItem(int position) {
            return timezoneNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are recycled: a new view gets its child views looked up once and stored in
            // a ViewHolder tag, and a reused view reads them back from that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(SelectTimezoneYLianIpcActivity.this, R.layout.item_time_zone, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.timezoneName);
                holder.timeText = (TextView) convertView.findViewById(R.id.timezoneTime);
                holder.changeLayout = (RelativeLayout) convertView.findViewById(R.id.time_zone_change_rl);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String time = timezoneNames[position];
            // Each entry is split at character 13, with the first 13 characters shown as the time
            // and the rest as the name, so every entry must be at least 13 characters long.
            holder.timeText.setText("" + time.subSequence(0, 13));
            holder.nameText.setText("" + time.subSequence(13, time.length()));
            holder.changeLayout.setTag(position);
            // A fresh listener is set on every bind so that the captured position matches the row
            // a recycled view currently shows.
            holder.changeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (position != timezoneIndex) {
                        Log.v("test", "mTimezoneIndex =" + timezoneIndex + "   position =" + position);
                        int hour = 0;
                        int min = 0;
                        // Characters 6–7 are read as the hour and 9–10 as the minute; both must be
                        // digits or parseInt throws.
                        hour = Integer.parseInt("" + timezoneNames[position].subSequence(6, 8));
                        min = Integer.parseInt("" + timezoneNames[position].subSequence(9, 11));

                        // Rows before index 34 store 12 minus the parsed hour and later rows 12
                        // plus it, with abs keeping the result non-negative; an hour of 05 gives 7
                        // at row 10 and 17 at row 40.
                        if (position < 34) {
                            hour = 12 - hour;

                            hour = Math.abs(hour);
                        } else {
                            hour = 12 + hour;
                            hour = Math.abs(hour);
                        }
                        // Minutes become hundredths of an hour, truncated: 30 gives 50, 45 gives
                        // 75, 20 gives 33.
                        min = (int) (min * 100.0f / 60);
                        MainCameraFragment.channelIpcManagement.SetTimeZoneParam(devUid,
                                position, hour, min);

                        Log.i("deviceinfo", "Hour =" + hour + "   min =" + min + "    this.mPostition = " + position + "   " + timezoneNames[position] + "  time = " + timezoneNames[position].subSequence(6, 8) + "  time = " + timezoneNames[position].subSequence(9, 11));
                    }
                    finish();
                }
            });
            // Both branches set a colour because a recycled view keeps whatever colour its last
            // row had.
            if (timezoneIndex == position) {
                holder.nameText
                        .setTextColor(getResources().getColor(
                                R.color.blue_light));
                holder.timeText
                        .setTextColor(getResources().getColor(
                                R.color.blue_light));
            } else {
                holder.nameText
                        .setTextColor(getResources().getColor(
                                R.color.grgray));
                holder.timeText
                        .setTextColor(getResources().getColor(
                                R.color.grgray));
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            TextView timeText;
            RelativeLayout changeLayout;
        }

    }

}

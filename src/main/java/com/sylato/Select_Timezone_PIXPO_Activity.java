/*
 * Lists the rows of the PixpoTimeZoneList resource, highlights the row whose index came in as
 * TimezoneIndex, and sends a time zone to the device, either from a tapped row or from the phone's
 * own offset. Both paths turn a row's hours into a shifted hour and its minutes into hundredths of
 * an hour. They then call getTimeZoneIndex to find the matching TimeZoneList row and pass all
 * three values with the device UID to SetTimeZoneParam. mTimezoneIndex is shared by the adapter,
 * which colours and scrolls to that row, and by the auto path, which overwrites it. initView loads
 * both arrays before it attaches the adapter.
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
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.UpdateType;
import com.sylato.fragment.MainCameraFragment;

import java.util.TimeZone;

public class Select_Timezone_PIXPO_Activity extends BaseActivity implements View.OnClickListener
{
    private ListView timezonelistview;
    private ImageView back;
    private TextView title;
    String dev_uid;
    /**
     * Row of pixpotimeZoneList drawn in the highlight colour; read from the TimezoneIndex extra
     * and replaced by the auto path.
     */
    int mTimezoneIndex;
    private boolean mInitialScrollDone;
    /**
     * Rows searched by getTimeZoneIndex; the row number it finds is sent to the device as the
     * index, not as a row of the shown list.
     */
    private String[] timeZoneList;
    /**
     * Rows shown in the list; in each row characters 0-12 are the time label, with hours at 6-7
     * and minutes at 9-10, and the rest is the name.
     */
    private String[] pixpotimeZoneList;
    
    TimeZoneAdapter mListAdapter = new TimeZoneAdapter();
    
    UpdateType mUpdateType;
    
    private DeviceInfo mDeviceInfo;
    
    /**
     * Maps a row of PixpoTimeZoneList to the first TimeZoneList row with the same hours
     * (characters 6-7) and the given minutes (characters 9-10). Rows below 12 search TimeZoneList
     * 0..31, the rest search 32 to the end, so the same digits can match different rows on each
     * side. Returns 0 when nothing matches.
     */
    private int getTimeZoneIndex(int position, int minutes){
    	int tempLabel = 0;
    	String beginIndex;
    	if(position < 12){
    		beginIndex = "" + pixpotimeZoneList[position].subSequence(6,8);
    		tempLabel = Integer.parseInt(beginIndex);
    		
    		for(int i = 0; i < 32; ++i){
    			String newbeginIndex = "" + timeZoneList[i].subSequence(6,8);
    			int newtempLabel = Integer.parseInt(newbeginIndex);
        		// Both parts must match, so for minutes 30 a row with the right hours but minutes
        		// 00 is skipped and the search goes on.
        		if(tempLabel == newtempLabel && minutes == Integer.parseInt("" + timeZoneList[i].subSequence(9,11))){
        			int index = i;
        			return index;
        		}
        	}
    		
    	} else {
    		beginIndex = "" + pixpotimeZoneList[position].subSequence(6,8);
    		tempLabel = Integer.parseInt(beginIndex);
    		
    		for(int i = 32; i < timeZoneList.length; ++i){
    			String newbeginIndex = "" + timeZoneList[i].subSequence(6,8);
    			int newtempLabel = Integer.parseInt(newbeginIndex);
        		if(tempLabel == newtempLabel && minutes == Integer.parseInt("" + timeZoneList[i].subSequence(9,11))){
        			int index = i;
        			return index;
        		}
        	}
    	}
    	
    	return 0;
    }
    
    private void initView()
    {
        back = (ImageView)findViewById(R.id.back);
        title = (TextView)findViewById(R.id.title);
        title.setText(getResources().getString(R.string.this_time_zone_select));
        
        back.setImageResource(R.drawable.selector_back_img);
        back.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        
        timezonelistview = (ListView)findViewById(R.id.timezonelistview);
        // Tapping elsewhere on a row closes the screen without sending; only the listener on the
        // row's change area, set in getView, sends a zone.
        timezonelistview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Select_Timezone_PIXPO_Activity.this.finish();
            }
        });

        timeZoneList = getResources().getStringArray(R.array.TimeZoneList);
        pixpotimeZoneList = getResources().getStringArray(R.array.PixpoTimeZoneList);
        
        timezonelistview.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetChanged();
        
        findViewById(R.id.auto_time_zone_change_rl).setOnClickListener(this);
        // Scrolls so the highlighted row sits about four rows below the top; rows 20 and later are
        // not scrolled to, here or in getView.
        if(mTimezoneIndex<20)
        {
        	timezonelistview.setSelection(mTimezoneIndex - 4);
        }
    }

    
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.left_ll:
                this.finish();
                break;
            case R.id.auto_time_zone_change_rl:
                // The auto path needs the device looked up in onCreate to be online; when it is
                // offline, a message is shown and nothing is sent.
                if(false == mDeviceInfo.online)
                {
                    showToast(R.string.this_camera_offline);
                    return;
                }
                TimeZone.getTimeZone("GMT");
                TimeZone tz = TimeZone.getDefault();
                // Whole hours of the phone's current offset, DST included, cut toward zero, so
                // +5:30 gives 5 and -3:30 gives -3; the minutes left over (30) are kept apart.
                int Hour = tz.getOffset(System.currentTimeMillis()) / (1000 * 60 * 60);
                int minutes = Math.abs(tz.getOffset(System.currentTimeMillis()) / (1000 * 60) % 60);
                int hour;
                // Both branches add 12 and take the absolute value, so an offset of -5 gives 7 and
                // +8 gives 20.
                if (Hour < 0) {
                	Hour = Hour + 12;
                	hour = Math.abs(Hour);
                } else {
                	Hour = Hour + 12;
                	hour = Math.abs(Hour);
                }
                // The shifted hour also serves as the list row: it becomes the highlighted row and
                // the position passed to getTimeZoneIndex, so -5 selects row 7 and searches
                // TimeZoneList rows 0..31.
                mTimezoneIndex = hour;
                
            	// The phone's minutes pick the half-hour zones; index stays 0 when nothing matches.
            	int index = getTimeZoneIndex(mTimezoneIndex, minutes);
                 
                // Sends the shifted hour, and the minutes as hundredths of an hour as a row tap
                // does: 30 gives 50.
                MainCameraFragment.channelIpcManagement.SetTimeZoneParam(mDeviceInfo.UID,
						 index, hour, minutes * 100 / 60);
				 
                // Redraws so that the row now held in mTimezoneIndex takes the highlight colour;
                // unlike a row tap, this path leaves the screen open.
                mListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.this_time_zone_select);
		this.getActionBar().hide();
        setContentView(R.layout.activity_select_timezone_list);
        getSupportActionBar().hide();
        // The launching intent must carry extras; without them getExtras returns null and the next
        // line throws, while a missing TimezoneIndex key reads as 0.
        Bundle extras = getIntent().getExtras();
        dev_uid = extras.getString("dev_uid");
        mTimezoneIndex = extras.getInt("TimezoneIndex");
        Log.v("test", "mTimezoneIndex =" + mTimezoneIndex);
        initView();
        // Looked up only after initView; only the auto path reads mDeviceInfo, for its online flag
        // and its UID.
        mDeviceInfo = MainCameraFragment.getexistDevice(dev_uid);
    }
    
    /**
     * Draws one row per pixpotimeZoneList entry and gives each row's change area a handler that
     * sends that row's zone and closes the screen.
     */
    class TimeZoneAdapter extends BaseAdapter
    {
        class ViewHolder
        {
            TextView nameView;
            TextView timeView;
            RelativeLayout changeLayout;
        }
        
        @Override
        public int getCount()
        {
            // Zero until initView has loaded the array.
            return pixpotimeZoneList == null ? 0 : pixpotimeZoneList.length;
        }
        
        @Override
        public Object getItem(int position)
        {
            return pixpotimeZoneList[position];
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(final int position, View view, ViewGroup container)
        {
            ViewHolder holder;
            // A recycled row reuses its holder, so findViewById runs once per inflated row. Every
            // field is rewritten below because a recycled view still holds another row's text,
            // tag, listener and colours.
            if(view==null)
            {
                holder = new ViewHolder();
                view = View.inflate(Select_Timezone_PIXPO_Activity.this, R.layout.item_time_zone, null);
                holder.nameView = (TextView)view.findViewById(R.id.timezoneName);
                holder.timeView = (TextView)view.findViewById(R.id.timezoneTime);
                holder.changeLayout = (RelativeLayout)view.findViewById(R.id.time_zone_change_rl);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)view.getTag();
            }

            String timezone = pixpotimeZoneList[position];
            
            // Splits the entry at character 13, with the time label first and the name after it;
            // an entry shorter than 13 characters throws here.
            holder.timeView.setText(""+timezone.subSequence(0,13));
            holder.nameView.setText(""+timezone.subSequence(13,timezone.length()));
            
            holder.changeLayout.setTag(position);
            holder.changeLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                	// Tapping the row that is already highlighted sends nothing and only closes
                	// the screen.
                	if(position != mTimezoneIndex)
                	{
                		Log.v("test", "mTimezoneIndex =" + mTimezoneIndex + "   position =" + position);
                		
                		
                		String beginIndexhour = ""+ pixpotimeZoneList[position].subSequence(6,8);
                		int hour = Integer.parseInt(beginIndexhour);
                		
                		String beginIndexmin = ""+ pixpotimeZoneList[position].subSequence(9,11);
                		int min = Integer.parseInt(beginIndexmin);
                		// Rows below 12 map hours h to |h-12| and the other rows map h to h+12, so
                		// hours "05" give 7 on row 3 and 17 on row 20.
                		if(position < 12){ 
                			hour = hour - 12;
                			hour = Math.abs(hour);
                		}else {
                			hour = hour + 12;
                			hour = Math.abs(hour);
                		}
                		
                       int index = 0;
                       index = getTimeZoneIndex(position, min);
                       // Minutes become hundredths of an hour, so 30 gives 50 and 45 gives 75; the
                       // float result is cut toward zero.
                       min = (int)((float)(min * 100)/60.0f);
                       MainCameraFragment.channelIpcManagement.SetTimeZoneParam(dev_uid,
                    		   index, hour, min);
                       
                       MainCameraFragment.getexistDevice(dev_uid);
                       // The same index, hour and minutes also go to a second channel, with an
                       // extra argument of 0.
                       MainCameraFragment.channelManagement.SetTimeZoneParam(dev_uid, index, hour, min, 0);
                       
                       Log.i("deviceinfo",
                       	"Hour ="+hour
                        +"   min ="+min
                        +"    this.mPostition = "+index
                        +"   "+pixpotimeZoneList[position]
                        + "  time = " + pixpotimeZoneList[position].subSequence(6,8)
                        + "  time = " + pixpotimeZoneList[position].subSequence(9,11)); 
                	}
                	Select_Timezone_PIXPO_Activity.this.finish();
                }
            });
            
            // Every row's colour is set on both branches, so a recycled view that was highlighted
            // before loses the highlight.
            if(mTimezoneIndex == position)
            {
                holder.nameView.setTextColor(getResources().getColor(R.color.blue_light));
                holder.timeView.setTextColor(getResources().getColor(R.color.blue_light));
            }
            else
            {
                holder.nameView.setTextColor(getResources().getColor(R.color.grgray));
                holder.timeView.setTextColor(getResources().getColor(R.color.grgray));
            }
            // This runs only on the first getView, so later scrolling is left to the user.
            if(!mInitialScrollDone && mTimezoneIndex<20)
            {
            	mInitialScrollDone = true;
            	timezonelistview.setSelection(mTimezoneIndex - 4);
            }
            return view;
        }
    }
}

/*
 * Shows the sensor settings screen for one device, chosen in onCreate by matching the intent's
 * dev_uuid and dev_uid against MainCameraFragment.DeviceList. The alarm-area and sensor rows start
 * AlarmAreaListActivity and SensorListActivity, passing the device's fields as extras. The
 * match-code row shows a popup and starts a CountdownThread, which lowers the shared time field
 * once per second. The thread posts message 2 to MyHandLer to redraw the number, and message 1
 * when the count ends to close the popup. The fields time, isTime and countdownThread are shared
 * between the UI thread and the countdown thread, and changes to them are grouped under the
 * activity's lock.
 */
package com.sylato.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pixpo.gaotong.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.sylato.AlarmAreaListActivity;
import com.sylato.SensorListActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.ActivityHelper;

public class SonserSettingsFragmentActivity extends BaseActionBarActivity implements OnClickListener,IRegisterIOTCListener
{

	private View popv;
	private View popv_group;
	private TextView tv_showtext;
	MediaPlayer alarmAudio;
	private PopupWindow showWindow,popupWindow_group;
	private Button btn_createsss, btn_cancelsss;
	private EditText editText_GroupName,editText_presGroupName;
	private AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct sersonBeanthis;
	private ProgressBar mListprogressBar;
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// Reads the message bundle and returns early when it carries no "data" bytes; nothing
			// further is done with requestDevice or data.
			Bundle bundle = msg.getData();
			String requestDevice = bundle.getString("requestDevice");
			byte[] data = bundle.getByteArray("data");
			if (data == null)
				return;

		}

	};
	protected static final int REQUEST_CROP_ICON = 0;
    protected static final int RCODE_FROM_ALBUME = 0;
    protected static final int REQUEST_CROP_TIME = 8;
    String userIcon = "admin";

	/**
	 * Seconds left in the match-code countdown; it starts at 8 to match the "8" the popup first
	 * shows.
	 */
	private volatile int time = 8;
	/**
	 * Loop flag for the countdown thread; clearing it from the UI thread ends the current thread's
	 * loop at its next check.
	 */
	private volatile boolean isTime = false;
	/**
	 * The only thread allowed to count; a thread that finds it has been replaced stops without
	 * touching time.
	 */
	private volatile CountdownThread countdownThread;


	  private void initPopuWindow() {

			// Hides the list progress bar and builds the name popup, hiding the preset input and
			// its label so only the sensor-name field is left.
			mListprogressBar = (ProgressBar)findViewById(R.id.ListprogressBar);
			mListprogressBar.setVisibility(View.GONE);
			popv_group = LayoutInflater.from(this).inflate(R.layout.popup_create_group, null);
			btn_createsss = (Button) popv_group.findViewById(R.id.popup_create_group_create);
			btn_cancelsss = (Button) popv_group.findViewById(R.id.popup_create_group_cancel);
			editText_GroupName = (EditText) popv_group.findViewById(R.id.popup_create_group_edittext);
			editText_presGroupName = (EditText) popv_group.findViewById(R.id.popup_create_group_presedittext);
			editText_presGroupName.setVisibility(View.GONE);
			TextView tx = (TextView)popv_group.findViewById(R.id.inputpresettxtid);
			tx.setVisibility(View.GONE);
			TextView tx2 = (TextView)popv_group.findViewById(R.id.setting_sensor_nameid);
			tx2.setText(getText(R.string.setting_sensor_name));
			btn_createsss.setOnClickListener(this);
			btn_cancelsss.setOnClickListener(this);
			popupWindow_group = new PopupWindow(popv_group, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popupWindow_group.setFocusable(true);
			// Focusable with INPUT_METHOD_NEEDED and SOFT_INPUT_ADJUST_RESIZE, so the name field
			// gets the soft keyboard and the full-screen popup resizes around it.
			popupWindow_group.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow_group.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			popupWindow_group.setOutsideTouchable(true);
			popupWindow_group.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow_group.setOnDismissListener(new OnDismissListener()
			{

				@Override
				public void onDismiss()
				{

					popupWindow_group.dismiss();
				}

			});
			// close the popup on a touch outside of it
			popupWindow_group.setTouchInterceptor(new OnTouchListener()
			{

				public boolean onTouch(View v, MotionEvent event)
				{
					// Both branches return false, so the touch is not consumed and still reaches
					// the popup's own handling.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
					{
						popupWindow_group.dismiss();
						return false;
					}
					return false;
				}
			});
		}

	@Override
	public ActivityHelper getHelper()
	{

		return super.getHelper();
	}
	public void initExitPopupWindow2()
	{
		// Builds the match-code popup; onCreate calls this before any click, because onClick and
		// MyHandLer read showWindow and tv_showtext.
		popv = LayoutInflater.from(this).inflate(R.layout.popup_show, null);
		tv_showtext = (TextView) popv.findViewById(R.id.textView1);
		tv_showtext.setText("8");
		showWindow = new PopupWindow(popv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		showWindow.setAnimationStyle(R.style.AnimationPreview);
		showWindow.setFocusable(true);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.rlalarmarea_setting:
			{
				Bundle bundle = new Bundle();
				Intent intent = new Intent();

				// Each field read here comes from mDevice, which onCreate set from the device
				// list.
				bundle.putLong("db_id", mDevice.DBID);
				bundle.putString("dev_uuid", mDevice.UUID);
				bundle.putString("dev_uid", mDevice.UID);
				bundle.putString("view_acc", mDevice.viewAccount);
				bundle.putString("view_pwd", mDevice.viewPassword);
				bundle.putString("dev_nickName", mDevice.nickName);
				bundle.putInt("camera_channel", mDevice.channelIndex);
				bundle.putInt("camera_public", mDevice.isPublic ? 1 : 0);
				intent.putExtras(bundle);
				intent.setClass(SonserSettingsFragmentActivity.this, AlarmAreaListActivity.class);
				startActivity(intent);
				break;
			}
			// Reset time and isTime before starting the thread, or a new countdown resumes from
			// the old value or ends at once. Each tap starts a new thread and any earlier one
			// stops counting.
			case R.id.rlmatchcode_setting:
			{
				showWindow.showAtLocation(popv, Gravity.CENTER, 0, 0);
				synchronized (this) {
					isTime = true;
					time = 8;
					countdownThread = new CountdownThread();
				}
				tv_showtext.setText("8");
				countdownThread.start();
				break;
			}
			case R.id.rlsensor_setting:
			{
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				bundle.putString("Activity", "SensorListActivity");
				bundle.putLong("db_id", mDevice.DBID);
				bundle.putString("dev_uuid", mDevice.UUID);
				bundle.putString("dev_uid", mDevice.UID);
				bundle.putString("view_acc", mDevice.viewAccount);
				bundle.putString("view_pwd", mDevice.viewPassword);
				bundle.putString("dev_nickName", mDevice.nickName);
				bundle.putInt("camera_channel", mDevice.channelIndex);
				bundle.putInt("camera_public", mDevice.isPublic ? 1 : 0);
				intent.putExtras(bundle);
				intent.setClass(SonserSettingsFragmentActivity.this, SensorListActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.popup_create_group_create:
			{
				// An empty or blank name shows a toast and returns, leaving the popup open so the
				// user can type again.
				if (editText_GroupName.getText().toString().trim().equals(""))
				{
					Toast.makeText(SonserSettingsFragmentActivity.this, getText(R.string.inputeditname).toString(), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Stores the trimmed name as bytes in the platform default charset.
				sersonBeanthis.setName(editText_GroupName.getText().toString().trim().getBytes());
				// Message 1 closes the match-code window, and clearing isTime stops any running
				// countdown loop.
				MyHandLer.sendEmptyMessage(1);
				isTime = false;
				popupWindow_group.dismiss();
			}
			break;
			case R.id.popup_create_group_cancel:
				// Cancel closes the same windows and stops the countdown, but leaves the sensor
				// name unchanged.
				MyHandLer.sendEmptyMessage(1);
				isTime = false;
				popupWindow_group.dismiss();
				break;
		}
	}
	private DeviceInfo mDevice = null;

	// counts the match-code timer down once per second
	class CountdownThread extends Thread {
		public void run() {
			// Trace from time = 8: after one second left = 7, message 2 shows 7 and plays the
			// prompt sound; after eight seconds left = 0, the thread waits one more second, then
			// sends message 1 and clears isTime, and the loop ends.
			while(isTime && countdownThread == this){

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt only cuts the sleep short; the loop still goes on to decrement.
					e.printStackTrace();
				}
				int left;
				synchronized (SonserSettingsFragmentActivity.this) {
					// Checked under the lock after the sleep, so a thread that was replaced while
					// it slept cannot decrement the new countdown's time.
					if (countdownThread != this)
						break;
					left = --time;
				}
				// MyHandLer reads the time field, not left, when it redraws.
				MyHandLer.sendEmptyMessage(2);
				
				if (left == 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					synchronized (SonserSettingsFragmentActivity.this) {
						if (countdownThread != this)
							break;
						MyHandLer.sendEmptyMessage(1);
						isTime = false;
					}
				}
			}
			super.run();
		}
	}
	boolean IsSound = true;
	  /**
	   * Created with the looper of the thread that constructs the activity, so both branches run
	   * there rather than on the countdown thread.
	   */
	  private Handler MyHandLer = new Handler() {
			public void handleMessage(Message msg) {
				
				if (msg.what==1)
				{
					if (showWindow != null && showWindow.isShowing()){
						// ISMATCHCODING is cleared only when the window is still showing; the text
						// is reset to "8" in either case.
						UbiaApplication.ISMATCHCODING = false;
						showWindow.dismiss();
				    }
				    tv_showtext.setText("8");
				}
				else if(msg.what==2)
				{
					tv_showtext.setText(""+time);
					// The prompt plays once per countdown, on the first tick (time 7), in the
					// language picked by MainCameraFragment.isChinaSetting().
					if (time==7 && IsSound) {
						UbiaApplication.ISMATCHCODING = true;
						if (MainCameraFragment.isChinaSetting()) {
							alarmAudio = MediaPlayer.create(
									SonserSettingsFragmentActivity.this,
									R.raw.connecting_ch1);
						}else{
							alarmAudio = MediaPlayer.create(
									SonserSettingsFragmentActivity.this,
									R.raw.connecting);	
						}
						
						alarmAudio.setLooping(false);
						alarmAudio.start();
						// The player is released 2000 ms after it starts, and the field is nulled
						// so the release runs only once.
						MyHandLer.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if (alarmAudio != null) {
									alarmAudio.release();
									alarmAudio = null;
								}
							}
						}, 2000);
					}
				}
			}
		};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.menu_title);
		setContentView(R.layout.fragment_sonser_settings);
		findViewById(R.id.rlsensor_setting).setOnClickListener(this);		
		findViewById(R.id.rlmatchcode_setting).setOnClickListener(this);
		findViewById(R.id.rlalarmarea_setting).setOnClickListener(this);
		// Expects extras carrying dev_uuid and dev_uid, since both are dereferenced in the loop.
		Bundle bundle = getIntent().getExtras();
		String dev_uuid = bundle.getString("dev_uuid");
		String dev_uid = bundle.getString("dev_uid");
		for (DeviceInfo device : MainCameraFragment.DeviceList)
		{
			// Compares both ids ignoring case and keeps the first match; if no entry matches,
			// mDevice stays null.
			if (dev_uuid.equalsIgnoreCase(device.UUID) && dev_uid.equalsIgnoreCase(device.UID))
			{
				mDevice = device;
				break;
			}
		}
		initExitPopupWindow2();
		initPopuWindow();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}

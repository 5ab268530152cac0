/*
 * Runs the live view for one networked camera: it opens and closes that camera's live stream,
 * decoder, talk and echo audio through the shared channel manager held by MainCameraFragment,
 * following the activity lifecycle. onStart registers the activity as the play callback and
 * attaches the monitor. onResume shows progress and sets up the stream. onPause saves a snapshot
 * and stops the stream, and onStop and onDestroy tear down playback, decoder, recorder and echo
 * player. Tapping another device in the list either reconnects it or, if it is connected, switches
 * the view to it on a background thread. Touch gestures on the video start or stop talk and audio.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.media.player.VideoPlayerHelper;
import com.decoder.xiaomi.H264Decoder;
import com.control.callback.CameraEventCallback;
import com.control.callback.DeviceStateListener;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.EchoFrameQueue;
import com.elneren.echo.AudioEchoListener;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.MyCamera;
import com.sylato.adapter.CameraGridViewAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.sylato.util.ToastUtils;
import com.sylato.widget.MyProgressBar;
import com.view.timeline.MyHorizontalScrollView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,View.OnClickListener,AdapterView.OnItemClickListener,ViewSwitcher.ViewFactory,CameraEventCallback,DeviceStateListener,AudioEchoListener,IRegisterIOTCListener,getCountBack,BridgeService.CallBack_GSetSystemParmCallbackResult,BridgeService.PlayInterface,ShouldClearBuffer,CustomAudioRecorder.AudioRecordResult{

	FrameLayout videoFrameLayout;
	private CameraGridViewAdapter cameraAdapter;
	private TextView nameText;
	private ImageView presetButton;
	MyHorizontalScrollView timelineScrollView;
	int selectedYear;
	int selectedMonth;
	int selectedDay;
	private boolean isPlaying;
	private boolean decoderInited;
	private String deviceUid;
	private String devUuid;
	private int cameraIndex;
	private MyProgressBar progressBar;
	private kankan.wheel.widget.timewheeltools.f timeWheel;
	private PopupWindow albumPopup;
	private Button albumButton;
	private Button albumCancelButton;
	private DeviceInfo deviceInfo2;
	/**
	 * Time of the last accepted device-list click. onItemClick compares each new click against it
	 * to drop clicks closer than 1500 ms.
	 */
	private long elapsedTime;
	Resources resources;
	String cameraName;
	TextView statusText;
	TextView statusText2;
	RelativeLayout timelineContainer;
	private boolean isLandscape;
	private AudioEchoPlayer audioEchoHelper;
	boolean isPlaying2;
	int alarmMode;
	int environmentMode;
	int audioMode;
	int alarmLevel;
	int brightness;
	int selectedVoice;
	int selectedLang;
	boolean isReady;
	private EchoFrameQueue audioBuffer;
	private CustomAudioRecorder audioRecorder;
	private boolean isForeground;
	private boolean isRunning;
	private Handler mainHandler2;
	private Handler uiHandler;
	private String connStatus;
	private DeviceInfo deviceInfo;
	private boolean audioActive;
	private Monitor monitor;
	private long clickTime;
	VideoPlayerHelper captureHelper;
	boolean errorShown;
	/**
	 * Two frame slots that onDestroy clears, but only when decoderInited is set.
	 */
	Bitmap[] frameBitmaps;
	private boolean decodeReady;
	boolean audioEnabled;
	boolean isIFrameStarted;
	boolean dirty;
	/**
	 * Read and reset by IdleCheckThread. It is compared with the current time to detect 60000 ms
	 * without activity.
	 */
	private long lastActivityTime2;
	private boolean idleNotified;
	int channelIndex;
	/**
	 * The message codes 100 to 104, 1001 and 1002 are removed from this handler in onDestroy, so
	 * none of them is delivered after teardown.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler;

	@Override
	protected void onDestroy()
	{
		// Teardown order matters. Playback stops first, then the decoder is released, then talk
		// and echo stop, and only then are the streams for deviceUid stopped, because deviceUid is
		// nulled right after.
		cleanUp();
		isRunning = false;
		decodeReady = true;
		stopPlayback();
		isPlaying = false;
		// H264Decoder.release runs only if the decoder was initialised, and the flag is cleared so
		// a second pass does not release it again.
		if (decoderInited) {
			frameBitmaps[0] = null;
			frameBitmaps[1] = null;
			decoderInited = false;
			H264Decoder.release();
		}
		exitWithResult();
		// The talk session is stopped on the device while deviceUid is still set, and the recorder
		// reference is then dropped.
		if (audioRecorder != null) {
			audioRecorder.StopRecord();
			MainCameraFragment.channelIpcManagement.PPPPStopTalk(deviceUid);
			audioRecorder = null;
		}
		if (audioEchoHelper != null) {
			audioEchoHelper.release();
			audioEchoHelper = null;
		}
		MainCameraFragment.channelIpcManagement.StopAllPPPPLivestream(deviceUid);
		deviceUid = null;
		// Pending messages are removed before super.onDestroy so no queued handler work runs
		// against the destroyed activity.
		messageHandler.removeMessages(1001);
		messageHandler.removeMessages(1002);
		messageHandler.removeMessages(100);
		messageHandler.removeMessages(101);
		messageHandler.removeMessages(102);
		messageHandler.removeMessages(103);
		messageHandler.removeMessages(104);
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		LogHelper.v("main", "LiveView on onResume");
		LogHelper.v("test", getClass().getSimpleName()+"   onResume Current start time = " + System.currentTimeMillis());

		progressBar.show();

		// Resets the decode flags before setupDeviceAndViews and initLiveStream run, so each
		// resume starts from the same state.
		decodeReady = true;
		isIFrameStarted = false;

		setupDeviceAndViews();

		initLiveStream();
		MainCameraFragment.channelIpcManagement.getWifiState(deviceUid);
		// An offline device ends the screen at once, after exitWithResult has reported back.
		if (!deviceInfo.online) {
			exitWithResult();
			finish();
		}
		if (nameText!= null && deviceInfo != null && deviceInfo.nickName != null) {
			nameText.setText(deviceInfo.nickName);
		}

		// cameraIndex is reset to -1 on every resume.
		cameraIndex = -1;
		LogHelper.v("test", getClass().getSimpleName()+"   onResume Current time = " + System.currentTimeMillis() + "   LiveViewActivity.this="+this);

		// The preset button shows only when the support flag equals exactly 1. Any other value
		// hides it.
		if(deviceInfo.getFgSupportPreset()==1) {
			if(presetButton != null){
				presetButton.setVisibility(View.VISIBLE);
			}
		}else {
			if(presetButton != null){
				presetButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		System.out.println("执行  onSaveInstanceState");
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		LogHelper.v("main", "LiveView onNewIntent setIntent(intent) ");
		// Stores the new intent and re-reads uid, uuid and connection status. Nothing restarts
		// here; the onResume that Android calls next works with the new uid.
		setIntent(intent);
		Bundle bundle = this.getIntent().getExtras();
		deviceUid = bundle.getString("dev_uid");
		devUuid = bundle.getString("dev_uuid");
		connStatus = bundle.getString("conn_status");
		LogHelper.v("main", "Liveview onNewIntent this.mDevUID =" + deviceUid);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		LogHelper.v("main", "LiveView on onPause");

		// The snapshot is saved before the stream is stopped and the monitor detached.
		saveSnapshot();

		// Both monitor and deviceUid must be set, since deviceUid is nulled in onDestroy.
		if(monitor!=null&&deviceUid!=null) {
			MainCameraFragment.channelIpcManagement.StopPPPPLivestream(deviceUid);
			monitor.deattachCamera();
		}

		stopAllSpeak();
	}


	@Override public boolean onDown(MotionEvent e)
	{
		LogHelper.i("IOTCamera", "222222\tonDown = false;222");
		return false;
	}

	@Override public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY){
		return false;
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		try{
			Log.v("main", "设备列表点击！OnItemClickListener");
			clickTime = System.currentTimeMillis();
			Log.v("main", "设备列表点击！OnItemClickListener   nowtime =" + clickTime +"   nowtimlasttimee="+elapsedTime+ "   " +(clickTime - elapsedTime) );
			// ignore clicks that come within 1.5 s of the previous one
			if(clickTime - elapsedTime > 1500)
			{
				elapsedTime = clickTime;

				if(progressBar != null){
					progressBar.show();
				}else {
					progressBar = new MyProgressBar(this);
					progressBar.show();
				}


				Log.v("main", "设备列表点击！OnItemClickListener333333");
				getResources().getString(com.pixpo.gaotong.R.string.state_connected);
				final DeviceInfo clickdevice = cameraAdapter.DeviceList.get(position);

				// connectionNumber goes up on every accepted click, whatever the device status.
				clickdevice.connectionNumber++;
				// Status 2 takes the connected branch. Status 8 opens the change-password dialog.
				// Any other status restarts the connection: stop, wait 300 ms, then start again
				// with the view account, view password and an empty last argument.
				if( clickdevice.connectionStatus != 2)
				{
					if(clickdevice.connectionStatus == 8){
						showChangePasswordDialog(clickdevice);
					}else {

						Log.d("test", "重连设备！！！  clickdevice.UID=" + clickdevice.UID);

						//如果设备不是在线的话，就重连
						clickdevice.connect_count = 0;

						final String did = clickdevice.UID;
						String user = clickdevice.viewAccount;
						String pwd = clickdevice.viewPassword;
						MainCameraFragment.channelIpcManagement.StopPPPP(did);
						ToastUtils.showLong(this, getString(com.pixpo.gaotong.R.string.camer_offline));

						try {
							Thread.sleep(300);
						} catch (Exception e) {

						}
						MainCameraFragment.channelIpcManagement.StartPPPP(clickdevice.nickName, did, user, pwd, "");

					}

				}
				else
				{

					// The clicked device is kept in a field so the background thread below can
					// read it.
					deviceInfo2 = clickdevice;
					Log.v("main", "设备列表点击！OnItemClickListene22222r");
					// Positions beyond the size of MainCameraFragment.mAllIPCList end the click
					// without switching.
					if(position >= MainCameraFragment.mAllIPCList.size()){
						return;
					}

					// The thread checks the status again because it may change after the click.
					// Exceptions thrown inside it are not caught by the surrounding try.
					new Thread(new Runnable() {

						@Override
						public void run() {


							if( (deviceInfo2.connectionStatus != 2) && (deviceInfo2.connectionStatus != 8) ) {
								Log.d("test", "重连设备！！！  selectedDevice.UID=" + deviceInfo2.UID);

								//如果设备不是在线的话，就重连
								deviceInfo2.connect_count = 0;

								final String did = deviceInfo2.UID;
								String user = deviceInfo2.viewAccount;
								String pwd = deviceInfo2.viewPassword;
								MainCameraFragment.channelIpcManagement.StopPPPP(did);
								try {
									Thread.sleep(300);
								} catch (Exception e) {

								}
								MainCameraFragment.channelIpcManagement.StartPPPP(deviceInfo2.nickName, did, user, pwd, "");

							}


							else if((deviceInfo2.connectionStatus == 2)){

								// switch the live view to the newly selected device
								if(!deviceInfo2.UID.equals(deviceUid)) {
									// The old session is closed in full (camera, talk, audio, live
									// stream) and given 200 ms before the uid, uuid, status and
									// deviceInfo fields are swapped. Message 10001 is then posted
									// to mainHandler2 after 10 ms. Clicking the device that is
									// already shown does nothing.
									closeCamera();
									stopTalk();
									stopAudio();
									MainCameraFragment.channelIpcManagement.StopPPPPLivestream(deviceUid);
									try {
										Thread.sleep(200);
									} catch (Exception e) {}
									deviceUid=deviceInfo2.UID;
									devUuid=deviceInfo2.UUID;
									connStatus=deviceInfo2.Status;
									deviceInfo = deviceInfo2;
									mainHandler2.sendEmptyMessageDelayed(10001, 10);
								}
							}

						}
					}).start();

				}
			}

		}catch(Exception e){
			Log.v("IOTCamera", "IOTCamera listViewOnItemClickListener Exception ");
			e.printStackTrace();
		}
	}




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In landscape, Back forces portrait and then hands orientation back to the sensor,
			// and the event is consumed. In portrait it calls exitWithResult and lets the default
			// Back handling run.
			if (isLandscape) {
				System.gc();
				isLandscape = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

				return true;
			}else {
				exitWithResult();
			}

			break;
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public void onLongPress(MotionEvent e)
	{
		LogHelper.i("IOTCamera", "222222\tonLongPress");
	}




	@Override
	protected void onStart()
	{
		super.onStart();
		LogHelper.v("main", "LiveView on onStart");
		// The activity registers as play interface only when the shared manager exists.
		if(MainCameraFragment.channelIpcManagement!=null)
		{
			MainCameraFragment.channelIpcManagement.setPlayInterface(this);
		}

		if(monitor!=null) {
			// Reattaches the monitor with the device's snapshot. This needs deviceInfo to be set
			// already.
			monitor.attachCamera(deviceInfo.snapshot);
		}

	}


	@Override
	protected void onStop()
	{
		// Marks the activity as no longer in the foreground, detaches the monitor and stops
		// playback before super.onStop.
		isForeground = false;

		if(monitor != null){
			monitor.deattachCamera();
		}

		stopPlayback();

		super.onStop();
		LogHelper.v("main", "LiveView on stop");
	}


	/**
	 * Both popup buttons need albumButton, albumCancelButton, timeWheel and timelineScrollView to
	 * be set before this is called.
	 */
	protected void initPopupButtons(){
		albumButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long selectTime = 0;
				// The wheel's text is parsed with the pattern yyyy-MM-dd HH:mm into epoch
				// milliseconds.
				selectTime = DateUtils.getLongTime("yyyy-MM-dd HH:mm", timeWheel.a());

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(selectTime);

				selectedYear = calendar.get(Calendar.YEAR);
				// Calendar.MONTH counts from zero, so March reads as 2 and is stored as 3.
				selectedMonth = calendar.get(Calendar.MONTH)+1;
				selectedDay = calendar.get(Calendar.DATE);

				// A timeline year under 10 is treated as unset, so initCurrentDate runs before the
				// chosen day, month and year are written.
				if(timelineScrollView.getCurrentYear()<10) {
					timelineScrollView.initCurrentDate();
				}

				timelineScrollView.setCurrentDay(selectedDay);
				timelineScrollView.setCurrentMonth(selectedMonth);
				timelineScrollView.setCurrentYear(selectedYear);

				if(albumPopup != null && albumPopup.isShowing()){
					albumPopup.dismiss();
				}

				// The popup closes first, then record bitmaps are queried for the new date.
				queryRecordBitmaps();
			}
		});

		albumCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(albumPopup != null && albumPopup.isShowing()){
					albumPopup.dismiss();
				}
			}
		});

	}




	@Override
	public void playStartError(final int errorCode) {
		LogHelper.d("tip", "error Code = "+errorCode);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only negative codes that have a known tip produce a toast, and only on the first
				// call. errorShown is set after any call, so a first code of 0 stops later
				// negative codes from showing.
				if(errorCode < 0 && ! errorShown){
					String tip = ErrorCodeRegisterControl.getErrorTipByErrorCode(errorCode);
					if(tip!=null){
						ToastUtils.showLong(LiveViewYLianIPCActivity.this, tip);
					}
				}
				errorShown = true;
			}

		});
	}

	/**
	 * Gesture listener for the video area. Only long press and single tap act, and every callback
	 * returns false.
	 */
	public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

		private Context context;

		TouchGestureListener(Context context) {
			this.context=context;
		}


		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.v("setOnTouchListener", "DOUBLE " + e.getAction());
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			Log.v("setOnTouchListener", "DOUBLE EVENT " + e.getAction());
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			Log.v("setOnTouchListener", "DOWN " + e.getAction());
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.v("setOnTouchListener", "FLING " + e2.getAction());

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.v("setOnTouchListener", "LONG " + e.getAction());
			MyCamera existsCamera = MainCameraFragment.channelIpcManagement.getexistCamera(deviceUid);
			// A camera that is showing but not live-streaming is in timeline playback, so talk is
			// refused with a toast.
			if(existsCamera!=null&&existsCamera.isShowing()&&!existsCamera.isStartLiveStream()){
				showToast(getString(com.pixpo.gaotong.R.string.is_timeline_playback));
			}else {

				audioEnabled = true;
				// isPlaying2 keeps the audio state from before talk starts. Duplex devices also
				// get audio started before talk when it was off; other devices only get talk.
				isPlaying2 = audioActive;
				if(audioActive) {
					startTalk();
				}else if(!audioActive){

					if(deviceInfo.getFgSupportAudioDuplex() != 0){
						showToast(com.pixpo.gaotong.R.string.SupportAudioDuplex);
						startAudio();
					}
					startTalk();

				}


			}


		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			Log.v("setOnTouchListener", "SCROLL " + e2.getAction());
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			Log.v("setOnTouchListener", "SHOW " + e.getAction());
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.v("setOnTouchListener", "SINGLE CONF " + e.getAction());

			return false; }

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.v("setOnTouchListener", "SINGLE UP " + e.getAction());

			// Only duplex devices react. audioActive decides whether talk and audio are started or
			// stopped, always together.
			if(deviceInfo.getFgSupportAudioDuplex() != 0){

				if(! audioActive ){
					startTalk();
					startAudio();


				}else {
					stopTalk();
					stopAudio();
				}

			}


			return false;
		}

	}

	// Sends message 123 once no activity has been seen for a minute
	class IdleCheckThread extends Thread
	{
		/**
		 * Must be assigned before the thread starts, because run reads its fields right away.
		 */
		LiveViewYLianIPCActivity activity;

		@Override
		public void run() {
			do {
				// Once more than 60000 ms pass while idleNotified is false, message 123 goes to
				// uiHandler. Setting dirty then ends the loop. lastActivityTime2 is reset each
				// time the threshold is crossed.
				if (System.currentTimeMillis() - activity.lastActivityTime2 > 60000) {
					if (!activity.idleNotified) {
						Message message = new Message();
						message.what = 123;
						activity.uiHandler.sendMessage(message);
						activity.idleNotified = false;
						activity.dirty = true;
					}
					activity.lastActivityTime2 = System.currentTimeMillis();
				}
			} while (!activity.dirty);
		}
	}

	@Override
	public void shouldClearBuffer() {
		LogHelper.i("AudioBuffer", "shouldClearBuffer.AudioBuffer.ClearAll");
		// The echo queue may not exist yet, so the clear is null-guarded.
		if(audioBuffer != null){
			audioBuffer.clear();
		}
	}

	/**
	 * Adapter over a caller-supplied list of strings. Its rows are never enabled, so they cannot
	 * be clicked.
	 */
	private class DeviceAdapter extends BaseAdapter {

		private List<String> items = new ArrayList<String>();
		private Context context;

		public DeviceAdapter(Context context, List<String> items) {
			this.context = context;
			// The list passed in replaces the default empty list. The adapter keeps the caller's
			// list itself, so later changes to that list show up here.
			this.items = items;
		}

		@Override

		public int getCount() {
			return items.size();
		}

		@Override

		public Object getItem(int position) {
			return items.get(position);
		}

		@Override

		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are reused through a ViewHolder stored as the tag. Only the title is set;
			// the subtitle view is left as inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						com.pixpo.gaotong.R.layout.list_item, null);
				holder.titleView = (TextView) convertView
						.findViewById(com.pixpo.gaotong.R.id.tvTitle);
				holder.subtitleView = (TextView) convertView
						.findViewById(com.pixpo.gaotong.R.id.tvSubTitle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleView.setText("" + getItem(position));
			return convertView;

		}

		class ViewHolder {

			TextView titleView;
			TextView subtitleView;
		}

	}

	// Orders images newest first
	private class ImageInfoComparator implements Comparator
	{
		public int compareModified(ImageInfo o1, ImageInfo o2)
		{
			ImageInfo ipNode1 = o1;
			ImageInfo ipNode2 = o2;
			// A null second argument is checked first, so two nulls compare as -1. A null first
			// argument gives 1.
			if (ipNode2 == null)
			{
				return -1;
			}

			if (o1 == null)
			{
				return 1;
			}

			// The difference stays a long and is mapped to its sign instead of being cast to int,
			// so a large gap cannot wrap. For example, o1 at 100 and o2 at 200 gives 100, which
			// maps to 1, so the newer o2 sorts first.
			long modified = ipNode2.lastModifed - ipNode1.lastModifed;
			return modified >= 0 ? (modified > 0 ? 1 : 0) : -1;
		}

		@Override
		public int compare(Object o1, Object o2)
		{
			return compareModified((ImageInfo)o1, (ImageInfo)o2);
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		// Single taps on the activity's own detector toggle the control bar.
		toggleControlBar();
		LogHelper.i("IOTCamera", "onSingleTapUp.....................................");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		LogHelper.i("IOTCamera", "222222\tonShowPress222");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}

}

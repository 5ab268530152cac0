/*
 * Plays a recording in landscape. Each H.264 frame from the playback callback is decoded into one
 * of two reused bitmaps and posted to the UI thread, where the monitor draws it and the seek bar
 * and time label follow the frame's second. The pause button and seek bar send their commands to
 * the camera or NVR manager, chosen by isIpc(). The callback is registered in onResume and cleared
 * in onPause, so frames come here only while this screen is in front.
 */
package com.sylato;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.decoder.xiaomi.H264Decoder;
import com.pixpo.gaotong.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.Monitor;

/**
 * Full-screen view of the recording an event screen is playing. The screen hands over the event,
 * device and play state through the statics; this one takes the playback callbacks while it shows
 * (the event screen takes them back on resume), and offers pause/resume and seek.
 */
public class PlayBackLandscapeActivity extends Activity implements BridgeService.PlayInterface {
	public static DeviceInfo deviceInfo;
	public static EventDeviceFragment.EventInfo mEventInfo;
	/**
	 * Shared with the event screen: the pause button flips it here, and the new value stays after
	 * this screen closes.
	 */
	public static int mMediaState;
	public static String mUid;
	public static int mNvrChannel;
	public static int nvrConversionChannel;

	private static final int PLAYING = 1;
	private static final int PAUSED = 2;
	private static final int MSG_FRAME = 99;

	private Monitor monitor;
	private SeekBar seekBar;
	private TextView nowTime;
	private ImageView pause;
	/**
	 * Latest decoded frame waiting for the UI thread; it is set to null while its buffer is being
	 * refilled.
	 */
	private volatile Bitmap bitmap;
	/**
	 * Two buffers used in turn; the array is also the lock for choosing a buffer and for marking
	 * one as shown.
	 */
	private Bitmap[] bitmaps = new Bitmap[2];
	private int bitmapIndex;
	/**
	 * The frame the monitor was last given; the decoder picks the other buffer rather than write
	 * into this one.
	 */
	private Bitmap shownBitmap;
	/**
	 * False until a type 1 frame arrives, and again after a failed decode; frames in between are
	 * dropped.
	 */
	private boolean decoderReady;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_FRAME) {
				Bitmap frame;
				// Takes the pending frame under the lock and marks it shown, so the decoder skips
				// that buffer from now on.
				synchronized (bitmaps) {
					frame = bitmap;
					if (frame != null) {
						shownBitmap = frame;
					}
				}
				if (frame != null) {
					// Drawing happens outside the lock so decoding is not held up; with no pending
					// frame only the progress and time move.
					monitor.receiveFrameData(frame);
				}
				seekBar.setProgress(msg.arg1);
				// arg1 carries timesec, and the label is given one more, e.g. timesec 9 gives
				// secToTime(10).
				nowTime.setText(EventDeviceFragment.secToTime(msg.arg1 + 1));
			}
		}
	};

	/** A camera's recordings come through the camera manager, an NVR's through the NVR manager. */
	private boolean isIpc() {
		// A null deviceInfo counts as an NVR, so the NVR manager is used.
		return deviceInfo != null && !deviceInfo.isNvrHost;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_play_back_landscape);
		((TextView) findViewById(R.id.title)).setText(R.string.event);
		((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.selector_back_img);
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		if (deviceInfo != null) {
			monitor.attachCamera(deviceInfo.snapshot);
		}
		nowTime = (TextView) findViewById(R.id.nowTime);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		// Without an event, the bar's max and the total time are both 0.
		int length = mEventInfo == null ? 0 : mEventInfo.Mp4Time;
		seekBar.setMax(length);
		((TextView) findViewById(R.id.totalTime)).setText(EventDeviceFragment.secToTime(length));
		findViewById(R.id.iv_full_screen_back).setVisibility(View.GONE);
		findViewById(R.id.iv_volume).setVisibility(View.GONE);
		pause = (ImageView) findViewById(R.id.pause);
		refreshPauseBtn();
		pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only PLAYING and PAUSED toggle; any other state is left as it is and sends stop
				// false, e.g. state 0 stays 0 and the button keeps the play icon.
				if (mMediaState == PLAYING) {
					mMediaState = PAUSED;
				} else if (mMediaState == PAUSED) {
					mMediaState = PLAYING;
				}
				boolean stop = mMediaState == PAUSED;
				if (isIpc()) {
					MainCameraFragment.channelIpcManagement.setStopPlaybacking(mUid, stop);
				} else {
					MainCameraFragment.channelManagement.setStopPlaybacking(mUid, stop);
				}
				refreshPauseBtn();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar s) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar s) {
				if (mEventInfo == null) {
					return;
				}
				int pos = s.getProgress();
				// The target is the event start plus the bar's offset, e.g. a start of 1000 and
				// progress 30 send 1030 with position 30; the NVR call also names the channel.
				long time = mEventInfo.eventStartTime + pos;
				if (isIpc()) {
					MainCameraFragment.channelIpcManagement.SeekPlayBack(mUid, time, pos);
				} else {
					MainCameraFragment.channelManagement.SeekPlayBack(mUid, time, pos, mNvrChannel);
				}
			}
		});
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		// The back area and the full-screen button both leave this screen.
		findViewById(R.id.left_ll).setOnClickListener(close);
		findViewById(R.id.iv_full_screen).setOnClickListener(close);
	}

	private void refreshPauseBtn() {
		pause.setBackgroundResource(mMediaState == PLAYING ? R.drawable.timeline_video_btn_pause
				: R.drawable.timeline_video_btn_play);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Takes the playback callback for this screen; whichever listener was set before loses it
		// until it registers again.
		if (isIpc()) {
			MainCameraFragment.channelIpcManagement.setPlayInterface(this);
		} else {
			MainCameraFragment.channelManagement.setPlayInterface(this);
		}
	}

	@Override
	protected void onPause() {
		// Gives the callback up before pausing; the event screen registers itself again on its own
		// resume.
		if (isIpc()) {
			MainCameraFragment.channelIpcManagement.setPlayInterface(null);
		} else {
			MainCameraFragment.channelManagement.setPlayInterface(null);
		}
		super.onPause();
	}

	@Override
	public void callBackH264Data(String did, byte[] data, int type, int size, int channel, int timesec, int fps,
			AVFrame frame) {
		// The decoder is initialised only on a frame of type 1; frames before that are dropped.
		if (!decoderReady) {
			if (type != 1) {
				return;
			}
			H264Decoder.init();
			decoderReady = true;
		}
		// A failed decode drops the frame and waits for the next type 1 frame, which calls init
		// again.
		if (!H264Decoder.decode(data, size, 0)) {
			decoderReady = false;
			return;
		}
		// The size comes from the decoder, so when the stream's size changes a new bitmap is made
		// below.
		int w = H264Decoder.getWidth(), h = H264Decoder.getHeight();
		Bitmap b;
		synchronized (bitmaps) {
			// Steps to the other buffer, but if that is the one the UI last drew it steps again,
			// which with two buffers returns to the previous one. E.g. with b1 shown and b0
			// pending, the step lands on b1, skips to b0, and clears bitmap because b0 is about to
			// be overwritten.
			bitmapIndex = (bitmapIndex + 1) % bitmaps.length;
			if (bitmaps[bitmapIndex] != null && bitmaps[bitmapIndex] == shownBitmap) {
				bitmapIndex = (bitmapIndex + 1) % bitmaps.length;
			}
			b = bitmaps[bitmapIndex];
			if (b != null && b == bitmap) {
				bitmap = null;
			}
		}
		// Reallocates, as RGB_565, only when the buffer is missing or a different size.
		if (b == null || b.getWidth() != w || b.getHeight() != h) {
			b = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			bitmaps[bitmapIndex] = b;
		}
		H264Decoder.toBitmap(b);
		bitmap = b;
		// Hands timesec to the UI thread as arg1.
		handler.obtainMessage(MSG_FRAME, timesec, 0).sendToTarget();
	}

	/**
	 * The remaining callbacks of the interface are ignored here.
	 */
	@Override
	public void callBack_PlayBackControlResult(String did, int result, int resultType) {
	}

	@Override
	public void CallBack_CameraCapabilityInfo(String did, String snapshot, String SDindex, int micflag,
			int floodlightflag, int VideoClipFlag, int AlarmRecordFlag, int IRLedflag, int lensCorrectionFlag,
			int screenheightFlag, int FishFlag, int year, int SnapQuicknessFlag, int SnapQuicknessIndex,
			int Camera_JH_Flag, int TumbleFlag, int Update08BoardFlag, int LowPowerFlag, int SetBatteryFlag,
			int RecordCutFlag, int SupportFishEradicationFlag, int SupportTumbleSenseFlag, int SupportLowPowerFlag,
			int SupportSetBatteryFlag, int SupportSetFtpFlag, int SupportSetSdFlag, int SupportTf32,
			int SupportMotionDetectExFlag, int ADChargeFlag, int reservedFlag) {
	}

	@Override
	public void CallBack_ProcessEventSensorReport(String did, byte[] recorddate, int types, int val, int three,
			int four, int five, int atts, int qualcomm) {
	}

	@Override
	public void Callback_GetPresetList(String did, int count, boolean isSuss) {
	}

	@Override
	public void callBaceVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height,
			int timestamp) {
	}

	@Override
	public void callBack433Data(String did, byte[] param, int type, int defense, int pirType, int enabled,
			int security, int ad, int volt) {
	}

	@Override
	public void callBackAudioData(byte[] pcm, int len, int timestamp, long stringCt) {
	}

	@Override
	public void callBackCameraAdvanceInfo(String did, String adminName, String PassWord, int ledStat,
			int cameraAwb, int ae, int motionSwitch, int monitoring, int motionWeek, int motionTime, int x, int x1,
			int x2, int y1, int y2, int recordStreamType, int recordTime, int audioSwitch, int audioType,
			int capturePicStatus, int recordLevel, int motionRecordTime, int talkVolume, int overScene,
			int powerMod, int snapQuality, int reserved1, int reserved2, int reserved3, byte[] cardInfo,
			String strAPMac, String strAPName, String strAPPass, String strManageName, String strManagePass,
			int iAPType) {
	}

	@Override
	public void callBackCameraParamInfo(String did, String adminName, String PassWord, int ledStat,
			int videoQuality, int positionCorrection, int motionSwitch, int monitoring, int motionWeek,
			int motionTime, int x, int x1, int x2, int y1, int y2) {
	}

	@Override
	public void callBackCameraParamNotify(String did, int osd, int mira, int sdcard_exception, int sdcard_ft,
			int osd_zoom, int doublestream, int alerm) {
	}

	@Override
	public void callBackGetSystemParamsResult(String did, int paramType, int result) {
	}

	@Override
	public void callBackMessageNotify(String did, int msgType, int param) {
	}

	@Override
	public void callBackRecordFileSearchResult(String did, byte[] recordDate, int result, long time, int player,
			int role, int filter, int direct) {
	}

	@Override
	public void callBackSetSystemParamsResult(String did, int paramType, int result) {
	}

	@Override
	public void callBack_PushEventData(String did, byte[] data, int channel, int ioiType, int sensorType,
			int index, int mutiSensorIoType, int is_disabled, int timestamp, int timezone) {
	}

	@Override
	public void callback_GetPresetGuradsInfo(String did, String name, int open, int InfoId, int time) {
	}

	@Override
	public void callback_presetAddSuccess(boolean isSuss) {
	}

	@Override
	public void callback_presetDelOneSuccess(boolean isSuss) {
	}

	@Override
	public void callback_presetReSuccess(boolean isSuss) {
	}

	@Override
	public void playStartError(int i) {
	}
}

/*
 * Live-view screen for one camera: it takes callbacks from the camera connection layer, decodes
 * H.264 frames into reused bitmaps, passes them to the Monitor view and queues audio frames for
 * the echo player. Most callbacks repackage their arguments into a Message for uiHandler or wrap
 * their work in runOnUiThread, so views are touched only on the UI thread. Recording, timeline
 * playback and talk or audio toggles share the flags isIFrameStarted, audioActive and duplexFlag.
 * Frames are drawn and written to a recording only after a decoded I-frame sets isIFrameStarted.
 * The class also renders QR code bitmaps and builds a popup window.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;
import com.camera.callback.CameraEventCallback;
import com.camera.callback.DeviceStateListener;
import com.decoder.xiaomi.H264Decoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pixpo.gaotong.R;
import com.record.RecordHelper;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.AudioEchoPlayer.AudioEchoListener;
import com.elneren.echo.AudioFrameBuffer;
import com.elneren.echo.EchoFrame;
import com.elneren.echo.EchoFrameHeader;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.VideoInfo;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService.CallBack_GSetSystemParmCallbackResult;
import com.sylato.BridgeService.PlayInterface;
import com.sylato.MyCamera;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.NvrDiskInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder.AudioRecordResult;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.sylato.widget.MyProgressBar;
import com.view.timeline.MyHorizontalScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements OnGestureListener, OnClickListener,
		OnItemClickListener, ViewFactory, CameraEventCallback, DeviceStateListener,
		AudioEchoListener, IRegisterIOTCListener, getCountBack, CallBack_GSetSystemParmCallbackResult,
		PlayInterface, ShouldClearBuffer, AudioRecordResult {
	/**
	 * 设备属性
	 */
	private DeviceInfo deviceInfo;

	/**
	 * 视频显示
	 */
	private Monitor monitor;

	/**
	 * True while the talk channel is open; stopAllSpeak calls stopTalk only when it is set.
	 */
	private boolean duplexFlag;

	/**
	 * Gates startAudio in startRecording and stopAudio in stopAllSpeak, so the listen channel is
	 * not opened or closed twice.
	 */
	private boolean audioActive;

	/**
	 * Every device callback compares its did against this value and ignores data for other
	 * devices.
	 */
	private String deviceUid;

	Resources resources;

	/**
	 * Recorder for this device; its isRecording state decides whether each decoded frame is also
	 * written to the file.
	 */
	RecordHelper loadingHelper;
	/**
	 * Incremented once for every H.264 callback that belongs to this device.
	 */
	private int currentChannel;
	/**
	 * Advanced modulo videoBitmap.length for each decoded frame, so decoding alternates between
	 * the reused bitmaps.
	 */
	int frameCounter; /// 计数器(用于记录Buffer位置)
	/**
	 * Only element 0 is used: the width of the last decoded frame, read from H264Decoder;
	 * frameHeight holds the matching height.
	 */
	int[] frameWidth;
	int[] frameHeight;
	/**
	 * Last camera index reported with a frame; when a callback brings a different one, the name
	 * labels are rewritten.
	 */
	private int cameraIndex;

	private TextView errorText;
	private TextView numberText;

	private MyProgressBar progressBar;

	MyHorizontalScrollView timelineScrollView;

	/**
	 * Sent with every timeline seek in SeekBitMapPlayBack.
	 */
	private byte cmdByte;
	private TextView captureVideoText;
	private ImageView loudspeakerIcon;

	private ImageView soundButton;
	/**
	 * 加载布局对象
	 */
	private View popupView;
	private PopupWindow popupWindow;
	/**
	 * 二维码宽高
	 */
	private int previewWidth, previewHeight;

	private TextView backToLiveButton;

	private ImageView panIcon;

	String cameraName;

	int channelIndex;

	int alarmMode;

	int alarmLevel;

	int environmentMode;

	boolean isCaptureOn;

	/**
	 * Set when a decoded frame has frameType 1 and cleared when recording starts or stops, so
	 * drawing and recording resume only at the next such frame.
	 */
	boolean isIFrameStarted;

	int audioMode;

	int displayMode;

	/**
	 * Callback_GetPresetList acts only while this is true and clears it after a successful list,
	 * so later results are ignored.
	 */
	private boolean isForeground;

	private boolean presetLoaded;

	/**
	 * Post-incremented on every seek, so each seek request carries a new value.
	 */
	private int folderSelection;

	/**
	 * Receives an empty message 1 for each frame once decodeReady and isIFrameStarted are both
	 * set.
	 */
	private Handler mainHandler2;

	// 解码器是否已初始化
	private boolean decoderInited;
	// 使解码视频助手初始化结束才绑定数据
	private boolean decodeReady;

	/**
	 * Reused frame bitmaps indexed by frameCounter; when the resolution changes, entries 0 and 1
	 * are dropped and recreated at the new size.
	 */
	Bitmap[] videoBitmap;

	/**
	 * Most recently filled bitmap; it stays set after a failed decode, so the last good picture
	 * can be shown again.
	 */
	Bitmap pixMapBtimap;

	FrameLayout frameLayout;

	RelativeLayout controlBar;

	private Handler uiHandler;

	private Handler presetHandler;

	private AudioEchoPlayer audioEchoHelper;

	/**
	 * Filled by callBackAudioData and cleared on every timeline seek, so audio from before the
	 * jump is not played after it.
	 */
	private AudioFrameBuffer audioBuffer;

	TextView statusText2;

	/**
	 * Static, so one list is shared by every instance of this screen.
	 */
	private static List<SWifiAp> wifiApList = new ArrayList<SWifiAp>();

	/**
	 * Orders ImageInfo entries by lastModifed, newest first, with null entries at the end.
	 */
	private class ImageInfoComparator implements Comparator {

		public int compareModified(ImageInfo imgInfo1, ImageInfo imgInfo2) {
			if (null == imgInfo2) {
				return -1;
			}
			if (null == imgInfo1) {
				return 1;
			}
			// Example: lastModifed 100 for imgInfo1 and 200 for imgInfo2 gives a difference of
			// 100, so 1 is returned and imgInfo1 sorts after imgInfo2; equal times give 0.
			if (imgInfo2.lastModifed - imgInfo1.lastModifed >= 0) {
				return imgInfo2.lastModifed - imgInfo1.lastModifed > 0 ? 1 : 0;
			}

			return -1;
		}

		@Override
		public int compare(Object object1, Object object2) {
			return compareModified((ImageInfo) object1, (ImageInfo) object2);
		}
	}
	/**
	 * 空闲检测线程，超过60秒无操作时发送消息
	 */
class IdleCheckThread extends Thread {
	/**
	 * Must be assigned before start(), because run dereferences it on its first pass.
	 */
	LiveViewYLianIPCActivity activity;

	@Override
	public void run() {
		do {
			// Example: with lastActivityTime2 at t, the check first passes at t + 60001 ms.
			if (System.currentTimeMillis() - activity.lastActivityTime2 > 60000) {
				if (!activity.idleNotified) {
					Message msg = new Message();
					msg.what = 123;
					activity.uiHandler.sendMessage(msg);
					activity.idleNotified = false;
					activity.dirty = true;
				}
				activity.lastActivityTime2 = System.currentTimeMillis();

			}
		} while (!activity.dirty);
	}
}

	@Override
	public void CallBack_SetVideoModeParamCallback(String did, int result, final int videomode) {
		// The progress bar and toasts are views, so the whole result is handled on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.dismiss();

				if (deviceInfo != null) {
					// Advance info is requested again whatever the result, so the shown settings
					// are refreshed even after a failure.
					MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
				}

				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
 				}
			}
		});
	}

	@Override
	public void CallBack_SetWifiParamCallback(String did, final int ret,final int result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only ret is checked; result is not read here.
				if (ret == 0) {
					// On success the access point list is fetched again after 3 seconds; otherwise
					// an error toast is shown.
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							MainCameraFragment.channelIpcManagement.GetListWifiAp(deviceInfo.UID);
						}
					}, 3000);
				}
				else
					showToast(R.string.update_error);
			}
		});
	}

	@Override
	public void Callback_GetPresetList(String name, int index, boolean success) {
		if (isForeground) {
			// Success marks presets as loaded and sends message 997; failure sends message 2
			// carrying the preset name and index.
			if (success) {
				presetLoaded = true;
				presetHandler.sendEmptyMessage(997);
				isForeground = false;
			} else {
				Message m = new Message();
				m.what = 2;
				Bundle bundle = new Bundle();
				bundle.putString("presetName", name);
				bundle.putInt("presetIndex", index);
				m.setData(bundle);
				presetHandler.sendMessage(m);
			}
		}
	}


	@Override
	public void PlayDataTime(long time) {
		LogHelper.i("AudioBuffer", "shouldClearBuffer.AudioBuffer timetick=" + time);
		// The tick is stored on the existing camera object for this device; nothing happens if
		// that object does not exist.
		MyCamera myCamera = MainCameraFragment.channelIpcManagement.getexistCamera(deviceUid);
		if (myCamera != null) {
			myCamera.setTimeTick(time);
		}

	}

	@Override
	public void RollBackToCurrentTimecallback(int calculateSec) {
	}

	@Override
	public void TimeLinePlayRockTimecallback(final int mSec) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shows the playback position, converted from seconds to a time string, on the
				// back-to-live button.
				backToLiveButton.setText(DateUtils.secToTime(mSec) + "");
			}
		});
	}

	/**
	 * 视频时间轴开启回放
	 */
	@Override
	public void TimeLinePlayStatecallback(final int calculateSec) {
		// Negative positions are ignored. Otherwise the steps run in this order: seek, start talk
		// audio, clear queued audio, then after 100 ms move the timeline, and show the
		// back-to-live button and progress bar.
		if (calculateSec >= 0) {
			MainCameraFragment.channelIpcManagement.SeekBitMapPlayBack(deviceUid, calculateSec, 0, folderSelection++, (byte)(cmdByte&0xFF));
			startAudioTalk();
			if (audioBuffer != null) {
				audioBuffer.clear();
			}
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
						if(!timelineScrollView.isTouching){
						// Seconds from the timeline's start of day, e.g. calculateSec 36000 with a
						// start of 32400 scrolls to second 3600.
						int difference = calculateSec - timelineScrollView.getToadyStartTime();
						// Registers this activity for count callbacks just before the programmatic
						// scroll.
						MainCameraFragment.channelIpcManagement.setgetCountBack(LiveViewYLianIPCActivity.this);
						timelineScrollView.scrollToSecond(difference);
					}else {
						Log.e("error", "设备正在操作！！！！！！！！！！");
					}
				}
			}, 100);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (backToLiveButton != null)
						backToLiveButton.setVisibility(View.VISIBLE);
					if (progressBar != null)
						progressBar.show();
				}
			});
		}
	}

	@Override
	public void TimeTickback(int TIMETICK) {

	}

	/*
	 * 开始视频录制
	 */
	public void startRecording(int bEncode, boolean quality) {
		// Recordings go in a per-device folder under the application's photo directory.
		String photoPath = UbiaApplication.PHOTO_SAVE_URL + deviceUid + "/";
// Does nothing while a recording is already running; only isIFrameStarted is cleared then.
if(loadingHelper!=null&&!loadingHelper.isRecording()) {
			File loadingHelperFile = new File(photoPath);
			if (!loadingHelperFile.exists())
				loadingHelperFile.mkdirs();

			LogHelper.i("Thread", "=== recodeHelper StartRecode;===");
			/* 是否正在录制 */
			if (!loadingHelper.isRecording()) {
				// Turns on the audio channel if it is off, so the recording has sound.
				if (!audioActive)
					startAudio();
				String time = createRecordFileName();
				VideoInfo videoLuResolution = new VideoInfo();
				videoLuResolution.fps = 15;
				// The helper is registered with the channel manager before startRecord so it is
				// attached to this device's stream.
				MainCameraFragment.channelIpcManagement.setRecodeHelper(deviceUid, loadingHelper);
				// Writes an .mp4 named by createRecordFileName, with a fixed 15 fps in the
				// VideoInfo.
				loadingHelper.startRecord(loadingHelperFile.getAbsolutePath() + "/" + time + ".mp4", videoLuResolution);

				if (panIcon == null)
					panIcon = (ImageView) findViewById(R.id.viedo_playback_iv);
				panIcon.setImageResource(R.drawable.live_video_record);
				if (captureVideoText != null)
					captureVideoText.setText(getText(R.string.crop_save_text)+"");
				LogHelper.e("Thread", "=== recodeHelper recodeHelper.startRecord==");
			}
		}
		// Cleared so that drawing and file writing start only at the next I-frame.
		isIFrameStarted = false;
	}

	/**
	 * 生成二维码
	 */

public void showQrCode(String mStr, ImageView mIvQrCode) {
		try {
			// A null or empty string hides the image view instead of encoding.
			if (mStr == null || "".equals(mStr) || mStr.length() < 1) {
				mIvQrCode.setVisibility(View.GONE);
				return;
			}

			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();

			//--编码类型
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

			/*
			 *@生成二维码数据，返回数据为位矩阵
			 */
			QRCodeWriter writer = new QRCodeWriter();
			// The matrix is requested at previewWidth by previewHeight with UTF-8 as the character
			// set.
			BitMatrix bitMatrix = writer.encode(mStr, BarcodeFormat.QR_CODE, previewWidth, previewHeight, hst);

			/*
			 *@对位矩阵数据再次处理，去掉上下左右四个方向的多余空白行和空白列
			 */
			int[] rec = bitMatrix.getEnclosingRectangle();  //获取二维码图案的边界
			// getEnclosingRectangle returns left, top, width and height; one is added to each
			// size. Example: {10, 10, 80, 80} gives an 81 by 81 matrix copied from offset 10, 10.
			int resWidth = rec[2] + 1;
			int resHeight = rec[3] + 1;
			BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); //按照边界生成新的位矩阵
			resMatrix.clear();
			//--循环，将二维码图案绘制到新的位置矩阵中
			for (int i = 0; i < resWidth; i++) {
				for (int j = 0; j < resHeight; j++) {
					// Copies each module from the cropped area of the source into the top-left
					// corner of the new matrix.
					if (bitMatrix.get(i + rec[0], j + rec[1]))
						resMatrix.set(i, j);
				}
			}

			int width = resMatrix.getWidth();  //获取位矩阵宽度
			int height = resMatrix.getHeight(); //获取位矩阵高度
			int[] pixels = new int[width * height]; //用于存储像素值
			//--逐个生成二维码图片的像素
			for (int y = 0; y < width; y++) {
				for (int x = 0; x < height; x++) {
					// Set modules become opaque black and clear ones opaque white, stored row by
					// row at y * width + x.
					if (resMatrix.get(x, y))
						pixels[y * width + x] = 0xff000000;
					else
						pixels[y * width + x] = 0xffffffff;
				}
			}
			//--生成二维码图片的格式，使用ARGB_8888
			Bitmap resBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			resBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			mIvQrCode.setImageBitmap(resBitmap);
			mIvQrCode.setVisibility(View.VISIBLE);

		} catch (WriterException e) {
			// On an encoding failure the trace is logged and the image view is left unchanged.
			e.printStackTrace();
		}
}
	public void createPopupWindow() {
		// The popup is sized to wrap its inflated content.
		popupView = LayoutInflater.from(this).inflate(R.layout.popup_i, null);
popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
		WindowManager.LayoutParams.WRAP_CONTENT);

//使其聚集
		popupWindow.setFocusable(true);
//设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);// 动画效果
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}

		});

		// Closes the popup on a touch outside it; returning false lets the popup handle every
		// event as usual.
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 如果我们点击了popupWindow的外部，popupWindow也会dismiss的
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}

	/*
	 * 停止视频录制
	 */
	public void stopRecording(int bEncode, boolean bSnapShot) {
		isIFrameStarted = false;
		// The callback is set before stopRecord so this activity receives the record result.
		loadingHelper.setRecordCallback(this);
		loadingHelper.stopRecord();
		// Recording turns the listen audio on if needed, and it is turned off again here.
		stopAudio();

		panIcon.setImageResource(R.drawable.live_video);
		if (panIcon == null)
			panIcon = (ImageView) findViewById(R.id.viedo_playback_iv);
		// Puts back the non-recording icon and the capture label.
		panIcon.setImageResource(R.drawable.live_video);
		if (captureVideoText != null)
			captureVideoText.setText(getText(R.string.capture_video)+"");
	}

	/*
	 * 暂停一切音频通道（关闭全双工、半双工）
	 */
	protected void stopAllSpeak() {

		// Any exception while closing channels or resetting icons is logged and not passed on.
		try {
			if (duplexFlag)
				stopTalk();

			if (audioActive)
				stopAudio();

			// Both flags are reset even when no channel was open, so the next toggle starts from
			// off.
			duplexFlag = false;
			audioActive = false;
			audioActive = false;
			loudspeakerIcon.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
			soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			LogHelper.i("onTouch", "button_say.StopAllSpeak");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***
	 * 摄像头提供的视频帧数据
	 */
	@Override
	public void callBaceVideoData(String did, byte[] videoBuffer, int frameType,
			int predIdx, int pFrmNo, int width, int height) {

	}

	/***
	 * 433设备数据
	 */
	@Override
	public void callBack433Data(String did, byte[] data, int what, int editCmd, int devIndex, int saveIndex,
			int endFlag, int devType, int reserved) {
		// Only non-empty payloads are posted, with the callback's what as the message code.
		if (data.length > 0) {
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			bundle.putInt("EditCmd", editCmd);
			bundle.putInt("SaveIndex", saveIndex);
			bundle.putInt("EndFlag", endFlag);
			Message message = new Message();
			message.what = what;
			message.setData(bundle);
			uiHandler.sendMessage(message);
		}
	}

	/***
	 * 摄像头提供的音频帧数据
	 */
	@Override
	public void callBackAudioData(byte[] audioData, final int size, int encodeId, long time) {
		// Audio is queued only while this activity is the running one and the echo player is
		// playing.
		if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName())) {
			if (!audioEchoHelper.isAudioPlaying() || audioBuffer == null || audioEchoHelper == null
					|| !audioEchoHelper.isAudioPlaying())
				return;
			EchoFrameHeader header = new EchoFrameHeader();
			EchoFrame frame = new EchoFrame();
			header.length = size;
			header.timestamp = time;
			// Each frame carries a fixed sequence value, its size as length and the device time as
			// timestamp.
			header.sequence = 0xff00ff;
			frame.header = header;
			frame.data = audioData;
			audioBuffer.offer(frame);
		}
	}

	/***
	 * 摄像头的控制信息
	 */
	@Override
	public void callBackCameraAdvanceInfo(String szDID, String productVersion, String hardVersion,
			final int alarmType, final int alarmLevel, int recordTimeSec, int sdCardRecordSec,
			int RecordLevel, int disable433, final int shutterLevel, int AdConfig, int autoZoomSpeed,
			int Resume2Default, int RollPtzNoSignal, int minResponseTime, int nightVideoMode,
			int isPhoneSignalFilter, int useExternTYpe, int sensitivity, int lightLevel, int waterLevel,
			int videoCheck, int SubDevEnable, int ALarmFullScreen, int RollMotionSpeed, int BinningEnable,
			final int currentFPS, int extParam1, int extParam2, byte[] pSystemInfo, String Temperature,
			String externBoardVersion, String wifiDevName, String wifiCurConnectSSID, String szLessenSSID,
			final int wifiState) {
	}

	/*
	 * 获取云台镜头已设置的参数值
	 */
	@Override
	public void callBackCameraParamInfo(String did, String szRollAutoHorSpeed, String szRollAutoVerSpeed,
			int szRollSpeed, int szAutoBack, int szShutterBarrier, int szRollCruiseSpeed,
			int szCruiseTime, int szCruiseWatchTime, int szWhiteBalance, int szWishFlameOpt,
			int szCameraVideoOptParam, int szBrightness, int szContrast, int szSaturation) {

	}

	/**
	 * 摄像机相关信息
	 */
	@Override
	public void callBackCameraParamNotify(String did, int volt, final int temprature, final int ctrlMode,
			final int ptzMode, final int mByBatteryState, final int sensitivity, final int mProductMode) {

	}

	@Override
	public void callBackGetSystemParamsResult(String did, int paramType, int result) {
		// Forwards the result to uiHandler with paramType as the message code, only for this
		// device.
		if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName())) {
			LogHelper.i("IOTCamera", "xiao callBackGetSystemParamsResult did =" + did + "  mDevUID =" + deviceUid
					+ "   paramType =" + paramType + "   result =" + result);
			if (did.equals(deviceUid)) {
				Bundle bundle = new Bundle();
				bundle.putInt("Result", result);
				Message message = new Message();
				message.what = paramType;
				message.setData(bundle);
				uiHandler.sendMessage(message);
			}
		}
	}

/**
 * 获取可用WIFI列表
 */
@Override
public void callBackGetWIFIList(String did, byte[] plist, int ap_no) {
	LogHelper.v("test", "liveview  callBackGetWIFIList");
	// A non-empty access point list is posted as message 833 with the raw bytes.
	if (plist.length > 0) {
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", plist);
		Message msg = new Message();
		msg.what = 833;
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}
}

	/*
	 * tick : 帧时间(UTC秒)
	 */
	@Override
	public void callBackH264Data(String did, byte[] h264Data, int frameType, int h264DataSize, int cameraIndex,
			int tick, int rate, AVFrame mAvFrame) {
		// Frames are handled only while this activity is running and only for deviceUid.
		if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName())) {
			if (did.equals(deviceUid)) {
				currentChannel++;

				// The decoder is initialised once, on the first frame for this device.
				if (!decoderInited) {
					H264Decoder.init();
					decoderInited = true;
				}
				long nt1 = System.currentTimeMillis();
				// On a failed decode the frame is not drawn, but the label, timeline and layout
				// updates below still run.
				if (H264Decoder.decode(h264Data, h264DataSize, 0)) {
					if (frameType == 1) {
						isIFrameStarted = true;
					}

					frameWidth[0] = H264Decoder.getWidth();
					frameHeight[0] = H264Decoder.getHeight();

					Log.d("testTakeVideo", "H264Decoder.init();+width[0] =" + frameWidth[0] + " height[0]:" + frameHeight[0]);

					// Example with two bitmaps: frameCounter goes 0, 1, 0, 1, so the bitmap being
					// filled is not the one shown last.
					frameCounter = (frameCounter + 1) % videoBitmap.length;

					// A resolution change drops both bitmaps and skips this frame; the next frames
					// allocate bitmaps at the new size.
					if (videoBitmap[frameCounter] != null
							&& (videoBitmap[frameCounter].getWidth() != frameWidth[0] || videoBitmap[frameCounter]
							.getHeight() != frameHeight[0])) {
						videoBitmap[0] = null;
						videoBitmap[1] = null;
						LogHelper.d("testTakeVideo", "H264Decoder.init();");
						return;
					}

					if (videoBitmap[frameCounter] == null) {
						// RGB_565 bitmaps are created lazily at the decoded size.
						videoBitmap[frameCounter] = Bitmap.createBitmap(frameWidth[0], frameHeight[0], Bitmap.Config.RGB_565);

					}

					H264Decoder.toBitmap(videoBitmap[frameCounter]);

					pixMapBtimap = videoBitmap[frameCounter];
				}

				LogHelper.v("test", "ta --->H264Decoder.decode , type = " + frameType
						+ ", size = " + h264DataSize + "   cutime  =" + (System.currentTimeMillis() - nt1));

				/* 解码开始后才会开始绑定数据 */
				if (decodeReady) {
					if (isIFrameStarted) {
						mainHandler2.sendEmptyMessage(1);
					}
				}
				if (pixMapBtimap != null) {
					if (isIFrameStarted) {
						if (monitor != null) {
							// A frame is drawn only while more than 7 frames are waiting in the
							// playout buffer.
							if (mAvFrame.playoutBufferFramesCount > 7) {
								monitor.receiveFrameData(pixMapBtimap);
							}

							if (isIFrameStarted) {
								/* 是否正在录制 */
								if (loadingHelper.isRecording()) {

										// The raw AVFrame is written, not the decoded bitmap.
										loadingHelper.writeFrame(mAvFrame);


								}
							}
						}
					}
				}

				// The callback's cameraIndex shadows the field, so this.cameraIndex is used to
				// store it; the labels show cameraName followed by the index.
				if(this.cameraIndex!=cameraIndex){
					this.cameraIndex=cameraIndex;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (numberText != null) {
								if (errorText!=null){
									errorText.setText(cameraName + String.valueOf(LiveViewYLianIPCActivity.this.cameraIndex));
								}
								numberText.setText(cameraName + String.valueOf(LiveViewYLianIPCActivity.this.cameraIndex));
							}
						}});
				}

				// On each I-frame the timeline follows the frame's UTC second unless the user is
				// dragging it; the progress bar is closed and the layout is chosen from the
				// frame's head type.
				if (frameType == 1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							int difference;
							if (timelineScrollView != null) {
								/* 保证时间轴在手指未滑动时移动 */
								if (!timelineScrollView.isTouching) {
									backToLiveButton.setText(DateUtils.utc_SecToTime(tick) + "");
									// Example: tick 1000 with a day start of 400 scrolls to second
									// 600.
									difference = tick
											- timelineScrollView.getToadyStartTime();
									timelineScrollView.scrollToSecond(difference);
								}
							}
							if (isIFrameStarted && loadingHelper.isRecording()) {
							}

							if (progressBar != null)
								progressBar.dismiss();
							/* 根据帧头类型切换布局状态 */
							int headType = mAvFrame.getbHeadType();
							// Head types 132, 12, 14 and 16 select setLayoutState(false), and 10
							// and 128 select true; any other type leaves the layout unchanged.
							if (headType == 132 || headType == 12 || headType == 14 || headType == 16) {
								setLayoutState(false);
							} else if (headType == 10 || headType == 128) {
								setLayoutState(true);
							}
						}
					});
				}
			}
		}
	}

	@Override
	public void callBackIpcAllConfiguration(boolean b) {

	}

	/***
	 * 摄像机通讯返回值
	 */
	@Override
	public void callBackMessageNotify(String did, int msgType, final int param) {
		if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName()))
			if (did != null && did.equals(deviceUid)) {
				LogHelper.v("test", "liveview  callBackMessageNotify");
				Bundle bundle = new Bundle();
				bundle.putInt("param", param);
				Message message = new Message();
				message.what = msgType;
				message.setData(bundle);
				uiHandler.sendMessage(message);
			}
	}

/**
 * 获取NVR硬盘信息
 */
	@Override
	public void callBackGetNvrDiskInfo(NvrDiskInfo diskInfo) {
	}
}

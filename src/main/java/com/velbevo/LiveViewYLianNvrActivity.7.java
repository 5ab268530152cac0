/*
 * Shows one NVR channel's live or playback H.264 stream and plays its audio. Video arrives in
 * callBackH264Data, is filtered by head type and channel, decoded into alternating RGB_565
 * bitmaps, passed to the Monitor, and written as raw AVFrames to the RecordHelper while recording.
 * PCM audio from callBackAudioData goes into the shared EchoFrameQueue that AudioEchoPlayer plays;
 * startSpeaking and stopAudio start and stop both that player and the device-side audio commands.
 * Device result and notify callbacks become Messages for deviceHandler, and preset callbacks post
 * codes to presetHandler. countback pauses or resumes playback from a reported count.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.decoder.xiaomi.H264Decoder;
import com.recorder.RecordHelper;
import com.camera.listener.CameraEventCallback;
import com.camera.listener.DeviceStateListener;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.EchoFrame;
import com.elneren.echo.EchoFrameHeader;
import com.elneren.echo.EchoFrameQueue;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.VideoInfo;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.NvrDiskInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PresetControlPanelDialog;
import com.view.timeline.MyHorizontalScrollView;

import java.io.File;
import java.util.Comparator;
import java.util.List;

/**
 * Most device callbacks return early unless MainCameraFragment.getRunningActivityName reports this
 * activity; UI changes they make go through runOnUiThread.
 */
@SuppressLint("NewApi")
public class LiveViewYLianNvrActivity extends BaseActivity 
implements GestureDetector.OnGestureListener, View.OnClickListener,
ViewSwitcher.ViewFactory, CameraEventCallback, DeviceStateListener, AudioEchoPlayer.AudioEchoListener, IRegisterIOTCListener, getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer, CustomAudioRecorder.AudioRecordResult{
	
	FrameLayout containerLayout;
	Dialog loadingDialog;
	PresetControlPanelDialog presetPanel;
	RelativeLayout gotoLiveLayout;
	MyHorizontalScrollView timelineScrollView;
	private ImageView soundButton;
	private Button speakerButton;
	RelativeLayout contentLayout;
	private TextView timeText;
	private String deviceUid;
	private int channelIndex;
	private ImageView previewImage;
	private int currentIndex;
	private TextView fpsLabel;
	private TextView fpsValue;
	private MyProgressBar progressBar;
	/**
	 * Lets H264Decoder.init run only once, on the first frame that passes the filters.
	 */
	private boolean decoderInitialized;
	private int frameCounter;
	/**
	 * While true, countback never pauses or resumes playback.
	 */
	private boolean loop;
	String deviceLabel;
	TextView hintText;
	private AudioEchoPlayer audioOutput = null;
	boolean toggled = false;
	int brightness=0;
	int cameraIndex=0;
	int brightnessLevel=0;
	int frameHeight=0;
	int currentPage=0;
	int lastState=0;
	int itemCount=0;
	int audioCodec=0;
	public int frameFlagM = 0;
	public int displayMode = 0;
	AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo = new AVIOCTRLDEFs.PtzInfoEventStruct();
	/**
	 * Singleton queue filled by callBackAudioData and drained by audioOutput; cleared whenever
	 * playback starts or stops.
	 */
	private EchoFrameQueue audioBuffer = null;
	private boolean firstFrameShown = false;
	private Handler frameHandler;
	private Handler presetHandler;
	private Handler deviceHandler;
	private DeviceInfo currentDevice;
	/**
	 * True between startSpeaking and stopAudio; startRecord checks it so it does not start audio
	 * twice.
	 */
	private boolean audioOn;
	private boolean talking;
	private Monitor monitor;
	boolean audioEnabled;
	/**
	 * Decode targets used in rotation via bitmapIndex; the resize path clears entries 0 and 1, so
	 * two entries are expected.
	 */
	Bitmap[] snapshotBitmaps;
	private boolean frameNotifyEnabled;
	/**
	 * Only index 0 is used, holding the size of the last decoded frame.
	 */
	int[] frameWidths;
	int[] frameHeights;
	Bitmap snapshotBitmap;
	int bitmapIndex;
	/**
	 * Together with channelState, counts decode successes and failures; both are reset after every
	 * 100 decodes.
	 */
	private int decodeSuccessCount;
	private int channelState;
	/**
	 * Must be true before live frames are accepted and before any frame reaches the monitor.
	 */
	private boolean channelReady;
	boolean busy;
	RecordHelper recorder;
	/**
	 * Set once an I-frame (videoType 1) decodes; until then frames are neither shown nor recorded,
	 * so a clip always starts on a keyframe.
	 */
	boolean firstIFrameReceived;
	private List<PresetInfo> presetList;
	/**
	 * Playback frames are dropped unless their channel field equals this value.
	 */
	private int groupCount;
	/**
	 * lastCount and countStreak keep the hysteresis state for countback.
	 */
	int lastCount;
	int countStreak;

	/**
	 * Raw Comparator over ImageInfo, usable for sorting lists of images by lastModifed.
	 */
	private class ImageInfoComparator implements Comparator {
		
		/**
		 * Returns 1 when file2 is newer, 0 when both times match, and -1 when file1 is newer or
		 * file2 is null. Example: file1 at 100 and file2 at 200 give 200-100>0, so 1, and file1
		 * sorts after file2. Two nulls give -1.
		 */
		public int compareByModifiedTime(ImageInfo file1, ImageInfo file2) {
			int ret = -1;
			if (file2 != null) {
				// Newer images sort first.
				if (file1 == null) {
					ret = 1;
				} else if ((file2.lastModifed - file1.lastModifed) >= 0) {
					ret = (file2.lastModifed - file1.lastModifed) > 0 ? 1 : 0;
				}
			}
			return ret;
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByModifiedTime((ImageInfo) lhs, (ImageInfo) rhs);
		}
	}

	/**
	 * Pages are prebuilt views; each view is its own key object, so isViewFromObject compares by
	 * identity.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		// Pages still to be reported as changed after notifyDataSetChanged().
		private int pendingRefreshCount = 0;
		List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * After notifyDataSetChanged, the next getCount() calls return POSITION_NONE, which makes
		 * the ViewPager remove and re-instantiate every page. After that, the default result is
		 * used again.
		 */
		@Override
		public int getItemPosition(Object object) {
			int position;
			if (pendingRefreshCount > 0) {
				pendingRefreshCount--;
				position = POSITION_NONE;
			} else {
				position = super.getItemPosition(object);
			}
			return position;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void notifyDataSetChanged() {
			// Set before calling super, because super is what makes the ViewPager query
			// getItemPosition for each page.
			pendingRefreshCount = getCount();
			super.notifyDataSetChanged();
		}
	}
 
	/**
	 * Records into PHOTO_SAVE_URL/<uid>/<channel>/ at 15 fps. The directory is created if missing,
	 * and audio is started first if it is off. The recorder is registered with channelManagement
	 * before startRecord.
	 */
	public void startRecord(int channel, boolean local) {
        File file;
        VideoInfo vi;

        String pre = UbiaApplication.PHOTO_SAVE_URL + deviceUid + "/" + currentDevice.getiChannel() + "/";
        if (recorder != null && !recorder.isRecording()) {
            file = new File(pre);
            if (!file.exists()) {
                file.mkdirs();
            }
            LogHelper.i("Thread", "=== recodeHelper StartRecode;===");
            if (!recorder.isRecording()) {
                if (!audioOn) {
                    startSpeaking();
                }
                String fileName = createRecordFileName();
                vi = new VideoInfo();
                vi.fps = 15;
                MainCameraFragment.channelManagement.setRecodeHelper(deviceUid, recorder);
                recorder.startRecord(file.getAbsolutePath() + "/" + fileName + ".mp4",
                        vi);
                LogHelper.e("Thread", "=== recodeHelper recodeHelper.startRecord==");
            }
        }
        // Runs even when no recording was started, so the display also waits for the next I-frame.
        firstIFrameReceived=false;
    }

	/**
	 * Ends talk and audio if active, clears both flags and resets the speaker and sound icons. Any
	 * exception is printed and swallowed.
	 */
	protected void stopSpeaking() {
		try {
            if (talking) {
                stopTalk();
            }
            if (audioOn) {
                stopAudio();
            }
            talking = false;
            audioOn = false;
			audioOn=false;
			{
				speakerButton.setBackgroundResource(com.pixpo.gaotong.R.drawable.live_downbar_icon_loudspeaker);
				soundButton.setBackgroundResource(com.pixpo.gaotong.R.drawable.selector_live_sound_mute_img);
			}
			LogHelper.i("onTouch", "button_say.StopAllSpeak");
			doNothing();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * recorder must be non-null. Clearing firstIFrameReceived holds the display until a new
     * I-frame decodes, and audio playback is stopped together with the recording.
     */
    public void stopRecord(int channel, boolean local) {
        firstIFrameReceived=false;
        recorder.setRecordCallback(this);
        recorder.stopRecord();
        stopAudio();
    }
    
	/**
	 * Locks on this, the same monitor used by stopAudio and the synchronized callBackH264Data, so
	 * starting audio cannot interleave with a decode or a stop.
	 */
	protected void startSpeaking() {
		LogHelper.i("onTouch", "button_say.StartAudio");
		audioBuffer = EchoFrameQueue.getInstance();
        audioOutput = AudioEchoPlayer.getInstance(audioBuffer, this, this);
        
        synchronized (this) {
        	audioEnabled=true;
        	// Drops any queued PCM so that playback begins with fresh audio.
        	audioBuffer.clear();
            audioOutput.startPlaybackNormal();
            // Device audio commands are sent only when getFgSupportAudioIn() is 0.
            // startAudioFromNvr follows 300 ms after PPPPStartAudio_Thread.
            if(currentDevice.getFgSupportAudioIn()==0){
            	MainCameraFragment.channelManagement.PPPPStartAudio_Thread(deviceUid, channelIndex);
            }
            
            deviceHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(currentDevice.getFgSupportAudioIn()==0){
						MainCameraFragment.channelManagement.startAudioFromNvr(deviceUid, channelIndex, 0);
					}			
				}
            }, 300);
        }
        audioOn = true;
        soundButton.setBackgroundResource(com.pixpo.gaotong.R.drawable.selector_live_sound_img);
	}

	@Override
	public void callBaceVideoData(String tdevUID, byte[] videoBuffer, int length, int width, int height, int reserve1,
			int reserve2) {
	}

	@Override
	public void callBack433Data(String did, byte[] data, int length, int channel, int sensorType, int sensorId, int state,
								int value, int reserved) {
	}

	/**
	 * PCM is queued only while the player is playing. The frame keeps a reference to pcm rather
	 * than a copy, so the caller must not reuse that array.
	 */
	@Override
	public void callBackAudioData(byte[] pcm, int length,int flag,long timeStamp)
	{
		if(!MainCameraFragment.getRunningActivityName(LiveViewYLianNvrActivity.this.getClass().getSimpleName()))
		{
			return;
		}
		
		if(audioOutput!=null && audioOutput.isAudioPlaying()){
			if (audioBuffer != null && audioOutput != null && audioOutput.isAudioPlaying()) {
				EchoFrameHeader newHeader = new EchoFrameHeader();
				EchoFrame newFrame = new EchoFrame();
				newHeader.length = length;
				newHeader.timestamp = timeStamp;
				newHeader.sequence = 16711935;
				newFrame.header = newHeader;
				newFrame.data = pcm;
				audioBuffer.offer(newFrame);
			}
		}
	}

	/**
	 * paramBytes must hold at least 107 bytes because indexes 75 and 106 are read; selected
	 * settings are also mirrored into this activity's fields.
	 */
	@Override
	public void callBackCameraAdvanceInfo(String did, String wifiName, String ipAddress,
			int videoQuality, int videoSize, int lastState, int itemCount,
			int videoFlip, int colorMode, int brightness, int cameraIndex,
			int brightnessLevel, int frameHeight, int currentPage, int audioCodec, int alarmLevel,
			int recordPause, int displayMode, int frameFlagM, int esEnable,
			int lightMode, int irMode, int nightVision, int motionSensitivity, int motionDetect,
			int timeZone, int micVolume, int speakerVolume,
			int capability, byte paramBytes[],
			String wifiIp, String wifiMask, String wifiGateway, String wifiDns, String wifiMac,
			int systemVersion) {
		if(!MainCameraFragment.getRunningActivityName(LiveViewYLianNvrActivity.this.getClass().getSimpleName()))
		{
			return;
		}
		currentDevice.SetCapability(capability, paramBytes[106]);
		// >>> binds tighter than &, and the byte is sign-extended first. Example: 0x06 gives
		// 6>>>1=3, then 3. A byte of -2 becomes 0xFFFFFFFE, >>>1 gives 0x7FFFFFFF, and &0xFF gives
		// 255.
		int pageFlag=paramBytes[75]>>>1&0XFF;
		
		currentDevice.setSettingParam(wifiName, ipAddress, videoQuality, lastState, itemCount, videoFlip, colorMode,
				brightness, cameraIndex, brightnessLevel, frameHeight, currentPage, audioCodec, alarmLevel, recordPause,
				displayMode, frameFlagM, esEnable, lightMode, irMode, nightVision, motionSensitivity, motionDetect,
				timeZone, micVolume, speakerVolume, capability, paramBytes,
				wifiIp, wifiMask, wifiGateway, wifiDns, wifiMac, systemVersion, pageFlag);
		
		this.brightness=brightness;
		this.cameraIndex =cameraIndex;
		this.brightnessLevel=brightnessLevel;
		this.frameHeight=frameHeight;
		this.currentPage=currentPage;
		this.audioCodec=audioCodec;
		this.lastState=lastState;
		this.itemCount=itemCount;
		this.displayMode=displayMode;
		this.frameFlagM=frameFlagM;
	}

	@Override
	public void callBackCameraParamInfo(String did, String wifiName, String ipAddress,
			int quality, int resolution, int frequency, int flip, int colorMode, int brightnessValue,
			int contrast, int saturation, int sharpness, int volume, int osdMode,
			int recordMode) {
		
	}

	@Override
	public void callBackCameraParamNotify(String did, int quality, int resolution,
			int frequency, int flip, int mirror, int brightnessValue, int contrast) {
		
	}

	@Override
	public void callBackGetNvrDiskInfo(NvrDiskInfo nvrDiskInfo) {
		
	}

	/**
	 * Forwards the result to deviceHandler as msg.what = type with the "Result" extra. did must be
	 * non-null, and results for other devices are ignored.
	 */
	@Override
	public void callBackGetSystemParamsResult(String did, final int type ,final int result) {
		if(!MainCameraFragment.getRunningActivityName(LiveViewYLianNvrActivity.this.getClass().getSimpleName()))
		{
			return;
		}
		
		LogHelper.i("IOTCamera", "xiao callBackGetSystemParamsResult did ="+did+"  mDevUID ="+deviceUid+"   paramType ="+type+"   result ="+result);
		if(did.equals(deviceUid))
		{
			Bundle b = new Bundle();
			b.putInt("Result", result);
			Message msg = new Message();
			msg.what = type;
			msg.setData(b);
			deviceHandler.sendMessage(msg);
		}
	}


	/**
	 * Unlike the other callbacks, this one forwards whatever device sent it and does not check the
	 * running activity; data must be non-null, and an empty array is dropped.
	 */
	@Override
	public void callBackGetWIFIList(String did, byte[] data, int count) {
				LogHelper.v("test", "liveview  callBackGetWIFIList"  );

				if (data.length>0) {
					Bundle b = new Bundle();
					b.putByteArray("data", data);
					Message msg = new Message();
					msg.what = 833;
					msg.setData(b);
					deviceHandler.sendMessage(msg);
				}
			}

	/**
	 * synchronized, so frames decode one at a time into the shared bitmaps. Head types other than
	 * 10, 14 and 16 skip both channel filters.
	 */
	@Override
	public synchronized void callBackH264Data(String selfUID, byte[] buffer, int videoType,
			int length, int fps, int onlineNum,int channelCount, final AVFrame avFrame) {
		LogHelper.v("test", "ta --->H264Decoder.decode , type = " + videoType + ", size = " + length+"   selfFram  ="+ frameCounter+"    chn:"+channelCount+"    chn:"+avFrame.getChannel()+"    mDevice:"+ currentDevice + "      isNeedDecoder:"+channelReady);
			if(currentDevice == null){ return; }
			// head type 10: live frame; 16 and 14: playback frames
		    if(avFrame.getbHeadType() == 10){
		    	setLoadingFlag(true);
		        if(!(avFrame.getChannel() == currentDevice.getiChannel() && channelReady)){
					LogHelper.e("", "nvr视频直播，通道号不匹配，丢弃");
					return;
				}
			}else if(avFrame.getbHeadType() == 16 ||
					avFrame.getbHeadType() == 14){
				setLoadingFlag(false);
				if(groupCount != avFrame.getChannel()){
					LogHelper.e("", "nvr回放，通道操作号不匹配，丢弃"+"  bReqSerial："+groupCount+"  mDevice.getiChannel(): "+avFrame.getChannel());
					return;
				}
			}
			// Counts only frames that passed the filters; the value is used only in log lines.
			frameCounter++;
			if(decoderInitialized ==false){
	            H264Decoder.init();
	            decoderInitialized = true;
	        }
	        if(H264Decoder.decode(buffer, length, 0L)){
	        	
	        	if(videoType==1){
	        		firstIFrameReceived=true;	
	        	}
	        	frameWidths[0] = H264Decoder.getWidth();
	        	frameHeights[0] = H264Decoder.getHeight();
	        	// With two bitmaps this alternates 0,1,0, so the bitmap last handed to the monitor
	        	// is not the one the next decode writes into.
	        	bitmapIndex = (bitmapIndex + 1) % snapshotBitmaps.length;
	        	// After a resolution change, both cached bitmaps are dropped and this frame is
	        	// discarded. The next decoded frame allocates new bitmaps at the new size.
	        	if(snapshotBitmaps[bitmapIndex] != null &&
	        		((snapshotBitmaps[bitmapIndex].getWidth() != frameWidths[0]) ||
	        		(snapshotBitmaps[bitmapIndex].getHeight() != frameHeights[0]))){
	        		
	        		snapshotBitmaps[0]=null;	  
		        	snapshotBitmaps[1]=null;    		
	        		LogHelper.d("testTakeVideo", "H264Decoder.init();");
		            return;
	        	}
				if (snapshotBitmaps[bitmapIndex] == null)	{
					snapshotBitmaps[bitmapIndex] = Bitmap.createBitmap(
							frameWidths[0], frameHeights[0], Bitmap.Config.RGB_565);
				}
				H264Decoder.toBitmap(snapshotBitmaps[bitmapIndex]);
				snapshotBitmap=snapshotBitmaps[bitmapIndex];
				
				// The spinner is dismissed on the UI thread as soon as any frame decodes.
				if(progressBar.isShowing()){
				    runOnUiThread(new Runnable() {
				        @Override
				        public void run() {
				            progressBar.dismiss();
				           }
				    });
				}
				++decodeSuccessCount;
			}else {
				++channelState;
	        	LogHelper.tipOutPut_FrameChange(LiveViewYLianNvrActivity.this.getClass().getSimpleName(), channelCount +"decode error type = " + videoType + "  , selfFram = "+frameCounter+"  , size = " + length);
	        }
			// Statistics are logged every 100 decodes. For example, 97 successes and 3 errors sum
			// to 100, so 97 is logged as the success rate and both counters restart at 0.
			int decoderResult=decodeSuccessCount+channelState;
			if (decoderResult==100) {
				LogHelper.tipOutPut_FrameChange(LiveViewYLianNvrActivity.this.getClass().getSimpleName(), channelCount +"decode Success: "+decodeSuccessCount+" ,error: "+channelState+" ,success rate : "+decodeSuccessCount+"%");
				decodeSuccessCount=0;
				channelState=0;
			}
			
			// Notifies frameHandler for every decoded-or-failed frame once an I-frame has been
			// seen.
			if (frameNotifyEnabled&&firstIFrameReceived)
				frameHandler.sendEmptyMessage(1);
			// snapshotBitmap still holds the previous frame after a failed decode, so it is shown
			// again. A channelCount of -1 matches any channel.
			if (snapshotBitmap != null) {
			    if (firstIFrameReceived == true) {
			    		if (monitor != null) 
			    		{
			    			if((channelCount == currentDevice.getiChannel() || channelCount == -1) && channelReady){
			    				monitor.receiveFrameData(snapshotBitmap);	
								if(firstIFrameReceived && recorder.isRecording()){
									// The raw AVFrame is recorded, not the bitmap, and only after
									// a keyframe.
									recorder.writeFrame(avFrame);
								}
								
								if(firstFrameShown ==false){
									firstFrameShown = true;
								}
			    			}
						}
			    }
			}
			// currentIndex caches the last fps, so labels are redrawn only when fps changes. Both
			// labels get the deviceLabel prefix.
			if(currentIndex!=fps){
				currentIndex=fps;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(fpsLabel!=null){
							if(fpsValue!=null){
								fpsValue.setText(deviceLabel + String.valueOf(currentIndex));
							}
							fpsLabel.setText(deviceLabel + String.valueOf(currentIndex));
						}
						if (progressBar != null)
							progressBar.dismiss();
					}
				});
			}
			
			// Only I-frames move the timeline, and not while the user is touching it. If
			// getToadyStartTime() is S and the frame timestamp is S+3600, the view moves to offset
			// 3600.
			if(videoType == 1){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(timelineScrollView!=null && !timelineScrollView.isTouching){
								timeText.setText(""+DateUtils.utc_SecToTime(avFrame.getTimeStamp()));
							int offset = avFrame.getTimeStamp() - timelineScrollView.getToadyStartTime();
							timelineScrollView.moveToTime(offset);
						}
						// playback head types show the go-to-live bar, live head types hide it
						if(avFrame.getbHeadType() == 130 || 
								avFrame.getbHeadType() == 12 || 
								avFrame.getbHeadType() == 14 || 
								avFrame.getbHeadType() == 132 ||
								avFrame.getbHeadType() == 16){
							if(gotoLiveLayout!=null){
								gotoLiveLayout.setVisibility(View.VISIBLE);
							}
							if(contentLayout != null){
								contentLayout.setVisibility(View.GONE);
							}
						}else if(avFrame.getbHeadType() == 10 ||
						avFrame.getbHeadType() == 128){
							if(gotoLiveLayout!=null){
								gotoLiveLayout.setVisibility(View.GONE);
							}
							if(contentLayout != null){
								contentLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				});
			}
	}

	@Override
	public void callBackIpcAllConfiguration(boolean isSuc) {
		
	}

	/**
	 * Null-safe device check; the notification is forwarded as msg.what = messageType with the
	 * "param" extra.
	 */
	@Override
	public void callBackMessageNotify(String did, final int messageType, final int param) {
		if(!MainCameraFragment.getRunningActivityName(LiveViewYLianNvrActivity.this.getClass().getSimpleName()))
		{
			return;
		}
		if(did ==null || !did.equals(deviceUid))
		{
			return;			
		}
		
		LogHelper.v("test", "liveview  callBackMessageNotify"  );
		Bundle b = new Bundle();
		b.putInt("param", param);
		Message msg = new Message();
		msg.what = messageType;
		msg.setData(b);
		deviceHandler.sendMessage(msg);
	}

	@Override
	public void callBackRecordFileSearchResult(String did,byte[] fileinfo, int count, long addr, int channel, int ret, int total, int filter) {
	}

	/**
	 * Same forwarding as the get-result callback; did must be non-null.
	 */
	@Override
	public void callBackSetSystemParamsResult(String did, final int paramType,final int result) {
		if(!MainCameraFragment.getRunningActivityName(LiveViewYLianNvrActivity.this.getClass().getSimpleName()))
		{
			return;
		}
		if(!did.equals(deviceUid)){
			return;
		}
		
		Bundle b = new Bundle();
		b.putInt("Result", result);
		Message msg = new Message();
		msg.what = paramType;
		msg.setData(b);
		deviceHandler.sendMessage(msg);
	}

	@Override
	public void callBack_PlayBackControlResult(String did, int controlType,int result) {
		
	}

	@Override
	public void callBack_PushEventData(String did, byte[] date, int what, int arg1, int arg2, int param1,int param2, int param3,int param4, int param5) {
	}

	/**
	 * presetList must be non-null. Only the first entry with preset index 31 is updated; if none
	 * exists, nothing changes.
	 */
	@Override
	public void callback_GetPresetGuradsInfo(String did, String name, int enable,int bSwitch, int time) 
	{
		for(PresetInfo pinfo:presetList)
		{
			if(pinfo.getPresetIndex()==31)
			{
				pinfo.setPresetName(name);
				pinfo.setGurads(true);
				pinfo.setFgSwitch(bSwitch);
				pinfo.setwDelaySec(time);
				break;
			}
		}
		
	}

	/**
	 * On success the panel is closed and code 999 is posted after 300 ms; any failure posts code
	 * 1000 after 100 ms.
	 */
	@Override
	public void callback_presetAddSuccess(boolean flag) {
		if(flag){
			if(presetPanel !=null){
				presetPanel.changeAddStatus();
				presetPanel.dismiss();
			}
			presetHandler.sendEmptyMessageDelayed(999, 300);
		} else{
			presetHandler.sendEmptyMessageDelayed(1000, 100);
		}
	}

	/**
	 * The delete path posts 998, and the recall path below posts 996; presetHandler interprets the
	 * codes.
	 */
	@Override
	public void callback_presetDelOneSuccess(boolean flag){
		if(flag){
			if(presetPanel !=null){
				presetPanel.dismiss();
			}
			presetHandler.sendEmptyMessageDelayed(998, 300);
		} else{
			presetHandler.sendEmptyMessageDelayed(1000, 100);
		}
	}
	@Override
	public void callback_presetReSuccess(boolean flag) {
		if(flag){
			if(loadingDialog !=null){
				loadingDialog.dismiss();
			}
			presetHandler.sendEmptyMessageDelayed(996, 100);
		} else{
			presetHandler.sendEmptyMessageDelayed(1000, 100);
		}
	}

	/**
	 * Hysteresis on the count. Above 300, each call that exceeds lastCount adds to countStreak,
	 * and the 11th such call pauses playback. Below 150, falling counts resume it the same way.
	 * For example, with lastCount 0, calls with counts 301 to 311 pause playback on the 11th call
	 * and set lastCount to 311. Values from 150 to 300 change nothing. Both directions share
	 * countStreak, which is reset only when one of them fires.
	 */
	@Override
	public void countback(final int count) {
		if(count>300){
			if(count>lastCount){
				countStreak++;
				if(countStreak>10){
					lastCount=count;
					countStreak=0;
					if(!loop){
						pausePlayback();
					}
				}
			}
		}else if(count<150){
			if(count<lastCount){
				countStreak++;
				if(countStreak>10){
					lastCount=count;
					countStreak=0;
					if(!loop){
						resumePlayback();
					}
				}
			}
		}
	}

	/**
	 * audioOn is cleared at once, before playback stops. Under the same lock as startSpeaking,
	 * this stops the player, empties the queue and sends the stop command. stopAudioFromNvr
	 * follows 300 ms later, which mirrors the start order. Nothing but the flag and icon changes
	 * if audioOutput was never created.
	 */
	protected void stopAudio() {
		audioOn=false;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				soundButton.setBackgroundResource(com.pixpo.gaotong.R.drawable.selector_live_sound_mute_img);
			}
		});
		synchronized(this){
			if(audioOutput!=null){
			audioOutput.stopPlayback();
			audioBuffer.clear();
			if(currentDevice.getFgSupportAudioIn()==0){
            	MainCameraFragment.channelManagement.PPPPStopAudio_CMD_Live(deviceUid, channelIndex);
            }
			deviceHandler.postDelayed(new Runnable() {			
				@Override
				public void run() {
					if(currentDevice.getFgSupportAudioIn()==0){
						MainCameraFragment.channelManagement.stopAudioFromNvr(deviceUid, channelIndex);
					}					
				}
			}, 300);
			}
		}
	}

}

/*
 * An Android activity for live view of one camera: it takes callbacks from the device bridge and
 * turns them into cached settings, UI changes, audio routing and toasts. Most callbacks are
 * ignored unless they belong to this activity's device, and UI work is moved to the main thread
 * with runOnUiThread. CallBackCameraAdvanceInfo copies the device's settings into deviceInfo and
 * into this class's fields, then posts message codes to uiHandler. Each parameter-set result
 * closes the progress bar, asks the device for advance info again so those cached fields refresh,
 * and shows a toast. Talk audio runs between audioRecorder and the device only while duplexFlag is
 * true.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.camera.listener.CameraEventCallback;
import com.camera.listener.DeviceStateListener;
import com.pixpo.gaotong.R;
import com.elneren.echo.AudioEchoPlayer;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.CheckUpdateFilesActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.UpdateType;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.LogHelper;
import com.sylato.widget.MyProgressBar;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory, CameraEventCallback,
		DeviceStateListener, AudioEchoPlayer.AudioEchoListener, IRegisterIOTCListener, getCountBack,
		BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer,
		CustomAudioRecorder.AudioRecordResult {

	private static List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<>();

	private MyProgressBar progressBar;
	TextView statusText2;
	FrameLayout previewFrame;

	private boolean isDragging;
	private boolean dialogShowing;

	private boolean advanceInfoReady;

	int channelIndex;
	private boolean isPlayingBack;
	/**
	 * Gates both directions of talk audio: AudioEchoData and AudioRecordData pass data on only
	 * while this is true.
	 */
	private boolean duplexFlag;

	int cameraType;
	int environmentMode;
	int alarmLevel;
	int retryCount;
	int audioMode;
	int alarmMode;
	int brightness2;
	public int ptzMode2;
	public int deviceMode;

	/**
	 * Created on the first echo buffer in AudioEchoData; CallBackCameraAdvanceInfo later sets its
	 * audio codec if it already exists.
	 */
	private CustomAudioRecorder audioRecorder;

	private String deviceUid;
	private DeviceInfo deviceInfo;

	private String newPassword;
	/**
	 * Receives message codes 961 and 4692 from CallBackCameraAdvanceInfo and 123 from
	 * IdleCheckThread, plus delayed runnables such as the disconnect step after a password change.
	 */
	private Handler uiHandler;

	private Handler presetHandler;
	/**
	 * Makes sure presetHandler gets code 995 only on the first capability callback that sees it
	 * set.
	 */
	private boolean firstRun;

	private RelativeLayout globalProtectionLayout;
	private RelativeLayout irLedLayout;
	private RelativeLayout clockWatermarkLayout;

	/**
	 * Holds the last weekly record-time array of at least 60 bytes; the callback's array is stored
	 * as is.
	 */
	private byte[] frameBuffer2;


	// Posts message 123 once a minute has passed since the last recorded activity time
	class IdleCheckThread extends Thread {

		/**
		 * The thread reads and writes the activity's lastActivityTime2, idleNotified and dirty
		 * through this reference, so both sides share those fields.
		 */
		LiveViewYLianIPCActivity activity;

		@Override
		public void run() {

			// Repeats until dirty is set, and dirty is set right after a message is posted, so one
			// run of the thread posts at most once.
			do {
				// The gap must be strictly more than 60000 ms: with last activity at 10000 and now
				// at 70001 the gap is 60001 and the message is sent, but at 70000 it is not.
				if (System.currentTimeMillis() - activity.lastActivityTime2 > 60000L) {
					if (!activity.idleNotified) {
						Message msg = new Message();
						msg.what = 123;
						activity.uiHandler.sendMessage(msg);
						activity.idleNotified = false;
						activity.dirty = true;
					}
					// Moves the timestamp forward so the next post needs another full minute of
					// inactivity.
					activity.lastActivityTime2 = System.currentTimeMillis();
				}
			} while (!activity.dirty);

		}

	}

	/**
	 * The first call only creates the recorder and drops that buffer; later buffers reach the
	 * recorder only while duplexFlag is true.
	 */
	@Override
	public void AudioEchoData(byte[] data, int length) {
		if (audioRecorder == null) {
			Log.v("main", "CustomAudioRecorder ==null");
			audioRecorder = new CustomAudioRecorder(this);
		} else {
			if (!duplexFlag) {
				Log.v("main", "CustomAudioRecorder IsmVoiceGotoDev=" + duplexFlag);
				return;
			} else {
				audioRecorder.callBackAudioData(data, length);
			}
		}
	}

	@Override
	public void AudioRecordData(byte[] data, int length, int extra) {
		// Empty or negative-length buffers are never sent; data goes to the device named by
		// deviceUid, together with the extra value.
		if (duplexFlag && length > 0) {
			MainCameraFragment.channelIpcManagement.PPPPTalkAudioData(deviceUid, data, length, extra);
		}
	}

	@Override
	public void CallBackCameraAdvanceInfo(String did, String jcSelfVer, String jcHardVer, int fgJpegSensor, int wChn,
			int wBrightness, int wChannelIndex, int wNeedDayNightAlgoVer, int wVideoMode, int wCameraType,
			int wEnvironment, int wAlarmLevel, int wAlarmMoveTimeout, int wNetRole, int wAudioCodec, int wWifiMode,
			int fgVoiceGotoDev, int wLanguage, int wDeviceMode, int fgSupportMidea, int fgVideoMode,
			int fgSupportHtmlControl, int bDevIdentity, int fgForbidRTC, int fgSupportModPwd, int playbackFlag,
			int rotateState, int wVersion, int fgSupportWireless, byte[] ssid, String tutkSelfID,
			String softVersionDate, String mac, String bootVersion, String buildInfo, int flag) {

		// Does nothing unless this activity is the one reported as running, and then only for the
		// UID of deviceInfo, compared without regard to case.
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
			if (deviceInfo != null && did.equalsIgnoreCase(deviceInfo.UID)) {
				deviceInfo.SetCapability(fgSupportWireless, ssid[106]);
				// ssid must hold at least 107 bytes, since indexes 106 and 75 are read. The last
				// argument widens byte 75 to int with sign extension, shifts it right without
				// sign, then keeps the low 8 bits: 0x04 gives 2, and (byte)0x84 becomes
				// 0xFFFFFF84, then 0x7FFFFFC2, then 0xC2 = 194.
				deviceInfo.setSettingParam(jcSelfVer, jcHardVer, fgJpegSensor, wBrightness, wChannelIndex,
						wNeedDayNightAlgoVer, wVideoMode, wCameraType, wEnvironment, wAlarmLevel, wAlarmMoveTimeout,
						wNetRole, wAudioCodec, wWifiMode, fgVoiceGotoDev, wLanguage, wDeviceMode, fgSupportMidea,
						fgVideoMode, fgSupportHtmlControl, bDevIdentity, fgForbidRTC, fgSupportModPwd, playbackFlag,
						rotateState, wVersion, fgSupportWireless, ssid, tutkSelfID, softVersionDate, mac, bootVersion,
						buildInfo, flag, (ssid[75] >>> 1) & 0xFF);
		
				// The fields are copied as the code maps them: retryCount takes wAlarmMoveTimeout
				// and alarmMode takes wNetRole.
				this.cameraType = wCameraType;
				this.environmentMode = wEnvironment;
				this.alarmLevel = wAlarmLevel;
				this.retryCount = wAlarmMoveTimeout;
				this.audioMode = wAudioCodec;
				this.alarmMode = wNetRole;

				this.brightness2 = wBrightness;
				this.channelIndex = wChannelIndex;
				// True only when playbackFlag is exactly 1; any other value counts as false.
				this.isPlayingBack = playbackFlag == 1;
				this.ptzMode2 = wLanguage;
				this.deviceMode = wDeviceMode;

				// Posted after the fields are assigned, so the handler reads the new values when
				// it runs.
				uiHandler.sendEmptyMessage(961);

				// The result of getexistDevice is used directly, so did must be known to
				// MainCameraFragment.
				MainCameraFragment.getexistDevice(did).setAudioCodec(wAudioCodec);

				if (audioRecorder != null) {
					audioRecorder.setAudioCodec(wAudioCodec);
				}
				LogHelper.v("test", "callBackCameraAdvanceInfo audioCodec=" + wAudioCodec);

				advanceInfoReady = true;

				// This check is case-sensitive, unlike the UID check above, so a UID matched only
				// by ignoring case updates the settings but does not post 4692.
				if (did.equals(deviceUid)) {
					Bundle data2 = new Bundle();
					// fgVoiceGotoDev is sent to the handler under the key "Result".
					data2.putInt("Result", fgVoiceGotoDev);
					Message msg = new Message();
					msg.what = 4692;
					msg.setData(data2);
					uiHandler.sendMessage(msg);
				}
			}	
		}
	}

	@Override
	public void CallBackGetWIFIList(String did, byte[] aplist, int count) {

	}

	@Override
	public void CallBack_CameraCapabilityInfo(String did, String jcDevType, String jcProvider, int fgSupportPir,
			int fgSupportRF, int fgSupportMotor, int fgSupportHidden, int fgSupportBt, final int fgIrLedUseArrayLed,
			int fgUseAudioAmpSw, int fgIrcutLineInverse, int fgIrcutDrvUseAmp, int fgIrcutDetectInverse,
			int fgDsaCtrlMotor, final int fgDefaultTimeZone, int fgUseDsa, int fgUartRecvEn, int fgUserSettingAr0130Type,
			int fgCmosResetDirNormal, int fgSupportZibeeMode, int res15, int res16, int fgSupportPreset, int res18,
			int fgSupportMIC, int fgHillAngle, int cycTmVal, int bVer, final int bAlarmRec, int res24) {
		LogHelper.d(
				"ddd", "CallBack_CameraCapabilityInfo =   "
				+ ",jcDevType = " + jcDevType
				+ "  ,did = " + did
				+ "  ,jcDevType = " + jcDevType
				+ "  ,jcProvider = " + jcProvider
				+ "  ,fgSupportPir = " + fgSupportPir
				+ "  ,fgSupportRF = " + fgSupportRF
				+ "  ,fgSupportMotor = " + fgSupportMotor
				+ "  ,jcDevType = " + fgSupportHidden
				+ "  ,fgSupportBt = " + fgSupportBt
				+ "  ,fgIrLedUseArrayLed = " + fgIrLedUseArrayLed
				+ "  ,fgUseAudioAmpSw = " + fgUseAudioAmpSw
				+ "  ,fgIrcutLineInverse = " + fgIrcutLineInverse
				+ "  ,fgIrcutDrvUseAmp = " + fgIrcutDrvUseAmp
				+ "  ,fgIrcutDetectInverse = " + fgIrcutDetectInverse
				+ "  ,fgDsaCtrlMotor = " + fgDsaCtrlMotor
				+ "  ,fgDefaultTimeZone = " 
				+ "  ,fgUseDsa = " + fgUseDsa
				+ "  ,fgUartRecvEn = " + fgUartRecvEn
				+ "  ,fgUserSettingAr0130Type = " + fgUserSettingAr0130Type
				+ "  ,fgCmosResetDirNormal = " + fgCmosResetDirNormal
				+ "  ,fgSupportZibeeMode = " + fgSupportZibeeMode
				+ "  ,fgSupportPreset = " + fgSupportPreset
				+ "  ,bVer = " + bVer
				);
		// The layout changes run on the main thread; this callback changes them only through this
		// runnable.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (fgDefaultTimeZone == 1) {
					if (globalProtectionLayout != null) {
						globalProtectionLayout.setVisibility(View.GONE);
					}
				} else {
					if (globalProtectionLayout != null) {
						globalProtectionLayout.setVisibility(View.GONE);
					}
				}

				if (irLedLayout != null) {
					// Any nonzero flag shows the IR LED row; only 0 hides it.
					if (fgIrLedUseArrayLed == 0) {
						irLedLayout.setVisibility(View.GONE);
					} else {
						irLedLayout.setVisibility(View.VISIBLE);
					}
				}					

				// Tests bit 1 of bAlarmRec: 2 or 3 shows the watermark row, while 0 or 1 hides it.
				if (((bAlarmRec >> 1) & 1) == 1) {
					clockWatermarkLayout.setVisibility(View.VISIBLE);
				} else {
					clockWatermarkLayout.setVisibility(View.GONE);
				}
				
			}
		});

		// Set on the callback thread right away, before the UI runnable above may have run.
		isDragging = fgSupportPreset == 1;
		// The first callback sends 995 after 100 ms; later ones only refresh isDragging.
		if (firstRun) {
			presetHandler.sendEmptyMessageDelayed(995, 100);
			firstRun = false;
		}

	}

	@Override
	public void CallBack_DelSensorToPreset(boolean result) {

	}

	@Override
	public void CallBack_GetRecordTimeWeekResult(final String did, final byte[] bt, final int channel) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LogHelper.v("deviceinfo", "bt.length =" + bt.length);
				// Arrays shorter than 60 bytes are dropped, so frameBuffer2 keeps its earlier
				// value.
				if (bt.length < 60) {
					LogHelper.v("deviceinfo", "bt.length =" + bt.length);
					return;
				}
				 frameBuffer2 =bt;
			}
		});
	}

	@Override
	public void CallBack_Get_Updatefileinfo(String did, final UpdateType updateType) {
		// Update results are handled only while this activity is the running one.
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressBar.hide();
					if (updateType.hasNewVersion()) {
						Log.v("main", "mDeviceInfo   有新版本:" + updateType.getIpcupgVer());
						// Data version 32 is handled in place with a dialog; any other new version
						// opens CheckUpdateFilesActivity with request code 0, passing the update
						// info and the device UUID and UID.
						if (updateType.getDataver() == 32) {
							showUpdateDialog(updateType);
							return;
						}

						Intent i = new Intent(LiveViewYLianIPCActivity.this, CheckUpdateFilesActivity.class)
								.putExtra("mUpdateType", updateType);
						Bundle bundle = new Bundle();
						bundle.putString("dev_uuid", deviceInfo.UUID);
						bundle.putString("dev_uid", deviceInfo.UID);
						i.putExtras(bundle);
						startActivityForResult(i, 0);
					} else {
						// With no new version the progress bar is dismissed and dialogShowing is
						// cleared before the "newest version" toast.
						progressBar.dismiss();
						dialogShowing = false;
						showToast(getHelper().getString(R.string.current_is_the_newest_version));
					}
				}
			});
		}
	}

	@Override
	public void CallBack_ProcessEventSensorReport(String did, byte[] name, int bPermanent, int eventClass,
			int eventType, int eventDate, int eventCounter, int eventTime, int eventStatus) {

	}

	@Override
	public void CallBack_SetAlarmModeParamCallback(String uid, final int wTimeOut, int result) {
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Like the other set callbacks, this asks for advance info again so
					// CallBackCameraAdvanceInfo refreshes the cached settings; wTimeOut is read as
					// the status, where 0 means success.
					progressBar.dismiss();
					if (deviceInfo != null) {
						MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
					}
					if (wTimeOut == 0) {
						showToast(R.string.update_success);
					} else {
						showToast(R.string.update_error);
					}
				}
			});
		}
	}

	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String uid, final int nTimeZone, int dayLight) {
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressBar.dismiss();
					if (deviceInfo != null) {
						MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
					}
					// nTimeZone is read as the status code: 0 shows success, anything else shows
					// an error.
					if (nTimeZone == 0) {
						showToast(R.string.update_success);
					} else {
						showToast(R.string.update_error);
					}
				}
			});
		}
	}

	@Override
	public void CallBack_SetFormatSDParamCallback(String uid, final int result, int isReport) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only on success is the SD card marked as formatting and advance info requested
				// again; this callback does not touch the progress bar.
				if (result == 0) {
					showToast(R.string.tips_format_sdcard_successing);
					MainCameraFragment.setFormattingSD(true);
					if (deviceInfo != null) {
						MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
					}
				} else {
					showToast(R.string.tips_format_sdcard_failed);
				}
			}
		});
	}

	@Override
	public void CallBack_SetIRLedParamCallback(String did, final int type, int result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressBar.dismiss();
				// type is the status here; unlike most set callbacks, advance info is fetched
				// again only on success.
				if (type == 0) {
					showToast(R.string.update_success);
					if (deviceInfo != null) {
						MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
					}
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetIRParamCallback(String mUid, final int result, int value) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressBar.dismiss();
				if (deviceInfo != null) {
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
	public void CallBack_SetMICParamCallback(String uid, final int result, int isrelsult) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressBar.dismiss();
				if (deviceInfo != null) {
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
	public void CallBack_SetMotiondetectParamCallback(String did, final int nMotionSensitivity, int result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressBar.dismiss();
				if (deviceInfo != null) {
					MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
				}
				if (nMotionSensitivity == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetNewPasswordParamCallback(String did, final int ret, int flag) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressBar.hide();
				// On success the new password goes into deviceInfo and the database with user
				// "admin". After 500 ms the device is marked disconnected with connectionStatus 3,
				// its connection is stopped and the activity finishes.
				if (ret == 0) {
					showToast(R.string.tips_modify_security_code_ok);
					deviceInfo.viewPassword = newPassword;
					DatabaseManager manager = new DatabaseManager(LiveViewYLianIPCActivity.this);
					manager.updateDeviceInfoByDBID(deviceInfo.DBID, deviceInfo.UID, deviceInfo.nickName, "", "",
							"admin", deviceInfo.viewPassword, deviceInfo.EventNotification, deviceInfo.channelIndex,
							deviceInfo.isPublic);
					uiHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							String string = getHelper().getString(R.string.state_disconnected);
							deviceInfo.Status = string;
							deviceInfo.online = false;
							deviceInfo.offline = true;
							deviceInfo.lineing = false;
							deviceInfo.connectionStatus = 3;
							MainCameraFragment.channelIpcManagement.StopPPPP(deviceInfo.UID);
							finish();

						}
					}, 500);

				} else {
					showToast(R.string.tips_modify_security_code_no);
				}
			}
		});

	}

	@Override
	public void CallBack_SetOSDItemParamCallback(String did, final int result, int flag) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Here the toast is shown before advance info is requested again, and the progress
				// bar is dismissed last.
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
				if (deviceInfo != null) {
					MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
				}
				progressBar.dismiss();
			}
		});
	}

	@Override
	public void CallBack_SetPIRParamCallback(String did, int result, int value) {

	}

	@Override
	public void CallBack_SetRecordTypeParamCallback(String did, final int resultPause, int flag) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressBar.dismiss();
				if (deviceInfo != null) {
					MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
				}
				// resultPause is read as the status code, where 0 means success.
				if (resultPause == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);

				}
			}
		});
	}

	@Override
	public void CallBack_SetSensorAddPreset(boolean result) {

	}

	@Override
	public void CallBack_SetSpeakParamCallback(String did, final int type, int result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressBar.dismiss();
				if (deviceInfo != null) {
					MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
				}
				// type is read as the status code, where 0 means success; advance info is
				// requested again in both cases.
				if (type == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetTimeZoneParamCallback(String did, final int nResult, int nSet) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressBar.dismiss();
				if (deviceInfo != null) {
					MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
				}
				// Same pattern as the other set callbacks: nResult 0 shows success, any other
				// value shows an error.
				if (nResult == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

}

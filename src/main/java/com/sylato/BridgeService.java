/*
 * A Service whose onBind returns null, so it offers no binder; the rest of the code uses it for
 * its three nested callback interfaces. Several methods appear with the same signature in the
 * settings and play interfaces, so a class implementing both needs one body for each. An
 * implementer may leave out only the methods marked default; every other method must be written,
 * even as an empty body.
 */
package com.sylato;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sylato.bean.NvrDiskInfo;
import com.sylato.bean.UpdateType;
import com.tutk.IOTC.AVFrame;

/**
 * Holds the callback interfaces through which the P2P layer (CPPPPChannelManagement for NVRs,
 * CPPPPIPCChannelManagement for cameras) answers the screens. Screens register themselves with
 * setPlayInterface / setCallBack_GSetSystemParmCallbackResult on a channel manager.
 */
public class BridgeService extends Service {

	/**
	 * A client that binds to this service gets no interface back.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** LAN search results. */
	public interface AddCameraInterface {
		/**
		 * Four String parameters come in a row (MAC, name, device ID, IP), so swapping two of them
		 * still compiles; keep the order when calling or implementing.
		 */
		void callBackSearchResultData(int cameraType, String strMac, String strName,
				String strDeviceID, String strIPAddress, int port);
	}

	/** Answers to settings requests (get/set of device parameters). */
	public interface CallBack_GSetSystemParmCallbackResult {
		/** Camera settings, NVR/camera layout: model, vendor, version, ... (26 ints). */
		default void CallBackCameraAdvanceInfo(String did, String jmodel, String vendor, int version,
				int resave, int total, int free, int valid, int videoquality, int videoflips,
				int envmode, int motionsensitivity, int alarmmode, int recordmode, int audioCodec,
				int pirsetting, int irsetting, int speakervolume, int micvolume, int Xstep_total,
				int Xstep_pos, int Ystep_total, int Ystep_pos, int zoomsetting, int nGMTDiff,
				int osdEnable, int MotionEnableSwitch, int ir_led_mode, int capability, byte[] preset,
				String UbootVer, String EnvVer, String kernelVer, String RootfsVer, String AppVer,
				int resprotectstatus) {
		}

		/** Camera settings, IPC settings-screen layout: version, model, server type, ... (25 ints). */
		default void CallBackCameraAdvanceInfo(String did, String version, String model, int ServerType,
				int maxipincount, int Total, int Free, int sdValue, int videoquality, int videoflips,
				int envmode, int motionsensitivity, int alarmmode, int recordmode, int recordinterval,
				int pirsetting, int irsetting, int speakvalue, int micvalue, int brightvalue,
				int contrastvalue, int saturationvalue, int sharpnessvalue, int nGMTDiff, int osdEnable,
				int MotionEnableSwitch, int ir_led_mode, int capability, byte[] packetbuf,
				String tableversion, String mac, String ConnectState, String p2pmode, String apilisten,
				String wiftime, int DefenceAreaState) {
		}

		/**
		 * Every method from here to the end of this interface is abstract; only the two
		 * CallBackCameraAdvanceInfo overloads above have defaults. The capital C makes this a
		 * different method from PlayInterface.callBackGetWIFIList, since Java names are
		 * case-sensitive.
		 */
		void CallBackGetWIFIList(String did, byte[] arrayWifiSSID, int nwifiSSIDNum);

		/**
		 * Same 30 parameters as PlayInterface.CallBack_CameraCapabilityInfo, so a class
		 * implementing both interfaces fulfils both with one method; if one list changes, such a
		 * class needs two methods.
		 */
		void CallBack_CameraCapabilityInfo(String did, String snapshot, String SDindex, int micflag,
				int floodlightflag, int VideoClipFlag, int AlarmRecordFlag, int IRLedflag,
				int lensCorrectionFlag, int screenheightFlag, int FishFlag, int year,
				int SnapQuicknessFlag, int SnapQuicknessIndex, int Camera_JH_Flag, int TumbleFlag,
				int Update08BoardFlag, int LowPowerFlag, int SetBatteryFlag, int RecordCutFlag,
				int SupportFishEradicationFlag, int SupportTumbleSenseFlag, int SupportLowPowerFlag,
				int SupportSetBatteryFlag, int SupportSetFtpFlag, int SupportSetSdFlag, int SupportTf32,
				int SupportMotionDetectExFlag, int ADChargeFlag, int reservedFlag);

		/**
		 * Carries only the success flag and no device id, as does CallBack_SetSensorAddPreset, so
		 * the receiver must know which request it made.
		 */
		void CallBack_DelSensorToPreset(boolean isSuss);

		void CallBack_GetRecordTimeWeekResult(String did, byte[] weekTime, int result);

		void CallBack_Get_Updatefileinfo(String did, UpdateType type);

		/**
		 * Same signature as in PlayInterface, as are callBack433Data and callBack_PushEventData
		 * below, so one implementation serves both interfaces.
		 */
		void CallBack_ProcessEventSensorReport(String did, byte[] recorddate, int types, int val,
				int three, int four, int five, int atts, int qualcomm);

		/**
		 * Here the second int is the value that was set and result comes last, as in the
		 * environment, speak and video mode callbacks; the other three-argument Set callbacks pass
		 * result first and type after it.
		 */
		void CallBack_SetAlarmModeParamCallback(String did, int soundlight, int result);

		void CallBack_SetEnvironmentModeParamCallback(String did, int envirment, int result);

		void CallBack_SetFormatSDParamCallback(String did, int result, int type);

		void CallBack_SetIRLedParamCallback(String did, int result, int type);

		void CallBack_SetIRParamCallback(String did, int result, int type);

		void CallBack_SetMICParamCallback(String did, int result, int type);

		void CallBack_SetMotiondetectParamCallback(String did, int result, int type);

		void CallBack_SetNewPasswordParamCallback(String did, int result, int type);

		void CallBack_SetOSDItemParamCallback(String did, int result, int type);

		void CallBack_SetPIRParamCallback(String did, int result, int type);

		void CallBack_SetRecordTypeParamCallback(String did, int result, int type);

		void CallBack_SetSensorAddPreset(boolean isSuss);

		void CallBack_SetSpeakParamCallback(String did, int volume, int result);

		void CallBack_SetTimeZoneParamCallback(String did, int result, int type);

		void CallBack_SetVideoModeParamCallback(String did, int videomode, int result);

		void CallBack_SetWifiParamCallback(String did, int result, int type);

		void callBack433Data(String did, byte[] param, int type, int defense, int pirType,
				int enabled, int security, int ad, int volt);

		void callBackGetNvrDiskInfo(NvrDiskInfo data);

		void callBackIpcAllConfiguration(boolean b);

		void callBack_PushEventData(String did, byte[] data, int channel, int ioiType,
				int sensorType, int index, int mutiSensorIoType, int is_disabled, int timestamp,
				int timezone);

		void getNvrDeviceInfoCallback(String did, String mcuVer, String sysVer, String videoFormat,
				String devType, String recordSchedule, String motionDetection, byte[] date);

		void getWifiState(String did, int state, int value);
	}

	/** Connection state, streams (live and playback), audio, record search and presets. */
	public interface PlayInterface {
		/**
		 * Must keep the same parameter list as the settings interface's method of this name for
		 * one method to answer both.
		 */
		void CallBack_CameraCapabilityInfo(String did, String snapshot, String SDindex, int micflag,
				int floodlightflag, int VideoClipFlag, int AlarmRecordFlag, int IRLedflag,
				int lensCorrectionFlag, int screenheightFlag, int FishFlag, int year,
				int SnapQuicknessFlag, int SnapQuicknessIndex, int Camera_JH_Flag, int TumbleFlag,
				int Update08BoardFlag, int LowPowerFlag, int SetBatteryFlag, int RecordCutFlag,
				int SupportFishEradicationFlag, int SupportTumbleSenseFlag, int SupportLowPowerFlag,
				int SupportSetBatteryFlag, int SupportSetFtpFlag, int SupportSetSdFlag, int SupportTf32,
				int SupportMotionDetectExFlag, int ADChargeFlag, int reservedFlag);

		void CallBack_ProcessEventSensorReport(String did, byte[] recorddate, int types, int val,
				int three, int four, int five, int atts, int qualcomm);

		void Callback_GetPresetList(String did, int count, boolean isSuss);

		void callBaceVideoData(String did, byte[] videobuf, int h264Data, int len, int width,
				int height, int timestamp);

		void callBack433Data(String did, byte[] param, int type, int defense, int pirType,
				int enabled, int security, int ad, int volt);

		/**
		 * Unlike the video callbacks it has no device id parameter, so a receiver serving several
		 * devices cannot tell the source from the call alone.
		 */
		void callBackAudioData(byte[] pcm, int len, int timestamp, long stringCt);

		/**
		 * The lower-case c makes this a different method from the settings interface's
		 * CallBackCameraAdvanceInfo overloads, and here it is abstract, so every PlayInterface
		 * must define it.
		 */
		void callBackCameraAdvanceInfo(String did, String adminName, String PassWord, int ledStat,
				int cameraAwb, int ae, int motionSwitch, int monitoring, int motionWeek, int motionTime,
				int x, int x1, int x2, int y1, int y2, int recordStreamType, int recordTime,
				int audioSwitch, int audioType, int capturePicStatus, int recordLevel,
				int motionRecordTime, int talkVolume, int overScene, int powerMod, int snapQuality,
				int reserved1, int reserved2, int reserved3, byte[] cardInfo, String strAPMac,
				String strAPName, String strAPPass, String strManageName, String strManagePass,
				int iAPType);

		void callBackCameraParamInfo(String did, String adminName, String PassWord, int ledStat,
				int videoQuality, int positionCorrection, int motionSwitch, int monitoring,
				int motionWeek, int motionTime, int x, int x1, int x2, int y1, int y2);

		void callBackCameraParamNotify(String did, int osd, int mira, int sdcard_exception,
				int sdcard_ft, int osd_zoom, int doublestream, int alerm);

		void callBackGetSystemParamsResult(String did, int paramType, int result);

		/**
		 * The only default method in PlayInterface; it differs from CallBackGetWIFIList only in
		 * case, so it neither overrides nor fulfils that method.
		 */
		default void callBackGetWIFIList(String did, byte[] arrayWifiSSID, int nwifiSSIDNum) {
		}

		/**
		 * One video frame: type 1 is a key frame; size is the number of valid bytes of data;
		 * channel is the NVR channel (0 for a camera); timesec is the frame's time in seconds;
		 * fps the frame rate.
		 */
		void callBackH264Data(String did, byte[] data, int type, int size, int channel, int timesec,
				int fps, AVFrame frame);

		/** Connection state: msgType 0 carries a status code in param (see CPPPPChannelManagement). */
		void callBackMessageNotify(String did, int msgType, int param);

		void callBackRecordFileSearchResult(String did, byte[] recordDate, int result, long time,
				int player, int role, int filter, int direct);

		void callBackSetSystemParamsResult(String did, int paramType, int result);

		void callBack_PlayBackControlResult(String did, int result, int resultType);

		/**
		 * Same signature as in the settings interface, so a class implementing both writes it
		 * once.
		 */
		void callBack_PushEventData(String did, byte[] data, int channel, int ioiType,
				int sensorType, int index, int mutiSensorIoType, int is_disabled, int timestamp,
				int timezone);

		void callback_GetPresetGuradsInfo(String did, String name, int open, int InfoId, int time);

		void callback_presetAddSuccess(boolean isSuss);

		void callback_presetDelOneSuccess(boolean isSuss);

		void callback_presetReSuccess(boolean isSuss);

		/**
		 * Reports only an int code and no device id, so which start failed must be known from
		 * context.
		 */
		void playStartError(int i);
	}
}

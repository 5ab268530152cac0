/*
 * Holds the app-side state of one camera, one NVR, or one channel behind an NVR: identity and view
 * credentials, sharing flags, connection state, a snapshot of device settings, and many capability
 * flags. Raw device replies come in through decoders: SetCapability, SetCapability106,
 * SetCapability2 and setFundata unpack bit masks into flags, getNvrDevice and setSearchResult read
 * byte buffers at fixed offsets, and setSettingParam copies a whole settings snapshot. An NVR
 * instance owns a list of child DeviceInfo objects. That list is replaced through setNvrList or
 * copyFrom, changed by channel in setChildDevConnectionState, and merged by channel in update when
 * an Observable pushes a fresh list. Equality and hashing use UID alone, while sorting uses
 * sortid. The online and offline flags are derived from iState only when getiState is called or
 * getNvrDevice parses a reply.
 */
package com.sylato.bean;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.sylato.util.LogHelper;
import com.sylato.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * One device record that is serializable, ordered by sortid and registered as an Observer. Its
 * Observer role is to receive updated NVR child lists.
 */
public class DeviceInfo  implements Serializable,Comparable<DeviceInfo>, Observer {
    private static final int ROOMDEFALUTINDEX = 254;
    private static final long serialVersionUID = 1L;
    public long DBID;
    public String UUID;
    public String nickName;
    public String UID;
    public String location;
    public String viewAccount;
    public String viewPassword;
    private String ipcIp;//ipc的ip
    public String tvCameraStateText;
    public String shareUser, shareMessage;
    /**
     * Connection state code. getiState and getNvrDevice treat 1 as online and any other value as
     * offline. setiState stores the code without touching the online or offline flags.
     */
    int iState;
    public int EventNotification;
    /**
     * Ascending sort key read by compareTo. It starts at 0xFE (254), but the no-argument
     * constructor raises it to 255555 and the five-argument constructor takes it from the caller.
     */
    public int sortid = 0xFE;
    public int channelIndex = 0;
    public int Mode;
    public int StatusP2Pmode;
    public int LastAudioMode;
    public int fgSupportApMode;
    public boolean isFgSupportApMode;
    public boolean ChangePassword=false;
    /**
     * online and offline are set as opposites only by getiState and getNvrDevice. The constructors
     * assign online alone, so both flags can be false together after construction.
     */
    public boolean online;
    public boolean offline = false;

    public boolean lineing = false;
    public boolean isOpen;
    public boolean isCheck;

    public boolean ShowTipsForFormatSDCard;
    public boolean isShare, isMy;
    public boolean isAlarm;

    public boolean isIPCSelect = false;
    public boolean isSelected = false;
    /**
     * transient, so Java serialization skips the Bitmap and a deserialized copy has snapshot null.
     */
    public transient Bitmap snapshot;
    public boolean hasMotiondetection = false;

    /**
     * The settings fields from here down keep these initial values until setSettingParam assigns
     * them. Most start at -1, but sdTotal starts at -111.
     */
    public String jmodel;
    public String jvendor;
    public int version = -1;
    public int sdTotal = -111;
    public int sdFree = -1;
    public int valid = -1;
    public int videoquality = -1;
    public int videoflips = -1;
    public int envmode = -1;
    public int motionsensitivity = -1;
    public int alarmmode = -1;
    public int recordmode = -1;
    public int pirsetting = -1;
    public int irsetting = -1;
    public int speakervolume = -1;
    public int micvolume = -1;
    public int Xstep_total = -1;
    public int Xstep_pos = -1;
    public int Ystep_total = -1;
    public int Ystep_pos = -1;
    public int zoomsetting = -1;
    public int nGMTDiff = -1;
    public int osdEnable = -1;
    public int MotionEnableSwitch = -1;
    public int ir_led_mode = -1;
    /**
     * Stored by reference from setSettingParam. The second overload passes its raw packet buffer
     * here.
     */
    public byte [] preset;
    public String dwUbootVer;
    public String dwEnvVer;
    public String dwKernelVer;
    public String dwRootfsVer;
    public String sAppVer;
    public int dwSupportMaxChannelNs;
    public boolean isDwSupportMaxChannelNs;
    public int bitSummerTimeSwitch;

    private DevIpInfo dii;
    /**
     * Starts at 144 and changes through setAudioCodec or the first setSettingParam. The second
     * setSettingParam passes this field's own value back, so it keeps its current value on that
     * path.
     */
    private int audioCodec = 144;
    /**
     * setFundata does not touch this eight-slot array, because that method's int parameter of the
     * same name shadows the field.
     */
    public int[] mdata = new int[8];
    public int sdSize=0;//SD卡大小

    int nvrDeviceId;
    int nvrIp;
    String nvrIpStr;
    String macAddress;
    public int LoginCount = 0;

    public boolean isShowNvrPanel = false;
    public boolean isGetingNvrChildList = false;
    //NVR显示摄像头的个数
    public int onePageShowNvrSum = 4;
    public int currentPage = 0;
    /**
     * Child channel devices of an NVR. The list object itself is never replaced: setNvrList clears
     * and refills it, and getNvrList hands out this same live instance to callers.
     */
    private List<DeviceInfo> nvrList = new ArrayList<DeviceInfo>();
    /**
     * Public scratch list; update empties it at the end of every call, whatever data arrives.
     */
    public  List<DeviceInfo> tempNvrList = new ArrayList<DeviceInfo>();
    public boolean isPhotoAllSelected;
    public int updateNvrListSum = 0;

    /**
     * Public list that starts empty; no method shown here reads or fills it.
     */
    public  List<DeviceInfo> mAllOnLineIPCList = new ArrayList<DeviceInfo>();

    public int connect_count = 0;
    public int n_gcm_count = 0;

    // nvr deviceinfo
    int nvrMaxChannelNs;// nvr多少channel
    int nvrApMode;
    public int connectionNumber=0;
    public int connectionStatus=-1;
    public boolean isNvrHost = false;
    public boolean isPhotoOpen ;
    public boolean isPhotoSelect ;
    public boolean isReplaceSelected ;

    public int installmode = -1;
    public int vrmode = -1;

    public float lastdegreex = 0f;
    public float lastdegreey = 0f;
    public int lastautorun = 0;

    /**
     * Wrapped with Collections.synchronizedList so that single calls such as size and get are
     * synchronized. getSupportedStream copies the elements out into an array.
     */
    private List<AVIOCTRLDEFs.SStreamDef> mStreamDefs = Collections.synchronizedList(new ArrayList<AVIOCTRLDEFs.SStreamDef>());
    /**
     * Fixed 256-byte buffer. getTimeZoneString returns this same array, so any write a caller
     * makes into the result changes this object's state.
     */
    private byte[] szTimeZoneString = new byte[256];
    private int nIsSupportTimeZone = 0;
    public int fgBak;
    public int fgBakk;
    private int mEventCount = 0;
    int fgNoSupport720P;
    int fgSupportFullView;
    int fgSupportSummerTime;
    int fgTimeZoneTab;
    int fgSigLedOn;
    int fgResetMotorHMirror;
    int fgResetMotorVMirror;
    int fgWiFiPowerControl;
    int fgSupportVideoFlip;
    int fgSupportPreset;
    int fgSupportTimerRf;
    int fgSupportAfsk;
    int fgSupportUpg;
    int fgSupportSetMotorTimer;
    int fgConnWifiUseNl80211;
    int fgDefaultEncodeModeIsNTSC;
    int fgCmosResetDirNormal;
    int fgSupportZibeeMode;
    int fgSupportWatchPreset;
    int fgSupportOsd;
    int fgSupportMotion;
    int fgSupportAudioIn;
    int fgSupportRF;
    int fgSupportPir;
    int fgSupportMotor;
    int fgSupportSpeaker;
    int fgSupportBt;
    int fgSupportAudioDuplex;
    int fgSupportEnvSet;
    int fgSupportIrSet;
    int fgIrLedUseArrayLed;
    int fgUseAudioAmpSw;
    int fgIrcutLineInverse;
    int fgIrcutDrvUseAmp;
    int fgIrcutDetectInverse;
    int fgUseDsa;
    int fgDsaCtrlMotor;
    int fgNoGlobalDefense;
    int fgSupport1080p;
    int fgSupportAlarmSoundSwitch;
    int fgSupportP2P_2;
    int fgSupportEventPush;

    int fgUartRecvEn;
    int fgUserSettingAr0130Type;
    /**
     * Returns the internal array itself, not a copy.
     */
    public byte[] getTimeZoneString() {
        return szTimeZoneString;
    }
    public int getIsSupportTimeZone(){
        return nIsSupportTimeZone;
    }
    public void resetEventCount(){
        mEventCount = 0;
    }

    public int getEventCount(){
        return mEventCount;
    }

    int newAtrr = -1;// 新属性

    public boolean isSave = false;
    public int channelIpcType = 0;//IPC channel 的类型
    int recodeTypeForNvr = -1;

    public boolean isNvr = false;
    int iChannel = -1;

    // 判断是否正在播放
    public boolean isPlay = false;
    public int uSendPacketIndex = -1;

    public boolean bIsIOAlarm;

    /**
     * Only this constructor moves sortid from 254 to 255555. Under compareTo, objects built this
     * way sort after those that keep the default 254.
     */
    public DeviceInfo() {
        sortid = 255555;
    }

    // 解析设备能力位
    public void SetCapability(int capability, int newAttr) {
        // Each flag is the capability shifted right and masked with 1, so each setter receives 0
        // or 1. Example: capability 0x00040001 gives fgSupportPir 1 from bit 0 and
        // fgUserSettingAr0130Type 1 from bits 18 and 19.
        setFgSupportPir(capability & 1);
        setFgSupportRF(capability >> 1 & 1);
        setFgSupportMotor(capability >> 2 & 1);
        setFgSupportAudioDuplex(capability >> 3 & 1);
        setFgSupportBt(capability >> 4 & 1);
        setFgIrLedUseArrayLed(capability >> 5 & 1);
        setFgUseAudioAmpSw(capability >> 6 & 1);
        setFgIrcutLineInverse(capability >> 7 & 1);
        setFgIrcutDrvUseAmp(capability >> 8 & 1);
        setFgIrcutDetectInverse(capability >> 9 & 1);
        setFgDsaCtrlMotor(capability >> 10 & 1);
        setfgNoGlobalDefense(capability >> 11 & 1);
        setFgSupport1080p(capability >> 12 & 1);
        setFgSupportAlarmSoundSwitch(capability >> 13 & 1);
        setFgSupportP2P_2(capability >> 14 & 1);
        // Bit 15 is not read; decoding jumps from bit 14 straight to bit 16.
        setFgUseDsa(capability >> 16 & 1);
        setFgUartRecvEn(capability >> 17 & 1);
        // Two-bit field masked with 3, so the stored value ranges from 0 to 3 and bit 19 has no
        // flag of its own.
        setFgUserSettingAr0130Type(capability >> 18 & 3);
        setFgCmosResetDirNormal(capability >> 20 & 1);
        setFgSupportZibeeMode(capability >> 21 & 1);
        setFgConnWifiUseNl80211(capability >> 22 & 1);
        setFgDefaultEncodeModeIsNTSC(capability >> 23 & 1);
        setFgSupportPreset(capability >> 24 & 1);
        setFgSupportUpg(capability >> 25 & 1);
        setFgSupportSetMotorTimer(capability >> 26 & 1);
        setFgSupportTimerRf(capability >> 27 & 1);
        setFgSupportAfsk(capability >> 28 & 1);
        // Bits 30 and 31 are not read, so a negative capability decodes the same as its low 30
        // bits.
        setFgSupportAudioIn(capability >> 29 & 1);
        setNewAtrr(newAttr);
        // The logged fgSupportMotion, fgSupportOsd and fgSupportSpeaker are not assigned in this
        // method. They show whatever their own setters last stored.
        Log.i("ddd", UID + "====fgSupportMotion=" + fgSupportMotion + "==fgSupportOsd=" + fgSupportOsd
                + "===fgSupportSpeaker=" + fgSupportSpeaker);
    }

    /**
     * Reads only bits 0 to 2. The byte is widened to int with sign extension, which fills bits 8
     * and up only, so a negative byte yields the same three flags.
     */
    public void SetCapability106(byte capability) {
        setFgNoSupport720P(capability & 1);
        setFgSupportFullView(capability >> 1 & 1);
        setFgSupportSummerTime(capability >> 2 & 1);
    }

    public void SetCapability2(int capability) {
        // The low 7 bits form a number from 0 to 127, not a single flag. Example: capability 0x405
        // gives fgTimeZoneTab 5, and bit 10 sets fgSigLedOn to 1.
        setFgTimeZoneTab(capability & 0x7f);
        setFgResetMotorHMirror(capability >> 7 & 1);
        setFgResetMotorVMirror(capability >> 8 & 1);
        setFgWiFiPowerControl(capability >> 9 & 1);
        setFgSigLedOn(capability >> 10 & 1);
    }

    public int getNvrDeviceId() {
        return nvrDeviceId;
    }

    public void setNvrDeviceId(int nvrDeviceId) {
        this.nvrDeviceId = nvrDeviceId;
    }

    public int getNvrIp() {
        return nvrIp;
    }

    public void setNvrIp(int nvrIp) {
        this.nvrIp = nvrIp;
    }

    public String getNvrIpStr() {
        return nvrIpStr;
    }

    public void setNvrIpStr(String nvrIpStr) {
        this.nvrIpStr = nvrIpStr;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Same effect as setMacAddress. The second setSettingParam overload calls this one.
     */
    public void setMacStr(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getfgNoGlobalDefense() {
        return fgNoGlobalDefense;
    }

    public void setfgNoGlobalDefense(int fgNoGlobalDefense) {
        this.fgNoGlobalDefense = fgNoGlobalDefense;
    }

    public int getFgNoSupport720P() {
        return fgNoSupport720P;
    }

    public void setFgNoSupport720P(int fgNoSupport720P) {
        this.fgNoSupport720P = fgNoSupport720P;
        // Logs with the UID on every call, including each call made through SetCapability106.
        LogHelper.d(UID+" 码流：fgNoSupport720P:"+fgNoSupport720P);
    }

    public int getFgWiFiPowerControl() {
        return fgWiFiPowerControl;
    }

    public void setFgWiFiPowerControl(int fgWiFiPowerControl) {
        this.fgWiFiPowerControl = fgWiFiPowerControl;
    }

    public int getFgBak() {
        return fgBak;
    }

    public void setFgBak(int fgBak) {
        this.fgBak = fgBak;
    }

    public int getFgBakk() {
        return fgBakk;
    }

    public void setFgBakk(int fgBakk) {
        this.fgBakk = fgBakk;
    }

    public int getFgCmosResetDirNormal() {
        return fgCmosResetDirNormal;
    }

    public void setFgCmosResetDirNormal(int fgCmosResetDirNormal) {
        this.fgCmosResetDirNormal = fgCmosResetDirNormal;
    }

    public int getFgConnWifiUseNl80211() {
        return fgConnWifiUseNl80211;
    }

    public void setFgConnWifiUseNl80211(int fgConnWifiUseNl80211) {
        this.fgConnWifiUseNl80211 = fgConnWifiUseNl80211;
    }

    public int getFgDefaultEncodeModeIsNTSC() {
        return fgDefaultEncodeModeIsNTSC;
    }

    public void setFgDefaultEncodeModeIsNTSC(int fgDefaultEncodeModeIsNTSC) {
        this.fgDefaultEncodeModeIsNTSC = fgDefaultEncodeModeIsNTSC;
    }

    public int getFgDsaCtrlMotor() {
        return fgDsaCtrlMotor;
    }

    public void setFgDsaCtrlMotor(int fgDsaCtrlMotor) {
        this.fgDsaCtrlMotor = fgDsaCtrlMotor;
    }

    public int getFgIrLedUseArrayLed() {
        return fgIrLedUseArrayLed;
    }

    public void setFgIrLedUseArrayLed(int fgIrLedUseArrayLed) {
        this.fgIrLedUseArrayLed = fgIrLedUseArrayLed;
    }

    public int getFgIrcutDetectInverse() {
        return fgIrcutDetectInverse;
    }

    public void setFgIrcutDetectInverse(int fgIrcutDetectInverse) {
        this.fgIrcutDetectInverse = fgIrcutDetectInverse;
    }

    public int getFgIrcutDrvUseAmp() {
        return fgIrcutDrvUseAmp;
    }

    public void setFgIrcutDrvUseAmp(int fgIrcutDrvUseAmp) {
        this.fgIrcutDrvUseAmp = fgIrcutDrvUseAmp;
    }

    public int getFgIrcutLineInverse() {
        return fgIrcutLineInverse;
    }

    public void setFgIrcutLineInverse(int fgIrcutLineInverse) {
        this.fgIrcutLineInverse = fgIrcutLineInverse;
    }

    public int getFgResetMotorHMirror() {
        return fgResetMotorHMirror;
    }

    public void setFgResetMotorHMirror(int fgResetMotorHMirror) {
        this.fgResetMotorHMirror = fgResetMotorHMirror;
    }

    public int getFgResetMotorVMirror() {
        return fgResetMotorVMirror;
    }

    public void setFgResetMotorVMirror(int fgResetMotorVMirror) {
        this.fgResetMotorVMirror = fgResetMotorVMirror;
    }

    public int getFgSigLedOn() {
        return fgSigLedOn;
    }

    public void setFgSigLedOn(int fgSigLedOn) {
        this.fgSigLedOn = fgSigLedOn;
    }

    public int getFgSupport1080p() {
        return fgSupport1080p;
    }

    public void setFgSupport1080p(int fgSupport1080p) {
        this.fgSupport1080p = fgSupport1080p;
    }

    public int getFgSupportAfsk() {
        return fgSupportAfsk;
    }

    public void setFgSupportAfsk(int fgSupportAfsk) {
        this.fgSupportAfsk = fgSupportAfsk;
    }

    public int getFgSupportAlarmSoundSwitch() {
        return fgSupportAlarmSoundSwitch;
    }

    public void setFgSupportAlarmSoundSwitch(int fgSupportAlarmSoundSwitch) {
        this.fgSupportAlarmSoundSwitch = fgSupportAlarmSoundSwitch;
    }

    public int getFgSupportApMode() {
        return fgSupportApMode;
    }

    public void setFgSupportApMode(int fgSupportApMode) {
        this.fgSupportApMode = fgSupportApMode;
    }

    public int getFgSupportAudioDuplex() {
        return fgSupportAudioDuplex;
    }

    public void setFgSupportAudioDuplex(int fgSupportAudioDuplex) {
        this.fgSupportAudioDuplex = fgSupportAudioDuplex;
    }

    public int getFgSupportAudioIn() {
        return fgSupportAudioIn;
    }

    public void setFgSupportAudioIn(int fgSupportAudioIn) {
        this.fgSupportAudioIn = fgSupportAudioIn;
    }

    public int getFgSupportBt() {
        return fgSupportBt;
    }

    public void setFgSupportBt(int fgSupportBt) {
        this.fgSupportBt = fgSupportBt;
    }

    public int getFgSupportEnvSet() {
        return fgSupportEnvSet;
    }

    public void setFgSupportEnvSet(int fgSupportEnvSet) {
        this.fgSupportEnvSet = fgSupportEnvSet;
    }

    public int getFgSupportEventPush() {
        return fgSupportEventPush;
    }

    public void setFgSupportEventPush(int fgSupportEventPush) {
        this.fgSupportEventPush = fgSupportEventPush;
    }

    public int getFgSupportFullView() {
        return fgSupportFullView;
    }

    public void setFgSupportFullView(int fgSupportFullView) {
        this.fgSupportFullView = fgSupportFullView;
    }

    public int getFgSupportIrSet() {
        return fgSupportIrSet;
    }

    public void setFgSupportIrSet(int fgSupportIrSet) {
        this.fgSupportIrSet = fgSupportIrSet;
    }

    public int getFgSupportMotion() {
        return fgSupportMotion;
    }

    public void setFgSupportMotion(int fgSupportMotion) {
        this.fgSupportMotion = fgSupportMotion;
    }

    public int getFgSupportMotor() {
        return fgSupportMotor;
    }

    public void setFgSupportMotor(int fgSupportMotor) {
        this.fgSupportMotor = fgSupportMotor;
    }

    public int getFgSupportOsd() {
        return fgSupportOsd;
    }

    public void setFgSupportOsd(int fgSupportOsd) {
        this.fgSupportOsd = fgSupportOsd;
    }

    public int getFgSupportP2P_2() {
        return fgSupportP2P_2;
    }

    public void setFgSupportP2P_2(int fgSupportP2P_2) {
        this.fgSupportP2P_2 = fgSupportP2P_2;
        // Logs every time SetCapability decodes bit 14.
        LogHelper.d("", UID + "    fgSupportP2P_2:" + fgSupportP2P_2);
    }

    public int getFgSupportPir() {
        return fgSupportPir;
    }

    public void setFgSupportPir(int fgSupportPir) {
        this.fgSupportPir = fgSupportPir;
    }

    public int getFgSupportPreset() {
        return fgSupportPreset;
    }

    public void setFgSupportPreset(int fgSupportPreset) {
        this.fgSupportPreset = fgSupportPreset;
    }

    public int getFgSupportRF() {
        return fgSupportRF;
    }

    public void setFgSupportRF(int fgSupportRF) {
        this.fgSupportRF = fgSupportRF;
    }

    public int getFgSupportSetMotorTimer() {
        return fgSupportSetMotorTimer;
    }

    public void setFgSupportSetMotorTimer(int fgSupportSetMotorTimer) {
        this.fgSupportSetMotorTimer = fgSupportSetMotorTimer;
    }

    public int getFgSupportSpeaker() {
        return fgSupportSpeaker;
    }

    public void setFgSupportSpeaker(int fgSupportSpeaker) {
        this.fgSupportSpeaker = fgSupportSpeaker;
    }

    public int getFgSupportSummerTime() {
        return fgSupportSummerTime;
    }

    public void setFgSupportSummerTime(int fgSupportSummerTime) {
        this.fgSupportSummerTime = fgSupportSummerTime;
    }

    public int getFgSupportTimerRf() {
        return fgSupportTimerRf;
    }

    public void setFgSupportTimerRf(int fgSupportTimerRf) {
        this.fgSupportTimerRf = fgSupportTimerRf;
    }

    public int getFgSupportUpg() {
        return fgSupportUpg;
    }

    public void setFgSupportUpg(int fgSupportUpg) {
        this.fgSupportUpg = fgSupportUpg;
    }

    public int getFgSupportVideoFlip() {
        return fgSupportVideoFlip;
    }

    public void setFgSupportVideoFlip(int fgSupportVideoFlip) {
        this.fgSupportVideoFlip = fgSupportVideoFlip;
    }

    public int getFgSupportWatchPreset() {
        return fgSupportWatchPreset;
    }

    public void setFgSupportWatchPreset(int fgSupportWatchPreset) {
        this.fgSupportWatchPreset = fgSupportWatchPreset;
    }

    public int getFgSupportZibeeMode() {
        return fgSupportZibeeMode;
    }

    public void setFgSupportZibeeMode(int fgSupportZibeeMode) {
        this.fgSupportZibeeMode = fgSupportZibeeMode;
    }

    public int getFgTimeZoneTab() {
        return fgTimeZoneTab;
    }

    public void setFgTimeZoneTab(int fgTimeZoneTab) {
        this.fgTimeZoneTab = fgTimeZoneTab;
    }

    public int getFgUartRecvEn() {
        return fgUartRecvEn;
    }

    public void setFgUartRecvEn(int fgUartRecvEn) {
        this.fgUartRecvEn = fgUartRecvEn;
    }

    public int getFgUseAudioAmpSw() {
        return fgUseAudioAmpSw;
    }

    public void setFgUseAudioAmpSw(int fgUseAudioAmpSw) {
        this.fgUseAudioAmpSw = fgUseAudioAmpSw;
    }

    public int getFgUseDsa() {
        return fgUseDsa;
    }

    public void setFgUseDsa(int fgUseDsa) {
        this.fgUseDsa = fgUseDsa;
    }

    public int getFgUserSettingAr0130Type() {
        return fgUserSettingAr0130Type;
    }

    public void setFgUserSettingAr0130Type(int fgUserSettingAr0130Type) {
        this.fgUserSettingAr0130Type = fgUserSettingAr0130Type;
    }

    public DevIpInfo getDii() {
        return dii;
    }

    public void setDii(DevIpInfo dii) {
        this.dii = dii;
    }

    public String getIpcIp() {
        return ipcIp;
    }

    public void setIpcIp(String ipcIp) {
        this.ipcIp = ipcIp;
    }

    public int getInstallmode() {
        return installmode;
    }

    public void setInstallmode(int installmode) {
        this.installmode = installmode;
    }

    public int getVrmode() {
        return vrmode;
    }

    public void setVrmode(int vrmode) {
        this.vrmode = vrmode;
    }

    public float getLastdegreex() {
        return lastdegreex;
    }

    public void setLastdegreex(float lastdegreex) {
        this.lastdegreex = lastdegreex;
    }

    public float getLastdegreey() {
        return lastdegreey;
    }

    public void setLastdegreey(float lastdegreey) {
        this.lastdegreey = lastdegreey;
    }

    public int getLastautorun() {
        return lastautorun;
    }

    public void setLastautorun(int lastautorun) {
        this.lastautorun = lastautorun;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    /**
     * Builds a new array sized from the list at that moment and copies each element by index. An
     * empty list gives a zero-length array, and later changes to the list do not affect an array
     * already returned.
     */
    public AVIOCTRLDEFs.SStreamDef[] getSupportedStream() {
        Log.i("bbb", "this.mStreamDefs.size()" + mStreamDefs.size());
        AVIOCTRLDEFs.SStreamDef[] streamDefs = new AVIOCTRLDEFs.SStreamDef[mStreamDefs.size()];
        for (int i = 0; i < streamDefs.length; i++) {
            streamDefs[i] = mStreamDefs.get(i);
        }
        return streamDefs;
    }

    public void setDwSupportMaxChannelNs(int dwSupportMaxChannelNs) {
        this.dwSupportMaxChannelNs = dwSupportMaxChannelNs;
    }

    public int getDwSupportMaxChannelNs() {
        return dwSupportMaxChannelNs;
    }

    public void setSave(boolean save) {
        this.isSave = save;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setNewAtrr(int newAtrr) {
        this.newAtrr = newAtrr;
    }

    public int getNewAtrr() {
        return newAtrr;
    }

    //获得哪个通道摄像头设备在NVR上
    public int getiChannel(){
        return iChannel;
    }
    public void setiChannel(int iChannel2){
        this.iChannel = iChannel2;
    }

    /**
     * A getter with a side effect: it re-derives online and offline from iState on each call.
     * Callers that need fresh flags must call this method after setiState.
     */
    public int getiState(){
        if(iState == 1){
            online = true;
            offline = false;
        }else{
            online = false;
            offline = true;
        }
        return iState;
    }
    /**
     * Stores the code only. The online and offline flags stay stale until getiState is called.
     */
    public void setiState(int iState2){
        this.iState = iState2;
    }
    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
        Log.v("", "updateChannel setChannelIndex camera_channel------->>>>" + channelIndex);
    }

    /**
     * Copies the elements into the owned list, so later changes to the argument list do not show
     * here. The child objects themselves are shared, not cloned. The argument must not be null,
     * because ArrayList.addAll throws NullPointerException on null.
     */
    public void setNvrList(List<DeviceInfo> nvrList) {
        this.nvrList.clear();
        this.nvrList.addAll(nvrList);
    }

    /**
     * Returns the live internal list; anything added or removed through it changes this device's
     * children directly.
     */
    public List<DeviceInfo> getNvrList() {
        return nvrList;
    }

    public void pritftoString(){
        // Does nothing unless LogHelper.isLog is true.
        if(LogHelper.isLog){
            LogHelper.tipOutPut(this.getClass().getSimpleName(), "NVR respon Get iChannel = "+iChannel+" , deviceName = "+nickName+" , iState = "+iState);
        }
    }

    /**
     * UUID is set to the text "0", the device starts not online, and ShowTipsForFormatSDCard
     * starts true. sortid keeps its field default of 254.
     */
    public DeviceInfo(long DBID,String nickName,String UID,String viewAccount,String viewPassword,int eventNotification,int channelIndex,boolean isShare,boolean isAlarm){
        this.UUID = "0";
        this.DBID = DBID;
        this.nickName = nickName;
        this.UID = UID;
        this.viewAccount = viewAccount;
        this.viewPassword = viewPassword;
        this.EventNotification = eventNotification;
        this.channelIndex = channelIndex;
        this.online = false;
        ShowTipsForFormatSDCard = true;
        this.isShare=isShare;
        this.isAlarm=isAlarm;
    }

    /**
     * Assigns the same fields as the nine-argument constructor except UUID, which stays null. The
     * extra argument is not stored.
     */
    public DeviceInfo(long DBID,String nickName,String UID,String viewAccount,String viewPassword,int eventNotification,int channelIndex,boolean isShare,boolean isAlarm,String extra){
        this.DBID = DBID;
        this.nickName = nickName;
        this.UID = UID;
        this.viewAccount = viewAccount;
        this.viewPassword = viewPassword;
        this.EventNotification = eventNotification;
        this.channelIndex = channelIndex;
        this.online = false;
        ShowTipsForFormatSDCard = true;
        this.isShare=isShare;
        this.isAlarm=isAlarm;
    }

    /**
     * Sets only UID, nickName, credentials and sortid. Every other field keeps its declared
     * default, including ShowTipsForFormatSDCard false.
     */
    public DeviceInfo(String UID,String nickName,String viewAccount,String viewPassword,int sortid){
        this.nickName = nickName;
        this.UID = UID;
        this.viewAccount = viewAccount;
        this.viewPassword = viewPassword;
        this.sortid = sortid;
    }

    /**
     * The argument called name is stored in Status, not in nickName; nickName comes from its own
     * argument.
     */
    public DeviceInfo(long DBID,String UUID,String nickName,String UID,String viewAccount,String viewPassword,String name,int eventNotification,int channelIndex,Bitmap snapshot){
        this.DBID = DBID;
        this.UUID = UUID;
        this.nickName = nickName;
        this.UID = UID;
        this.viewAccount = viewAccount;
        this.viewPassword = viewPassword;
        this.Status = name;
        this.EventNotification = eventNotification;
        this.channelIndex = channelIndex;
        this.snapshot = snapshot;
        this.online = false;
        ShowTipsForFormatSDCard = true;
    }

    /**
     * name goes to nickName and Status keeps its own argument. There is no UUID argument, so UUID
     * keeps its default of null.
     */
    public DeviceInfo(long DBID,String name,String UID,String location,String viewAccount,String viewPassword,String Status,int EventNotification,int channelIndex,Bitmap snapshot,boolean isPrivate,boolean isPublic,boolean isShare,boolean isAlarm,boolean isMy,String shareUser,String shareMessage){
        this.DBID = DBID;
        this.UUID = this.UUID;
        this.nickName = name;
        this.UID = UID;
        this.location = location;
        this.viewAccount = viewAccount;
        this.viewPassword = viewPassword;
        this.Status = Status;
        this.EventNotification = EventNotification;
        this.channelIndex = channelIndex;
        this.snapshot = snapshot;
        this.online = false;
        ShowTipsForFormatSDCard = true;
        this.isPublic = isPublic;
        this.isPrivate = isPrivate;
        this.isShare=isShare;
        this.isAlarm=isAlarm;
        this.isMy=isMy;
        this.shareUser=shareUser;
        this.shareMessage=shareMessage;
    }

    /**
     * Unlike the constructor above, this one sets neither Status, EventNotification, snapshot nor
     * ShowTipsForFormatSDCard, so those keep their defaults.
     */
    public DeviceInfo(long DBID,String UUID,String name,String UID,String location,String viewAccount,String viewPassword,int channelIndex,boolean isPrivate,boolean isPublic,boolean isShare,boolean isAlarm,boolean isMy,
                      String shareUser,String shareMessage){
        this.DBID = DBID;
        this.UUID = UUID;
        this.nickName = name;
        this.UID = UID;
        this.location = location;
        this.viewAccount = viewAccount;
        this.viewPassword = viewPassword;
        this.channelIndex = channelIndex;
        this.online = false;
        this.isPublic = isPublic;
        this.isPrivate = isPrivate;
        this.isShare=isShare;
        this.isAlarm=isAlarm;
        this.isMy=isMy;
        this.shareUser=shareUser;
        this.shareMessage=shareMessage;
    }

    /**
     * View account and password are filled with fixed default literals. online is first cleared
     * and then overwritten by the online argument on a later line, so the argument decides.
     */
    public DeviceInfo(String UID,String name,String location,boolean isPrivate,boolean isPublic,boolean isShare,boolean online){
        this.UID = UID;
        this.nickName = name;
        this.location = location;
        this.viewAccount = "admin";
        this.viewPassword = "admin";
        this.channelIndex = 0;
        this.online = false;
        this.isPublic = isPublic;
        this.isPrivate = isPrivate;
        this.isShare=isShare;
        this.online=online;
        this.isAlarm=false;
    }

    /**
     * The bIsShareToOther flag is stored in online. isMy is forced false, and view credentials get
     * the same fixed literals as the constructor above.
     */
    public DeviceInfo(String UID,String name,String location,String  sharUser,String shareMsg,boolean bIsShareToOther){
        this.UID = UID;
        this.location = location;
        this.nickName = name;
        this.shareUser=sharUser;
        this.shareMessage=shareMsg;
        this.isMy=false;
        this.online=bIsShareToOther;
        this.viewAccount = "admin";
        this.viewPassword = "admin";
    }


    /**
     * Status is written by two of the constructors and is not read anywhere in this class.
     */
    public String Status;
    public boolean isPublic;
    public boolean isPrivate;

    public boolean isXY(){ return false; }
    public boolean isPTZ(){ return isPTZ; }
    public void setPTZ(boolean isPTZ){ this.isPTZ = isPTZ; }
    private boolean isPTZ = false;//旋转镜头
    public boolean isZOOM(){ return isZOOM; }
    public void setZOOM(boolean isZOOM){ this.isZOOM = isZOOM; }
    private boolean isZOOM = false;//放大
    private boolean isPRESET = false;
    public boolean isPRESET() {
        return isPRESET;
    }

    public void setPRESET(boolean isPRESET) {
        this.isPRESET = isPRESET;
    }

    private boolean isXY = false;
    public void setXY(boolean isXY){ this.isXY = isXY; }
    private boolean isSMARTHOME = false;
    public boolean isSMARTHOME(){ return isSMARTHOME; }
    public void setSMARTHOME(boolean isSMARTHOME){ this.isSMARTHOME = isSMARTHOME; }
    private boolean isLINKA = false;
    public boolean isLINKA(){ return isLINKA; }
    public void setLINKA(boolean isLINKA){ this.isLINKA = isLINKA; }
    private boolean isLINKB = false;
    public boolean isLINKB(){ return isLINKB; }
    public void setLINKB(boolean isLINKB){ this.isLINKB = isLINKB; }
    private boolean isPIR = false;
    public boolean isPIR(){ return isPIR; }
    public void setPIR(boolean isPIR){ this.isPIR = isPIR; }
    private boolean isIR = false;
    public boolean isIR(){ return isIR; }
    public void setIR(boolean isIR){ this.isIR = isIR; }
    private boolean isDOWNLOADFILE = false;
    public boolean isDOWNLOADFILE(){ return isDOWNLOADFILE; }
    public void setDOWNLOADFILE(boolean isDOWNLOADFILE){ this.isDOWNLOADFILE = isDOWNLOADFILE; }

    private boolean isHarassment = false;

    /**
     * Each flag is taken from one bit of mdata. Example: mdata 0x25 (binary 100101) sets PTZ from
     * bit 0, ZOOM from bit 2 and PIR from bit 5; PRESET, IR and SMARTHOME come out false.
     */
    public void setFundata(int mdata) {
        Log.v("ADVANCESETTINGS", "ADVANCESETTINGS data =" + mdata);
        setPTZ((mdata >> 0 & 1) == 1 ? true : false);
        setIR((mdata >> 6 & 1) == 1 ? true : false);
        setPIR((mdata >> 5 & 1) == 1 ? true : false);
        setZOOM((mdata >> 2 & 1) == 1 ? true : false);

        setSMARTHOME((mdata >> 9 & 1) == 1 ? true : false);
        setPRESET((mdata >> 1 & 1) == 1 ? true : false);
        // These four flags are set false on every call, so no mdata value can turn them on.
        setXY(false);
        setLINKA(false);
        setLINKB(false);
        setDOWNLOADFILE(false);
    }

    public int getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(int audioCodec) {
        this.audioCodec = audioCodec;
    }

    /**
     * Parses one NVR child record. It reads an int at offset 0 as the channel, a 32-byte name at
     * offsets 4 to 35, and an int at offset 36 as the state. System.arraycopy throws if result is
     * shorter than 36 bytes.
     */
    public void getNvrDevice(byte[] result) {
        iChannel=Packet.byteArrayToInt_Little(result,0);

        byte[] name=new byte[32];
        System.arraycopy(result,4,name,0,name.length);
        // The 32 raw bytes are turned into text by StringUtils.getStringFromByte; any trimming of
        // padding depends on that helper.
        this.nickName = StringUtils.getStringFromByte(name);
        this.iState = Packet.byteArrayToInt_Little(result, 36);
        // Same rule as getiState: only the value 1 counts as online.
        if (iState == 1) {
            online = true;
            offline = false;
        }else{
            online = false;
            offline = true;
        }
    }

    public void setNvrApMode(int nvrApMode) {
        this.nvrApMode = nvrApMode;
    }

    /**
     * Overwrites every settings field with its argument and then marks isNewSettingParams.
     * meida_state is not stored, and the strings and the preset array are kept by reference.
     */
    public void setSettingParam(String jmodel, String jvendor, int version,
                                int sdTotal, int sdFree, int valid, int videoquality,
                                int videoflips, int envmode, int motionsensitivity,
                                int alarmmode, int recordmode, int audioCodec,
                                int pirsetting, int irsetting, int speakervolume,
                                int micvolume, int xstep_total, int xstep_pos,
                                int ystep_total, int ystep_pos, int zoomsetting,
                                int nGMTDiff, int osdEnable, int motionEnableSwitch,int ir_led_mode,int meida_state,byte[] preset
            , final String dwUbootVer,final String dwEnvVer,final String dwKernelVer,final String dwRootfsVer,final String sAppVer,int fgSupportWatchPreset, int bitSummerTimeSwitch) {

        this.jmodel = jmodel;
        this.jvendor = jvendor;
        this.version = version;
        this.sdTotal = sdTotal;
        this.sdFree = sdFree;
        this.valid = valid;
        this.videoquality = videoquality;
        this.videoflips = videoflips;
        this.envmode = envmode;
        this.motionsensitivity = motionsensitivity;
        this.alarmmode = alarmmode;
        this.recordmode = recordmode;
        this.audioCodec = audioCodec;
        this.pirsetting = pirsetting;
        this.irsetting = irsetting;
        this.speakervolume = speakervolume;
        this.micvolume = micvolume;
        this.Xstep_total = xstep_total;
        this.Xstep_pos = xstep_pos;
        this.Ystep_total = ystep_total;
        this.Ystep_pos = ystep_pos;
        this.zoomsetting = zoomsetting;
        this.nGMTDiff = nGMTDiff;
        this.osdEnable = osdEnable;
        this.MotionEnableSwitch = motionEnableSwitch;
        this.ir_led_mode = ir_led_mode;
        this.preset = preset;
        this.dwUbootVer = dwUbootVer;
        this.dwEnvVer = dwEnvVer;
        this.dwKernelVer = dwKernelVer;
        this.dwRootfsVer = dwRootfsVer;
        this.sAppVer = sAppVer;
        // This flag is only ever set to true in the code shown; no method here clears it again.
        isNewSettingParams = true;
        this.fgSupportWatchPreset = fgSupportWatchPreset;
        this.bitSummerTimeSwitch = bitSummerTimeSwitch;

    }

    /**
     * The same snapshot in the layout the camera settings screen receives: firmware version and
     * model first, then the settings with the record interval and picture values in place of the
     * pan/tilt steps, the raw packet, the network texts, the defence-area state and the
     * summer-time switch. Picture values and network texts other than the MAC are not kept.
     */
    public void setSettingParam(String version, String model, int serverType, int sdTotal, int sdFree,
                                int valid, int videoquality, int videoflips, int envmode,
                                int motionsensitivity, int alarmmode, int recordmode, int recordinterval,
                                int pirsetting, int irsetting, int speakervolume, int micvolume,
                                int brightvalue, int contrastvalue, int saturationvalue, int sharpnessvalue,
                                int nGMTDiff, int osdEnable, int motionEnableSwitch, int ir_led_mode,
                                int capability, byte[] packetbuf, String tableversion, String mac,
                                String connectState, String p2pmode, String apilisten, String wiftime,
                                int defenceAreaState, int bitSummerTimeSwitch) {
        // Passes values by position into the long overload. model becomes jmodel, the version text
        // becomes sAppVer, and packetbuf becomes preset. jvendor, the int version, audioCodec, the
        // X and Y step fields, zoomsetting, the four dw version strings and fgSupportWatchPreset
        // are passed back from this object, so they keep their current values. capability lands in
        // the ignored meida_state slot.
        setSettingParam(model, jvendor, this.version, sdTotal, sdFree, valid, videoquality, videoflips,
                envmode, motionsensitivity, alarmmode, recordmode, audioCodec, pirsetting, irsetting,
                speakervolume, micvolume, Xstep_total, Xstep_pos, Ystep_total, Ystep_pos, zoomsetting,
                nGMTDiff, osdEnable, motionEnableSwitch, ir_led_mode, capability, packetbuf, dwUbootVer,
                dwEnvVer, dwKernelVer, dwRootfsVer, version, fgSupportWatchPreset, bitSummerTimeSwitch);
        // A null or empty mac leaves any earlier macAddress in place.
        if (mac != null && mac.length() > 0) {
            setMacStr(mac);
        }
    }

    public boolean isNewSettingParams = false;

    /**
     * Two records are equal when their UIDs are equal, or when both UIDs are null. Channel, DBID
     * and every other field are ignored, so duplicate UIDs collapse in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        DeviceInfo other = (DeviceInfo) o;
        if (this.UID == null) {
            if (other.UID != null)
                return false;
        } else if (!this.UID.equals(other.UID))
            return false;
        return true;
    }

    /**
     * Consistent with equals because it also uses UID alone. Example: a null UID hashes to 31 * 1
     * + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((UID == null) ? 0 : UID.hashCode());
        return result;
    }

    /**
     * Returns only the sign of the sortid difference. Example: 254 against 255555 gives -1, so
     * default-sorted entries come first in ascending order.
     */
    @Override
    public int compareTo(DeviceInfo info) {
        return (this.sortid - info.sortid) > 0 ? 1
                : (this.sortid - info.sortid) < 0 ? -1 : 0;
    }

    /**
     * Parses an NVR search reply. It reads an int device id at offset 0, an int IPv4 address at
     * offset 4, eight MAC bytes at offsets 12 to 19, and an int save-state word at offset 20.
     */
    public void setSearchResult(byte[] arg3) {
        nvrDeviceId =  Packet.byteArrayToInt_Little(arg3, 0);
        nvrIp = Packet.byteArrayToInt_Little(arg3, 4);
        nvrIpStr=(nvrIp>>24&0xff)+"."+(nvrIp>>16&0xff)+"."+(nvrIp>>8&0xff)+"."+(nvrIp&0xff);

        // All eight bytes are formatted even though a usual MAC has six, so the text has eight
        // groups.
        byte []macArray=new byte[8];
        System.arraycopy(arg3,12,macArray,0,8);
        // Each byte is masked to 0 to 255 and written as lowercase hex, zero-padded to two digits,
        // with groups joined by "-". Example: 0x0A becomes "0a". Any previous macAddress is
        // replaced when i is 0.
        for(int i=0;i<macArray.length;i++){
            String s=Integer.toHexString(macArray[i]&0xff);
            if(s.length()==1){
                s="0"+s;
            }
            if(i==0){
                macAddress=s;
            }else{
                macAddress+="-"+s;
            }
        }
        int iSaveState=Packet.byteArrayToInt_Little(arg3, 20);
        // Bit 0 can only set isSave to true. A reply with bit 0 clear leaves an earlier true in
        // place.
        if((iSaveState&0x01)==0x01){
            isSave=true;
        }
        // Bits 1 to 8 form the IPC type. Only 0 and 1 are mapped; any other value leaves
        // channelIpcType unchanged. Example: iSaveState 3 gives isSave true and channelIpcType 1.
        if(((iSaveState>>>1)&0xff)==0x00){
            channelIpcType = 0;
        }else if(((iSaveState>>>1)&0xff)==0x01){
            channelIpcType = 1;
        }
        Log.i("ddd",channelIpcType+"=====channelIpcType");
        // macAddress is non-null here because the eight-pass loop above always assigns it before
        // toUpperCase is called.
        LogHelper.tipOutPut(this.getClass().getSimpleName(), "NVR respon Search deivceID = "+nvrDeviceId+" , ip = "+nvrIp+" , ipStr = "+nvrIpStr+" , macAddress = "+macAddress.toUpperCase()+" , isSave = "+isSave+"    channelIpcType:"+channelIpcType);
    }

    /**
     * Only builds the path text from external storage, a fixed folder and the UID plus ".jpg"; it
     * does not create the folder or check that the file exists. A null UID yields a file named
     * "null.jpg".
     */
    public String getLastDeviceSnapPath(){
        String tempfilename = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.ubia/home/device_last_snapshot/";
        String filename = tempfilename+UID+".jpg";
        return filename;
    }

    public int getRecodeTypeForNvr() {
        return recodeTypeForNvr;
    }

    public void setRecodeTypeForNvr(int recodeTypeForNvr) {
        this.recodeTypeForNvr = recodeTypeForNvr;
    }

    public int getNvrApMode() {
        return nvrApMode;
    }

    /**
     * Updates only the first child whose channel matches. With no match nothing changes, and the
     * child's online and offline flags refresh only when getiState is later called on it.
     */
    public void setChildDevConnectionState(int iChannel, int iState) {
        for(int i=0;i<nvrList.size();i++){

            if(nvrList.get(i).getiChannel()==iChannel){
                nvrList.get(i).setiState(iState);
                break;
            }
        }
    }

    public int getNvrMaxChannelNs() {
        return nvrMaxChannelNs;
    }

    public void setNvrMaxChannelNs(int nvrMaxChannelNs) {
        this.nvrMaxChannelNs = nvrMaxChannelNs;
    }

    /**
     * Copies identity, credentials, sharing flags, the NVR child list (by element), channel, AP
     * mode and connection state. Settings, capability flags, snapshot and sortid are left as they
     * were.
     */
    public void copyFrom(DeviceInfo da) {
        this.DBID=da.DBID;
        this.UUID=da.UUID;
        this.nickName=da.nickName;
        this.UID=da.UID;
        this.location=da.location;
        this.viewAccount=da.viewAccount;
        this.viewPassword=da.viewPassword;
        this.channelIndex=da.channelIndex;
        this.isPublic=da.isPublic;
        this.isPrivate=da.isPrivate;
        this.isShare=da.isShare;
        this.isAlarm=da.isAlarm;
        this.setNvrList(da.getNvrList());
        this.setiChannel(da.getiChannel());
        this.setNvrMaxChannelNs(da.getNvrMaxChannelNs());
        this.setNvrApMode(da.getNvrApMode());
        // da.getiState() refreshes da's online and offline flags before the next lines copy them,
        // so this object ends with flags that match the copied iState.
        this.setiState(da.getiState());
        this.online=da.online;
        this.offline=da.offline;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Unchecked cast: data that is not a List fails with ClassCastException, while a null data
        // is handled by the null check below.
        List<DeviceInfo> tempList = (List<DeviceInfo>)data;
        // A null or empty list clears all children.
        if (tempList != null && tempList.size() > 0) {
            // When the counts differ, the whole child list is replaced. Example: 4 known children
            // and 8 pushed ones leave exactly the 8 pushed ones.
            if (nvrList.size() != tempList.size()) {
                nvrList.clear();
                this.setNvrList(tempList);
            } else {
                // When the counts match, each existing child is matched by channel and updated in
                // place, so existing child objects and their other fields survive. Pushed entries
                // with no matching channel are ignored.
                for (int j = 0; j < nvrList.size(); j ++) {
                    for (int k = 0; k < tempList.size(); k ++) {
                        if (nvrList.get(j).getiChannel() == tempList.get(k).getiChannel()) {
                            // Calls equals on the existing child's nickName, so that name must be
                            // non-null here.
                            if (!nvrList.get(j).nickName.equals(tempList.get(k).nickName)) {
                                nvrList.get(j).nickName = tempList.get(k).nickName;
                            }
                            // getiState on the pushed entry also refreshes that entry's flags. The
                            // local child's own flags stay stale until its getiState is called.
                            nvrList.get(j).setiState(tempList.get(k).getiState());
                            break;
                        }
                    }
                }
            }
        } else {
            nvrList.clear();
        }
        tempNvrList.clear();
    }
    /**
     * Holds the P2P version as an unsigned value from 0 to 255 once setbP2pVersion has run; it
     * starts at 0.
     */
    private int bP2pVersion=0;

    public int getP2pVersion() {
        return bP2pVersion;
    }

    // byte类型是有符号的，大于=128的不好用啊
    public void setbP2pVersion(byte bP2pVersion) {
        LogHelper.d("",UID+"    bP2pVersion:"+bP2pVersion);
        // Masking with 0xff turns the signed byte into its unsigned value. Example: (byte) 0x80 is
        // -128 and is stored as 128.
        this.bP2pVersion=bP2pVersion&0xff;
    }
}

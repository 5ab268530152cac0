/*
 * Describes one device found by a LAN search. It is built from a raw reply buffer, from an Android
 * Parcel, or from explicit fields. The byte constructor takes the UID and IP from the buffer and
 * reads two capability words. SetCapability and SetCapability2 then split those words into
 * per-feature int flags, each 0 or 1 except one two-bit field. Parcelling carries only IP, UID,
 * MAC, port and isCheck, so the flags and the other booleans are lost across a Parcel.
 */
package com.tutk.IOTC;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylato.util.LogHelper;
import com.sylato.util.StringUtils;

import java.io.Serializable;

/**
 * LanSearchResult 实体类
 */
public class LanSearchResult implements Parcelable, Serializable{
	private static final long serialVersionUID = 1L;
	public String IP;
	public String UID;
	public String MAC;
	public int port;
	public boolean isCheck;
	public boolean isSelect;
	public boolean hasSelectedToReplace;

	// device support feature
	public boolean iscamera;
	/**
	 * Set only through seteDefenceAttr; neither capability word fills it.
	 */
	int eDefenceAttr;
	// SupportCapability1
	int fgSupportPir;
	/**
	 * Like fgSupportPir, this is 0 or 1 from a single bit of the first capability word: bit 1
	 * here, bit 0 for fgSupportPir.
	 */
	int fgSupportRF;
	int fgSupportMotor;

	int fgSupportAudioDuplex; // 支持双向语音对讲
	int fgSupportBt;
	int fgIrLedUseArrayLed;
	int fgUseAudioAmpSw; // 带音频开关的功放
	int fgIrcutLineInverse; // irCut线反向
	int fgIrcutDrvUseAmp; // 控制irCut切换的扬声器IO线一直拉高５Ｖ
	int fgIrcutDetectInverse; // irCut检测线是反向的，mdstatus==0&&ir_led
	int fgDsaCtrlMotor; // 使用风速控制Pwm IO线控制云台

	/**
	 * Bit 11 of the first word; nonzero means global defence is not supported.
	 */
	int fgNoGlobalDefense; // 没有布防，撤位放在事件中，从事件通知中可获取设置报警开关 非0：不支持，0：支持

	/**
	 * Not filled by either capability method; it changes only through setFgNoSupportDefence.
	 */
	int fgNoSupportDefence;// 不支持布撤功能: 0：支持，非0：不支持

	// SupportCapability2
	int fgUseDsa; // 使用风速控制Pwm IO线控制云台
	/**
	 * Despite the heading above, SetCapability takes fgUseDsa through fgSupportCamera from bits 16
	 * to 31 of the first word. Only fgSupportXMLY, fgSupportFullView and fgFullViewDevInstallWay
	 * come from the second word.
	 */
	int fgUartRecvEn; // 串口采集使能
	/**
	 * Two bits (18 and 19), so the range is 0 to 3.
	 */
	int fgUserSettingAr0130Type; // 指定AR0130头焦距（M12 头= 0，N22 头= 1）
	int fgCmosResetDirNormal; // cmos 上下翻转归零
	int fgSupportZibeeMode; // 支持Zigbee 设备模式设置
	int fgConnWifiUseNl80211;
	int fgDefaultEncodeModeIsNTSC; // 默认编码模式是否为NTSC

	int fgSupportPreset; // support preset

	int fgSupportUpg; // 支持升级
	int fgSupportSetMotorTimer; // 是否支持电机定时功能
	int fgSupportTimerRf; // 遥控对码上传定时间隔
	int fgSupportAfsk; // 是否支持AFSK 配网
	int fgSupportAudioIn;

	/**
	 * Bit 31 is the sign bit. The arithmetic shift copies it into every bit, and the 0x01 mask
	 * still reduces it to 0 or 1.
	 */
	int fgSupportCamera; // 是否支持外部扩展camera重要标志：是否为摄像设备，用于自动添加保持联动关系的扩展摄像设备
	int fgFullViewDevInstallWay;// 全景摄像设备安装方式
	int fgSupportFullView; // 是否支持全景
	/**
	 * fgSupportMotion, fgSupportOsd and fgSupportSpeaker are set by neither capability method.
	 */
	int fgSupportMotion; // 是否支持运动检测
	int fgSupportOsd;
	int fgSupportSpeaker;

	int fgSupportXMLY;

	public LanSearchResult(){
	
	}
	/**
	 * Must read in exactly the order writeToParcel writes: three strings, an int, then a byte. All
	 * capability flags stay 0 here.
	 */
	public LanSearchResult(Parcel in){
		 IP = in.readString();
		 UID = in.readString();
		 MAC = in.readString();
		 port = in.readInt();
		 isCheck = in.readByte()!= 0;
	}


	/**
	 * MAC and port are stored as given; capability flags stay 0.
	 */
	public LanSearchResult(String IP, String UID, String MAC, int port) {
		this.IP = IP;
		this.UID = UID;
		this.MAC = MAC;
		this.port = port;
	}

	/**
	 * Parcelable requires this static field to recreate instances; it delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<LanSearchResult> CREATOR = new Creator<LanSearchResult>() {  
        public LanSearchResult[] newArray(int size) {  
            return new LanSearchResult[size];  
        }  
          
        @Override  
        public LanSearchResult createFromParcel(Parcel source) {  
            return new LanSearchResult(source);  
        }  
    };  
	
	/**
	 * Offsets read are 4 and 8 for the capability words, 12 for the IP and 16 to 35 for the UID. A
	 * buffer shorter than 36 bytes makes System.arraycopy throw IndexOutOfBoundsException. MAC and
	 * port are not set here.
	 */
	public LanSearchResult(byte[] raw) {
		byte[] u = new byte[20];
		System.arraycopy(raw, 16, u, 0, 20);
		UID = StringUtils.getStringFromByte(u);
		// The UID is assigned before SetCapability2 runs, so its log line shows the UID.
		IP = getip(Packet.byteArrayToInt_Little(raw, 12));
		int SupportCapability = Packet
				.byteArrayToInt_Little(raw, 4);
		SetCapability(SupportCapability);
		int SupportCapability2 = Packet
				.byteArrayToInt_Little(raw, 8);
		SetCapability2(SupportCapability2);
	}

	private String getip(int IPCN) {

		String IP;

		byte[] b = new byte[4];
		StringBuffer buffer = new StringBuffer();
		b[3] = (byte) IPCN;
		b[2] = (byte) (IPCN >>> 8);
		b[1] = (byte) (IPCN >>> 16);
		b[0] = (byte) (IPCN >>> 24);

		buffer.append(b[0] & 0xFF).append('.').append(b[1] & 0xFF)
				.append('.').append(b[2] & 0xFF).append('.')
				.append(b[3] & 0xFF);
		IP = buffer.toString();
		return IP;
	}

	/**
	 * Each flag is (sup >> n) & 1. For example, sup = 5 gives fgSupportPir 1, fgSupportRF 0 and
	 * fgSupportMotor 1. Bits 12 to 15 and bit 30 are not read.
	 */
	public void SetCapability(int sup) {

		setFgSupportPir((sup >> 0) & 0x01);
		setFgSupportRF((sup >> 1) & 0x01);
		setFgSupportMotor((sup >> 2) & 0x01);
		setFgSupportAudioDuplex((sup >> 3) & 0x01);
		setFgSupportBt((sup >> 4) & 0x01);
		setFgIrLedUseArrayLed((sup >> 5) & 0x01);
		setFgUseAudioAmpSw((sup >> 6) & 0x01);
		setFgIrcutLineInverse((sup >> 7) & 0x01);
		setFgIrcutDrvUseAmp((sup >> 8) & 0x01);
		setFgIrcutDetectInverse((sup >> 9) & 0x01);
		setFgDsaCtrlMotor((sup >> 10) & 0x01);

		setfgNoGlobalDefense((sup >> 11) & 0x01);

		setFgUseDsa((sup >> 16) & 0x01);
		setFgUartRecvEn((sup >> 17) & 0x01);
		// Masks two bits. If bit 18 is set and bit 19 is clear, the value is 1; if both are set,
		// it is 3.
		setFgUserSettingAr0130Type((sup >> 18) & 0x03);
		setFgCmosResetDirNormal((sup >> 20) & 0x01);

		setFgSupportZibeeMode((sup >> 21) & 0x01);

		setFgConnWifiUseNl80211((sup >> 22) & 0x01);
		setFgDefaultEncodeModeIsNTSC((sup >> 23) & 0x01);
		setFgSupportPreset((sup >> 24) & 0x01);
		setFgSupportUpg((sup >> 25) & 0x01);

		setFgSupportSetMotorTimer((sup >> 26) & 0x01);

		setFgSupportTimerRf((sup >> 27) & 0x01);

		setFgSupportAfsk((sup >> 28) & 0x01);
		setFgSupportAudioIn((sup >> 29) & 0x01);
		setFgSupportCamera((sup >> 31) & 0x01);
	}

	/**
	 * Reads only bits 8, 12 and 13 of the second word. The log includes fgSupportMotor, which is
	 * meaningful only when SetCapability has already run, as it does in the byte constructor.
	 */
	public void SetCapability2(int sup) {
		setFgSupportXMLY((sup >> 8) & 0x01);
		setFgSupportFullView((sup >> 12) & 0x01);
		setFgFullViewDevInstallWay((sup >> 13) & 0x01);
		LogHelper.d(" UId:"+this.UID+"  fgFullViewDevInstallWay:"+this.fgFullViewDevInstallWay+"    fgSupportFullView:"+this.fgSupportFullView+"   fgSupportMotor:"+this.fgSupportMotor);
	}

	/**
	 * Zero means the parcelled data holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public int getFgCmosResetDirNormal() {
		return fgCmosResetDirNormal;
	}

	public int getFgConnWifiUseNl80211() {
		return fgConnWifiUseNl80211;
	}

	public int getFgDefaultEncodeModeIsNTSC() {
		return fgDefaultEncodeModeIsNTSC;
	}

	public int getFgDsaCtrlMotor() {
		return fgDsaCtrlMotor;
	}

	public int getFgFullViewDevInstallWay() {
		return fgFullViewDevInstallWay;
	}

	public int getFgIrLedUseArrayLed() {
		return fgIrLedUseArrayLed;
	}

	public int getFgIrcutDetectInverse() {
		return fgIrcutDetectInverse;
	}

	public int getFgIrcutDrvUseAmp() {
		return fgIrcutDrvUseAmp;
	}

	public int getFgIrcutLineInverse() {
		return fgIrcutLineInverse;
	}

	/**
	 * Reads the same field as getfgNoGlobalDefense.
	 */
	public int getFgNoGlobalDefense() {
		return fgNoGlobalDefense;
	}

	public int getFgNoSupportDefence() {
		return fgNoSupportDefence;
	}

	public int getFgSupportAfsk() {
		return fgSupportAfsk;
	}

	public int getFgSupportAudioDuplex() {
		return fgSupportAudioDuplex;
	}

	public int getFgSupportAudioIn() {
		return fgSupportAudioIn;
	}

	public int getFgSupportBt() {
		return fgSupportBt;
	}

	public int getFgSupportCamera() {
		return fgSupportCamera;
	}

	public int getFgSupportFullView() {
		return fgSupportFullView;
	}

	public int getFgSupportMotion() {
		return fgSupportMotion;
	}

	public int getFgSupportMotor() {
		return fgSupportMotor;
	}

	public int getFgSupportOsd() {
		return fgSupportOsd;
	}

	public int getFgSupportPir() {
		return fgSupportPir;
	}

	public int getFgSupportPreset() {
		return fgSupportPreset;
	}

	public int getFgSupportRF() {
		return fgSupportRF;
	}

	public int getFgSupportSetMotorTimer() {
		return fgSupportSetMotorTimer;
	}

	public int getFgSupportSpeaker() {
		return fgSupportSpeaker;
	}

	public int getFgSupportTimerRf() {
		return fgSupportTimerRf;
	}

	public int getFgSupportUpg() {
		return fgSupportUpg;
	}

	public int getFgSupportXMLY() {
		return fgSupportXMLY;
	}

	public int getFgSupportZibeeMode() {
		return fgSupportZibeeMode;
	}

	public int getFgUartRecvEn() {
		return fgUartRecvEn;
	}

	public int getFgUseAudioAmpSw() {
		return fgUseAudioAmpSw;
	}

	public int getFgUseDsa() {
		return fgUseDsa;
	}

	public int getFgUserSettingAr0130Type() {
		return fgUserSettingAr0130Type;
	}

	public int geteDefenceAttr() {
		return eDefenceAttr;
	}

	public int getfgNoGlobalDefense() {
		return fgNoGlobalDefense;
	}

	public void setFgCmosResetDirNormal(int fgCmosResetDirNormal) {
		this.fgCmosResetDirNormal = fgCmosResetDirNormal;
	}

	public void setFgConnWifiUseNl80211(int fgConnWifiUseNl80211) {
		this.fgConnWifiUseNl80211 = fgConnWifiUseNl80211;
	}

	public void setFgDefaultEncodeModeIsNTSC(int fgDefaultEncodeModeIsNTSC) {
		this.fgDefaultEncodeModeIsNTSC = fgDefaultEncodeModeIsNTSC;
	}

	public void setFgDsaCtrlMotor(int fgDsaCtrlMotor) {
		this.fgDsaCtrlMotor = fgDsaCtrlMotor;
	}

	public void setFgFullViewDevInstallWay(int fgFullViewDevInstallWay) {
		this.fgFullViewDevInstallWay = fgFullViewDevInstallWay;
	}

	public void setFgIrLedUseArrayLed(int fgIrLedUseArrayLed) {
		this.fgIrLedUseArrayLed = fgIrLedUseArrayLed;
	}

	public void setFgIrcutDetectInverse(int fgIrcutDetectInverse) {
		this.fgIrcutDetectInverse = fgIrcutDetectInverse;
	}

	public void setFgIrcutDrvUseAmp(int fgIrcutDrvUseAmp) {
		this.fgIrcutDrvUseAmp = fgIrcutDrvUseAmp;
	}

	public void setFgIrcutLineInverse(int fgIrcutLineInverse) {
		this.fgIrcutLineInverse = fgIrcutLineInverse;
	}

	/**
	 * Writes the same field as setfgNoGlobalDefense, which is the one SetCapability calls.
	 */
	public void setFgNoGlobalDefense(int fgNoGlobalDefense) {
		this.fgNoGlobalDefense = fgNoGlobalDefense;
	}

	public void setFgNoSupportDefence(int fgNoSupportDefence) {
		this.fgNoSupportDefence = fgNoSupportDefence;
	}

	public void setFgSupportAfsk(int fgSupportAfsk) {
		this.fgSupportAfsk = fgSupportAfsk;
	}

	public void setFgSupportAudioDuplex(int fgSupportAudioDuplex) {
		this.fgSupportAudioDuplex = fgSupportAudioDuplex;
	}

	public void setFgSupportAudioIn(int fgSupportAudioIn) {
		this.fgSupportAudioIn = fgSupportAudioIn;
	}

	public void setFgSupportBt(int fgSupportBt) {
		this.fgSupportBt = fgSupportBt;
	}

	public void setFgSupportCamera(int fgSupportCamera) {
		this.fgSupportCamera = fgSupportCamera;
	}

	public void setFgSupportFullView(int fgSupportFullView) {
		this.fgSupportFullView = fgSupportFullView;
	}

	public void setFgSupportMotion(int fgSupportMotion) {
		this.fgSupportMotion = fgSupportMotion;
	}

	public void setFgSupportMotor(int fgSupportMotor) {
		this.fgSupportMotor = fgSupportMotor;
	}

	public void setFgSupportOsd(int fgSupportOsd) {
		this.fgSupportOsd = fgSupportOsd;
	}

	public void setFgSupportPir(int fgSupportPir) {
		this.fgSupportPir = fgSupportPir;
	}

	public void setFgSupportPreset(int fgSupportPreset) {
		this.fgSupportPreset = fgSupportPreset;
	}

	public void setFgSupportRF(int fgSupportRF) {
		this.fgSupportRF = fgSupportRF;
	}

	public void setFgSupportSetMotorTimer(int fgSupportSetMotorTimer) {
		this.fgSupportSetMotorTimer = fgSupportSetMotorTimer;
	}

	public void setFgSupportSpeaker(int fgSupportSpeaker) {
		this.fgSupportSpeaker = fgSupportSpeaker;
	}

	public void setFgSupportTimerRf(int fgSupportTimerRf) {
		this.fgSupportTimerRf = fgSupportTimerRf;
	}

	public void setFgSupportUpg(int fgSupportUpg) {
		this.fgSupportUpg = fgSupportUpg;
	}

	public void setFgSupportXMLY(int fgSupportXMLY) {
		this.fgSupportXMLY = fgSupportXMLY;
	}

	public void setFgSupportZibeeMode(int fgSupportZibeeMode) {
		this.fgSupportZibeeMode = fgSupportZibeeMode;
	}

	public void setFgUartRecvEn(int fgUartRecvEn) {
		this.fgUartRecvEn = fgUartRecvEn;
	}

	public void setFgUseAudioAmpSw(int fgUseAudioAmpSw) {
		this.fgUseAudioAmpSw = fgUseAudioAmpSw;
	}

	public void setFgUseDsa(int fgUseDsa) {
		this.fgUseDsa = fgUseDsa;
	}

	public void setFgUserSettingAr0130Type(int fgUserSettingAr0130Type) {
		this.fgUserSettingAr0130Type = fgUserSettingAr0130Type;
	}

	public void seteDefenceAttr(int eDefenceAttr) {
		this.eDefenceAttr = eDefenceAttr;
	}

	public void setfgNoGlobalDefense(int fgNoGlobalDefense) {
		this.fgNoGlobalDefense = fgNoGlobalDefense;
	}
	/**
	 * Writes five values, in the order the Parcel constructor reads them. isSelect,
	 * hasSelectedToReplace, iscamera and every capability flag are left out.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(IP);
		dest.writeString(UID);
		dest.writeString(MAC);
		dest.writeInt(port);
		// The boolean travels as byte 1 or 0; the reader treats any nonzero byte as true.
		dest.writeByte((byte) (isCheck?1:0));
		
	}  
  
	
}

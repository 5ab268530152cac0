/*
 * Extends the Camera class with the data one saved device needs: display name, UID, account and
 * password, and a random per-instance UUID. It also holds a set of feature flags, which setFundata
 * fills from an integer bitmask the device reports and which the individual setters can override
 * afterwards. Further fields hold an event counter, a synchronized list of stream definitions, and
 * time-zone values that start at zero or empty.
 */
package com.sylato;

import android.util.Log;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MyCamera extends Camera 
{
	/**
	 * The UUID is not set here; the field initializer assigns a fresh random one for each
	 * instance.
	 */
	public MyCamera(String name, String uid, String acc, String pwd) {
		mName = name;
		mUID = uid;
		mAcc = acc;
		mPwd = pwd;
	}

	public String getUUID() {
		// Random for each object, so two instances built with the same UID still return different
		// values.
		return mUUID.toString();
	}
	
	private String mName;
	private String mUID;
	private String mAcc;
	private String mPwd;
	
	public int LastAudioMode;

	public boolean hasMotiondetection=false;
	
	private boolean bIsMotionDetected;
	private boolean bIsIOAlarm;
	private boolean isPIR;
	private boolean isPTZ;
	private boolean isXY;
	private boolean isIR;
	private boolean isLINKA;
	private boolean isLINKB;
	private boolean isZOOM;
	private boolean isDOWNLOADFILE;
	private boolean isSMARTHOME;
	private boolean isPRESET;
	private boolean isHarassment;

	public boolean isHarassment() {
		return isHarassment;
	}

	public void setHarassment(boolean isHarassment) {
		this.isHarassment = isHarassment;
	}

	// Decodes the device's feature bitmask into the capability flags.
	public void setFundata(int fundata){
		// Because >> binds tighter than &, each test reads one bit: bit 0 PTZ, 1 preset, 2 zoom, 5
		// PIR, 6 IR, 9 smart home. XY, link A, link B and file download are always cleared. For
		// example, fundata 0x65 (bits 0, 2, 5 and 6) enables PTZ, zoom, PIR and IR and disables
		// preset and smart home.
		Log.v("ADVANCESETTINGS", "ADVANCESETTINGS data ="+fundata);
		isPTZ = (fundata >> 0 & 0x01) == 1 ;
		isIR = (fundata >> 6 & 0x01) == 1 ;
		isPIR = (fundata >> 5 & 0x01) == 1 ;
		isZOOM = (fundata >> 2 & 0x01) == 1 ;
		isSMARTHOME = (fundata >> 9 & 0x01) == 1 ;
		isPRESET = (fundata>>1 & 0x01)==1 ;
		isXY = false ;
		isLINKA = false ;
		isLINKB = false ;
		isDOWNLOADFILE = false ;
	}

	public boolean isZOOM() {
		return isZOOM;
	}

	public void setZOOM(boolean isZOOM) {
		this.isZOOM = isZOOM;
	}

	public boolean isPRESET() {
		return isPRESET;
	}

	public void setPRESET(boolean isPRESET) {
		this.isPRESET = isPRESET;
	}

	public boolean isSMARTHOME() {
		return isSMARTHOME;
	}

	public void setSMARTHOME(boolean isSMARTHOME) {
		this.isSMARTHOME = isSMARTHOME;
	}

	public boolean isPTZ() {
		return isPTZ;
	}

	public void setPTZ(boolean isPTZ) {
		this.isPTZ = isPTZ;
	}

	public boolean isXY() {
		// Returns false whatever setXY or setFundata stored in the field.
		return false;
	}

	public void setXY(boolean isXY) {
		this.isXY = isXY;
	}

	public boolean isIR() {
		return isIR;
	}

	public void setIR(boolean isIR) {
		this.isIR = isIR;
	}

	public boolean isLINKA() {
		return isLINKA;
	}

	public void setLINKA(boolean isLINKA) {
		this.isLINKA = isLINKA;
	}

	public boolean isLINKB() {
		return isLINKB;
	}

	public void setLINKB(boolean isLINKB) {
		this.isLINKB = isLINKB;
	}

	public boolean isDOWNLOADFILE() {
		return isDOWNLOADFILE;
	}

	public void setDOWNLOADFILE(boolean isDOWNLOADFILE) {
		this.isDOWNLOADFILE = isDOWNLOADFILE;
	}

	private int cbSize = 0;
	private int mEventCount = 0;
	/**
	 * Raw list wrapped for synchronized access; getSupportedStream casts every element to
	 * SStreamDef.
	 */
	private List mStreamDefs = Collections.synchronizedList(new ArrayList());
	private UUID mUUID = UUID.randomUUID();
	
	private int nGMTDiff = 0;
	private int nIsSupportTimeZone = 0;
	/**
	 * 256-byte buffer, all zeros until filled.
	 */
	private byte[] szTimeZoneString = new byte[256];
	
	public int getEventCount() {
		return mEventCount;
	}

	public int getGMTDiff() {
		return nGMTDiff;
	}

	public int getIsSupportTimeZone() {
		return nIsSupportTimeZone;
	}

	
	public String getName() {
		return mName;
	}

	public String getPassword() {
		return mPwd;
	}

	public AVIOCTRLDEFs.SStreamDef[] getSupportedStream() {
		// Copies the list into a new array of the same objects; an empty list gives a zero-length
		// array.
		AVIOCTRLDEFs.SStreamDef[] defs = new AVIOCTRLDEFs.SStreamDef[mStreamDefs.size()];
		for (int i = 0; i < defs.length; i++) {
			defs[i] = (AVIOCTRLDEFs.SStreamDef)mStreamDefs.get(i);
		}
		
		return defs;
	}

	public byte[] getTimeZoneString() {
		// Hands out the internal array itself, so writes by the caller change this camera's data.
		return szTimeZoneString;
	}


	public String getUID() {
		return mUID;
	}

	public boolean isbIsIOAlarm() {
		return bIsIOAlarm;
	}



	public boolean isPIR() {
		return isPIR;
	}

	public void resetEventCount() {
		// Sets the counter that getEventCount reports back to zero.
		mEventCount = 0;
	}

	
	public void setName(String name) {
		mName = name;
	}

	public void setNvrHost(boolean isNvrHost) {
		// Writes the isNvrHost field inherited from Camera, as this class declares no such field.
		this.isNvrHost = isNvrHost;
	}

	public void setPassword(String password) {
		mPwd = password;
	}

	public void setPIR(boolean isPIR) {
		this.isPIR = isPIR;
	}

	public void setbIsIOAlarm(boolean bIsIOAlarm) {
		this.bIsIOAlarm = bIsIOAlarm;
	}

	
	
}

package com.sylato.manager;

import com.sylato.EventDeviceFragment;
import com.sylato.manager.callbackif.NvrSettingInterface;

/**
 * Relays NVR setting answers from the device layer to the one screen that registered with
 * setmCallback (same shape as Nvr_Manager).
 */
public class NvrSetting_Manager implements NvrSettingInterface {

	private static NvrSetting_Manager manager = null;

	private NvrSettingInterface mCallback = null;

	public static synchronized NvrSetting_Manager getInstance() {
		if (manager == null) {
			manager = new NvrSetting_Manager();
		}
		return manager;
	}

	public NvrSettingInterface getCallback() {
		return mCallback;
	}

	public void setmCallback(NvrSettingInterface mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void getNvrChildRecordType(int channel, int recordType, boolean isSuccess) {
		NvrSettingInterface callback = getCallback();
		if (callback != null) callback.getNvrChildRecordType(channel, recordType, isSuccess);
	}

	@Override
	public void getNvrTimeZone(int channel, int zone, int mode) {
		NvrSettingInterface callback = getCallback();
		if (callback != null) callback.getNvrTimeZone(channel, zone, mode);
	}

	@Override
	public void searchEventList(String uid, EventDeviceFragment.EventInfo eventInfo, boolean isEnd) {
		NvrSettingInterface callback = getCallback();
		if (callback != null) callback.searchEventList(uid, eventInfo, isEnd);
	}

	@Override
	public void setConversionNvrChannelResult(String uid, boolean isSuccess) {
		NvrSettingInterface callback = getCallback();
		if (callback != null) callback.setConversionNvrChannelResult(uid, isSuccess);
	}

	@Override
	public void setNvrChildRecordType(boolean isSuccess) {
		NvrSettingInterface callback = getCallback();
		if (callback != null) callback.setNvrChildRecordType(isSuccess);
	}

	@Override
	public void setNvrTimeZone(boolean isSuccess) {
		NvrSettingInterface callback = getCallback();
		if (callback != null) callback.setNvrTimeZone(isSuccess);
	}
}

package com.sylato.manager;

import com.sylato.EventDeviceFragment;
import com.sylato.manager.callbackif.NvrSettingInterface;

/**
<<<<<<< HEAD
 * Singleton relay: passes each NVR settings / event-search answer to the one registered listener.
 * With no listener, answers are dropped.
 */
public class NvrSetting_Manager implements NvrSettingInterface {
	private static NvrSetting_Manager manager = null;
=======
 * Relays NVR setting answers from the device layer to the one screen that registered with
 * setmCallback (same shape as Nvr_Manager).
 */
public class NvrSetting_Manager implements NvrSettingInterface {

	private static NvrSetting_Manager manager = null;

>>>>>>> h6nvr
	private NvrSettingInterface mCallback = null;

	public static synchronized NvrSetting_Manager getInstance() {
		if (manager == null) {
			manager = new NvrSetting_Manager();
		}
		return manager;
	}

<<<<<<< HEAD
=======
	public NvrSettingInterface getCallback() {
		return mCallback;
	}

>>>>>>> h6nvr
	public void setmCallback(NvrSettingInterface mCallback) {
		this.mCallback = mCallback;
	}

	@Override
<<<<<<< HEAD
	public void getNvrTimeZone(int mValueType, int mTypeArg1, int mTypeArg2) {
		NvrSettingInterface cb = mCallback;
		if (cb != null) cb.getNvrTimeZone(mValueType, mTypeArg1, mTypeArg2);
	}

	@Override
	public void getNvrChildRecordType(int result, int channelIndex, boolean bIsRecord) {
		NvrSettingInterface cb = mCallback;
		if (cb != null) cb.getNvrChildRecordType(result, channelIndex, bIsRecord);
	}

	@Override
	public void setNvrTimeZone(boolean success) {
		NvrSettingInterface cb = mCallback;
		if (cb != null) cb.setNvrTimeZone(success);
	}

	@Override
	public void setNvrChildRecordType(boolean bSuccess) {
		NvrSettingInterface cb = mCallback;
		if (cb != null) cb.setNvrChildRecordType(bSuccess);
	}

	@Override
	public void searchEventList(String uid, EventDeviceFragment.EventInfo eventInfo, boolean end) {
		NvrSettingInterface cb = mCallback;
		if (cb != null) cb.searchEventList(uid, eventInfo, end);
	}

	@Override
	public void setConversionNvrChannelResult(String uid, boolean success) {
		NvrSettingInterface cb = mCallback;
		if (cb != null) cb.setConversionNvrChannelResult(uid, success);
=======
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
>>>>>>> h6nvr
	}
}

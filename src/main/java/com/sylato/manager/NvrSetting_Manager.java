/*
 * A single shared relay for NVR settings and event-search answers. The code producing them calls
 * this object, which forwards each call unchanged to the one listener set through setmCallback.
 * Setting a listener replaces the previous one, and setting null makes later answers drop
 * silently.
 */
package com.sylato.manager;

import com.sylato.EventDeviceFragment;
import com.sylato.manager.callbackif.NvrSettingInterface;

/**
 * Singleton relay: passes each NVR settings / event-search answer to the one registered listener.
 * With no listener, answers are dropped.
 */
public class NvrSetting_Manager implements NvrSettingInterface {
	private static NvrSetting_Manager manager = null;
	private NvrSettingInterface mCallback = null;

	/**
	 * Created lazily on first use; the synchronized method keeps two threads from each building
	 * their own instance.
	 */
	public static synchronized NvrSetting_Manager getInstance() {
		if (manager == null) {
			manager = new NvrSetting_Manager();
		}
		return manager;
	}

	public void setmCallback(NvrSettingInterface mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void getNvrTimeZone(int mValueType, int mTypeArg1, int mTypeArg2) {
		// The field is read once into a local, so a listener cleared between the null check and
		// the call cannot cause a NullPointerException; every method below uses the same pattern.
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
	}
}

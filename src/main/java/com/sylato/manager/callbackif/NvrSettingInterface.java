package com.sylato.manager.callbackif;

import com.sylato.EventDeviceFragment;

/**
 * Answers of an NVR to setting requests (time zone, child record type, event search, switching
 * the channel a session shows), relayed by NvrSetting_Manager.
 */
public interface NvrSettingInterface {
	void getNvrChildRecordType(int channel, int recordType, boolean isSuccess);

	void getNvrTimeZone(int channel, int zone, int mode);

	void searchEventList(String uid, EventDeviceFragment.EventInfo eventInfo, boolean isEnd);

	void setConversionNvrChannelResult(String uid, boolean isSuccess);

	void setNvrChildRecordType(boolean isSuccess);

	void setNvrTimeZone(boolean isSuccess);
}

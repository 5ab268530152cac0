package com.sylato.manager.callbackif;

import com.sylato.EventDeviceFragment;

<<<<<<< HEAD
/** Answers of the NVR to settings and event-search requests. */
public interface NvrSettingInterface {
	void getNvrTimeZone(int mValueType, int mTypeArg1, int mTypeArg2);

	void getNvrChildRecordType(int result, int channelIndex, boolean bIsRecord);

	void setNvrTimeZone(boolean success);

	void setNvrChildRecordType(boolean bSuccess);

	/** One event found by GetNvrChildEventList; end is set on the closing call (eventInfo null). */
	void searchEventList(String uid, EventDeviceFragment.EventInfo eventInfo, boolean end);

	void setConversionNvrChannelResult(String uid, boolean success);
=======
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
>>>>>>> h6nvr
}

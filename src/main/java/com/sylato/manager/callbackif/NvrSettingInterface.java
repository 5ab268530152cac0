package com.sylato.manager.callbackif;

import com.sylato.EventDeviceFragment;

/** Answers of the NVR to settings and event-search requests. */
public interface NvrSettingInterface {
	void getNvrTimeZone(int mValueType, int mTypeArg1, int mTypeArg2);

	void getNvrChildRecordType(int result, int channelIndex, boolean bIsRecord);

	void setNvrTimeZone(boolean success);

	void setNvrChildRecordType(boolean bSuccess);

	/** One event found by GetNvrChildEventList; end is set on the closing call (eventInfo null). */
	void searchEventList(String uid, EventDeviceFragment.EventInfo eventInfo, boolean end);

	void setConversionNvrChannelResult(String uid, boolean success);
}

package com.timedata.callback;

import com.sylato.bean.BitMapTimeData;

/**
 * Receives the record bitmap (which minutes of a day hold recordings) that a device returns for a
 * timeline request.
 */
public interface TimeDataListener {
	void onTimeDataReceived(BitMapTimeData timeData, boolean isCurrentChannel);
}

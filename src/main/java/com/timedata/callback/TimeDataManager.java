package com.timedata.callback;

import com.sylato.bean.BitMapTimeData;

/**
 * Relays record-bitmap answers from the device layer to the live view's timeline: the screen
 * registers one listener, the device layer hands each answer to onTimeData.
 */
public class TimeDataManager {

	private static TimeDataManager instance;
	private TimeDataListener listener;

	public static synchronized TimeDataManager getInstance() {
		if (instance == null) {
			instance = new TimeDataManager();
		}
		return instance;
	}

	public void setTimeDataListener(TimeDataListener listener) {
		this.listener = listener;
	}

	public void onTimeData(BitMapTimeData timeData, boolean isCurrentChannel) {
		TimeDataListener l = listener;
		if (l != null) {
			l.onTimeDataReceived(timeData, isCurrentChannel);
		}
	}
}

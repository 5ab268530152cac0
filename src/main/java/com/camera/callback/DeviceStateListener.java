package com.camera.callback;

/**
 * Time-line callback for going back to the live picture
 * (MyHorizontalScrollView.setRollBackToCurrentTimeCallbackInterface).
 */
public interface DeviceStateListener {

	/** The time line went back to the current time; calculateSec is that time in seconds. */
	void RollBackToCurrentTimecallback(int calculateSec);
}

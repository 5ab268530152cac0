package com.camera.callback;

/**
 * Play callbacks of the live-view time line (MyHorizontalScrollView.setTimeLinePlayCallBackInterface):
 * the user let go of the time line at a second of the day, or the play position moved.
 */
public interface CameraEventCallback {

	/** The time line was released at calculateSec (seconds since 1970, UTC); start playback there. */
	void TimeLinePlayStatecallback(int calculateSec);

	/** The time line is being dragged; mSec is the second of the day under the centre line. */
	void TimeLinePlayRockTimecallback(int mSec);
}

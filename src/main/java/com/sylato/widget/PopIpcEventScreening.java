package com.sylato.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.sylato.bean.DeviceInfo;

/**
 * Event-search filter for a camera's SD card: the days, the event type and, when the screen was
 * opened without a camera, the camera. Posts MSG_SEARCH_EVENT like PopEventScreening.
 */
public class PopIpcEventScreening extends PopEventScreening {
	public PopIpcEventScreening(Context context, View anchor, Handler handler, long startTime, long endTime) {
		super(context, anchor, handler, startTime, endTime, 0, 2);
		getContentView().findViewById(com.pixpo.gaotong.R.id.rg_event_origin).setVisibility(View.GONE);
	}

	@Override
	protected boolean listsDevice(DeviceInfo device) {
		return !device.isNvrHost;
	}
}

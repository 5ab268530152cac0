package com.sylato.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.pixpo.gaotong.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Event-search filter for the NVR screens: the days to search, the event type, where the
 * recordings lie (the NVR's disk, eventOrigin 1, or the camera's SD card, 2) and, when the screen
 * was opened without a device, the device. "OK" posts MSG_SEARCH_EVENT (1001) to the screen with
 * startTime/endTime (ms), eventType, eventOrigin and deviceUid.
 */
public class PopEventScreening extends PopupWindow implements View.OnClickListener {
	public static final int MSG_SEARCH_EVENT = 1001;
	/** Event type codes, in the order of R.array.event_type_names; 0 asks for every type. */
	public static final int[] EVENT_TYPES = {0, 1, 2};

	protected final Context context;
	private final Handler handler;
	private final View contentView;
	private final DatePicker startPicker;
	private final DatePicker endPicker;
	private final Spinner typeSpinner;
	private final Spinner cameraSpinner;
	private final RadioGroup originGroup;
	private final List<DeviceInfo> cameras = new ArrayList<DeviceInfo>();

	public PopEventScreening(Context context, View anchor, Handler handler, long startTime, long endTime,
			int eventType, int eventOrigin) {
		super(context);
		this.context = context;
		this.handler = handler;
		contentView = LayoutInflater.from(context).inflate(R.layout.popup_screening_event, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));

		startPicker = (DatePicker) contentView.findViewById(R.id.dp_start);
		endPicker = (DatePicker) contentView.findViewById(R.id.dp_end);
		setDay(startPicker, startTime);
		setDay(endPicker, endTime);

		typeSpinner = (Spinner) contentView.findViewById(R.id.sp_event_type);
		for (int i = 0; i < EVENT_TYPES.length; i++) {
			if (EVENT_TYPES[i] == eventType) {
				typeSpinner.setSelection(i);
			}
		}
		originGroup = (RadioGroup) contentView.findViewById(R.id.rg_event_origin);
		originGroup.check(eventOrigin == 2 ? R.id.rb_origin_sd : R.id.rb_origin_nvr);

		cameraSpinner = (Spinner) contentView.findViewById(R.id.sp_camera);
		List<String> names = new ArrayList<String>();
		for (DeviceInfo device : MainCameraFragment.DeviceList) {
			if (listsDevice(device)) {
				cameras.add(device);
				names.add(device.nickName);
			}
		}
		cameraSpinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, names));

		contentView.findViewById(R.id.btn_event_search).setOnClickListener(this);
		contentView.findViewById(R.id.btn_event_cancel).setOnClickListener(this);
	}

	/** The devices offered when the screen has none of its own: the NVRs. */
	protected boolean listsDevice(DeviceInfo device) {
		return device.isNvrHost;
	}

	private static void setDay(DatePicker picker, long time) {
		Calendar c = Calendar.getInstance();
		if (time > 0) {
			c.setTimeInMillis(time);
		}
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	private static long dayTime(DatePicker picker, boolean endOfDay) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		if (endOfDay) {
			c.add(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.SECOND, -1);
		}
		return c.getTimeInMillis();
	}

	/** Shows or hides the device choice (shown when the screen was opened for no device). */
	public void setIsShwoCameraList(boolean show) {
		contentView.findViewById(R.id.ll_camera_list).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Hides the choice of recordings' place: only the NVR's own recordings are searched. */
	public void disSdCardPlane() {
		originGroup.check(R.id.rb_origin_nvr);
		originGroup.setVisibility(View.GONE);
	}

	public void dismissPopupWindow(PopEventScreening popup) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_event_cancel) {
			dismiss();
			return;
		}
		Bundle data = new Bundle();
		data.putLong("startTime", dayTime(startPicker, false));
		data.putLong("endTime", dayTime(endPicker, true));
		data.putInt("eventType", EVENT_TYPES[Math.max(0, typeSpinner.getSelectedItemPosition())]);
		data.putInt("eventOrigin", originGroup.getCheckedRadioButtonId() == R.id.rb_origin_sd ? 2 : 1);
		int pos = cameraSpinner.getSelectedItemPosition();
		if (pos >= 0 && pos < cameras.size()) {
			data.putString("deviceUid", cameras.get(pos).UID);
		}
		Message msg = handler.obtainMessage(MSG_SEARCH_EVENT);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}

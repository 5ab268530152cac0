package com.baidu.push;

/** The device's answer to an arm/disarm (protect state) request or report. */
public interface ProtectStatebackInterface {
	void getAlarmProtectcallback(String uid, int channel, boolean isAlarm);
}

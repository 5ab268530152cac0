package com.baidu.push;

/** The device's answer to a Wi-Fi join request (0 success, 1 failure, 2-4 other codes). */
public interface PushWifiStatebackInterface {
	void PushWifiStatecallback(String uid, int state);
}

package com.baidu.push;

/**
 * Result of setting a device's Wi-Fi (0 success, 1 failure, 2-4 the device's other answers).
 */
public interface PushWifiStatebackInterface {
	void PushWifiStatecallback(String uid, int state);
}

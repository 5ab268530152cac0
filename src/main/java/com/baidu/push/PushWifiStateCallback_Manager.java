package com.baidu.push;

/**
 * Relays a device's Wi-Fi setting result to the one screen that registered with setmCallback.
 */
public class PushWifiStateCallback_Manager implements PushWifiStatebackInterface {

	private static PushWifiStateCallback_Manager manager = null;

	private PushWifiStatebackInterface mCallback = null;

	public static synchronized PushWifiStateCallback_Manager getInstance() {
		if (manager == null) {
			manager = new PushWifiStateCallback_Manager();
		}
		return manager;
	}

	public void setmCallback(PushWifiStatebackInterface mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void PushWifiStatecallback(String uid, int state) {
		PushWifiStatebackInterface callback = mCallback;
		if (callback != null) callback.PushWifiStatecallback(uid, state);
	}
}

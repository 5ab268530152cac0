package com.baidu.push;

/**
 * Singleton relay: passes the result of a Wi-Fi join to the one registered listener.
 * With no listener, answers are dropped.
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
		PushWifiStatebackInterface cb = mCallback;
		if (cb != null) cb.PushWifiStatecallback(uid, state);
	}
}

package com.baidu.push;

/**
 * Singleton relay: passes the device's arm/disarm state to the one registered listener.
 * With no listener, answers are dropped.
 */
public class GetProtectStateCallback_Manager implements ProtectStatebackInterface {
	private static GetProtectStateCallback_Manager manager = null;
	private ProtectStatebackInterface mCallback = null;

	public static synchronized GetProtectStateCallback_Manager getInstance() {
		if (manager == null) {
			manager = new GetProtectStateCallback_Manager();
		}
		return manager;
	}

	public void setmCallback(ProtectStatebackInterface mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void getAlarmProtectcallback(String uid, int channel, boolean isAlarm) {
		ProtectStatebackInterface cb = mCallback;
		if (cb != null) cb.getAlarmProtectcallback(uid, channel, isAlarm);
	}
}

/*
 * Forwards each device network answer to whichever DevIpAddressInterface was set last; callers
 * reach the lazily created shared instance through getInstance. Setting a new listener replaces
 * the old one, and setting null silences all four answers.
 */
package com.baidu.push;

import com.sylato.bean.DevIpInfo;

/**
 * Singleton relay: passes a device's network answers to the one registered listener.
 * With no listener, answers are dropped.
 */
public class DevIpAddressCallback_Manager implements DevIpAddressInterface {
	private static DevIpAddressCallback_Manager manager = null;
	private DevIpAddressInterface mCallback = null;

	public static synchronized DevIpAddressCallback_Manager getInstance() {
		if (manager == null) {
			manager = new DevIpAddressCallback_Manager();
		}
		return manager;
	}

	public void setmCallback(DevIpAddressInterface mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void getDevIpAddress(boolean success, String address) {
		// The field is read once into a local, so a setmCallback(null) between the check and the
		// call cannot cause a NullPointerException; the other three methods follow the same
		// pattern.
		DevIpAddressInterface cb = mCallback;
		if (cb != null) cb.getDevIpAddress(success, address);
	}

	@Override
	public void getDevIpAndType(DevIpInfo dii) {
		DevIpAddressInterface cb = mCallback;
		if (cb != null) cb.getDevIpAndType(dii);
	}

	@Override
	public void getNetGateLastUpdateState(boolean success, boolean hasUpdate) {
		DevIpAddressInterface cb = mCallback;
		if (cb != null) cb.getNetGateLastUpdateState(success, hasUpdate);
	}

	@Override
	public void setNetWorkInfo(boolean success) {
		DevIpAddressInterface cb = mCallback;
		if (cb != null) cb.setNetWorkInfo(success);
	}
}

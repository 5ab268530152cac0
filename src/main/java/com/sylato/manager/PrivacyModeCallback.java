package com.sylato.manager;

import com.sylato.manager.callbackif.PrivacyModeInterface;

/**
 * Singleton relay: passes the camera's privacy-mode answers to the one registered listener.
 * With no listener, answers are dropped.
 */
public class PrivacyModeCallback implements PrivacyModeInterface {
	private static PrivacyModeCallback manager = null;
	private PrivacyModeInterface mCallback = null;

	public static synchronized PrivacyModeCallback getInstance() {
		if (manager == null) {
			manager = new PrivacyModeCallback();
		}
		return manager;
	}

	public void setCallback(PrivacyModeInterface mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void getPrivateModeCallback(boolean isSuccess, int mode) {
		PrivacyModeInterface cb = mCallback;
		if (cb != null) cb.getPrivateModeCallback(isSuccess, mode);
	}

	@Override
	public void setPrivateModeCallback(boolean isSuccess) {
		PrivacyModeInterface cb = mCallback;
		if (cb != null) cb.setPrivateModeCallback(isSuccess);
	}
}

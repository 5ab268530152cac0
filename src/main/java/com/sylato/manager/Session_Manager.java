package com.sylato.manager;

import com.sylato.manager.callbackif.SessionManagerInterface;

/**
 * Relays NVR session-channel answers from the device layer to the one screen that registered
 * with setmCallback (same shape as Nvr_Manager).
 */
public class Session_Manager implements SessionManagerInterface {

	private static Session_Manager manager = null;

	private SessionManagerInterface mCallback = null;

	public static synchronized Session_Manager getInstance() {
		if (manager == null) {
			manager = new Session_Manager();
		}
		return manager;
	}

	public SessionManagerInterface getCallback() {
		return mCallback;
	}

	public void setmCallback(SessionManagerInterface mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void channelReCon(String uid, boolean isSuccess) {
		SessionManagerInterface callback = getCallback();
		if (callback != null) callback.channelReCon(uid, isSuccess);
	}

	@Override
	public void creatSessionChannel(boolean isSuccess) {
		SessionManagerInterface callback = getCallback();
		if (callback != null) callback.creatSessionChannel(isSuccess);
	}

	@Override
	public void exitSessionChannel(boolean isSuccess) {
		SessionManagerInterface callback = getCallback();
		if (callback != null) callback.exitSessionChannel(isSuccess);
	}
}

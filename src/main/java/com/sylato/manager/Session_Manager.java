/*
 * A single shared relay for NVR session-channel events: each call is forwarded unchanged to the
 * one listener set through setmCallback, which replaces any earlier listener. Calls are dropped
 * when no listener is set.
 */
package com.sylato.manager;

import com.sylato.manager.callbackif.SessionManagerInterface;

/**
 * Singleton relay: passes the NVR session-channel state to the one registered listener.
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

	public void setmCallback(SessionManagerInterface mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void channelReCon(String did, boolean start) {
		// Reading the field once keeps the null check and the call on the same listener, even if
		// another thread replaces it in between.
		SessionManagerInterface cb = mCallback;
		if (cb != null) cb.channelReCon(did, start);
	}

	@Override
	public void exitSessionChannel(boolean exit) {
		SessionManagerInterface cb = mCallback;
		if (cb != null) cb.exitSessionChannel(exit);
	}

	@Override
	public void creatSessionChannel(boolean creat) {
		SessionManagerInterface cb = mCallback;
		if (cb != null) cb.creatSessionChannel(creat);
	}
}

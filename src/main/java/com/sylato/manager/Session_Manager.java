package com.sylato.manager;

import com.sylato.manager.callbackif.SessionManagerInterface;

/**
<<<<<<< HEAD
 * Singleton relay: passes the NVR session-channel state to the one registered listener.
 */
public class Session_Manager implements SessionManagerInterface {
	private static Session_Manager manager = null;
=======
 * Relays NVR session-channel answers from the device layer to the one screen that registered
 * with setmCallback (same shape as Nvr_Manager).
 */
public class Session_Manager implements SessionManagerInterface {

	private static Session_Manager manager = null;

>>>>>>> h6nvr
	private SessionManagerInterface mCallback = null;

	public static synchronized Session_Manager getInstance() {
		if (manager == null) {
			manager = new Session_Manager();
		}
		return manager;
	}

<<<<<<< HEAD
=======
	public SessionManagerInterface getCallback() {
		return mCallback;
	}

>>>>>>> h6nvr
	public void setmCallback(SessionManagerInterface mCallback) {
		this.mCallback = mCallback;
	}

	@Override
<<<<<<< HEAD
	public void channelReCon(String did, boolean start) {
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
=======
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
>>>>>>> h6nvr
	}
}

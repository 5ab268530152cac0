package com.sylato.manager.callbackif;

/**
 * Answers about the session channels opened on an NVR, relayed by Session_Manager.
 */
public interface SessionManagerInterface {
	void channelReCon(String uid, boolean isSuccess);

	void creatSessionChannel(boolean isSuccess);

	void exitSessionChannel(boolean isSuccess);
}

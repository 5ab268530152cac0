package com.sylato.manager.callbackif;

/** State of the P2P session channels of an NVR. */
public interface SessionManagerInterface {
	void channelReCon(String did, boolean start);

	void exitSessionChannel(boolean exit);

	void creatSessionChannel(boolean creat);
}

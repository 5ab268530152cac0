package com.sylato.manager.callbackif;

<<<<<<< HEAD
/** State of the P2P session channels of an NVR. */
public interface SessionManagerInterface {
	void channelReCon(String did, boolean start);

	void exitSessionChannel(boolean exit);

	void creatSessionChannel(boolean creat);
=======
/**
 * Answers about the session channels opened on an NVR, relayed by Session_Manager.
 */
public interface SessionManagerInterface {
	void channelReCon(String uid, boolean isSuccess);

	void creatSessionChannel(boolean isSuccess);

	void exitSessionChannel(boolean isSuccess);
>>>>>>> h6nvr
}

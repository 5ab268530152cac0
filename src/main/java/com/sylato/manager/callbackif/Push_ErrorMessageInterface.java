package com.sylato.manager.callbackif;

/**
 * A push error code reported by the device.
 */
public interface Push_ErrorMessageInterface {
	void push_ErrorMessage(int errorCode);
}

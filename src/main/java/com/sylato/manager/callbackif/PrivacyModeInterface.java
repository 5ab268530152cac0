package com.sylato.manager.callbackif;

/** Answers of a camera to privacy-mode requests (getPrivateMode / setPrivateMode). */
public interface PrivacyModeInterface {
	void getPrivateModeCallback(boolean isSuccess, int mode);

	void setPrivateModeCallback(boolean isSuccess);
}

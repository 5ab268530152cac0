package com.sylato.manager.callbackif;

/**
 * The device's answer to upgrading from a given path.
 */
public interface UpdateManagerInterface {
	void setSpecifyPathToUpgradeResult(String uid, boolean isSuccessful);
}

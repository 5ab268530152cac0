/*
 * Relays the result of a request to upgrade from a given path to one listener registered on a
 * process-wide singleton, logging the result first when isLog is true.
 */
package com.sylato.manager;

import com.sylato.manager.callbackif.UpdateManagerInterface;
import com.sylato.util.LogHelper;

public class UpdateManager_Manager implements UpdateManagerInterface{

	private static UpdateManager_Manager manager = null;
	public static boolean isLog = true;
	
	private UpdateManagerInterface mCallback = null;
	

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized UpdateManager_Manager getInstance()
	{
		if (manager == null)
		{
			synchronized (UpdateManager_Manager.class)
			{
				manager = new UpdateManager_Manager();
			}
		}
		return manager;
	}
	
	public UpdateManagerInterface getCallback() {
		if(mCallback != null)
			return mCallback;
		return null;
	}
	
	/**
	 * A single listener slot; setting a new listener replaces the old one, and null stops
	 * delivery.
	 */
	public void setmCallback(UpdateManagerInterface mCallback) {
		this.mCallback = mCallback;
	}
	
	@Override
	public void setSpecifyPathToUpgradeResult(String uid, boolean isSuccessful) {
		// With no listener set, the result is dropped and not logged; otherwise the uid and flag
		// are passed on unchanged.
		UpdateManagerInterface callback = getCallback();
		if(callback != null)
		{
			if (isLog) {
				LogHelper.tipOutPut(getClass().getSimpleName(),
						"IPC respon setSpecifyPathToUpgrade result = "
								+ isSuccessful);

			}
			callback.setSpecifyPathToUpgradeResult(uid, isSuccessful);
		}
	}

	
	
}

/*
 * Routes push error codes through a process-wide singleton to one registered listener. Only
 * negative codes are passed on, while every code is logged while a listener is set and isLog is
 * true.
 */
package com.sylato.manager;

import android.util.Log;

import com.sylato.manager.callbackif.Push_ErrorMessageInterface;
import com.sylato.util.LogHelper;

public class Push_ErrorMessageCallback_Manager implements Push_ErrorMessageInterface{

	private static Push_ErrorMessageCallback_Manager manager = null;
	public static boolean isLog = true;
	
	private Push_ErrorMessageInterface mCallback = null;
	

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized Push_ErrorMessageCallback_Manager getInstance()
	{
		if (manager == null)
		{
			synchronized (Push_ErrorMessageCallback_Manager.class)
			{
				manager = new Push_ErrorMessageCallback_Manager();
			}
		}
		return manager;
	}
	
	public Push_ErrorMessageInterface getCallback() {
		if(mCallback != null)
			return mCallback;
		return null;
	}
	
	/**
	 * Holds a single listener, and a later call replaces it.
	 */
	public void setmCallback(Push_ErrorMessageInterface mCallback) {
		this.mCallback = mCallback;
	}
	
	@Override
	public void push_ErrorMessage(int errorCode) {
		Push_ErrorMessageInterface callback = getCallback();
		if (callback != null) {
			if (isLog) {
				LogHelper.d(getClass().getSimpleName(),"回调 push_ErrorMessage ErrorCode= "+errorCode);
				Log.i("re",errorCode+"====================ErrorCode");
			}
			// For example, -1 reaches the listener, while 0 or 5 are only logged; without a
			// listener nothing is logged at all.
			if(errorCode < 0)
				callback.push_ErrorMessage(errorCode);
		}
	}

}

/*
 * Routes NVR responses through a process-wide singleton to at most one registered
 * NvrManagerInterface listener. Each override reads the listener with getCallback and forwards the
 * arguments unchanged. Most overrides also log through LogHelper.tipOutPut when the shared static
 * isLog is true. When no listener is set, the event is dropped and nothing is logged. setmCallback
 * replaces the listener, and removeCallback clears it only if it is still the current one.
 */
package com.sylato.manager;

import com.sylato.bean.DeviceInfo;
import com.sylato.manager.callbackif.NvrManagerInterface;
import com.sylato.util.LogHelper;

public class Nvr_Manager implements NvrManagerInterface{

	private static Nvr_Manager manager = null;
	/**
	 * Static and public, so one switch controls logging for every relay method in this class.
	 */
	public static boolean isLog = true;
	
	private NvrManagerInterface mCallback = null;
	

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized Nvr_Manager getInstance()
	{
		if (manager == null)
		{
			synchronized (Nvr_Manager.class)
			{
				manager = new Nvr_Manager();
			}
		}
		return manager;
	}
	
	public NvrManagerInterface getCallback() {
		if(mCallback != null)
			return mCallback;
		return null;
	}
	
	/**
	 * Replaces any previous listener without checking it; null detaches all delivery.
	 */
	public void setmCallback(NvrManagerInterface mCallback) {
		this.mCallback = mCallback;
	}

	/**
	 * Detaches the listener only while it is still the registered one, so one set since stays.
	 */
	public void removeCallback(NvrManagerInterface listener) {
		if (mCallback == listener)
			mCallback = null;
	}

	
	@Override
	public void searchNvrDeviceInfo(boolean isSuccessful, DeviceInfo device) {
		// Forwarded with no log line, unlike most of the other relays.
		NvrManagerInterface callback = getCallback();
		if (callback != null) callback.searchNvrDeviceInfo(isSuccessful, device);
	}


	@Override
	public void getNvrDeviceList(String uid, boolean isSuccessful,DeviceInfo device) {
		NvrManagerInterface callback = getCallback();
		if(callback != null)
		{
			// Forwarded with no log line; the uid, result and device pass through as given.
			callback.getNvrDeviceList(uid, isSuccessful,device);
		}
	}
	
	
	@Override
	public void startApConnectionListener(boolean isSuccessful) {
		NvrManagerInterface callback = getCallback();
		// The listener is read once into a local, so a concurrent setmCallback cannot switch
		// listeners between the null check and the call.
		if(callback != null)
		{
			if (isLog) {
				LogHelper.tipOutPut(getClass().getSimpleName(),"NVR respon startApConnectionListener result = "+isSuccessful);
			}
			callback.startApConnectionListener(isSuccessful);
		}
	}

	@Override
	public void addNvrDevice(String uid, boolean isSuccessful) {
		NvrManagerInterface callback = getCallback();
		if(callback != null)
		{
			if (isLog) {
				LogHelper.tipOutPut(getClass().getSimpleName(),"NVR respon addNvrDevice result = "+isSuccessful);
			}
			callback.addNvrDevice(uid, isSuccessful);
		}
	}

	@Override
	public void delNvrDevice(String uid, boolean isSuccessful) {
		NvrManagerInterface callback = getCallback();
		if(callback != null)
		{
			if (isLog) {
				LogHelper.tipOutPut(getClass().getSimpleName(),"NVR respon delNvrDevice result = "+isSuccessful);
			}
			callback.delNvrDevice(uid, isSuccessful);
		}
	}

	@Override
	public void editNvrDevice(String uid, boolean isSuccessful) {
		NvrManagerInterface callback = getCallback();
		if(callback != null)
		{
			if (isLog) {
				LogHelper.tipOutPut(getClass().getSimpleName(),"NVR respon editNvrDevice result = "+isSuccessful);
			}
			callback.editNvrDevice(uid, isSuccessful);
		}
	}

	@Override
	public void channelHasNewChange(String uid) {
		NvrManagerInterface callback = getCallback();
		if(callback != null)
		{
			if (isLog) {
				LogHelper.tipOutPut(getClass().getSimpleName(),"NVR respon channelHasNewChange uid = "+uid);
			}
			callback.channelHasNewChange(uid);
		}
	}

	@Override
	public void getNvrInfo(String uid, boolean isMfgMode, int nvrMaxChannelNs,
			int nvrApMode) {
		NvrManagerInterface callback = getCallback();
		if(callback != null)
		{
			if (isLog) {
				// Labels isMfgMode as "result" in the log; the channel count and AP mode are
				// logged and forwarded as given.
				LogHelper.tipOutPut(getClass().getSimpleName(),"NVR respon getNvrInfo result = "+isMfgMode+" , nvrMaxChannelNs = "+nvrMaxChannelNs+" , nvrApMode = "+nvrApMode);
			}
			callback.getNvrInfo(uid, isMfgMode, nvrMaxChannelNs, nvrApMode);
		}
	}

	@Override
	public void replaceNvrChildChannel(boolean isSuccessful) {
		NvrManagerInterface callback = getCallback();
		if(callback != null)
		{
			if (isLog) {
				LogHelper.tipOutPut(getClass().getSimpleName(),"NVR respon replaceChannel result = "+isSuccessful);
			}
			callback.replaceNvrChildChannel(isSuccessful);
		}
	}

	@Override
	public void startPlayLive(boolean isSuccessful) {
		NvrManagerInterface callback = getCallback();
		if(callback != null)
		{
			if (isLog) {
				LogHelper.tipOutPut(getClass().getSimpleName(),"NVR respon startPlayLive result = "+isSuccessful);
			}
			callback.startPlayLive(isSuccessful);
		}
	}

	@Override
	public void getNvrApAccout(String apAccout, String apPassword, boolean hasAp) {
		NvrManagerInterface callback = getCallback();
		if(callback != null)
		{
			if (isLog) {
				// The password is masked in the log line but forwarded in full to the listener.
				LogHelper.tipOutPut(getClass().getSimpleName(),"NVR respon getNvrApAccout acc = "+apAccout+" , pwd = ****** , isEnd = "+hasAp);
			}
			callback.getNvrApAccout(apAccout, apPassword, hasAp);
		}
	}

	@Override
	public void nvrChildConectInfo(DeviceInfo camera, int resultCode) {
		NvrManagerInterface callback = getCallback();
		if(callback != null)
		{
			if (isLog) {
				// Logs only when camera is non-null, but forwards the call to the listener even
				// when camera is null.
				if (camera != null) {
					LogHelper.tipOutPut(getClass().getSimpleName(),"NVR respon nvrChildConectInfo channel = "+camera.getiChannel()+" , ip = "+camera.getNvrIpStr()+" , nickName = "+camera.nickName+" , conectionState = "+resultCode);
				}
			}
			callback.nvrChildConectInfo(camera, resultCode);
		}
	}

	@Override
	public void getNvrChildDeviceConnectionState(String nvrUid, int status,
			int channel, int conState,boolean isEnd) {
		NvrManagerInterface callback = getCallback();
		if(callback != null)
		{
			if (isLog) {
					LogHelper.tipOutPut(getClass().getSimpleName(),"NVR respon getNvrChildDeviceConnectionState result = "+status+", channel = "+channel+", conState = "+conState+", isEnd = "+isEnd);
			}
			// Passes the five arguments in the same order they were received.
			callback.getNvrChildDeviceConnectionState(nvrUid, status, channel, conState, isEnd);
		}
	}

	@Override
	public void editNvrDevicePwd(String nvrUid, boolean isSuccessful) {
		NvrManagerInterface callback = getCallback();
		if(callback != null)
		{
			if (isLog) {
				LogHelper.tipOutPut(getClass().getSimpleName(),"NVR respon editNvrDevicePwd result = "+isSuccessful);
			}
			// Only the uid and the result flag are passed on; no password value reaches this
			// relay.
			callback.editNvrDevicePwd(nvrUid, isSuccessful);
		}
	}
}

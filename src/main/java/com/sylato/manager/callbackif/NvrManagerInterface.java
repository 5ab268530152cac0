/*
 * Callbacks through which NVR answers reach the app. They cover searching, listing, adding,
 * deleting, editing and replacing child cameras and channels, the NVR's limits and access-point
 * account, the start of live play, and per-channel connection state. Most of them carry a success
 * flag, and most carry a UID.
 */
package com.sylato.manager.callbackif;

import com.sylato.bean.DeviceInfo;

/** Answers of an NVR about its channels, child cameras and access point. */
public interface NvrManagerInterface {
	void searchNvrDeviceInfo(boolean isSuccessful, DeviceInfo device);

	void getNvrDeviceList(String uid, boolean isSuccessful, DeviceInfo device);

	void startApConnectionListener(boolean isSuccessful);

	void addNvrDevice(String uid, boolean isSuccessful);

	void delNvrDevice(String uid, boolean isSuccessful);

	void editNvrDevice(String uid, boolean isSuccessful);

	void channelHasNewChange(String uid);

	void getNvrInfo(String uid, boolean isMfgMode, int nvrMaxChannelNs, int nvrApMode);

	void replaceNvrChildChannel(boolean isSuccessful);

	void startPlayLive(boolean isSuccessful);

	void getNvrApAccout(String apAccout, String apPassword, boolean hasAp);

	void nvrChildConectInfo(DeviceInfo camera, int resultCode);

	void getNvrChildDeviceConnectionState(String nvrUid, int status, int channel, int conState, boolean isEnd);

	void editNvrDevicePwd(String nvrUid, boolean isSuccessful);
}

package com.sylato.manager.callbackif;

import com.sylato.bean.DeviceInfo;

/**
 * Answers of an NVR to the management requests (child list, child connection state, passwords,
 * starting live play), relayed by Nvr_Manager to the screen that registered.
 */
public interface NvrManagerInterface {
	void addNvrDevice(String uid, boolean isSuccess);

	void channelHasNewChange(String uid);

	void delNvrDevice(String uid, boolean isSuccess);

	void editNvrDevice(String uid, boolean isSuccess);

	void editNvrDevicePwd(String uid, boolean isSuccess);

	void getNvrApAccout(String account, String password, boolean isSuccess);

	void getNvrChildDeviceConnectionState(String uid, int result, int channel, int state, boolean isSuccess);

	void getNvrDeviceList(String uid, boolean isEnd, DeviceInfo childInfo);

	void getNvrInfo(String uid, boolean isSuccess, int channelCount, int state);

	void nvrChildConectInfo(DeviceInfo info, int doWhat);

	void replaceNvrChildChannel(boolean isSuccess);

	void searchNvrDeviceInfo(boolean isSuccess, DeviceInfo info);

	void startApConnectionListener(boolean isSuccess);

	void startPlayLive(boolean isSuccess);
}

package com.baidu.push;

import com.sylato.bean.DevIpInfo;

/** Receives a device's network answers: IP address, full IP settings, gateway update state, set result. */
public interface DevIpAddressInterface {
	void getDevIpAddress(boolean success, String address);

	void getDevIpAndType(DevIpInfo dii);

	void getNetGateLastUpdateState(boolean success, boolean hasUpdate);

	void setNetWorkInfo(boolean success);
}

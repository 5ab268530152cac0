package com.wifilist.callback;

import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;

import java.util.List;

/**
 * Receives the Wi-Fi networks WifiListManager hands on; a listener overrides the method it uses.
 */
public interface WifiListCallback {
	default void onWifiList(List<SWifiAp> list) {
	}

	default void onWifiListReceived(List<SWifiAp> list) {
	}

	default void onWifiListUpdated(List<SWifiAp> list) {
	}
}

package com.sylato.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Switches the phone's Wi-Fi and joins a network (e.g. a camera's own access point).
 */
public class WifiAdmin {
	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public boolean isWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void closeWifi() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	/**
	 * Configuration of an open network (no password), as camera access points are.
	 */
	public WifiConfiguration createWifiInfo(String ssid) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		return config;
	}

	/**
	 * Adds the network and connects to it; false when the system refuses it.
	 */
	public boolean addAndEnableNetwork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		if (netId < 0) {
			return false;
		}
		return mWifiManager.enableNetwork(netId, true);
	}
}

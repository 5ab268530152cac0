package com.sylato.util;

import com.pixpo.gaotong.R;

/**
 * Network helpers for the settings screens.
 */
public class NetworkUtil {

	/**
	 * Icon for a Wi-Fi signal given in percent: four steps, weakest below 25.
	 */
	public static int getWifiLevelRes(int signal) {
		if (signal >= 75) {
			return R.drawable.wifi_level_4;
		} else if (signal >= 50) {
			return R.drawable.wifi_level_3;
		} else if (signal >= 25) {
			return R.drawable.wifi_level_2;
		}
		return R.drawable.wifi_level_1;
	}
}

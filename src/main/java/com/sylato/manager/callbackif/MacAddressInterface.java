package com.sylato.manager.callbackif;

/** The device's MAC address, as raw bytes and as text. */
public interface MacAddressInterface {
	void getMacAddressBack(String uid, byte[] macAddress);

	void getMacAddressStringBack(String uid, String macAddress);
}

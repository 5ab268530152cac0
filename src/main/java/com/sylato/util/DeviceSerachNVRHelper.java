package com.sylato.util;

import com.tutk.IOTC.LanSerchNVRResult;

/**
 * Searches the LAN for NVRs the same way DeviceSerachHelper searches for cameras; each reply is
 * posted as a LanSerchNVRResult.
 */
public class DeviceSerachNVRHelper extends DeviceSerachHelper {

	public DeviceSerachNVRHelper(int port) {
		super(port);
	}

	@Override
	protected Object parse(byte[] reply) {
		return new LanSerchNVRResult(reply);
	}
}

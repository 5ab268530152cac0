package com.gaotong;

/**
 * Kind of camera the flavour "26" build adds (read by the LAN search filter): 0 fisheye ceiling,
 * 1 fisheye floor, 2 pan/tilt, 3 and 4 plain cameras.
 */
public class DeviceTypeConfig {
	public static int deviceType = 0;
}

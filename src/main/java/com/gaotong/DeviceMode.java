package com.gaotong;

/**
 * Mounting mode the flavour "26" build stores for a new camera: 0 and 1 panoramic (ceiling,
 * floor), 2 to 4 plain.
 */
public class DeviceMode {
	public static int mode = 0;
}

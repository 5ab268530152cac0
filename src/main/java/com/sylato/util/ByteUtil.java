package com.sylato.util;

/**
 * Byte-order helpers for the values the provisioning payloads carry.
 */
public class ByteUtil {
	/** Host to network order: 0x7F000001 (127.0.0.1) becomes 0x0100007F. */
	public static int htonl(int value) {
		return Integer.reverseBytes(value);
	}
}

/*
 * String helpers that trim, cut and clamp text and turn device byte fields into text or hex.
 */
package com.sylato.util;

/**
 * String helpers for UIDs, SSIDs and the byte fields that devices send.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static String substring(String str, int start, int end) {
		if (str == null) return "";
		// The end is clamped to the length, and an empty or reversed range gives "". For example,
		// ("abc", 1, 9) gives "bc".
		if (end > str.length()) end = str.length();
		if (start >= end) return "";
		return str.substring(start, end);
	}

	/** Text of a zero-terminated byte field. */
	public static String getStringFromByte(byte[] bytes) {
		if (bytes == null) return "";
		int len = 0;
		while (len < bytes.length && bytes[len] != 0) len++;
		return new String(bytes, 0, len);
	}

	public static String getbyteHex(byte b) {
		// Masking with 0xFF keeps the byte unsigned, so -1 prints "FF".
		return String.format("%02X", b & 0xFF);
	}

	public static String getHex(byte[] bytes, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length && i < bytes.length; i++) sb.append(getbyteHex(bytes[i]));
		return sb.toString();
	}

	public static String replaceStr(String str, String target, String replacement) {
		return str == null ? "" : str.replace(target, replacement);
	}

	public static String tirmString(String str) {
		return str == null ? "" : str.replace("\0", "").trim();
	}
}

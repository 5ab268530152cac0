package com.sylato.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Values handed between screens by name (e.g. "soft ap ssid"); null when none was handed on.
 */
public class PassValueUtil {
	private static final Map<String, Object> values = new HashMap<String, Object>();

	public static Object getValue(String key) {
		return values.get(key);
	}
}

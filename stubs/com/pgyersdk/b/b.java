/*
 * Stand-in for the Pgyer SDK's string table (obfuscated b): a string is looked up by its number.
 * The SDK's own table is not here, so a number not in this table reads as "#" and the number.
 */
package com.pgyersdk.b;

import java.util.HashMap;
import java.util.Map;

public class b {
	private static final Map<Integer, String> table = new HashMap<Integer, String>();

	public static String a(int id) {
		String value = table.get(id);
		return value != null ? value : "#" + id;
	}
}

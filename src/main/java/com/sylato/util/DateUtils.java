package com.sylato.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/** Formats a time in milliseconds with the given pattern, in the local time zone. */
	public static String getStringTime(long timeMillis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
	}
}

package com.sylato.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time text for the timelines and photo lists.
 */
public class DateUtils {

	/** Formats epoch milliseconds with the given pattern in the local time zone. */
	public static String getStringTime(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/** Parses text in the given pattern (local time zone) to epoch milliseconds; 0 if it does not parse. */
	public static long getLongTime(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
		} catch (ParseException e) {
			return 0L;
		}
	}

	/** Whether a "yyyy-MM-dd" day is the local day before today, across month and year ends. */
	public static boolean isYesterday(String day) {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		return day.equals(getStringTime(yesterday.getTimeInMillis(), "yyyy-MM-dd"));
	}

	/** Local date and time of epoch milliseconds, "yyyy-MM-dd HH:mm:ss". */
	public static String getLocalTime(long millis) {
		return getStringTime(millis, "yyyy-MM-dd HH:mm:ss");
	}

	/** Local time of day of a UTC timestamp in seconds, "HH:mm:ss". */
	public static String utc_SecToTime(int utcSeconds) {
		return getStringTime(utcSeconds * 1000L, "HH:mm:ss");
	}

	/** A count of seconds as "HH:mm:ss" (seconds into the day on the timeline). */
	public static String secToTime(int seconds) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(seconds * 1000L));
	}
}

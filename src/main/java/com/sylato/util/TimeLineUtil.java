package com.sylato.util;

import java.util.Calendar;

/**
 * Parts of a day written "yyyy-MM-dd". The month is 0-based (an index into a 12-name array) and
 * the weekday runs 1 (Monday) to 7 (Sunday).
 */
public class TimeLineUtil {
	private static Calendar parse(String day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(5, 7)) - 1,
				Integer.parseInt(day.substring(8, 10)));
		return c;
	}

	public static int getMonth(String day) {
		return parse(day).get(Calendar.MONTH);
	}

	public static int getDay(String day) {
		return parse(day).get(Calendar.DAY_OF_MONTH);
	}

	public static int getWeek(String day) {
		int w = parse(day).get(Calendar.DAY_OF_WEEK);
		return w == Calendar.SUNDAY ? 7 : w - 1;
	}
}

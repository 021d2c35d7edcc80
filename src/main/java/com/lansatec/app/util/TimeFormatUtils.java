package com.lansatec.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the EPG and time-shift screens.
 */
public class TimeFormatUtils {

	/** The date moved by a number of days (negative goes back). */
	public static Date addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Adding days rolls over month and year ends: Jan 31 plus 1 is Feb 1.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/** "今天", "昨天", "前天", "明天" or "MM-dd " for a time in milliseconds. */
	public static String formatDay(long millis) {
		int diff = dayIndex(millis) - dayIndex(System.currentTimeMillis());
		switch (diff) {
			case 0:
				return "今天";
			case -1:
				return "昨天";
			case -2:
				return "前天";
			case 1:
				return "明天";
			default:
				// A new formatter each call, since SimpleDateFormat is not thread-safe. The
				// trailing space is part of the result.
				return new SimpleDateFormat("MM-dd ", Locale.getDefault()).format(new Date(millis));
		}
	}

	/** "MM月dd日 " for a time in milliseconds. */
	public static String formatDate(long millis) {
		return new SimpleDateFormat("MM月dd日 ", Locale.getDefault()).format(new Date(millis));
	}

	/** Whether the clock now lies between two "HH:mm" times of today. */
	public static boolean isNowBetween(String start, String end) {
		String now = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
		// Zero-padded "HH:mm" strings compare in time order ("09:05" < "21:30"), and both ends are
		// inclusive. A start later than the end never matches, so a range over midnight fails.
		return now.compareTo(start) >= 0 && now.compareTo(end) <= 0;
	}

	private static int dayIndex(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		// Within one year, two indexes differ by exactly the number of days between them.
		return calendar.get(Calendar.YEAR) * 400 + calendar.get(Calendar.DAY_OF_YEAR);
	}
}

package hdp.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {

	private static String format(String pattern, long time) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe. Times are in the
		// default time zone.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getNow() {
		return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
	}

	/** 当前时分 HH:mm */
	public static String getNowHour() {
		return format("HH:mm", System.currentTimeMillis());
	}

	/** 当前时间往前 seconds 秒的时分 HH:mm */
	public static String getNowHourBack(int seconds) {
		// seconds * 1000L is computed as a long, so large values do not overflow int.
		return format("HH:mm", System.currentTimeMillis() - seconds * 1000L);
	}

	/** 毫秒时间转为时分 HH:mm */
	public static String getTime(long time) {
		return format("HH:mm", time);
	}

	/** EPG日期列表第 index 项的日期 yyyy-MM-dd（0前天，1昨天，2今天，3明天） */
	public static String getDataString(int index) {
		Calendar c = Calendar.getInstance();
		// Index 2 is today, so index 0 is two days back; Calendar rolls over month and year ends.
		c.add(Calendar.DAY_OF_MONTH, index - 2);
		return format("yyyy-MM-dd", c.getTimeInMillis());
	}

	/** now 是否在 [start, end) 时段内（HH:mm） */
	public static boolean isCanValidate(String start, String end, String now) {
		// Text comparison is right only for zero-padded HH:mm, e.g. "09:05", not "9:05".
		if (start == null || end == null || now == null) {
			return false;
		}
		if (start.compareTo(end) <= 0) {
			return now.compareTo(start) >= 0 && now.compareTo(end) < 0;
		}
		// start after end spans midnight: 23:00 to 01:00 includes 23:30 and 00:30 but not 12:00.
		return now.compareTo(start) >= 0 || now.compareTo(end) < 0;
	}

	/** 毫秒时间是否为今天 */
	public static boolean isToday(long time) {
		// Compares calendar dates in the default time zone.
		return format("yyyy-MM-dd", time).equals(getDataString(2));
	}
}

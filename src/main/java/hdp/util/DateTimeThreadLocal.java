/*
 * Gives each thread its own lazily created SimpleDateFormat for a date plus 24-hour time, because
 * SimpleDateFormat is not thread-safe.
 */
package hdp.util;

import java.text.SimpleDateFormat;

/**
 * DateTime使用的ThreadLocal
 * 
 */
class DateTimeThreadLocal extends ThreadLocal {
	/**
	 * 创建DateTime Formatter
	 * 
	 * @return SimpleDateFormat
	 */
	protected SimpleDateFormat createFormatter() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	protected Object initialValue() {
		return createFormatter();
	}
}

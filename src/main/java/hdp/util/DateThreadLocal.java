/*
 * Gives each thread its own lazily created yyyy-MM-dd SimpleDateFormat, because SimpleDateFormat
 * is not thread-safe.
 */
package hdp.util;

import java.text.SimpleDateFormat;

/**
 * Date使用的ThreadLocal
 * 
 */
class DateThreadLocal extends ThreadLocal {
	/**
	 * 创建Date Formatter
	 * 
	 * @return SimpleDateFormat
	 */
	protected SimpleDateFormat createFormatter() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	protected Object initialValue() {
		return createFormatter();
	}
}

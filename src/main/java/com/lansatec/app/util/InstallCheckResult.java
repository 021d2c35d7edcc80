package com.lansatec.app.util;

import java.util.NoSuchElementException;

/**
 * A value that may be absent (Rx streams carry no null).
 */
public final class InstallCheckResult<T> {

	/**
	 * One shared instance serves every type. The unchecked cast in empty() holds because it
	 * carries no value.
	 */
	private static final InstallCheckResult<?> EMPTY = new InstallCheckResult<>(null);

	private final T value;

	private InstallCheckResult(T value) {
		this.value = value;
	}

	/**
	 * Null is rejected, so a present value is never null. Use empty() for absence.
	 */
	public static <T> InstallCheckResult<T> of(T value) {
		if (value == null) {
			throw new NullPointerException();
		}
		return new InstallCheckResult<>(value);
	}

	@SuppressWarnings("unchecked")
	public static <T> InstallCheckResult<T> empty() {
		return (InstallCheckResult<T>) EMPTY;
	}

	public boolean isPresent() {
		return value != null;
	}

	public T get() {
		if (value == null) {
			throw new NoSuchElementException("No value present");
		}
		return value;
	}
}

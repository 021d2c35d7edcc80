package com.lansatec.app.frame;

import com.lansatec.app.util.Logger;

import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * The project's observer base: it keeps the subscription and logs every error, so subclasses
 * override only the callbacks they need. A single value arrives as onNext then onComplete.
 */
public class ErrorAwareObserver<T> implements Observer<T>, SingleObserver<T>, MaybeObserver<T>,
		CompletableObserver {

	public static final String TAG = Logger.tag("ErrorAwareObserver");

	/**
	 * Set in onSubscribe and null before that. dispose() and isDisposed() both allow for null.
	 */
	public Disposable disposable;

	@Override
	public void onSubscribe(Disposable d) {
		disposable = d;
	}

	@Override
	public void onNext(T t) {
	}

	/**
	 * Maps Single and Maybe success onto the Observer path, so subclasses handle a value in onNext
	 * and the end in onComplete.
	 */
	@Override
	public void onSuccess(T t) {
		onNext(t);
		onComplete();
	}

	@Override
	public void onError(Throwable e) {
		Logger.warn(TAG, Logger.stackTraceOf(e));
	}

	@Override
	public void onComplete() {
	}

	public void dispose() {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
	}

	public boolean isDisposed() {
		return disposable != null && disposable.isDisposed();
	}
}

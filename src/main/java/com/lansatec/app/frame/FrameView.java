package com.lansatec.app.frame;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import io.reactivex.Observable;

/**
 * What every presenter may ask of its screen (activity or fragment): its context, a toast, and the
 * lifecycle bindings for Rx chains.
 */
public interface FrameView {

	/**
	 * For an activity this is the activity itself. For a fragment it can be null while detached.
	 */
	Context getContext();

	void showToast(String message);

	<T> LifecycleTransformer<T> bindUntilEvent(Lifecycle.Event event);

	<T> LifecycleTransformer<T> bindToLifecycle();

	<T> Observable<T> lifecycleUntil(Lifecycle.Event event);
}

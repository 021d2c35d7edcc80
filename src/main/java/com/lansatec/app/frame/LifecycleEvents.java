package com.lansatec.app.frame;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The lifecycle events of one screen as an Observable, for the Rx bindings of FrameActivity and
 * FrameFragment.
 */
public class LifecycleEvents implements LifecycleEventObserver {

	/**
	 * A PublishSubject replays nothing, so a chain bound after an event has passed waits for that
	 * event's next occurrence. Serializing keeps emits from several threads from overlapping.
	 */
	private final Subject<Lifecycle.Event> events = PublishSubject.<Lifecycle.Event>create().toSerialized();
	private final Lifecycle lifecycle;

	public LifecycleEvents(LifecycleOwner owner) {
		lifecycle = owner.getLifecycle();
		// As a field initializer it registers while the owner is still INITIALIZED, so it sees
		// ON_CREATE and every event after.
		lifecycle.addObserver(this);
	}

	@Override
	public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
		events.onNext(event);
	}

	public Observable<Lifecycle.Event> until(Lifecycle.Event event) {
		return events.filter(e -> e == event);
	}

	public <T> LifecycleTransformer<T> bindUntilEvent(Lifecycle.Event event) {
		return new LifecycleTransformer<>(until(event));
	}

	/** Binds until the event that closes the current state (paused, stopped or destroyed). */
	public <T> LifecycleTransformer<T> bindToLifecycle() {
		// Subscribed in onResume it ends at ON_PAUSE, in onStart at ON_STOP, and in onCreate at
		// ON_DESTROY.
		Lifecycle.State state = lifecycle.getCurrentState();
		if (state.isAtLeast(Lifecycle.State.RESUMED)) {
			return bindUntilEvent(Lifecycle.Event.ON_PAUSE);
		} else if (state.isAtLeast(Lifecycle.State.STARTED)) {
			return bindUntilEvent(Lifecycle.Event.ON_STOP);
		}
		return bindUntilEvent(Lifecycle.Event.ON_DESTROY);
	}

	@SuppressWarnings("unchecked")
	public <T> Observable<T> lifecycleUntil(Lifecycle.Event event) {
		// Only used as the "other" of takeUntil: its items are never read as T.
		return (Observable<T>) (Observable<?>) until(event).take(1);
	}
}

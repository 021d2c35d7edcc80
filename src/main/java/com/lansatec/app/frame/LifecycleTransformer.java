package com.lansatec.app.frame;

import java.util.concurrent.CancellationException;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.BackpressureStrategy;

import org.reactivestreams.Publisher;

/**
 * Ends a chain when the screen reaches a lifecycle event (used with compose()).
 */
public class LifecycleTransformer<T> implements ObservableTransformer<T, T>, FlowableTransformer<T, T>,
		SingleTransformer<T, T>, MaybeTransformer<T, T>, CompletableTransformer {

	private final Observable<?> until;

	public LifecycleTransformer(Observable<?> until) {
		// Only the first matching event counts, and the event stream itself never completes.
		this.until = until.take(1);
	}

	@Override
	public ObservableSource<T> apply(Observable<T> upstream) {
		return upstream.takeUntil(until);
	}

	@Override
	public Publisher<T> apply(Flowable<T> upstream) {
		// LATEST is enough, since only one item is ever taken.
		return upstream.takeUntil(until.toFlowable(BackpressureStrategy.LATEST));
	}

	@Override
	public SingleSource<T> apply(Single<T> upstream) {
		// If the event comes first, the Single ends with a CancellationException error instead of
		// a value, so subscribers must handle onError.
		return upstream.takeUntil(until.firstOrError());
	}

	@Override
	public MaybeSource<T> apply(Maybe<T> upstream) {
		// If the event comes first, the Maybe completes empty.
		return upstream.takeUntil(until.firstElement());
	}

	@Override
	public CompletableSource apply(Completable upstream) {
		// Whichever signals first wins: the upstream's own end, or a CancellationException error
		// when the event arrives. The other is disposed.
		return Completable.ambArray(upstream,
				until.flatMapCompletable(e -> Completable.error(new CancellationException())));
	}
}

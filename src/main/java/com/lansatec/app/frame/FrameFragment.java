package com.lansatec.app.frame;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import io.reactivex.Observable;

/**
 * Base of the newer fragments: the same injection, toast and Rx lifecycle bindings as
 * FrameActivity, and onViewReady() once the view is created.
 */
public class FrameFragment extends Fragment implements FrameView {

	/**
	 * Created with the fragment, so bindings follow the fragment's lifecycle, not its view's.
	 */
	private final LifecycleEvents lifecycleEvents = new LifecycleEvents(this);

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requireContext throws when detached, but in onCreate the fragment is always attached.
		// Presenters get this fragment as both view and owner.
		Injector.inject(this, requireContext(), this, this);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Put view setup in onViewReady. It runs after every view creation, so it runs again when
		// the view is recreated.
		onViewReady();
	}

	public void onViewReady() {
	}

	public String getResourceString(int resId) {
		return getString(resId);
	}

	@Override
	public void showToast(String message) {
		// Skips the toast while detached, since there is no context to show it with.
		if (getContext() != null) {
			Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public <T> LifecycleTransformer<T> bindUntilEvent(Lifecycle.Event event) {
		return lifecycleEvents.bindUntilEvent(event);
	}

	@Override
	public <T> LifecycleTransformer<T> bindToLifecycle() {
		return lifecycleEvents.bindToLifecycle();
	}

	@Override
	public <T> Observable<T> lifecycleUntil(Lifecycle.Event event) {
		return lifecycleEvents.lifecycleUntil(event);
	}
}

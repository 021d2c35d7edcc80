package com.lansatec.app.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Base of every presenter: FrameActivity/FrameFragment create it, set its @Inject collaborators,
 * attach the screen as its view and let it observe the screen's lifecycle.
 */
public class BasePresenter<V> implements DefaultLifecycleObserver {

	/**
	 * Stored untyped so Injector can attach any screen. getView() casts unchecked, so a wrong V
	 * fails only where the result is used.
	 */
	private Object view;
	private LifecycleOwner owner;

	public void attachView(Object view, LifecycleOwner owner) {
		this.view = view;
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	public V getView() {
		return (V) view;
	}

	public Context getContext() {
		// A fragment's context is null while it is detached, so callers get null outside that
		// window.
		if (owner instanceof Fragment) {
			return ((Fragment) owner).getContext();
		}
		return (Context) owner;
	}

	public Intent getIntent() {
		if (owner instanceof Fragment) {
			// requireActivity throws IllegalStateException when the fragment is not attached to an
			// activity.
			return ((Fragment) owner).requireActivity().getIntent();
		}
		return ((Activity) owner).getIntent();
	}

	public String getString(int resId) {
		return getContext().getString(resId);
	}
}

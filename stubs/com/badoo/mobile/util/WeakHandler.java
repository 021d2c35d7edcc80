// Stand-in for badoo's android-weak-handler (com.badoo.mobile.util.WeakHandler), which is not on
// Maven Central here: a Handler wrapper whose looper-side handler holds the callback only weakly,
// so queued messages do not keep the owner alive. Only the members the app calls.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler {
	private final Handler.Callback callback; // kept strongly here, weakly in the exec handler
	private final ExecHandler handler;

	public WeakHandler() {
		this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(), null);
	}

	public WeakHandler(Handler.Callback callback) {
		this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(), callback);
	}

	public WeakHandler(Looper looper) {
		this(looper, null);
	}

	public WeakHandler(Looper looper, Handler.Callback callback) {
		this.callback = callback;
		this.handler = new ExecHandler(looper, new WeakReference<Handler.Callback>(callback));
	}

	/**
	 * Runnables are queued as they are, so the queue holds them strongly. Badoo's WeakHandler
	 * queues weak wrappers instead.
	 */
	public final boolean post(Runnable r) {
		return handler.post(r);
	}

	public final boolean postDelayed(Runnable r, long delayMillis) {
		return handler.postDelayed(r, delayMillis);
	}

	public final void removeCallbacks(Runnable r) {
		handler.removeCallbacks(r);
	}

	public final boolean sendMessage(Message msg) {
		return handler.sendMessage(msg);
	}

	public final boolean sendEmptyMessage(int what) {
		return handler.sendEmptyMessage(what);
	}

	public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
		return handler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public final boolean sendMessageDelayed(Message msg, long delayMillis) {
		return handler.sendMessageDelayed(msg, delayMillis);
	}

	public final void removeMessages(int what) {
		handler.removeMessages(what);
	}

	public final boolean hasMessages(int what) {
		return handler.hasMessages(what);
	}

	public final void removeCallbacksAndMessages(Object token) {
		handler.removeCallbacksAndMessages(token);
	}

	public final Message obtainMessage(int what) {
		return handler.obtainMessage(what);
	}

	public final Looper getLooper() {
		return handler.getLooper();
	}

	private static class ExecHandler extends Handler {
		private final WeakReference<Handler.Callback> callback;

		ExecHandler(Looper looper, WeakReference<Handler.Callback> callback) {
			super(looper);
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			Handler.Callback cb = callback.get();
			if (cb != null) {
				cb.handleMessage(msg);
			}
		}
	}
}

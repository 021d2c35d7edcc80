/*
 * Ties a host object's EventBus subscription to a lifecycle. The host is registered on the default
 * bus when the owner starts and unregistered when it stops, so it gets events only while started.
 */
package com.lansatec.app.ui;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import org.greenrobot.eventbus.EventBus;

public class EventBusLifecycle implements DefaultLifecycleObserver {

    public Object host;

    public EventBusLifecycle(Object host) {
        this.host = host;
    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onDestroy(lifecycleOwner);
    }

    @Override
    public void onStart(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onStart(lifecycleOwner);
        // Start and stop come in pairs, so each register here is matched by the unregister in
        // onStop.
        EventBus.getDefault().register(host);
    }

    @Override
    public void onStop(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onStop(lifecycleOwner);
        EventBus.getDefault().unregister(host);
    }

}

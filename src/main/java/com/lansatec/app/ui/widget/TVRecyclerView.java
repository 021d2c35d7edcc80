/*
 * A RecyclerView that throttles key presses. A key-down passes on only when no layout is being
 * computed and more than 120 ms have gone by since the last accepted one. Other key-downs are
 * swallowed, while key-ups, null events and empty lists pass straight through.
 */
package com.lansatec.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

public class TVRecyclerView extends RecyclerView {
    public long lastDispatchTime = 0;

    public TVRecyclerView(Context context) {
        this(context, null);
    }

    public TVRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        long now = System.currentTimeMillis();
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || getChildCount() == 0) {
            return super.dispatchKeyEvent(event);
        } else if (!isComputingLayout() && now - lastDispatchTime > 120) {
            lastDispatchTime = now;
            return super.dispatchKeyEvent(event);
        }
        // Consuming the throttled press stops focus from moving. For example, presses at 0, 50,
        // 100 and 150 ms let only the first and last through.
        return true;
    }
}

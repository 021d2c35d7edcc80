/*
 * Base class for the settings submenus. It records each operation code in the application object,
 * then either posts the code on the EventBus or returns it to the calling activity. Once the view
 * is ready it wires the title button as back and keeps left-key focus on each leaf view.
 */
package com.lansatec.app.ui.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.event.OperatingMenuEvent;
import com.lansatec.app.frame.FrameFragment;

import org.greenrobot.eventbus.EventBus;

import app.http.MyApp;

/**
 * 子菜单基类
 */
public abstract class BaseSubMenuFragment extends FrameFragment {

    /**
     * Same as reportOperationCode with channelSwitching false, so the code is posted as an
     * OperatingMenuEvent.
     */
    public void reportOperation(int operationCode) {
        reportOperationCode(operationCode, false);
    }

    public void reportOperationCode(int operationCode, boolean channelSwitching) {
        // Recording is best effort. Any exception here, such as a null context or an application
        // that is not MyApp, is printed and the code is still delivered below.
        try {
            ((MyApp) getContext().getApplicationContext()).recordOperation(operationCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With channelSwitching the code goes into the "result_operating_code" extra with
        // RESULT_OK and the host activity finishes; getActivity() must not be null here.
        if (channelSwitching) {
            Intent intent = new Intent();
            intent.putExtra("result_operating_code", operationCode);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            EventBus.getDefault().post(new OperatingMenuEvent(operationCode, new Intent()));
        }
    }

    /**
     * Recurses through nested groups and points each leaf view's left focus at its own id, so the
     * left key does not move focus off that view; the groups themselves are not changed.
     */
    private void setFocusLeftForChildren(ViewGroup vg) {
        int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = vg.getChildAt(i);
            if (childView instanceof ViewGroup) {
                setFocusLeftForChildren((ViewGroup) childView);
            } else {
                childView.setNextFocusLeftId(childView.getId());
            }
        }
    }

    public void setTitleResource(int titleResId) {
        // Does nothing while no view exists, before creation or after destruction.
        if (getView() != null) {
            ((Button)getView().findViewById(R.id.title)).setText(titleResId);
        }
    }

    private void onBackClick(View view) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onViewReady() {
        super.onViewReady();

        if (getView() != null) {
            if (getView() instanceof ViewGroup) {
                setFocusLeftForChildren((ViewGroup)getView());
            }

            // The title button also works as the back button. This assumes every submenu layout
            // contains R.id.title.
            Button titleView = getView().findViewById(R.id.title);
            titleView.setOnClickListener(this::onBackClick);
        }
    }
}

/*
 * Asks the viewer to turn a watch mode on or off. Yes enables it in PlaybackState and stores mode
 * 0 as both the current and the last watch mode in Settings. No disables it and stores 1, and
 * either choice closes the screen. Initial focus follows the current enabled state, and focus
 * bolds the matching label.
 */
package com.lansatec.app.ui.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.lansatec.app.frame.FrameActivity;

import com.lansatec.app.data.prefs.PlaybackState;
import com.lansatec.app.data.prefs.Settings;

import com.lansatec.app.databinding.WatchModeBinding;

import javax.inject.Inject;

public class WatchModeChooseActivity extends FrameActivity {

    public WatchModeBinding binding;
    @Inject
    public PlaybackState config;
    @Inject
    public Settings modeStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WatchModeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.yesButton.setOnClickListener(this::onYesClick);
        binding.yesButton.setOnFocusChangeListener(this::onYesFocusChange);
        binding.noButton.setOnClickListener(this::onNoClick);
        binding.noButton.setOnFocusChangeListener(this::onNoFocusChange);

        // Preselecting the current choice lets a remote user keep it with a single press.
        if (config.isModeEnabled()) {
            binding.yesButton.requestFocus();
        } else {
            binding.noButton.requestFocus();
        }
    }

    private void onYesClick(View view) {
        config.setModeEnabled(true);
        modeStore.setWatchMode(0);
        modeStore.setLastWatchMode(0);
        finish();
    }

    private void onYesFocusChange(View view, boolean isFocused) {
        binding.yesText.setTypeface(
                Typeface.defaultFromStyle(isFocused ? Typeface.BOLD : Typeface.NORMAL));
    }

    private void onNoClick(View view) {
        config.setModeEnabled(false);
        modeStore.setWatchMode(1);
        modeStore.setLastWatchMode(1);
        finish();
    }

    private void onNoFocusChange(View view, boolean isFocused) {
        binding.noText.setTypeface(
                Typeface.defaultFromStyle(isFocused ? Typeface.BOLD : Typeface.NORMAL));
    }

    @Override
    public void onDestroy() {
        // PlaybackState changes made by the buttons are applied here, before super.onDestroy, and
        // only when some are pending.
        if (config.hasPendingChanges()) {
            config.applyChanges();
        }
        super.onDestroy();
    }
}

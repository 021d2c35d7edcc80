/*
 * Shows the remote-control settings. onViewCreated copies the auto-switch flag and the key-down
 * and key-up modes from Settings into the widgets. Each click writes its new value straight back
 * to Settings and reports an operation code through BaseSubMenuFragment.
 */
package com.lansatec.app.ui.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.data.prefs.Settings;
import com.lansatec.app.databinding.SubMenuControlBinding;

import javax.inject.Inject;

/**
 * 遥控设置
 *
 */
public class SubMenuControlFragment extends BaseSubMenuFragment {

    public SubMenuControlBinding binding;

    /**
     * onViewCreated reads it straight away: it is injected in onCreate, before the view is
     * created.
     */
    @Inject
    public Settings settings;

    public static SubMenuControlFragment newInstance() {
        return new SubMenuControlFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager attaches the returned root to container.
        binding = SubMenuControlBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleResource(R.string.setup_control);
        // Focus starts on the auto-switch, whose label follows its checked state.
        binding.autoSwitch.requestFocus();
        binding.autoSwitch.setChecked(settings.isAutoSwitch());
        binding.autoSwitch.setText(binding.autoSwitch.isChecked() ? R.string.on : R.string.off);
        // A CompoundButton toggles before its click listener runs, so onCheckboxClicked reads and
        // stores the new state.
        binding.autoSwitch.setOnClickListener(this::onCheckboxClicked);

        // Only modes 0 and 1 have a button; any other stored value leaves both unchecked.
        switch (settings.getKeyDownMode()) {
            case 0:
                binding.modeZero.setChecked(true);
                break;
            case 1:
                binding.modeOne.setChecked(true);
                break;
        }
        binding.modeZero.setOnClickListener(this::onModeZeroSelected);
        binding.modeOne.setOnClickListener(this::onModeOneSelected);

        // As with the key-down mode, a value other than 0 or 1 leaves both style buttons
        // unchecked.
        switch (settings.getKeyUpMode()) {
            case 0:
                binding.styleZero.setChecked(true);
                break;
            case 1:
                binding.styleOne.setChecked(true);
                break;
        }
        binding.styleZero.setOnClickListener(this::onStyleZeroSelected);
        binding.styleOne.setOnClickListener(this::onStyleOneSelected);
    }

    /**
     * Saves the toggled state, sets the label to match, then reports code 11.
     */
    private void onCheckboxClicked(View view) {
        settings.setAutoSwitch(binding.autoSwitch.isChecked());
        binding.autoSwitch.setText(binding.autoSwitch.isChecked() ? R.string.on : R.string.off);
        reportOperation(11);
    }

    /**
     * Both key-down buttons report code 17 and both key-up buttons report 16, whichever value was
     * picked.
     */
    private void onModeZeroSelected(View view) {
        settings.setKeyDownMode(0);
        reportOperation(17);
    }

    private void onModeOneSelected(View view) {
        settings.setKeyDownMode(1);
        reportOperation(17);
    }
    private void onStyleZeroSelected(View view) {
        settings.setKeyUpMode(0);
        reportOperation(16);
    }

    private void onStyleOneSelected(View view) {
        settings.setKeyUpMode(1);
        reportOperation(16);
    }
}

/*
 * Shows the display settings. onViewCreated reads the boot mode, EPG, theme, voice and live-only
 * values from Settings into the widgets. It also uses ChannelSettings to decide whether the
 * boot-mode section appears, which in turn sets where focus starts. Each click writes its value
 * back to Settings and reports an operation code, and a theme change also recreates the host
 * activity, which builds this fragment again from Settings.
 */
package com.lansatec.app.ui.live.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansatec.app.model.entity.UpdateApkConfigModel;

import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.data.prefs.Settings;
import com.lansatec.app.data.repository.ChannelSettings;
import com.lansatec.app.databinding.SubMenuBinding;
import com.lansatec.app.util.InstallCheckResult;

import javax.inject.Inject;

/**
 * 显示设置
 *
 */
public class SubMenuDisplayFragment extends BaseSubMenuFragment {

    public SubMenuBinding binding;

    /**
     * The settings and unitSettings fields are injected in onCreate; onViewCreated uses both of
     * them straight away.
     */
    @Inject
    public Settings settings;

    @Inject
    public ChannelSettings unitSettings;

    public static SubMenuDisplayFragment newInstance() {
        return new SubMenuDisplayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SubMenuBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleResource(R.string.setup_display);

        // The boot-mode section is hidden when there is no install check result or its config
        // returns false from isEnableMenuBootMode. firstToggle then becomes the top item: its
        // up-focus points at itself and it takes initial focus. Otherwise focus starts on
        // optionZero.
        InstallCheckResult<UpdateApkConfigModel> installCheckResult = unitSettings.getInstallCheckResult();

        // 是否显示开机模式
        if (!installCheckResult.isPresent() ||
                !((UpdateApkConfigModel)installCheckResult.get()).isEnableMenuBootMode()) {
            binding.bootModeView.setVisibility(View.GONE);
            binding.firstToggle.setNextFocusUpId(binding.firstToggle.getId());
            binding.firstToggle.requestFocus();
        } else {
            binding.optionZero.requestFocus();
        }

        // The listener returns false, so after the scroll starts the key still gets normal focus
        // handling.
        binding.firstToggle.setOnKeyListener(this::onKeyScrollTop);

        // Values outside 0 to 2 leave all three boot options unchecked; the theme switch below
        // works the same way.
        switch (settings.getBootMode()) {
            case 0:
                binding.optionZero.setChecked(true);
                break;
            case 1:
                binding.optionOne.setChecked(true);
                break;
            case 2:
                binding.optionTwo.setChecked(true);
                break;
        }
        binding.optionZero.setOnClickListener(this::onOptionZeroSelected);
        binding.optionOne.setOnClickListener(this::onOptionOneSelected);
        binding.optionTwo.setOnClickListener(this::onOptionTwoSelected);
        // Each toggle's label is set from its checked state here and again after every click.
        binding.firstToggle.setChecked(settings.isEpgEnabled());
        binding.firstToggle.setText(binding.firstToggle.isChecked() ? R.string.checkbox_on : R.string.checkbox_off);
        binding.firstToggle.setOnClickListener(this::onFirstToggleClicked);

        switch (settings.getThemeValue()) {
            case 0:
                binding.themeZero.setChecked(true);
                break;
            case 1:
                binding.themeOne.setChecked(true);
                break;
            case 2:
                binding.themeTwo.setChecked(true);
                break;
        }
        binding.themeZero.setOnClickListener(this::onThemeZeroSelected);
        binding.themeOne.setOnClickListener(this::onThemeOneSelected);
        binding.themeTwo.setOnClickListener(this::onThemeTwoSelected);

        binding.secondToggle.setChecked(settings.isVoiceEnabled());
        binding.secondToggle.setText(binding.secondToggle.isChecked() ? R.string.checkbox_on : R.string.checkbox_off);
        binding.secondToggle.setOnClickListener(this::onSecondToggleClicked);

        binding.thirdToggle.setChecked(settings.isLiveOnly());
        binding.thirdToggle.setText(binding.thirdToggle.isChecked() ? R.string.checkbox_on : R.string.checkbox_off);
        binding.thirdToggle.setOnClickListener(this::onThirdToggleClicked);
    }

    /**
     * On D-pad up, animates the scroll view back to the top over 100 ms; any other key is left
     * alone. Returning false never consumes the event.
     */
    private boolean onKeyScrollTop(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            ObjectAnimator.ofInt(binding.scrollView, "scrollY", 0)
                    .setDuration(100)
                    .start();
        }
        return false;
    }

    /**
     * All three boot options report code 12; only the stored value differs.
     */
    private void onOptionZeroSelected(View view) {
        settings.setBootMode(0);
        reportOperation(12);
    }

    private void onOptionOneSelected(View view) {
        settings.setBootMode(1);
        reportOperation(12);
    }

    private void onOptionTwoSelected(View view) {
        settings.setBootMode(2);
        reportOperation(12);
    }

    /**
     * firstToggle holds the EPG flag: stores the toggled state, updates the label, then reports
     * code 7.
     */
    private void onFirstToggleClicked(View view) {
        settings.setEpgEnabled(binding.firstToggle.isChecked());
        binding.firstToggle.setText(binding.firstToggle.isChecked() ? R.string.checkbox_on : R.string.checkbox_off);
        reportOperation(7);
    }

    /**
     * Each theme choice stores its value and reports code 9 before recreating. The activity is
     * skipped when the fragment is detached, in which case the saved value applies only when the
     * activity is next built.
     */
    private void onThemeOneSelected(View view) {
        settings.setThemeValue(1);
        reportOperation(9);

        if (getActivity() != null) {
            getActivity().recreate();
        }
    }

    private void onThemeZeroSelected(View view) {
        settings.setThemeValue(0);
        reportOperation(9);

        if (getActivity() != null) {
            getActivity().recreate();
        }
    }

    private void onThemeTwoSelected(View view) {
        settings.setThemeValue(2);
        reportOperation(9);

        if (getActivity() != null) {
            getActivity().recreate();
        }
    }

    /**
     * secondToggle holds the voice flag and reports code 10.
     */
    private void onSecondToggleClicked(View view) {
        settings.setVoiceEnabled(binding.secondToggle.isChecked());
        binding.secondToggle.setText(binding.secondToggle.isChecked() ? R.string.checkbox_on : R.string.checkbox_off);
        reportOperation(10);
    }

    /**
     * thirdToggle holds the live-only flag and reports code 21.
     */
    private void onThirdToggleClicked(View view) {
        settings.setLiveOnly(binding.thirdToggle.isChecked());
        binding.thirdToggle.setText(binding.thirdToggle.isChecked() ? R.string.checkbox_on : R.string.checkbox_off);
        reportOperation(21);
    }
}

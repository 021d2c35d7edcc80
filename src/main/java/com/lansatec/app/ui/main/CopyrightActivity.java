package com.lansatec.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lansatec.app.frame.FrameActivity;
import com.lansatec.app.model.entity.BlockConditionsModel;
import com.lansatec.app.ui.live.LivePlayActivity;

import com.lansatec.app.data.prefs.PlaybackState;

import com.lansatec.app.util.ChannelChecker;
import com.lansatec.app.util.DpUtils;

import com.lansatec.app.util.IntentForwarder;

import com.lansatec.app.databinding.CopyrightBinding;

import javax.inject.Inject;

/**
 * Shown before live playback; confirming records the notice as accepted and moves on to LivePlayActivity
 * with the same extras, while exiting closes the whole app.
 */
public class CopyrightActivity extends FrameActivity {

    @Inject
    public ChannelChecker blockConditions;

    public CopyrightBinding binding;
    @Inject
    public PlaybackState controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CopyrightBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The toast text is optional: with no conditions model the layout's own text stays.
        BlockConditionsModel conditionsModel = blockConditions.getConditions();
        if (conditionsModel != null) {
            binding.toastText.setText(conditionsModel.getToastText());
        }
        binding.confirmButton.requestFocus();
        binding.confirmButton.setOnClickListener(this::onConfirmClick);
        binding.exitButton.setOnClickListener(this::onExitClick);
    }

    private void onConfirmClick(View v) {
        // The notice counts as accepted for this version, so it is not shown again until the
        // version changes or the acceptance is reset.
        controller.setState(1);
        controller.setErrorCode(1002);
        openLivePlayActivity();
    }

    private void onExitClick(View v) {
        DpUtils.finishAll(this);
    }

    public final void openLivePlayActivity() {
        Intent intent = new Intent(this, LivePlayActivity.class);
        // Extras from the launching intent are passed on, so the channel choice reaches
        // LivePlayActivity.
        IntentForwarder.copyExtras(getIntent(), intent);
        startActivity(intent);
        finish();
    }

}

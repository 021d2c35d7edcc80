package com.lansatec.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lansatec.app.frame.FrameActivity;
import com.lansatec.app.model.entity.BlockConditionsModel;
import com.lansatec.app.ui.live.LivePlayActivity;

import manager.PlaybackState;

import util.ChannelChecker;
import util.DpUtils;

import widget.ChannelChooseView;

import databinding.CopyrightBinding;

/**
 * Shown before live playback; confirming stops the current player and moves on to LivePlayActivity
 * with the same extras, while exiting closes the whole app.
 */
public class CopyrightActivity extends FrameActivity {

    public ChannelChecker blockConditions;

    public CopyrightBinding binding;
    public PlaybackState controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CopyrightBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The toast text is optional: with no conditions model the layout's own text stays.
        BlockConditionsModel conditionsModel = blockConditions.getBlockConditions();
        if (conditionsModel != null) {
            binding.toastText.setText(conditionsModel.getToastText());
        }
        binding.confirmButton.requestFocus();
        binding.confirmButton.setOnClickListener(this::onConfirmClick);
        binding.exitButton.setOnClickListener(this::onExitClick);
    }

    private void onConfirmClick(View v) {
        // The player is stopped and released before the next screen opens, so no playback carries
        // over into LivePlayActivity.
        controller.stop();
        controller.release();
        openLivePlayActivity();
    }

    private void onExitClick(View v) {
        DpUtils.finishAll(this);
    }

    public final void openLivePlayActivity() {
        Intent intent = new Intent(this, LivePlayActivity.class);
        // Extras from the launching intent are passed on, so the channel choice reaches
        // LivePlayActivity.
        ChannelChooseView.copyExtras(getIntent(), intent);
        startActivity(intent);
        finish();
    }

}

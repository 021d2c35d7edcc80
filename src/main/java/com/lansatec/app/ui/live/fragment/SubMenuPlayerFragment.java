/*
 * Shows and changes three player settings from a sub-menu: the player type, kept through an
 * AspectRatioHelper built from the injected context, and the aspect mode and extreme switch, kept
 * in the injected Settings. onViewCreated reads each stored value once to check the matching
 * control, then attaches one click handler per control. Each handler writes its value straight to
 * storage and reports an operation code. Turning the extreme switch on goes through a confirmation
 * dialog whose dismiss listener sets the check box back to the stored value, so the box stays
 * checked only after a confirm.
 */
package com.lansatec.app.ui.live.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.app.AlertDialog;

import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.data.prefs.AspectRatioHelper;
import com.lansatec.app.data.prefs.Settings;
import com.lansatec.app.databinding.SubMenuPlayerBinding;

import javax.inject.Inject;

/**
 * Settings fragment for the player type, the aspect mode and the extreme switch. context and
 * displaySettings are read in onViewCreated; they are injected in onCreate, before the view is
 * created.
 */
public class SubMenuPlayerFragment extends BaseSubMenuFragment {

    @Inject
    public Context context;
    /**
     * Not injected: it is null until onViewCreated builds it from context, and the player-type
     * handlers read it.
     */
    public AspectRatioHelper playerSettings;
    /**
     * Set in onCreateView; every click handler and dialog callback reaches the views through it.
     */
    public SubMenuPlayerBinding binding;
    @Inject
    public Settings displaySettings;

    public static SubMenuPlayerFragment newInstance() {
        return new SubMenuPlayerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        binding = SubMenuPlayerBinding.inflate(inflater , container , false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view , Bundle savedInstanceState) {
        super.onViewCreated(view , savedInstanceState);

        setTitleResource(R.string.title_player);
        binding.type0Button.requestFocus();
        playerSettings = new AspectRatioHelper(context);
        // player types 0 to 4 map to the buttons of the same number
        switch (playerSettings.getPlayerType()) {
            // A stored type outside 0 to 4 matches no case, so no button starts checked.
            case 0:
                binding.type0Button.setChecked(true);
                break;
            case 1:
                binding.type1Button.setChecked(true);
                break;
            case 3:
                binding.type3Button.setChecked(true);
                break;
            case 2:
                binding.type2Button.setChecked(true);
                break;
            case 4:
                binding.type4Button.setChecked(true);
                break;
        }
        binding.type0Button.setOnClickListener(this::onPlayerType0Click);
        binding.type1Button.setOnClickListener(this::onPlayerType1Click);
        binding.type2Button.setOnClickListener(this::onPlayerType2Click);
        binding.type4Button.setOnClickListener(this::onPlayerType4Click);
        binding.type3Button.setOnClickListener(this::onPlayerType3Click);

        // A stored mode other than 0, 1 or 2 likewise leaves all three aspect buttons unchecked.
        switch (displaySettings.getAspectMode()) {
            case 0:
                binding.aspectMode0Button.setChecked(true);
                break;
            case 1:
                binding.aspectMode1Button.setChecked(true);
                break;
            case 2:
                binding.aspectMode2Button.setChecked(true);
                break;
        }
        binding.aspectMode0Button.setOnClickListener(this::onAspectMode0Click);
        binding.aspectMode1Button.setOnClickListener(this::onAspectMode1Click);
        binding.aspectMode2Button.setOnClickListener(this::onAspectMode2Click);

        binding.extremeSwitchCheckBox.setChecked(displaySettings.isExtremeSwitchEnabled());
        // The label follows the box: checked shows the on text, unchecked the off text, and the
        // click paths below keep the two in step.
        binding.extremeSwitchCheckBox.setText(binding.extremeSwitchCheckBox.isChecked()
                ? R.string.extreme_switch_on : R.string.extreme_switch_off);
        binding.extremeSwitchCheckBox.setOnClickListener(this::onExtremeSwitchClick);
    }

    /**
     * Each player-type handler returns early when its type is already stored, so re-clicking the
     * current choice writes, reports and shows nothing; otherwise it stores the type, reports code
     * 3 and shows a toast naming the new type.
     */
    private void onPlayerType0Click(View view) {
        if (playerSettings.getPlayerType() == 0) return;
        playerSettings.setPlayerType(0);
        reportOperation(3);
        showToast("切换到" + getResourceString(R.string.player_type0));
    }

    private void onPlayerType1Click(View view) {
        if (playerSettings.getPlayerType() == 1) return;
        playerSettings.setPlayerType(1);
        reportOperation(3);
        showToast("切换到" + getResourceString(R.string.player_type1));
    }

    private void onPlayerType2Click(View view) {
        if (playerSettings.getPlayerType() == 2) return;
        playerSettings.setPlayerType(2);
        reportOperation(3);
        showToast("切换到" + getResourceString(R.string.player_type2));
    }

    private void onPlayerType4Click(View view) {
        if (playerSettings.getPlayerType() == 4) return;
        playerSettings.setPlayerType(4);
        reportOperation(3);
        showToast("切换到" + getResourceString(R.string.player_type4));
    }

    private void onPlayerType3Click(View view) {
        if (playerSettings.getPlayerType() == 3) return;
        playerSettings.setPlayerType(3);
        reportOperation(3);
        showToast("切换到" + getResourceString(R.string.player_type3));
    }

    /**
     * The aspect handlers have no same-value check: clicking the current mode stores it again and
     * still reports code 19.
     */
    private void onAspectMode0Click(View view) {
        displaySettings.setAspectMode(0);
        reportOperation(19);
    }

    private void onAspectMode1Click(View view) {
        displaySettings.setAspectMode(1);
        reportOperation(19);
    }

    private void onAspectMode2Click(View view) {
        displaySettings.setAspectMode(2);
        reportOperation(19);
    }

    /**
     * The check box has already toggled itself on click. A switch stored as on is turned off at
     * once, with no dialog, and reports code 22.
     */
    private void onExtremeSwitchClick(View view) {
        if (displaySettings.isExtremeSwitchEnabled()) {
            displaySettings.setExtremeSwitchEnabled(false);
            binding.extremeSwitchCheckBox.setText(R.string.extreme_switch_off);
            reportOperation(22);
            return;
        }
        new AlertDialog.Builder(view.getContext())
                .setMessage("目前极速换台只支持部分设备，若您的设备在设置后出现黑屏等播放问题，请立即关闭该功能并重启本程序即可恢复正常！")
                .setOnKeyListener(SubMenuPlayerFragment::onDialogBackKey)
                .setOnDismissListener(d -> binding.extremeSwitchCheckBox.setChecked(displaySettings.isExtremeSwitchEnabled()))
                .setNegativeButton(android.R.string.cancel, this::onExtremeSwitchCancelled)
                .setPositiveButton("继续开启", this::onExtremeSwitchConfirmed)
                .show();
    }

    /**
     * Unchecks the box without touching storage; the dismiss listener then reads the stored off
     * value and agrees, and nothing is reported.
     */
    private void onExtremeSwitchCancelled(DialogInterface dialog, int which) {
        binding.extremeSwitchCheckBox.setChecked(false);
        dialog.dismiss();
    }

    /**
     * The only path that stores true; the dismiss listener that follows keeps the box checked
     * because storage now says on.
     */
    private void onExtremeSwitchConfirmed(DialogInterface dialog, int which) {
        displaySettings.setExtremeSwitchEnabled(true);
        binding.extremeSwitchCheckBox.setText(R.string.extreme_switch_on);
        dialog.dismiss();
        reportOperation(22);
    }

    /**
     * Back dismisses the dialog without calling the cancel handler; the dismiss listener then
     * sets the check box back to the stored state. Other keys are left to the dialog.
     */
    public static boolean onDialogBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}

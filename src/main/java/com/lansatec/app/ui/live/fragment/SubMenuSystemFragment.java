/*
 * Builds the system sub-menu with two actions: clearing cached data, which ends in an app restart,
 * and a new-version check whose result is written onto the upgrade button. onViewCreated registers
 * a listener with the injected UpgradePresenter and then starts the check, so the presenter's
 * callbacks update the button when the result arrives. Clearing is gated by a confirmation dialog,
 * and its confirm handler wipes the playback state, the stored settings and the channel API's
 * cache before restarting.
 */
package com.lansatec.app.ui.live.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.data.prefs.PlaybackState;
import com.lansatec.app.data.prefs.Settings;
import com.lansatec.app.data.repository.ChannelApi;
import com.lansatec.app.databinding.SystemMenuBinding;
import com.lansatec.app.frame.ErrorAwareObserver;
import com.lansatec.app.ui.main.contract.UpgradeListener;
import com.lansatec.app.ui.main.contract.UpgradeView;
import com.lansatec.app.ui.main.presenter.UpgradePresenter;
import com.lansatec.app.util.DpUtils;

import java.io.File;

import javax.inject.Inject;

import app.http.MyApp;

public class SubMenuSystemFragment extends BaseSubMenuFragment implements UpgradeView {

    @Inject
    UpgradePresenter mUpgradePresenter;

    @Inject
    public Context context;
    @Inject
    public ChannelApi taskScheduler;
    @Inject
    public PlaybackState cacheCleaner;
    public SystemMenuBinding binding;
    @Inject
    public Settings storageManager;

    public static SubMenuSystemFragment newInstance() {
        return new SubMenuSystemFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        binding = SystemMenuBinding.inflate(inflater , container , false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view , Bundle savedInstanceState) {
        super.onViewCreated(view , savedInstanceState);
        setTitleResource(R.string.title_system);
        binding.clearCacheButton.requestFocus();
        // The listener is set before checkUpgrade runs, so it is in place for any result.
        mUpgradePresenter.setListener(new UpgradeListener() {
            @Override
            public void showUpgradeDialog(String updateUrl , boolean forceUpgrade) {
                // A found update enables the button and makes it focusable; updateUrl and
                // forceUpgrade are not read here.
                binding.upgradeButton.setText("发现新版本，点击更新");
                binding.upgradeButton.setEnabled(true);
                binding.upgradeButton.setFocusable(true);
            }

            @Override
            public void onNoUpdate() {
                binding.upgradeButton.setText("当前无需更新");
                // With no update, pointing the clear-cache button's down focus at itself keeps
                // focus from moving to the upgrade button.
                binding.clearCacheButton.setNextFocusDownId(binding.clearCacheButton.getId());
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed check only changes the label; enabled state and focus stay as they
                // were.
                binding.upgradeButton.setText("新版本检查失败");
            }

            @Override
            public void onDownloadComplete(File file) {
            }

            @Override
            public void onDownloadError(Throwable throwable) {
            }
        });
        mUpgradePresenter.checkUpgrade(true);
        binding.clearCacheButton.setOnClickListener(this::onClearCacheClick);
        binding.upgradeButton.setOnClickListener(this::onUpgradeClick);
    }

    private void onClearCacheClick(View view) {
        new AlertDialog.Builder(view.getContext())
                .setTitle(R.string.clear_cache_message)
                .setOnKeyListener(SubMenuSystemFragment::onDialogBackKey)
                .setPositiveButton(android.R.string.ok, this::onClearCacheConfirmed)
                .setNegativeButton(android.R.string.cancel, SubMenuSystemFragment::onDialogDismissCancel)
                .show();
    }

    /**
     * Runs in order: report code 13, clear playback state, clear stored settings, then clear the
     * channel cache. An exception thrown along the way is printed, and the dialog is dismissed
     * either way.
     */
    private void onClearCacheConfirmed(DialogInterface dialog , int which) {
        try {
            reportOperationCode(13 , true);
            cacheCleaner.clear();
            storageManager.clearStorage();
            // The restart runs only after the stored channels are cleared. It schedules a relaunch
            // 500 ms out and then restarts, and it requires the context to be the App instance.
            taskScheduler.clearCache().subscribe(new ErrorAwareObserver<Object>() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    DpUtils.restartDelayed(context , 500);
                    ((MyApp) context).restart();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }

    private void onUpgradeClick(View view) {
        // Clicking the upgrade button only reports code 24.
        reportOperationCode(24 , true);
    }

    /**
     * Back dismisses the dialog and is consumed; other keys return false and go to the dialog.
     */
    public static boolean onDialogBackKey(DialogInterface dialog , int keyCode , KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Negative-button handler that only dismisses, leaving all data untouched.
     */
    public static void onDialogDismissCancel(DialogInterface dialog , int which) {
        dialog.dismiss();
    }
}

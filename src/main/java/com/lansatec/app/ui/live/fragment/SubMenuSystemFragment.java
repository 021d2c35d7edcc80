package com.lansatec.app.ui.live.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansatec.app.App;
import com.lansatec.app.ui.main.presenter.UpgradePresenter;

import data.PlaybackState;
import data.Settings;

import api.ChannelApi;

import dialog.Dialogs;

import util.AdvertManager;

import inject.Inject;

import callback.ChannelChooseView;

import listener.Observer;
import listener.UpgradeListener;

import res.StringRes;

import databinding.SystemMenuBinding;

/**
 * System menu fragment with cache clearing and an upgrade check. The injected presenter, context
 * and the data fields must be set before the view is created.
 */
public class SubMenuSystemFragment extends BaseSubMenuFragment implements Observer {

    @Inject
    UpgradePresenter mUpgradePresenter;

    public Context context;
    public ChannelApi taskScheduler;
    public PlaybackState cacheCleaner;
    public SystemMenuBinding binding;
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
        setTitleResource(StringRes.TITLE_SYSTEM);
        binding.clearCacheButton.requestFocus();
        mUpgradePresenter.setListener(new UpgradeListener() {
            @Override
            public void onUpgradeAvailable(String updateUrl , boolean forceUpgrade) {
                binding.upgradeButton.setText("发现新版本，点击更新");
                binding.upgradeButton.setEnabled(true);
                binding.upgradeButton.setFocusable(true);
            }

            @Override
            public void onNoUpgrade() {
                binding.upgradeButton.setText("当前无需更新");
                // With no upgrade to offer, moving down from the clear cache button keeps focus on
                // that button.
                binding.clearCacheButton.setNextFocusDownId(binding.clearCacheButton.getId());
            }

            @Override
            public void onError(Throwable throwable) {
                binding.upgradeButton.setText("新版本检查失败");
            }
        });
        // The upgrade check starts on every view creation. The listener updates the binding, so a
        // result that arrives after the view is gone touches stale views.
        mUpgradePresenter.requestUpgradeConfig(true);
        binding.clearCacheButton.setOnClickListener(this::onClearCacheClick);
        binding.upgradeButton.setOnClickListener(this::onUpgradeClick);
    }

    private void onClearCacheClick(View view) {
        new Dialogs.EventBus(view.getContext())
                .setTitle(StringRes.CLEAR_CACHE_MESSAGE)
                .setOnKeyListener(SubMenuSystemFragment::onDialogBackKey)
                .setPositiveButtonRes(android.R.string.ok, this::onClearCacheConfirmed)
                .setNegativeButton(android.R.string.cancel, SubMenuSystemFragment::onDialogDismissCancel)
                .show();
    }

    private void onClearCacheConfirmed(DialogInterface dialog , int which) {
        try {
            // Code 13 is reported before clearing, so the report is made even if a clear step
            // throws.
            reportOperationCode(13 , true);
            cacheCleaner.clear();
            storageManager.clearStorage();
            // The restart runs only after the submitted task completes. It schedules a relaunch
            // 500 ms out and then restarts, and it requires the context to be the App instance.
            taskScheduler.getService().execute(new ChannelChooseView() {
                @Override
                public void onDone() {
                    super.onDone();
                    AdvertManager.scheduleRestart(context , 500);
                    ((App) context).restart();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }

    private void onUpgradeClick(View view) {
        // This only reports code 24 and starts no download, even after the button is enabled by an
        // available upgrade.
        reportOperationCode(24 , true);
    }

    public static boolean onDialogBackKey(DialogInterface dialog , int keyCode , KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    public static void onDialogDismissCancel(DialogInterface dialog , int which) {
        dialog.dismiss();
    }
}

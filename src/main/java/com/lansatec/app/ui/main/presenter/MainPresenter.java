/*
 * Starts the launch screen. On create it loads the launch configuration, adds one to the stored
 * launch count and passes the session key from Settings to the PlaybackManager singleton. The load
 * shows a loading view unless the intent asks to hide it, runs on the io scheduler and stops at
 * ON_DESTROY. On success the view checks the version and starts; on failure the error is logged,
 * the xlog buffer is flushed and a network error is shown.
 */
package com.lansatec.app.ui.main.presenter;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycle;

import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.BlockConditionsModel;
import com.lansatec.app.model.entity.UpdateApkConfigModel;
import com.tencent.mars.xlog.Log;

import com.lansatec.app.data.prefs.PlaybackState;
import com.lansatec.app.data.prefs.Settings;

import com.lansatec.app.data.repository.LaunchLoader;

import com.lansatec.app.util.ChannelChecker;
import com.lansatec.app.util.Logger;
import com.lansatec.app.util.PlaybackManager;

import com.lansatec.app.frame.ErrorAwareObserver;

import com.lansatec.app.ui.main.contract.LaunchView;

import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class MainPresenter extends BasePresenter<LaunchView> {

    public static final String TAG = Logger.tag("MainPresenter");
    @Inject
    public LaunchLoader mLaunchLoader;
    @Inject
    public PlaybackState mPlaybackState;
    @Inject
    public Settings mSettings;
    @Inject
    public ChannelChecker mChannelChecker;

    @Override
    public void onCreate(LifecycleOwner lifecycleOwner) {
        super.onCreate(lifecycleOwner);
        loadLaunchConfig();
        // Adds one to the stored count, then calls applyChanges.
        mPlaybackState.setLaunchCount(mPlaybackState.getLaunchCount() + 1);
        mPlaybackState.applyChanges();
        PlaybackManager.getInstance().setSettings(mSettings.getSessionKey());
    }

    public void loadLaunchConfig() {
        if (!getIntent().getBooleanExtra("HIDE_LOADING_DEFAULT", false)) {
            getView().showLoading();
        }
        mLaunchLoader.load()
                .subscribeOn(Schedulers.io())
                .takeUntil(getView().<UpdateApkConfigModel>lifecycleUntil(Lifecycle.Event.ON_DESTROY))
                .subscribe(new ErrorAwareObserver<UpdateApkConfigModel>() {
                    @Override
                    public void onNext(UpdateApkConfigModel config) {
                        super.onNext(config);
                        Logger.info(TAG, "[Launch] 启动配置文件和数据获取成功");
                        getView().checkVersionAndStart();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        Logger.error(TAG, Logger.stackTraceOf(throwable));
                        // Flushes xlog before the error screen appears.
                        Log.appenderFlush(true);
                        getView().showNetworkError();
                    }
                });
    }

    /**
     * True when the state is 0 or the error code is anything but 1002. For example, state 1 with
     * code 1002 gives false, and state 1 with code 0 gives true.
     */
    public boolean needsFirstRun() {
        return mPlaybackState.getState() == 0
                || mPlaybackState.getErrorCode() != 1002;
    }

    public BlockConditionsModel getBlockConditions() {
        return mChannelChecker.getConditions();
    }

}

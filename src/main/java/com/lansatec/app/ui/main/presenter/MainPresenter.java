package com.lansatec.app.ui.main.presenter;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycle;

import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.BlockConditionsModel;
import com.lansatec.app.model.entity.UpdateApkConfigModel;
import com.tencent.mars.xlog.Log;

import store.PlaybackState;
import store.Settings;

import repository.LaunchLoader;

import util.ChannelChecker;
import util.LogUtils;
import util.PlaybackManager;

import observer.ErrorAwareObserver;

import view.LaunchView;

import scheduler.IoSchedulers;

public class MainPresenter extends BasePresenter<LaunchView> {

    public static final String TAG = LogUtils.makeTag("MainPresenter");
    public LaunchLoader mLaunchLoader;
    public PlaybackState mPlaybackState;
    public Settings mSettings;
    public ChannelChecker mChannelChecker;

    @Override
    public void onCreate(LifecycleOwner lifecycleOwner) {
        super.onCreate(lifecycleOwner);
        loadLaunchConfig();
        mPlaybackState.setLaunchCount(mPlaybackState.getLaunchCount() + 1);
        mPlaybackState.commitLaunch();
        PlaybackManager.getInstance().setSettings(mSettings.getSessionKey());
    }

    public void loadLaunchConfig() {
        if (getIntent().getBooleanExtra("HIDE_LOADING_DEFAULT", false)) {
            getView().hideLoading();
        }
        mLaunchLoader.load()
                .subscribeOn(IoSchedulers.io())
                .takeUntil(getView().<UpdateApkConfigModel>lifecycleUntil(Lifecycle.Event.ON_DESTROY))
                .subscribe(new ErrorAwareObserver<UpdateApkConfigModel>() {
                    @Override
                    public void onNext(UpdateApkConfigModel config) {
                        super.onNext(config);
                        LogUtils.i(TAG, "[Launch] 启动配置文件和数据获取成功");
                        getView().onLaunchSuccess();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        LogUtils.e(TAG, LogUtils.getStackTrace(throwable));
                        Log.appenderFlush(true);
                        getView().showLaunchError();
                    }
                });
    }

    public boolean needsFirstRun() {
        return mPlaybackState.getState() == 0
                || mPlaybackState.getErrorCode() != 1002;
    }

    public BlockConditionsModel getBlockConditions() {
        return mChannelChecker.getConditions();
    }

}

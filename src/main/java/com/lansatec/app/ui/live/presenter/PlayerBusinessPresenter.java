package com.lansatec.app.ui.live.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lansatec.api.StatisticsApi;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.UpdateBlockModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.lansatec.app.util.PlayerView;
import com.lansatec.app.util.Updater;

import com.lansatec.app.data.prefs.PlaybackState;
import com.lansatec.app.data.prefs.Settings;
import com.lansatec.app.util.StorageHelper;

import com.lansatec.app.data.repository.ChannelApi;
import com.lansatec.app.data.repository.ChannelSettings;

import com.lansatec.app.util.TimeFormatUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.lansatec.app.util.Logger;

import com.lansatec.app.plugin.ServiceLocator;

import com.lansatec.app.frame.ErrorAwareObserver;

import com.lansatec.app.ui.live.contract.PlayerBusinessView;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;

import javax.inject.Inject;

public class PlayerBusinessPresenter extends BasePresenter<PlayerBusinessView> {

    public static final String TAG = Logger.tag("PlayerBusinessPresenter");

    @Inject
    public PlayerView playerView;

    @Inject
    public PlaybackState dataStore;
    @Inject
    public Settings appInfo;

    @Inject
    public Updater updater;
    @Inject
    public StorageHelper lifecycleSource;

    @Inject
    public ChannelSettings config;

    @Inject
    public ChannelApi statisticsRepo;

    @Inject
    public ServiceLocator serviceLocator;

    /**
     * Guards the update check so repeated onStart calls run it only once.
     */
    public boolean initialized;

    @Override
    public void onStart(LifecycleOwner owner) {
        super.onStart(owner);
        // Init and start run on every onStart, unlike the update check.
        playerView.init(appInfo.getSessionKey());
        playerView.start();
        if (!initialized) {
            updater.checkUpdate();
            initialized = true;
        }
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);

        // The first tick comes at once, then every minute, on the main thread since the checks may
        // show a dialog.
        Observable.interval(0, 1, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getView().<Long>bindToLifecycle())
                .subscribe(aLong -> {
                    checkRebootNeeded();
                    checkUploadNeeded();
                });

        Logger.info(TAG, "[Business] 每分钟检查是否需要重启App");
        Logger.info(TAG, "[Business] 每分钟检查是否需要上报数据（昨日是否启动）");
        final StatisticsApi statisticsApi = serviceLocator.getService(StatisticsApi.class);
        // Without the statistics service the hidden channel list is not fetched at all.
        if (statisticsApi != null) {
            statisticsRepo.getHiddenChannels()
                    .compose(getView().<List<ChannelModel>>bindToLifecycle())
                    .subscribe(new ErrorAwareObserver<List<ChannelModel>>() {
                        @Override
                        public void onSuccess(List<ChannelModel> channelModels) {
                            super.onSuccess(channelModels);
                            // 上报隐藏的频道数量
                            statisticsApi.countHiddenShoppingChannel(channelModels.size());
                        }
                    });
        }

        Logger.info(TAG, "[Business] 初始化统计插件");
        // Unlike the one-minute timer, the first fetch comes only after five minutes; ticks run on
        // the io scheduler, and the fetched rules are not otherwise used here.
        Observable.interval(5, TimeUnit.MINUTES, Schedulers.io())
                .flatMap(aLong -> createCheckObservable(aLong))
                .compose(getView().<UpdateBlockModel>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribeWith(new ErrorAwareObserver<UpdateBlockModel>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(UpdateBlockModel updateBlockModel) {
                        super.onNext(updateBlockModel);
                    }
                });
        Logger.info(TAG, "[Business] 每五分钟更新版权屏蔽规则");
    }

    private Observable<UpdateBlockModel> createCheckObservable(Long aLong) {
        // A failed fetch skips this round only, so the next one still runs.
        return config
                .fetchUpdateBlock()
                .toObservable()
                .onErrorResumeNext(Observable.<UpdateBlockModel>empty());
    }

    /**
     * A restart is suggested once the time since first launch exceeds launchCount days; e.g.
     * launchCount 2 needs more than 172,800,000 ms. An unset first launch (-1) or a count of 0
     * skips the check, and nothing is shown while the time is between 18:30 and 22:30.
     */
    public final void checkRebootNeeded() {
        final long firstLaunchTime = config.getFirstLaunchTime();
        final long duration = System.currentTimeMillis() - firstLaunchTime;
        final long launchCount = getLaunchCount();

        // 86,400,000 fits in an int, and multiplying by the long launchCount keeps the product
        // long.
        final int dayMillis = 24 * 60 * 60 * 1000;
        if (firstLaunchTime != -1 && launchCount != 0
                && duration > launchCount * dayMillis
                && !TimeFormatUtils.isNowBetween("18:30", "22:30")) {
            getView().showRestartDialog();
        }
    }

    /**
     * Reads the first launch time, clears its hour, minute and second and adds one day; e.g. a
     * first launch at 15:00 gives the following midnight. After that moment, each tick compares
     * today's yyyyMMdd with the stored last launch day and, if they differ, updates the launch
     * date and reports the daily launch.
     */
    public final void checkUploadNeeded() {
        final long yesterdayUploaded = config.getFirstLaunchTime();
        if (yesterdayUploaded > 0) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(yesterdayUploaded));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            final Date date = new Date(calendar.getTimeInMillis());
            final Date after24Hours = TimeFormatUtils.addDays(date, 1);
            if (System.currentTimeMillis() > after24Hours.getTime()) {
                final Date prevLaunchDate = new Date(dataStore.getLastLaunchTime());
                final DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                if (!format.format(new Date()).equals(format.format(prevLaunchDate))) {
                    // 昨天没启动，上报
                    dataStore.updateLaunchDate();
                    playerView.reportDailyLaunch();
                }
            }
        }
    }

    public int getLaunchCount() {
        return dataStore.getLaunchCount();
    }
}

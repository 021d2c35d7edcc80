/*
 * Drives a channel's source and playback screen. onStart reads the channel, source index and
 * playback time from the intent, shows the sources, and enables playback with a multi-day EPG list
 * only when the HdpApi service allows it and the EPG data is ready. When data is missing,
 * startEpgLoading asks the service to fetch it and polls until every playback day is ready, giving
 * up after about 10 seconds. mSubscription holds that one poll, which cancelLoading and onDestroy
 * dispose.
 */
package com.lansatec.app.ui.live.presenter;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.LifecycleOwner;

import com.lansatec.api.HdpApi;
import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.ChannelModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.lansatec.app.data.prefs.Settings;

import com.lansatec.app.util.TimeFormatUtils;

import com.lansatec.app.plugin.ServiceLocator;

import com.lansatec.app.ui.live.contract.ChannelSourceListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;

import javax.inject.Inject;

/**
 * 频道设置回看Presenter
 */
@Deprecated
public class ChannelSourceListPresenter extends BasePresenter<ChannelSourceListView> {

    public ChannelModel mChannel;
    /**
     * Null or disposed means no poll is running, which is what lets startEpgLoading start a new
     * one.
     */
    public Disposable mSubscription;

    @Inject
    public ServiceLocator mApiProvider;
    @Inject
    public Settings playbackConfig;

    /**
     * Built lazily by getPlaybackDays as yyyyMMdd strings, and stays null while the HdpApi service
     * is unavailable.
     */
    public List mPlaybackDays;

    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    @Override
    public void onStart(LifecycleOwner owner) {
        super.onStart(owner);

        mChannel = getIntent().getParcelableExtra("intent_params_channel");
        int urlIndex = getIntent().getIntExtra("intent_params_index", 0);
        long dateTime = getIntent().getLongExtra("intent_params_playback_time", 0L);
        if (mChannel != null) {
            if (mChannel.getUrls() != null) {
                // An index greater than the URL count falls back to the first source.
                getView().setUrls(mChannel.getUrls(), urlIndex > mChannel.getUrls().size() ? 0 : urlIndex);
            }

            // show play back epg schedule
            HdpApi api = mApiProvider.getService(HdpApi.class);
            // Playback needs an EPG id, a playback value and a service that allows playback;
            // otherwise only the sources are shown.
            if (!TextUtils.isEmpty(mChannel.getEpgId())
                    && !TextUtils.isEmpty(mChannel.getPlayback())
                    && api != null
                    && api.enablePlayback()) {

                Date current = new Date();
                // check today's epg ready
                if (playbackConfig.isEpgEnabled() && api.isEpgReady(mChannel.getEpgId(), dateFormat.format(current))
                        || !playbackConfig.isEpgEnabled() ) {
                    // && binds before ||, so this runs either when EPG is enabled in settings and
                    // today's data is ready, or when EPG is disabled without any check.
                    getView().showPlaybackEnabled();

                    // check other day ready
                    if (api.isEpgReady(mChannel.getEpgId()
                            , dateFormat.format(TimeFormatUtils.addDays(current, 1)))
                            && getPlaybackDays() != null) {

                        // load epg list
                        List<Pair<Long, String>> epgTimeList = api
                                .getChannelEpgWithTimeList(
                                        mChannel.getEpgId(),
                                        (String[]) getPlaybackDays().toArray(new String[0]));

                        // Entries with a null or empty title are still added, with a null label,
                        // because formatEpgItem returns null for them.
                        List<Pair<Long, String>> epgList = new ArrayList<>();
                        if (epgTimeList != null && !epgTimeList.isEmpty()) {
                            for (Pair<Long, String> epg : epgTimeList) {
                                epgList.add(new Pair<>(epg.first, formatEpgItem(epg)));
                            }
                        }
                        getView().showEpgList(epgList, dateTime, api.getPlaybackSupportDayNumber());

                    }
                } else {
                    getView().showEpgNotReady();
                }
            }
        }
    }

    /**
     * Builds "<date><HH:mm> <title>" from a start time in seconds, multiplied by 1000 for Date.
     * Titles longer than 8 characters keep 7 plus "..", so "ABCDEFGHIJ" becomes "ABCDEFG.."; a
     * title of exactly 8 characters is kept whole.
     */
    public final String formatEpgItem(Pair<Long, String> epg) {
        if (!TextUtils.isEmpty(epg.second)) {
            return String.format(Locale.getDefault(), "%s%s %s",
                    TimeFormatUtils.formatDate(epg.first * 1000L),
                    new SimpleDateFormat("HH:mm", Locale.getDefault())
                            .format(new Date(epg.first * 1000L)),
                    epg.second.length() > 8 ? epg.second.substring(0, 7) + ".." : epg.second);
        }
        return null;
    }

    /**
     * One yyyyMMdd string per supported day, starting today: with 3 supported days on the 5th it
     * holds the 5th, 6th and 7th. Built once and cached, so it keeps those days after midnight.
     */
    public final List getPlaybackDays() {
        HdpApi api = mApiProvider.getService(HdpApi.class);
        if (mPlaybackDays == null && api != null) {
            mPlaybackDays = new ArrayList();
            for (int i = 0; i < api.getPlaybackSupportDayNumber(); i++) {
                mPlaybackDays.add(
                        dateFormat.format(
                                TimeFormatUtils.addDays(new Date(), i)));
            }
        }
        return mPlaybackDays;
    }

    public void startEpgLoading() {
        HdpApi api = mApiProvider.getService(HdpApi.class);
        if (!TextUtils.isEmpty(mChannel.getEpgId())
                && !TextUtils.isEmpty(mChannel.getPlayback())
                && api != null
                && api.enablePlayback()
                && getPlaybackDays() != null) {

            if (mSubscription == null || mSubscription.isDisposed()) {
                // Ticks start at once, then every 100 ms. Tick 100, ten seconds in, becomes a
                // TimeoutException, and timeout also fails if ticks stop for 10 seconds. takeUntil
                // completes on the first tick where every playback day is ready.
                mSubscription = Observable.interval(0L, 100L, TimeUnit.MILLISECONDS)
                        .flatMap(aLong -> {
                            if (aLong == 100L) { // 超时
                                return Observable.error(new TimeoutException());
                            }
                            return Observable.just(aLong);
                        })
                        .takeUntil((Long aLong) -> api.isEpgReady(mChannel.getEpgId(),
                                (String[]) getPlaybackDays().toArray(new String[0])))
                        .timeout(10L, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {

                        }, throwable -> {
                            // On a timeout or any other error, the loading view is hidden and the
                            // poll is dropped.
                            getView().hideLoading();
                            cancelLoading();
                        }, () -> {
                            getView().showToast("配置成功，重新进入界面即可生效。");
                            cancelLoading();
                        }, disposable -> {
                            // Runs when subscribing, before the first readiness check, so the
                            // download request is always sent before polling begins.
                            api.readyOrDownloadTimeShiftEpg(mChannel.getEpgId()); // download epg
                            getView().showLoading();
                        });
            }
        }
    }

    public void onPlaybackTimeChanged(long dateTime) {
        if (mChannel != null) {
            getView().seekToPlaybackTime(mChannel, dateTime);
        }
    }

    /**
     * The field is nulled after disposing so that startEpgLoading's guard allows a new poll.
     */
    public void cancelLoading() {
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
            mSubscription = null;
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        // Stops polling so no callback reaches the view after destruction.
        cancelLoading();
    }
}

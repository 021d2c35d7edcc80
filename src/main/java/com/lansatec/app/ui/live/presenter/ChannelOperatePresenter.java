/*
 * Backs a per-channel options screen. onCreate reads the channel, selected index and playback time
 * from the intent. It then sets up the line list, aspect ratio and time-shift visibility, and,
 * when HdpApi supports playback and the device is online, the playback controls and program list.
 * Program entries come from HdpApi EPG data for the days listed by getPlaybackDays, a list built
 * once and cached. loadEpgTimeline polls HdpApi every 100 ms until that EPG is ready, keeping the
 * subscription in epgLoadDisposable so cancelEpgLoading and onDestroy can stop it.
 */
package com.lansatec.app.ui.live.presenter;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.LifecycleOwner;

import com.lansatec.api.HdpApi;
import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.UpdateApkConfigModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.lansatec.app.data.prefs.AspectRatioHelper;
import com.lansatec.app.data.prefs.Settings;

import com.lansatec.app.data.prefs.PlaybackState;
import com.lansatec.app.data.repository.ChannelApi;
import com.lansatec.app.data.repository.ChannelSettings;

import com.lansatec.app.util.NetworkConnectChecker;
import com.lansatec.app.util.TimeFormatUtils;

import com.lansatec.app.plugin.ServiceLocator;

import com.lansatec.app.ui.live.contract.ChannelOperateView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;

import javax.inject.Inject;

@Deprecated
public class ChannelOperatePresenter extends BasePresenter<ChannelOperateView> {

    /**
     * Selected line index from the intent, defaulting to 0.
     */
    public int index;
    public ChannelModel channel;

    @Inject
    public ChannelApi channelStore;

    @Inject
    public ServiceLocator serviceLocator;

    @Inject
    public NetworkConnectChecker networkConnectChecker;

    @Inject
    public Settings playback;

    @Inject
    public PlaybackState playingChannelChecker;

    @Inject
    public ChannelSettings configManager;

    /**
     * Filled lazily by getPlaybackDays and stays null while HdpApi is unavailable.
     */
    public List<String> playbackDays;

    /**
     * Non-null only while a poll started by loadEpgTimeline is active. cancelEpgLoading resets it
     * to null.
     */
    public Disposable epgLoadDisposable;
    /**
     * Produces the yyyyMMdd day keys passed to HdpApi when asking about EPG readiness.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);

        // 选中索引
        index = getIntent().getIntExtra("intent_params_index", 0);

        channel = getIntent().getParcelableExtra("intent_params_channel");
        long timeShiftTime;
        timeShiftTime = getIntent().getLongExtra("intent_params_playback_time", 0);
        if (channel != null) {
            if (channel.getUrls() != null) {
                // An index past the end falls back to 0, e.g. index 5 with 3 urls selects the
                // first.
                getView().showDayPrograms(channel.getUrls(), index > channel.getUrls().size() ? 0 : index);
            }

            // 画面比例
            AspectRatioHelper aspectRatioHelper = new AspectRatioHelper(getContext());
            // A value of -1 on the channel means no per-channel ratio, so the AspectRatioHelper
            // default is selected.
            int aspectRatio = channel.getSpecifyAspectRatio() == -1 ? aspectRatioHelper.getDefaultAspectRatio() : channel.getSpecifyAspectRatio();
            getView().selectMode(aspectRatio);
            // Time shift is hidden when the last played item id matches this channel's item id.
            if (playingChannelChecker.lastItemId() == channel.getItemId()) {
                getView().hideTimeShift();
            }
            // The feedback list from the update config both gates time shift and supplies the day
            // entries. An absent config or an empty list hides time shift.
            if (configManager.getInstallCheckResult().isPresent()) {
                List<String> faq = ((UpdateApkConfigModel) configManager.getInstallCheckResult().get()).getFeedbackConfig();
                if (faq == null || faq.isEmpty()) {
                    getView().hideTimeShift();
                } else {
                    getView().showDays(faq);
                }
            } else {
                getView().hideTimeShift();
            }

            final HdpApi api = (HdpApi) serviceLocator.getService(HdpApi.class);

            // 回看功能项
            if (!TextUtils.isEmpty(channel.getEpgId())
                    && !TextUtils.isEmpty(channel.getPlayback())
                    && api != null
                    && api.enablePlayback()) {
                // When offline, the playback controls are left as they are.
                if (!networkConnectChecker.isOffline()) {
                    Date now = new Date();
                    // Reads as (EPG enabled and today's EPG ready) or EPG disabled. Only when EPG
                    // is enabled but not ready are the controls hidden.
                    if (playback.isEpgEnabled() && api.isEpgReady(channel.getEpgId(), dateFormat.format(now))
                            || !playback.isEpgEnabled()) {
                        getView().showPlayControls();

                        // Programs are listed only when tomorrow's EPG is also ready and the day
                        // list exists. Otherwise the empty view is hidden instead.
                        if (!api.isEpgReady(channel.getEpgId(), dateFormat.format(TimeFormatUtils.addDays(now, 1)))
                                || getPlaybackDays() == null) {
                            getView().hideEmptyView();
                        } else {
                            // Each pair holds a start time in seconds and a title, and the title
                            // is reformatted for display. A null or empty result yields an empty
                            // program list.
                            List<Pair<Long, String>> epgList = api.getChannelEpgWithTimeList(
                                    channel.getEpgId(),
                                    getPlaybackDays().toArray(new String[0]));
                            List<Pair<Long, String>> datas = new ArrayList<>();
                            if (epgList != null && !epgList.isEmpty()) {
                                for (Pair<Long, String> pair : epgList) {
                                    Pair<Long, String> newPair = new Pair<>(pair.first,
                                            formatProgramTitle(pair));
                                    datas.add(newPair);
                                }
                            }
                            getView().showPrograms(datas,
                                    timeShiftTime, api.getPlaybackSupportDayNumber());
                        }
                    } else {
                        getView().hidePlayControls();
                    }
                }

            }

            if (playingChannelChecker.lastItemId() == channel.getItemId()) {
                getView().hideTimeShift();
            }

            if (configManager.getInstallCheckResult().isPresent()) {
                List<String> faq = ((UpdateApkConfigModel) configManager.getInstallCheckResult().get()).getFeedbackConfig();
                if (faq == null || faq.isEmpty()) {
                    getView().hideTimeShift();
                } else {
                    getView().showDays(faq);
                }
            } else {
                getView().hideTimeShift();
            }
        }
    }

    public void onInputChanged(String posText) {

    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        // Stops any EPG polling so it does not run on after the screen is destroyed.
        cancelEpgLoading();
    }

    /**
     * Seconds are multiplied by 1000 for the date APIs. Titles over 8 characters keep the first 7
     * plus '..', so a 10-character title shows 7 characters and '..'. The day label and HH:mm run
     * together, followed by a space and the title. An empty title returns null.
     */
    public final String formatProgramTitle(Pair<Long, String> pair) {
        if (!TextUtils.isEmpty(pair.second)) {
            String dateStr = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(pair.first * 1000));
            String title = pair.second.length() > 8 ? pair.second.substring(0, 7) + ".." : pair.second;
            return String.format(Locale.getDefault(), "%s%s %s", TimeFormatUtils.formatDay(pair.first * 1000), dateStr, title);
        }
        return null;
    }

    /**
     * Builds today plus the next N-1 days as yyyyMMdd strings, where N is
     * getPlaybackSupportDayNumber; N=3 gives today, tomorrow and the day after. The dates are
     * fixed at the first successful call and reused. It returns null while HdpApi is missing and
     * nothing is cached.
     */
    public final List<String> getPlaybackDays() {
        HdpApi api = (HdpApi) serviceLocator.getService(HdpApi.class);
        if (playbackDays == null && api != null) {
            playbackDays = new ArrayList<>();
            for (int i = 0; i < api.getPlaybackSupportDayNumber(); i++) {
                playbackDays.add(dateFormat.format(TimeFormatUtils.addDays(new Date(), i)));
            }
        }
        return playbackDays;
    }

    public void loadEpgTimeline() {
        HdpApi api = (HdpApi) serviceLocator.getService(HdpApi.class);
        if (TextUtils.isEmpty(channel.getEpgId())
                || TextUtils.isEmpty(channel.getPlayback())
                || api == null
                || !api.enablePlayback()
                || getPlaybackDays() == null) {
            return;
        }

        // A new poll starts only when none is running, so repeated calls do not stack.
        if (epgLoadDisposable == null || epgLoadDisposable.isDisposed()) {
            // Ticks every 100 ms starting at 0, and tick 100, about 10 seconds in, becomes a
            // TimeoutException. takeUntil completes the stream on the first tick at which
            // isEpgReady reports ready for the playback days.
            epgLoadDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                    .flatMap(k -> {
                        if (k == 100) {
                            return Observable.error(new TimeoutException());
                        }
                        return Observable.just(k);
                    })
                    .takeUntil((Long k) -> api.isEpgReady(channel.getEpgId(), getPlaybackDays().toArray(new String[0])))
                    .timeout(10, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(k -> {

                    }, this::onEpgLoadError, this::showConfigSuccess,
                            k -> prepareTimeShift(api, k));
        }
    }

    /**
     * Runs as the onSubscribe callback, so the EPG request and loading dialog begin as polling
     * starts.
     */
    private void prepareTimeShift(HdpApi api, Disposable disposable) {
        api.readyOrDownloadTimeShiftEpg(channel.getEpgId());
        getView().showLoadingDialog();
    }

    /**
     * Completion handler, reached once the EPG is ready. It passes the configured message to the
     * view and clears the polling state.
     */
    private void showConfigSuccess() {
        getView().onLoadFailed("配置成功，重新进入界面即可生效。");
        cancelEpgLoading();
    }

    /**
     * Error handler for the tick-100 timeout, the timeout operator, or an exception from the
     * readiness check. The view is told time shift timed out.
     */
    private void onEpgLoadError(Throwable throwable) {
        getView().onTimeShiftTimeout();
        cancelEpgLoading();
    }

    /**
     * Does nothing when no poll is active. Otherwise it disposes the poll and clears the field.
     */
    public void cancelEpgLoading() {
        if (epgLoadDisposable != null && !epgLoadDisposable.isDisposed()) {
            epgLoadDisposable.dispose();
            epgLoadDisposable = null;
        }
    }

    /**
     * Does nothing before a channel is set. Otherwise it passes the channel and the chosen time to
     * the view.
     */
    public void seekPlayback(long timeMillis) {
        if (channel != null) {
            getView().onChannelSelected(channel, timeMillis);
        }
    }

    /**
     * Stores the ratio on the channel and persists the whole channel. channel must already be
     * non-null here.
     */
    public void setAspectRatio(final int aspectRatio) {
        channel.setSpecifyAspectRatio(aspectRatio);
        channelStore.updateChannel(channel);
    }
}

/*
 * Drives the channel control overlay: onCreate reads the channel, stream index and playback time
 * from the launching intent, then shows program info and a hint, which is the system announcement
 * or else advert tips. Time-shift support runs through HdpApi: loadEpgList builds formatted EPG
 * entries for every playback day, and scheduleEpgReadyCheck polls every 100 ms until that data is
 * ready, then reloads the EPG. The poll lives in epgSubscription, which disposeTimer clears and
 * onDestroy always stops. Aspect-ratio choices use the codes 0, 1, 4 and 5 in both directions and
 * are posted on EventBus as an OperatingMenuEvent.
 */
package com.lansatec.app.ui.live.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.lansatec.api.HdpApi;
import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.AdvertDetailModel;
import com.lansatec.app.model.entity.ChannelModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

import com.lansatec.app.data.prefs.AspectRatioHelper;
import com.lansatec.app.data.prefs.Settings;

import com.lansatec.app.data.repository.AdvertRepository;

import com.lansatec.app.util.ChannelChecker;
import com.lansatec.app.util.TimeFormatUtils;

import com.lansatec.app.plugin.ServiceLocator;

import com.lansatec.app.event.OperatingMenuEvent;

import com.lansatec.app.frame.ErrorAwareObserver;

import com.lansatec.app.ui.live.contract.ChannelControlView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import com.cpsoft.youjiao.cc01.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import org.greenrobot.eventbus.EventBus;

public class ChannelControlPresenter extends BasePresenter<ChannelControlView> {
    /**
     * 时移时间格式
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    /**
     * 频道
     */
    public ChannelModel channel;
    /**
     * 频道源位置
     */
    public int streamPosition;
    /**
     * 时移数据轮询
     */
    public Disposable epgSubscription;
    /**
     * 回放开始时间
     */
    public long playbackTime;
    /**
     * Lazily built by getPlaybackDays and reused after that; it stays null while HdpApi is
     * unavailable.
     */
    public List dayList;

    @Inject
    public AdvertRepository advertManager;
    @Inject
    public Settings settings;
    @Inject
    public ServiceLocator serviceLocator;

    @Inject
    public ChannelChecker playbackState;

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
        // Missing extras default to stream 0 and playback time 0.
        streamPosition = getIntent().getIntExtra("intent_params_stream_postion", 0);
        channel = getIntent().getParcelableExtra("intent_params_channel");
        playbackTime = getIntent().getLongExtra("intent_params_playback_time", 0);
        // Without a channel nothing else is set up, and later calls that read channel assume it is
        // non-null.
        if (channel == null) {
            return;
        }
        //  进入页面首先显示epg
        loadEpgList(playbackTime);
        // Calls on hdpApi below are wrapped in try blocks, so any failure, including a missing
        // service, falls back to the defaults.
        final HdpApi hdpApi = serviceLocator.getService(HdpApi.class);
        // 0获取当前EPG
        String epg = null;
        if (settings.isEpgEnabled() && !TextUtils.isEmpty(channel.getEpgId())) {
            try {
                epg = hdpApi.getCurrentEpg(channel.getEpgId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Falls back to the current date and time when no EPG text exists.
        if (epg == null || TextUtils.isEmpty(epg.trim())) {
            epg = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(new Date());
        }
        // 1显示频道名和EPG
        getView().showProgramInfo(channel.getName(), epg);
        // 2显示通知
        String tip = null;
        try {
            tip = hdpApi.getSystemAnnouncement();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The announcement takes priority; adverts are only queried when it is empty.
        if (!TextUtils.isEmpty(tip)) {
            getView().showHint(tip);
        } else {
            // The advert list is flattened into single items, and duplicates are dropped by
            // equality, so showHint runs once per distinct advert.
            advertManager.getAdverts()
                    .toObservable()
                    .flatMap(Observable::fromIterable)
                    .distinct()
                    .compose(getView().<AdvertDetailModel>bindToLifecycle())
                    .subscribe(new ErrorAwareObserver<AdvertDetailModel>() {
                        // Advert errors are silently ignored; the base class handling is skipped
                        // because super is not called.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(AdvertDetailModel advertDetailModel) {

                            super.onNext(advertDetailModel);
                            getView().showHint(advertDetailModel.getTips());
                        }
                    });
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        // Stops any running poll so it cannot touch the view after destruction.
        disposeTimer();
    }

    public void showAspectRatioDialog(View view) {
        AspectRatioHelper aspectRatioHelper = new AspectRatioHelper(getContext());
        int specifyAspectRatio;
        // -1 means the channel has no ratio of its own, so the global setting is used.
        if (channel.getSpecifyAspectRatio() == -1) {
            specifyAspectRatio = aspectRatioHelper.getAspectRatio();
        } else {
            specifyAspectRatio = channel.getSpecifyAspectRatio();
        }
        List list = Arrays.asList(getContext().getResources().getStringArray(R.array.aspect_ratios));
        int mIndex;
        // Unknown codes select the first entry; a label that is missing from the array gives
        // indexOf -1.
        switch (specifyAspectRatio) {
            case 0:
                mIndex = list.indexOf(getContext().getString(R.string.ratio_default));
                break;
            case 1:
                mIndex = list.indexOf(getContext().getString(R.string.ratio_fill_parent));
                break;
            case 4:
                mIndex = list.indexOf(getContext().getString(R.string.ratio_4_3));
                break;
            case 5:
                mIndex = list.indexOf(getContext().getString(R.string.ratio_16_9));
                break;
            default:
                mIndex = 0;
                break;
        }
        getView().showSourcePopup("选择画面比例", list, mIndex, view);
    }

    public void showSourceDialog(View view) {
        if (channel == null || channel.getUrls() == null || channel.getUrls().isEmpty()) {
            return;
        }
        List<String> dataList = new ArrayList<>(channel.getUrls().size());
        for (int i = 0; i < channel.getUrls().size(); i++) {
            // Labels are 1-based while streamPosition is 0-based: three URLs give 节目源1 to 节目源3.
            dataList.add("节目源" + (i + 1));
        }
        getView().showSourcePopup("选择节目源", dataList, streamPosition, view);
    }

    /**
     * pair.first is in seconds and is multiplied by 1000. A 10-character title is cut to 7
     * characters plus "..". The result is the day text, then HH:mm, a space and the title, or null
     * when the title is empty.
     */
    public final String formatEpgItem(Pair<Long, String> pair) {
        if (!TextUtils.isEmpty(pair.second)) {
            if (pair.second.length() > 8) {
                pair = new Pair<>(pair.first, pair.second.substring(0, 7) + "..");
            }
            String addDate = TimeFormatUtils.formatDay(pair.first * 1000);
            String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(pair.first * 1000));
            return String.format(Locale.getDefault(), "%s%s %s", addDate, time, pair.second);
        } else {
            return null;
        }
    }

    /**
     * Entry i is today plus i days, for i from 0 to getPlaybackSupportDayNumber() - 1; a count of
     * 3 gives today and the next two days.
     */
    public final List getPlaybackDays() {
        final HdpApi hdpApi = serviceLocator.getService(HdpApi.class);
        if (dayList != null || hdpApi == null) {
            return dayList;
        }
        dayList = new ArrayList();
        for (int i = 0; i < hdpApi.getPlaybackSupportDayNumber(); i++) {
            dayList.add(dateFormat.format(TimeFormatUtils.addDays(new Date(), i)));
        }
        return dayList;
    }

    /**
     * 轮询时移数据
     */
    public void scheduleEpgReadyCheck() {
        final HdpApi hdpApi = serviceLocator.getService(HdpApi.class);
        // 频道不支持时移
        if (TextUtils.isEmpty(channel.getEpgId()) || TextUtils.isEmpty(channel.getPlayback()) || hdpApi == null || !hdpApi.enablePlayback() || getPlaybackDays() == null) {
            return;
        }
        // 已经有订阅者对象
        if (epgSubscription != null && !epgSubscription.isDisposed()) {
            return;
        }
        // Emits ticks 0, 1, 2 and so on every 100 ms, starting immediately, on RxJava's
        // computation scheduler, so the readiness check runs off the main thread.
        epgSubscription = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                // 到达100代表超时
                .flatMap(ChannelControlPresenter::checkPollTick)
                // 成功获取时移epg
                .takeUntil((Long ticker) -> isEpgReady(hdpApi, ticker))
                // 10秒超时
                .timeout(10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ticker -> onTick(ticker)), throwable -> {
                    // 1 超时错误提示
                    showTimeShiftError(throwable);
                }, this::resumeTimeShift, timer -> {
                    prepareTimeShiftEpg(hdpApi, timer);
                });
    }

    public static void onTick(Long ticker) {
    }

    /**
     * Returning an error here makes flatMap end the whole stream with that error.
     */
    public static ObservableSource<Long> checkPollTick(Long tick) {
        // 100 超时
        if (tick == 100) {
            return Observable.error(new TimeoutException());
        } else {
            return Observable.just(tick);
        }
    }

    /**
     * The tick value is ignored; readiness is checked across all playback days.
     */
    private boolean isEpgReady(HdpApi hdpApi, Long tick) {
        return hdpApi.isEpgReady(channel.getEpgId(),
                (String[]) getPlaybackDays().toArray(new String[0]));
    }

    /**
     * Any error, not only a timeout, shows the same message.
     */
    private void showTimeShiftError(Throwable throwable) {
        // 1 超时错误提示
        getView().showToast("进入时移请求超时，可能是由于服务器繁忙导致，还请您稍后再试。");
        // 2 结束
        disposeTimer();
    }

    /**
     * Reloads with the stored playbackTime, then clears the subscription so polling can start
     * again.
     */
    private void resumeTimeShift() {

        // 1 重新获取epg
        loadEpgList(playbackTime);
        // 2 结束轮询
        disposeTimer();
    }

    private void prepareTimeShiftEpg(HdpApi hdpApi, Disposable timer) {
        hdpApi.readyOrDownloadTimeShiftEpg(channel.getEpgId());
        getView().showToast("正在获取时移所需数据。");
    }

    /**
     * 根据时移时间加载EPG
     *
     * @param playbackTime 时移时间
     */
    public final void loadEpgList(long playbackTime) {
        final HdpApi hdpApi = serviceLocator.getService(HdpApi.class);
        // 频道不支持时移或者接口不存在或者播放异常
        if (TextUtils.isEmpty(channel.getEpgId()) || TextUtils.isEmpty(channel.getPlayback()) || hdpApi == null
                || !hdpApi.enablePlayback() || playbackState.hasPlaybackError()) {
            return;
        }
        // 判断是否有epg
        Date nowDate = new Date();
        // Trace: with EPG enabled and today's data not ready, the condition is true, so the method
        // hides loading and returns. With EPG disabled it is always false, and loading continues.
        if (!(settings.isEpgEnabled() && hdpApi.isEpgReady(channel.getEpgId(), dateFormat.format(nowDate))) && settings.isEpgEnabled()) {
            getView().hideLoading();
            return;
        }
        getView().showLoading();
        // Tomorrow's EPG must also be ready; otherwise the playback panel is hidden.
        if (!hdpApi.isEpgReady(channel.getEpgId(), dateFormat.format(TimeFormatUtils.addDays(nowDate, 1))) || getPlaybackDays() == null) {
            getView().hidePlayback();
            return;
        }
        List<Pair<Long, String>> epgWithTimeList = hdpApi.getChannelEpgWithTimeList(channel.getEpgId(), (String[]) getPlaybackDays().toArray(new String[0]));
        List<Pair<Long, String>> epgList = new ArrayList<>();
        if (epgWithTimeList != null && !epgWithTimeList.isEmpty()) {
            for (Pair<Long, String> pair : epgWithTimeList) {
                // Start times are kept as they are, and the text may be null for empty titles.
                epgList.add(new Pair<Long, String>(pair.first, formatEpgItem(pair)));
            }
        }
        getView().showPlayback(epgList, playbackTime, hdpApi.getPlaybackSupportDayNumber());
    }

    public void playChannel(long time) {
        if (channel != null) {
            getView().postPlayChannel(channel, time);
        }
    }

    /**
     * Unrecognised text maps to code 0.
     */
    public void setAspectRatioResult(String result) {
        int checkRatio = 0;
        if (getContext().getString(R.string.ratio_default).equals(result)) {
            checkRatio = 0;
        } else if (getContext().getString(R.string.ratio_fill_parent).equals(result)) {
            checkRatio = 1;
        } else if (getContext().getString(R.string.ratio_4_3).equals(result)) {
            checkRatio = 4;
        } else if (getContext().getString(R.string.ratio_16_9).equals(result)) {
            checkRatio = 5;
        }
        Intent intent = new Intent();
        // The extra key and the event code are both 2.
        intent.putExtra(String.valueOf(2), checkRatio);
        EventBus.getDefault().post(new OperatingMenuEvent(2, intent));
    }

    public void showSourceName(int position) {
        // Only the upper bound is checked; the raw URL of the chosen source is shown as a toast.
        if (position < channel.getUrls().size()) {
            getView().showToast(channel.getUrls().get(position));
        }
    }

    public void disposeTimer() {
        if (epgSubscription != null && !epgSubscription.isDisposed()) {
            epgSubscription.dispose();
            // Nulling the field lets scheduleEpgReadyCheck start a fresh poll.
            epgSubscription = null;
        }
    }

}

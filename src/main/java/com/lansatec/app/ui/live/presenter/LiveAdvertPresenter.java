/*
 * Decides when adverts appear on the live screen. On creation it loads two advert lists from
 * AdvertRepository. Each entry of the show list is routed by its show type to a delayed show, an
 * alarm, or an immediate show. The channel list must hold exactly one entry, which is kept and
 * exposed by getAdvertDetail. Advert times are seconds and are multiplied by 1000 before comparing
 * with the clock.
 */
package com.lansatec.app.ui.live.presenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.AdvertDetailModel;
import com.lansatec.app.model.entity.ChannelModel;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import com.lansatec.app.data.prefs.PlaybackState;

import com.lansatec.app.data.repository.AdvertRepository;

import com.lansatec.app.util.Logger;

import com.lansatec.app.frame.ErrorAwareObserver;

import com.lansatec.app.ui.live.contract.LiveAdvertView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;
import io.reactivex.Completable;

public class LiveAdvertPresenter extends BasePresenter<LiveAdvertView> {

    public static final String TAG = Logger.tag("LiveAdvertPresenter");

    @Inject
    public AdvertRepository userManager;
    @Inject
    public PlaybackState liveController;

    /**
     * Set once the first alarm is registered and never cleared here, so each presenter instance
     * registers at most one alarm.
     */
    public boolean alarmSet = false;
    /**
     * Holds the pending delayed show from scheduleDelayedShow; loadAdvert disposes it so a reload
     * does not leave an older delayed show running.
     */
    public Disposable subscription;

    /**
     * Filled by loadAdvert only when the channel advert list has exactly one entry; stays null
     * until that load succeeds.
     */
    public AdvertDetailModel advertDetail;

    /**
     * Returns true only when ads are not switched off, the advert has a non-empty URL and its
     * channel number list contains the channel's number; e.g. nums {3, 7} with channel 7 gives
     * true, with channel 5 false.
     */
    public boolean isAdvertForChannel(AdvertDetailModel detailModel, ChannelModel channelModel) {
        if (userManager.isAdFree()) {
            return false;
        }

        if (detailModel == null || channelModel == null || TextUtils.isEmpty(detailModel.getUrl())) {
            return false;
        }

        final int[] channelNums = detailModel.getChannelNums();
        if (channelNums == null || channelNums.length <= 0) {
            return false;
        }

        for (int num : channelNums) {
            if (num == channelModel.getNum()) {
                return true;
            }
        }

        return false;
    }

    public void loadAdvert() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }

        // Each advert in the show list is dispatched separately; a load error is only logged and
        // shows nothing.
        userManager.getShowAdverts().toObservable()
                .flatMap(item -> Observable.fromIterable(item))
                .subscribe(detailModel -> dispatchShow(detailModel),
                        throwable -> Logger.debug(TAG, "[Advert] load failed: " + throwable));

        // singleOrError fails when the list is empty or has more than one advert, and that error
        // is ignored like a load failure, leaving advertDetail unchanged.
        userManager.getChannelAdverts().toObservable()
                .flatMap(item -> Observable.fromIterable(item))
                .singleOrError()
                .subscribe(new ErrorAwareObserver<AdvertDetailModel>() {
                    @Override
                    public void onError(Throwable e) {
                        // 忽略加载失败
                    }

                    @Override
                    public void onSuccess(AdvertDetailModel advertDetailModel) {
                        super.onSuccess(advertDetailModel);
                        advertDetail = advertDetailModel;
                    }
                });
    }

    public AdvertDetailModel getAdvertDetail() {
        return advertDetail;
    }

    public void stopAutoShow() {
        liveController.cancelAutoShow();
    }

    /**
     * The advert travels as an extra, and its hashCode is the request code; FLAG_UPDATE_CURRENT
     * replaces the extras of a matching pending intent. The trigger is the begin time in seconds
     * times 1000 as a long, so 1,000 s becomes 1,000,000 ms of RTC wall-clock time.
     */
    public final void scheduleAlarm(AdvertDetailModel detailModel) {
        if (alarmSet) {
            // 已经设置过闹钟，避免重复设置
            return;
        }

        Logger.debug(TAG, "[Advert] alarm: " + detailModel);

        final Intent intent = new Intent("action_auto_show_ad_alarm_action");
        intent.putExtra("intent_params_auto_show_ad_detail", detailModel);

        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists from API 23, so older releases pass only FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(getContext(),
                    detailModel.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(getContext(),
                    detailModel.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        final AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);


        // From API 19 set() may be deferred for batching, so setExact is used there to fire at the
        // begin time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC, detailModel.getBeginTime() * 1000L, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC, detailModel.getBeginTime() * 1000L, pendingIntent);
        }

        alarmSet = true;
    }

    /**
     * Show type 0 shows after a delay inside the time window, 1 only sets an alarm before the
     * begin time, and 2 shows at once inside the window; other types are ignored.
     */
    private void dispatchShow(AdvertDetailModel detailModel) {
        switch (detailModel.getShowType()) {
            case 0:
                scheduleDelayedShow(detailModel);
                break;
            case 1:
                showIfBeforeBegin(detailModel);
                break;
            case 2:
                showIfInWindow(detailModel);
                break;
            default:
                break;
        }
    }

    /**
     * Both comparisons are strict: at or after the end time nothing happens, and at exactly the
     * begin time an alarm is set instead of showing.
     */
    public final void showIfInWindow(AdvertDetailModel detailModel) {
        if (System.currentTimeMillis() < detailModel.getEndTime() * 1000L) {
            if (System.currentTimeMillis() > detailModel.getBeginTime() * 1000L) {
                getView().showAdvert(detailModel);
            } else {
                scheduleAlarm(detailModel);
            }
        }
    }

    /**
     * Inside the window the advert is shown showInterval seconds later on the main thread; e.g.
     * interval 30 shows it 30 s after this call. The wait ends with the view's ON_DESTROY. Before
     * the begin time an alarm is set instead.
     */
    public final void scheduleDelayedShow(AdvertDetailModel detailModel) {
        if (System.currentTimeMillis() < detailModel.getEndTime() * 1000L) {
            // 小于结束时间
            if (System.currentTimeMillis() > detailModel.getBeginTime() * 1000L) {
                // 大于开始时间
                subscription = Completable.complete()
                        .delay(detailModel.getShowInterval(), TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(getView().bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                        .subscribe(() -> showAdvert(detailModel));
            } else {
                // scheduleDelayedShow setup alarm
                scheduleAlarm(detailModel);
            }
        }
    }

    /**
     * Nothing is shown directly here; once the begin time has passed the advert is dropped.
     */
    public final void showIfBeforeBegin(AdvertDetailModel detailModel) {
        if (System.currentTimeMillis() < detailModel.getBeginTime() * 1000L) {
            // 在开始时间之前
            scheduleAlarm(detailModel);
        }
    }

    private void showAdvert(AdvertDetailModel detailModel) {
        getView().showAdvert(detailModel);
    }

    /**
     * Loading starts after BasePresenter's own onCreate has run.
     */
    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
        loadAdvert();
    }
}

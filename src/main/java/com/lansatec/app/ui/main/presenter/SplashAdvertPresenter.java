/*
 * Decides at startup whether to show a splash advert, and tells the view when the splash step is
 * done. onCreate starts requestSplashAdvert unless playback is disabled or either intent flag is
 * set. That request zips the advert weight list with the first displayable HDP advert, and the
 * subscriber walks the weights to pick what to show. Displayability depends on start time,
 * advertiser type, URL, show time and a counter in slot 0 of PlaybackState, which showHdpAdvert
 * raises after each display.
 */
package com.lansatec.app.ui.main.presenter;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.AdvertDetailModel;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import com.lansatec.app.util.ErrorReporter;

import com.lansatec.app.data.prefs.PlaybackState;

import com.lansatec.app.data.repository.AdvertRepository;

import com.lansatec.app.util.InstallCheckResult;
import com.lansatec.app.util.Logger;

import com.lansatec.app.frame.ErrorAwareObserver;

import com.lansatec.app.ui.main.contract.SplashAdvertView;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SplashAdvertPresenter extends BasePresenter<SplashAdvertView> {

    public static final String TAG = Logger.tag("AdvertPresenter");
    @Inject
    public AdvertRepository mAdvertRepository;
    @Inject
    public PlaybackState mPlaybackState;

    @Inject
    public ErrorReporter mErrorReporter;


    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
        // The disabled state and each intent flag skip the request entirely, so neither
        // onAdvertReset nor onAdvertFinished reaches the view in those cases.
        if (!mPlaybackState.isDisabled()) {
            if (!getIntent().getBooleanExtra("HIDE_LOADING_DEFAULT",
                    false) && !getIntent().getBooleanExtra("HIDE_EXIT_DIAG", false)) {
                requestSplashAdvert();
            }
        }
    }

    public final void requestSplashAdvert() {
        // The view is reset before the request, and both the success path and the error path below
        // end with onAdvertFinished.
        getView().onAdvertReset();
        // If the weights and the advert have not both arrived within 15 seconds, the timeout
        // raises an error and onError still finishes the splash; bindUntilEvent stops delivery
        // once the view is destroyed.
        Single.zip(
                mAdvertRepository.getAdvertWeights(),
                getHdpAdvert(),
                Pair::new
        )
                .timeout(15, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getView().bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new ErrorAwareObserver<Pair<List<String>, InstallCheckResult<AdvertDetailModel>>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        Logger.error(TAG, "[Advert] 获取开屏广告错误: " + throwable.getMessage());
                        mErrorReporter.report(throwable.getMessage());
                        getView().onAdvertFinished();
                    }

                    @Override
                    public void onNext(Pair<List<String>, InstallCheckResult<AdvertDetailModel>> listInstallCheckResultPairs) {
                        onAdvertsLoaded(listInstallCheckResultPairs);
                    }

                    public void onAdvertsLoaded(Pair<List<String>, InstallCheckResult<AdvertDetailModel>> listInstallCheckResultPairs) {
                        super.onNext(listInstallCheckResultPairs);
                        Logger.error(TAG, "[Advert] 开屏广告权重: " + TextUtils.join(", ", listInstallCheckResultPairs.first));
                        // Weights are scanned in order, only an "hdp" entry can show anything, and
                        // break stops after the first display. With weights ["x","hdp"] and an
                        // empty advert result, nothing is shown and the splash just finishes.
                        for (String type : listInstallCheckResultPairs.first) {
                            if ("hdp".equals(type)) {
                                if (listInstallCheckResultPairs.second.isPresent()) {
                                    showHdpAdvert(listInstallCheckResultPairs.second.get());
                                    break;
                                }
                            }
                        }
                        getView().onAdvertFinished();
                    }
                });
    }

    public final Single<InstallCheckResult<AdvertDetailModel>> getHdpAdvert() {
        // The advert list is flattened, and the first advert passing all three filters wins. If
        // none passes, firstElement is empty and toSingle signals NoSuchElementException.
        // onErrorReturn turns that, and any repository error, into an empty result, so this side
        // never makes the zip fail.
        return mAdvertRepository.getAdverts()
                .toObservable()
                .flatMap(Observable::fromIterable)
                .filter(SplashAdvertPresenter::isAdvertStarted)
                .filter(SplashAdvertPresenter::isHdpAdvert)
                .filter(this::canShowAdvert)
                .map(InstallCheckResult::of)
                .firstElement()
                .toSingle()
                .onErrorReturn(SplashAdvertPresenter::emptyOnError);
    }

    public static boolean isAdvertStarted(AdvertDetailModel model) {
        // Begin time is in seconds; multiplying by 1000L converts it to milliseconds in long
        // arithmetic, so 100 becomes 100000. An advert whose begin time equals the current time is
        // not yet started.
        return System.currentTimeMillis() > model.getBeginTime() * 1000L; // 到达广告开始时间
    }

    public static boolean isHdpAdvert(AdvertDetailModel model) {
        return model.getAdvertiserType() == 0; // HDP类型
    }

    private boolean canShowAdvert(AdvertDetailModel model) {
        // The counter in slot 0 is shared by every advert, not kept per model. With a count of 2
        // and a showCount of 3 the advert passes; once showHdpAdvert raises the count to 3, it is
        // rejected on the next request.
        int advertShowCount = mPlaybackState.getCount(0);
        return !TextUtils.isEmpty(model.getUrl()) && model.getShowTime() > 0 && advertShowCount < model.getShowCount(); // 图片地址非空、显示时长有效且未达到显示次数上限
    }

    public static InstallCheckResult<AdvertDetailModel> emptyOnError(Throwable throwable) {
        return InstallCheckResult.empty();
    }

    public final void showHdpAdvert(AdvertDetailModel model) {
        Logger.info(TAG, "[Advert] 显示HDP开屏广告");
        getView().showAdvert(model.getUrl(), model.getShowTime());
        // The counter is incremented only after the view was asked to show the advert, so requests
        // that end in an error or show nothing never use up a display.
        int advertShowCount = mPlaybackState.getCount(0);
        mPlaybackState.setCount(0, ++advertShowCount);
    }

}

/*
 * Runs the exit screen's view. On create it builds a title line from build and device data, then
 * decides on a recommendation by zipping the advert weight list with the first eligible advert. It
 * also stores the two white-list flags, shows member info and loads any unpaid payment order. A
 * recommendation click either hands a channel number back to the view, launches an installed
 * package or downloads its APK. Each download kind keeps one disposable, so a second request is
 * ignored while one is running, and a finished file is posted on the default EventBus as a
 * LocalFileEvent. mRecommendConfig, mHideChannel and mHideCopyright are set during onCreate's
 * steps and read later by click handlers and buildDebugInfo.
 */
package com.lansatec.app.ui.main.presenter;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.webkit.URLUtil;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lansatec.api.CompatibilityApi;
import com.lansatec.api.HdpApi;
import com.lansatec.api.MemberApi;
import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.AdvertDetailModel;
import com.lansatec.app.model.entity.PaymentOrderModel;
import com.lansatec.app.model.entity.RecommendModel;
import com.lansatec.app.model.entity.UpdateApkConfigModel;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import com.lansatec.app.util.AppInstaller;

import org.greenrobot.eventbus.EventBus;
import com.lansatec.app.util.StorageHelper;
import com.lansatec.app.data.repository.PluginStore;
import com.lansatec.app.data.prefs.PlaybackState;
import com.lansatec.app.data.prefs.Settings;

import com.lansatec.app.data.repository.AdvertRepository;
import com.lansatec.app.data.repository.ChannelApi;
import com.lansatec.app.data.repository.PaymentRepository;
import com.lansatec.app.data.repository.ChannelSettings;
import com.lansatec.app.data.repository.FavoriteRepository;

import com.lansatec.app.util.InstallCheckResult;
import com.lansatec.app.util.ChannelChecker;
import com.lansatec.app.util.DeviceUtils;
import com.lansatec.app.util.DpUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.lansatec.app.util.Logger;

import com.lansatec.app.plugin.ServiceLocator;

import com.lansatec.app.ui.main.contract.ExitView;

import com.cpsoft.youjiao.cc01.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import com.lansatec.app.frame.ErrorAwareObserver;

import com.lansatec.app.event.LocalFileEvent;

import javax.inject.Inject;

import zlc.season.rxdownload3.RxDownload;
import zlc.season.rxdownload3.core.Downloading;
import zlc.season.rxdownload3.core.Failed;
import zlc.season.rxdownload3.core.Mission;
import zlc.season.rxdownload3.core.Status;
import zlc.season.rxdownload3.core.Succeed;

public class ExitPresenter extends BasePresenter<ExitView> {

    public static final String TAG = Logger.tag("ExitPresenter");
    @Inject
    public ChannelApi mChannelApi;
    public FavoriteRepository mFavoriteRepository;
    @Inject
    public StorageHelper mStorageHelper;
    @Inject
    public ServiceLocator mServiceLocator;
    @Inject
    public PlaybackState mPlaybackState;
    @Inject
    public Settings mSettings;
    public EventBus mEventBus;
    @Inject
    public ChannelApi mChannelStore;
    @Inject
    public PluginStore mPluginStore;
    @Inject
    public ChannelSettings mChannelSettings;
    @Inject
    public PaymentRepository mPaymentRepository;
    @Inject
    public AdvertRepository mAdvertRepository;
    @Inject
    public ChannelChecker mChannelVerifier;
    @Inject
    public AppInstaller mAppInstaller;

    /**
     * A disposable that is non-null and not disposed means that kind of download is running; the
     * matching dispose method sets it back to null.
     */
    public Disposable mApkDownloadDisposable;
    public Disposable mRemoteDownloadDisposable;

    /**
     * Set only by refreshRecommend and null when channel settings hold no recommendation;
     * onRecommendClicked and startApkDownload dereference it, so they need a non-null value here.
     */
    public RecommendModel mRecommendConfig;

    /**
     * Boxed so both stay null until setWhiteList runs; buildDebugInfo then prints "null".
     * mHideCopyright also stays null when no HdpApi service exists.
     */
    public Boolean mHideChannel;
    public Boolean mHideCopyright;

    @Override
    public void onCreate(LifecycleOwner lifecycleOwner) {
        super.onCreate(lifecycleOwner);
        // 基础信息
        HdpApi hdpApi = mServiceLocator.getService(HdpApi.class);
        String region = hdpApi != null ? hdpApi.getRegion() : null;
        // A null or empty region is left unencoded, and string concatenation then yields
        // "6.0.2[null]" or "6.0.2[]" in the title.
        if (!TextUtils.isEmpty(region)) {
            region = android.util.Base64.encodeToString(region.getBytes(), android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
        }
        getView().setAutoStartChecked(mSettings.isNotifyEnabled());
        CompatibilityApi compatibilityApi = mServiceLocator.getService(CompatibilityApi.class);
        // The star is appended only when the CompatibilityApi service exists and reports a BSL
        // device.
        String bslSign = (compatibilityApi != null && compatibilityApi.isBslDevices()) ? "★" : "";
        getView().setTitleText(getContext().getString(R.string.exit_build_info,
                "6.0.2" + "[" + region + "]",
                android.util.Base64.encodeToString("simple".getBytes(), android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP) + bslSign,
                "",
                DpUtils.getAppVersion(getContext()),
                DpUtils.getVersionCode(getContext()),
                "" + "",
                getDeviceModeName()));
        // 广告
        Observable.zip(mAdvertRepository.getAdvertWeights().toObservable(),
                loadAdvertWeights(),
                Pair::new)
                .timeout(15L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(getView().<Pair<List<String>, InstallCheckResult>>lifecycleUntil(Lifecycle.Event.ON_DESTROY))
                .subscribe(new ErrorAwareObserver<Pair<List<String>, InstallCheckResult>>() {
                    @Override
                    public void onNext(Pair<List<String>, InstallCheckResult> pair) {
                        super.onNext(pair);
                        Logger.debug(TAG, "[Advert] 退出广告权重: " + TextUtils.join(", ", pair.first));
                        // True only when the weights include "hdp" and the advert check found an
                        // advert.
                        boolean showHdpAdvert = false;
                        for (String weight : pair.first) {
                            if ("hdp".equals(weight) && pair.second.isPresent()) {
                                showHdpAdvert = true;
                                break;
                            }
                        }
                        if (showHdpAdvert) {
                            refreshRecommend();
                        } else {
                            refreshRecommend();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        refreshRecommend();
                    }
                });
        // 白名单
        Observable.<Pair<Boolean, Boolean>>create(emitter -> emitWhiteList(hdpApi, emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> setWhiteList(pair));
        // 通知
        String notice = mPaymentRepository.getMemberInfo();
        // The member info string is shown as the login phone only when it is non-empty.
        if (!TextUtils.isEmpty(notice)) {
            getView().showLoginPhone(notice);
        }

        loadPaymentOrder(false);
    }

    /**
     * Returns with a toast when no storage directory is found, and returns silently while an
     * earlier APK download is still running.
     */
    public final void startApkDownload() {
        File savePath = mStorageHelper.findStorageDir();
        if (savePath == null) {
            getView().showToast("未找到合适的存储位置，请插入U盘后重试！");
            return;
        }
        if (mApkDownloadDisposable != null && !mApkDownloadDisposable.isDisposed()) {
            return;
        }
        // The save name is guessed from the URL alone. For example, a URL ending in "/app.apk"
        // saves as "app.apk" in the found directory.
        Mission mission = new Mission(mRecommendConfig.getDownloadUrl(),
                URLUtil.guessFileName(mRecommendConfig.getDownloadUrl(), null, null),
                savePath.getAbsolutePath());
        mApkDownloadDisposable = RxDownload.INSTANCE
                .create(mission, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> onApkDownloadStatus(mission, (Status) status));
    }

    public final void startRemoteDownload(String url) {
        File savePath = mStorageHelper.findStorageDir();
        if (savePath == null) {
            getView().showToast("未找到合适的存储位置，请插入U盘后重试！");
            return;
        }
        // The remote download has its own disposable, so it can run alongside an APK download but
        // not alongside another remote one.
        if (mRemoteDownloadDisposable != null && !mRemoteDownloadDisposable.isDisposed()) {
            return;
        }
        Mission mission = new Mission(url,
                URLUtil.guessFileName(url, null, null),
                savePath.getAbsolutePath());
        getView().showToast("开始下载远程文件...");
        mRemoteDownloadDisposable = RxDownload.INSTANCE
                .create(mission, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> onRemoteDownloadStatus(mission, (Status) status));
    }

    /**
     * Other status types, such as a waiting state, are ignored. Success and failure both hide the
     * progress view and release the disposable before anything else, so a new download may start
     * at once.
     */
    private void onApkDownloadStatus(Mission mission, Status status) {
        if (status instanceof Downloading) {
            getView().showProgress((int) status.getTotalSize(), (int) status.getDownloadSize());
        } else if (status instanceof Succeed) {
            getView().hideProgress();
            disposeApkDownload();
            File apk = new File(mission.getSavePath(), mission.getSaveName());
            // The event is posted only when the file really exists at save path plus save name.
            if (apk.exists()) {
                EventBus.getDefault().post(new LocalFileEvent(apk.getAbsolutePath()));
            }
        } else if (status instanceof Failed) {
            getView().hideProgress();
            disposeApkDownload();
            getView().showToast("文件下载失败，请检查权限或网络并重新下载");
        }
    }

    /**
     * Unlike the APK path, progress statuses are ignored here, so the only visible feedback is the
     * start toast and the failure toast.
     */
    private void onRemoteDownloadStatus(Mission mission, Status status) {
        if (status instanceof Succeed) {
            disposeRemoteDownload();
            File apk = new File(mission.getSavePath(), mission.getSaveName());
            if (apk.exists()) {
                EventBus.getDefault().post(new LocalFileEvent(apk.getAbsolutePath()));
            }
        } else if (status instanceof Failed) {
            disposeRemoteDownload();
            getView().showToast("文件下载失败或服务器无对应文件");
        }
    }

    /**
     * Nulls the field even when it was already disposed; a repeated call does nothing more.
     */
    public final void disposeApkDownload() {
        if (mApkDownloadDisposable != null && !mApkDownloadDisposable.isDisposed()) {
            mApkDownloadDisposable.dispose();
        }
        mApkDownloadDisposable = null;
    }

    public final void disposeRemoteDownload() {
        if (mRemoteDownloadDisposable != null && !mRemoteDownloadDisposable.isDisposed()) {
            mRemoteDownloadDisposable.dispose();
        }
        mRemoteDownloadDisposable = null;
    }

    public void showExitDialog() {
        getView().openActivateActivity();
    }

    /**
     * Playback state and storage are cleared before the request, so they stay cleared even if the
     * request fails. The app restarts only on completion. The catch covers only exceptions thrown
     * while building or subscribing, not stream errors.
     */
    public void loadUpdateConfig() {
        try {
            mPlaybackState.reset();
            mSettings.clearStorage();
            mChannelApi.getUpdateConfig()
                    .subscribe(new ErrorAwareObserver<Object>() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            getView().restartApp();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the recommendation again on each call instead of reusing the last value.
     */
    public final void refreshRecommend() {
        mRecommendConfig = mChannelSettings.getRecommend();
        if (mRecommendConfig != null) {
            getView().showRecommend(mRecommendConfig);
        } else {
            getView().resetLayout();
        }
    }

    /**
     * The click is reported before dispatching. Type 2 returns a channel number to the view. Types
     * 1 and 3 launch the package if it is installed and otherwise start the APK download. Any
     * other type is only reported.
     */
    public void onRecommendClicked() {
        mAppInstaller.reportRecommendClick();
        if (mRecommendConfig.getType() == 2) {
            getView().finishWithChannel(mRecommendConfig.getChannelNum());
        } else if (mRecommendConfig.getType() == 1
                || mRecommendConfig.getType() == 3) {
            if (DpUtils.isAppInstalled(getContext(), mRecommendConfig.getPackageName())) {
                getView().launchApp(mRecommendConfig.getPackageName());
            } else {
                startApkDownload();
                mAppInstaller.reportDownloadStart();
            }
        }
    }

    public void updateSetting(boolean isEnabled) {
        mSettings.setNotifyEnabled(isEnabled);
        // The view is updated from the value read back from Settings rather than from the
        // argument.
        getView().setAutoStartChecked(mSettings.isNotifyEnabled());
        mAppInstaller.reportSettingChanged(12);
    }

    /**
     * Does nothing when there is no order id or the order is already paid. Otherwise the expiry
     * time comes asynchronously, but the logout button appears at once. The action button appears
     * only when MemberApi allows activation and the intent did not come from the login or pay
     * page.
     */
    public void loadPaymentOrder(boolean fromLaunch) {
        if (TextUtils.isEmpty(mPaymentRepository.getOrderId()) || mPaymentRepository.isPaid()) {
            return;
        }
        mPaymentRepository.loadOrder(fromLaunch)
                .compose(getView().bindToLifecycle())
                .subscribe(new ErrorAwareObserver<PaymentOrderModel>() {
                    @Override
                    public void onNext(PaymentOrderModel orderModel) {
                        super.onNext(orderModel);
                        getView().showExpireTime(orderModel.getTimeEnd());
                    }
                });

        getView().showLogoutButton();
        MemberApi memberApi = mServiceLocator.getService(MemberApi.class);
        if (memberApi != null && memberApi.enableActivate()) {
            if (!getIntent().getBooleanExtra("params_is_from_login_or_pay_page", false)) {
                getView().showActionButton();
            }
        }
    }

    /**
     * Builds a multi-line text block. The Channels, Plugins and Configs sections appear only when
     * their set is non-null, while Region and WhiteList always close the block.
     */
    public String buildDebugInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("Package:\n")
                .append("\t").append(getContext().getPackageName()).append("\n")
                .append("OEM_ID:\n")
                .append("\t").append("100115").append("\n")
                .append("Device:\n")
                .append("\t{Mac=").append(DpUtils.getMac(getContext())).append("}\n")
                .append("\t{Serial=").append(DpUtils.getSerial("")).append("}\n")
                .append("\t{AndroidID=").append(DpUtils.getAndroidId(getContext(), "")).append("}\n")
                .append("\t{IME=").append(DpUtils.getImei(getContext(), "")).append("}\n")
                .append("\t{OsKey=").append(DpUtils.getOsKey(getContext())).append("}\n")
                .append("\t{configPath=").append(mChannelSettings.getConfigPath()).append("}\n");
        Set<String> channels = mChannelStore.getChannels();
        if (channels != null) {
            builder.append("Channels:\n");
            for (String channel : channels) {
                builder.append("\t").append(channel).append("\n");
            }
        }
        Set<String> plugins = mPluginStore.getPlugins();
        if (plugins != null) {
            builder.append("Plugins:\n");
            for (String plugin : plugins) {
                try {
                    // Each plugin entry is treated as JSON whose savePath is replaced by the MD5
                    // of that file, so {"name":"a","savePath":"/x/a.apk"} becomes
                    // {"name":"a","md5":...}. If any step throws, plugin is not reassigned and the
                    // raw string is printed.
                    JSONObject object = new JSONObject(plugin);
                    String save = object.optString("savePath");
                    object.remove("savePath");
                    String fileMd5 = DpUtils.getFileMd5(new File(save));
                    object.put("md5", fileMd5);
                    plugin = object.toString();
                } catch (Exception e) {
                    // ignore
                }
                builder.append("\t").append(plugin).append("\n");
            }
        }
        Set<String> configs = mChannelSettings.getConfigs();
        if (configs != null) {
            builder.append("Configs:\n");
            for (String config : configs) {
                builder.append("\t").append(config).append("\n");
            }
        }
        HdpApi service = mServiceLocator.getService(HdpApi.class);
        if (service != null && service.getRegionInfo() != null) {
            builder.append("Region:\n");
            builder.append("\t").append(service.getRegionInfo()).append("\n");
        }
        return builder
                .append("WhiteList:\n")
                .append("\t").append("{channelHidden: ").append(mHideChannel).append("}\n")
                .append("\t").append("{channelCopyright: ").append(mHideCopyright).append("}")
                .toString();
    }

    /**
     * The advert argument is not read; the filter passes every advert while channel settings hold
     * a recommendation and none otherwise.
     */
    private boolean hasRecommend(AdvertDetailModel advert) {
        return mChannelSettings.getRecommend() != null;
    }

    public static boolean isSelfAdvert(AdvertDetailModel advert) {
        return advert.getAdvertiserType() == 0;
    }

    /**
     * Begin time is compared in seconds times 1000 against milliseconds, for example 60 becomes
     * 60000 ms; the L suffix keeps the product a long.
     */
    public static boolean hasStarted(AdvertDetailModel advert) {
        return System.currentTimeMillis() > advert.getBeginTime() * 1000L;
    }

    /**
     * Yields one InstallCheckResult: the first advert that has started, has advertiser type 0 and
     * passes hasRecommend, or InstallCheckResult.empty() when none pass. Errors are mapped to
     * empty as well, so this source never fails the zip in onCreate.
     */
    public final Observable<InstallCheckResult> loadAdvertWeights() {
        return mAdvertRepository.getAdverts()
                .subscribeOn(Schedulers.io())
                .flatMapObservable(advertDetails -> Observable.fromIterable(advertDetails))
                .filter(ExitPresenter::hasStarted)
                .filter(ExitPresenter::isSelfAdvert)
                .filter(this::hasRecommend)
                .map(advert -> (InstallCheckResult) InstallCheckResult.of(advert))
                .first(InstallCheckResult.empty())
                .onErrorReturn(ExitPresenter::emptyAdvertResult)
                .toObservable();
    }

    public static InstallCheckResult emptyAdvertResult(Throwable throwable) {
        return InstallCheckResult.empty();
    }

    /**
     * A phone always gets the phone label. On other devices a playback state of 1 also gives the
     * phone label, and any other state gives the TV label.
     */
    public final String getDeviceModeName() {
        if (DeviceUtils.isPhone(getContext())) {
            return "手机模式";
        } else {
            return mPlaybackState.getState() == 1
                    ? "手机模式"
                    : "TV模式";
        }
    }

    public void checkApkUpdate(String apkUrl) {
        mChannelSettings.fetchUpgradeConfig(false)
                .subscribe(new ErrorAwareObserver<UpdateApkConfigModel>() {
                    @Override
                    public void onNext(UpdateApkConfigModel config) {
                        super.onNext(config);
                        // The base URL is used as a prefix. For example, base "A/" and name "foo"
                        // give "A/HDP_REMOTE_PUSH/foo.apk", so the base needs its trailing slash.
                        String url = String.format(Locale.getDefault(),
                                "%sHDP_REMOTE_PUSH/%s.apk", config.getApkUrl(), apkUrl);
                        startRemoteDownload(url);
                    }
                });
    }

    /**
     * Payment data is cleared before the view finishes, so the next screen sees no order.
     */
    public void dismissPayment() {
        mPaymentRepository.clearPayment();
        getView().finishAfterLogout();
    }

    private void emitWhiteList(HdpApi service, ObservableEmitter<Pair<Boolean, Boolean>> emitter) {
        Boolean hideChannel = mChannelVerifier.checkHidden();
        Boolean hideCopyright = null;
        if (service != null) {
            hideCopyright = !service.inspectBlock(-1, true);
        }
        emitter.onNext(new Pair<>(hideChannel, hideCopyright));
    }

    private void setWhiteList(Pair<Boolean, Boolean> pair) {
        mHideChannel = pair.first;
        mHideCopyright = pair.second;
    }

}

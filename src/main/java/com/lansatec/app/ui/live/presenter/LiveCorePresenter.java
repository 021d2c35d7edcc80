package com.lansatec.app.ui.live.presenter;

import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.LoginInfoModel;
import com.lansatec.app.model.entity.MemberTypeModel;

import java.io.File;
import java.util.concurrent.TimeUnit;

import prefs.PlaybackState;
import prefs.Settings;
import prefs.StorageHelper;

import repository.ChannelSettings;
import repository.LoginRepository;

import util.DeviceUtils;
import util.Logger;

import error.SessionExpiredException;

import event.LocalFileEvent;

import bus.EventBus;

import observer.ErrorAwareObserver;
import observer.SingleObserver;

import view.LiveCoreView;

import scheduler.IoSchedulers;

import disposable.Disposable;

import reactive.Timer;

import zlc.season.rxdownload3.RxDownload;
import zlc.season.rxdownload3.core.Downloading;
import zlc.season.rxdownload3.core.Failed;
import zlc.season.rxdownload3.core.Mission;
import zlc.season.rxdownload3.core.Status;
import zlc.season.rxdownload3.core.Succeed;

/**
 * Presenter for the live screen core: file download into found storage, and the login or
 * membership check loop.
 */
public class LiveCorePresenter extends BasePresenter<LiveCoreView> {

    public static final String TAG = Logger.makeTag("LiveCorePresenter");

    public LoginRepository loginRepository;
    public StorageHelper storageHelper;

    public Settings downloadCounter;
    public ChannelSettings storage;
    public PlaybackState appConfig;

    public Disposable downloadSubscription;

    public int retryCount = 0;

    /**
     * The storage check comes before the busy check, so the missing-storage toast shows even while
     * a download runs. A second URL is ignored while one is in progress.
     */
    public void startDownload(String url) {
        final File file = storageHelper.findStorageDir();
        if (file == null) {
            getView().showToast("未找到合适的存储位置，请插入U盘后重试！");
            return;
        }

        if (downloadSubscription != null && !downloadSubscription.isDisposed()) {
            // 正在下载
            return;
        }

        // Files are saved under the name guessed from the URL, in the storage dir's absolute path.
        final Mission mission = new Mission(url, URLUtil.guessFileName(url, null, null),
                file.getAbsolutePath());

        downloadSubscription = RxDownload.INSTANCE.create(mission, true)
                .observeOn(IoSchedulers.io())
                .subscribe(status -> onDownloadStatus(mission, status));
    }

    public int getDownloadProgress() {
        return downloadCounter.getDownloadProgress();
    }

    private void onDownloadStatus(Mission mission, Status status) {
        if (status instanceof Downloading) {
            // 下载中
        } else if (status instanceof Succeed) {
            // 下载成功
            cancelDownload();
            final File file = new File(mission.getSavePath(), mission.getSaveName());
            if (file.exists()) {
                EventBus.getDefault().post(new LocalFileEvent(file.getAbsolutePath()));
            }
        } else if (status instanceof Failed) {
            // 下载失败
            getView().showToast("文件下载失败，请检查权限或网络并重新下载");
            cancelDownload();
        }
    }

    public final void cancelDownload() {
        if (downloadSubscription != null && !downloadSubscription.isDisposed()) {
            downloadSubscription.dispose();
        }
        downloadSubscription = null;
    }

    /**
     * Without a token, membership is checked first; with one, the login info is checked.
     */
    @Override
    public void onResumed(LifecycleOwner owner) {
        super.onResumed(owner);
        if (TextUtils.isEmpty(loginRepository.getToken())) {
            checkMemberType();
        } else {
            checkLoginStatus();
        }
    }

    @Override
    public void onCreated(LifecycleOwner owner) {
        super.onCreated(owner);
        // The first start only marks the flag, so the device check is skipped once even in mode 2.
        if (appConfig.isFirstStart()) {
            appConfig.markStarted();
        } else if (appConfig.getMode() == 2 && !DeviceUtils.isSupportedDevice(getContext())) {
            getView().onDeviceCheckFailed();
        }
    }

    public final void checkLoginStatus() {
        loginRepository.getLoginInfo()
                .as(getView().bindUntilEvent(Lifecycle.Event.ON_PAUSE))
                .subscribeWith(new SingleObserver<LoginInfoModel>() {
                    @Override
                    public void onNext(LoginInfoModel loginInfoModel) {
                        super.onNext(loginInfoModel);

                        if (loginInfoModel.getOemidType() == 1) {
                            if (loginInfoModel.getBillStatus() != 1) { // 会员状态
                                getView().onNotPaid();
                            }
                        } else {
                            if (!loginRepository.isLoggedIn()) {
                                // Sends a not-logged-in state through the same retry path as a
                                // failed request.
                                onError(new Exception("重新登录"));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An expired session resets the counter and starts again from the
                        // membership check with the token cleared.
                        if (e instanceof SessionExpiredException) {
                            retryCount = 0;
                            retryCheck();
                        } else {
                            // retryCount is shared with checkMemberType and retries here are
                            // immediate. After 20 consecutive failures the view is told the check
                            // failed.
                            retryCount++;
                            if (retryCount >= 20) {
                                // 重试超过20次则放弃
                                getView().onCheckFailed();
                            } else {
                                checkLoginStatus();
                            }
                        }
                    }
                });
    }

    public void retryCheck() {
        loginRepository.clearToken();
        checkMemberType();
    }

    public final void checkMemberType() {
        loginRepository.getMemberType()
                .as(getView().bindToLifecycle())
                .subscribe(new ErrorAwareObserver<MemberTypeModel>() {
                    @Override
                    public void onSuccess(MemberTypeModel memberTypeModel) {
                        super.onSuccess(memberTypeModel);
                        retryCount = 0;
                        if (memberTypeModel.getType() == 1) {
                            // 会员
                            getView().onMemberVerified();
                        } else {
                            checkLoginStatus();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        retryCount++;
                        if (retryCount >= 20) {
                            // 重试超过20次则放弃
                            getView().onCheckFailed();
                        } else {
                            // Non-member failures retry once a minute, so 20 failures take about
                            // 19 minutes before giving up.
                            Timer.timer(1, TimeUnit.MINUTES, IoSchedulers.io())
                                    .as(getView().bindToLifecycle())
                                    .subscribe(this::retryMember);
                        }
                    }

                    private void retryMember() {
                        checkMemberType();
                    }
                });
    }
}

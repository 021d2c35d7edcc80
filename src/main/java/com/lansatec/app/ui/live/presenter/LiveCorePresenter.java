/*
 * Runs the live screen's start-up checks and an optional file download. On resume it queries the
 * member type when no token is stored, or else re-checks the login. These two checks call each
 * other and share one retry counter, opening the login screen after 20 consecutive failures. A
 * download is saved to the directory StorageHelper finds and, on success, the local file is
 * announced on the default EventBus. On create it records the first start, or on later starts
 * reports a failed connection when mode 2 runs on an unsupported device.
 */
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

import com.lansatec.app.data.prefs.PlaybackState;
import com.lansatec.app.data.prefs.Settings;
import com.lansatec.app.util.StorageHelper;

import com.lansatec.app.data.repository.ChannelSettings;
import com.lansatec.app.data.repository.LoginRepository;

import com.lansatec.app.util.DeviceUtils;
import com.lansatec.app.util.Logger;

import com.lansatec.app.data.repository.SessionExpiredException;

import com.lansatec.app.event.LocalFileEvent;

import org.greenrobot.eventbus.EventBus;

import com.lansatec.app.frame.ErrorAwareObserver;

import com.lansatec.app.ui.live.contract.LiveCoreView;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;

import javax.inject.Inject;

import zlc.season.rxdownload3.RxDownload;
import zlc.season.rxdownload3.core.Downloading;
import zlc.season.rxdownload3.core.Failed;
import zlc.season.rxdownload3.core.Mission;
import zlc.season.rxdownload3.core.Status;
import zlc.season.rxdownload3.core.Succeed;

public class LiveCorePresenter extends BasePresenter<LiveCoreView> {

    public static final String TAG = Logger.tag("LiveCorePresenter");

    @Inject
    public LoginRepository loginRepository;
    @Inject
    public StorageHelper storageHelper;

    @Inject
    public Settings downloadCounter;
    @Inject
    public ChannelSettings storage;
    @Inject
    public PlaybackState appConfig;

    /**
     * Non-null while a download runs; startDownload refuses to start another until cancelDownload
     * clears it.
     */
    public Disposable downloadSubscription;

    /**
     * Counts consecutive failures of both checks; a member-type success or an expired session
     * resets it to 0.
     */
    public int retryCount = 0;

    /**
     * Without a storage directory the user is asked to insert a USB drive and nothing starts. The
     * file name is guessed from the URL alone; e.g. a URL ending in /video.mp4 gives video.mp4.
     * Status events are handled on the io scheduler.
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

        final Mission mission = new Mission(url, URLUtil.guessFileName(url, null, null),
                file.getAbsolutePath());

        downloadSubscription = RxDownload.INSTANCE.create(mission, true)
                .observeOn(Schedulers.io())
                .subscribe(status -> onDownloadStatus(mission, status));
    }

    /**
     * Returns the theme value stored in Settings as it is.
     */
    public int getDownloadProgress() {
        return downloadCounter.getThemeValue();
    }

    /**
     * Downloading is ignored; success and failure both end the subscription so a new download can
     * start. The event is posted only if the file exists at save path plus save name.
     */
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

    /**
     * The field is nulled even when the subscription had already finished, which is what lets
     * startDownload run again.
     */
    public final void cancelDownload() {
        if (downloadSubscription != null && !downloadSubscription.isDisposed()) {
            downloadSubscription.dispose();
        }
        downloadSubscription = null;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        super.onResume(owner);
        // No token means no login to check, so the member type is queried first.
        if (TextUtils.isEmpty(loginRepository.getToken())) {
            checkMemberType();
        } else {
            checkLoginStatus();
        }
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
        // The device check is skipped on the first start, which only marks the app as started.
        if (appConfig.isFirstStart()) {
            appConfig.markStarted();
        } else if (appConfig.getMode() == 2 && !DeviceUtils.isSupportedDevice(getContext())) {
            getView().showConnectFailed();
        }
    }

    /**
     * The request stops at ON_PAUSE, so retries end when the screen leaves the foreground.
     */
    public final void checkLoginStatus() {
        loginRepository.getLoginInfo()
                .compose(getView().<LoginInfoModel>bindUntilEvent(Lifecycle.Event.ON_PAUSE))
                .subscribeWith(new ErrorAwareObserver<LoginInfoModel>() {
                    @Override
                    public void onNext(LoginInfoModel loginInfoModel) {
                        super.onNext(loginInfoModel);

                        // For OEM type 1 only the billing status matters: any value but 1 opens
                        // the payment screen. For other types a logged-out state is fed to onError
                        // and so counted and retried.
                        if (loginInfoModel.getOemidType() == 1) {
                            if (loginInfoModel.getBillStatus() != 1) { // 会员状态
                                getView().openPayment();
                            }
                        } else {
                            if (!loginRepository.isLoggedIn()) {
                                onError(new Exception("重新登录"));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An expired session restarts the counter and goes through retryCheck to
                        // the member-type check with the token cleared.
                        if (e instanceof SessionExpiredException) {
                            retryCount = 0;
                            retryCheck();
                        } else {
                            // Other errors retry at once with no delay; the 20th consecutive
                            // failure opens the login screen instead, e.g. a count of 19 becomes
                            // 20 and stops retrying.
                            retryCount++;
                            if (retryCount >= 20) {
                                // 重试超过20次则放弃
                                getView().openLogin();
                            } else {
                                checkLoginStatus();
                            }
                        }
                    }
                });
    }

    /**
     * Clearing the token first means a later onResume also takes the member-type path.
     */
    public void retryCheck() {
        loginRepository.clearToken();
        checkMemberType();
    }

    public final void checkMemberType() {
        loginRepository.getMemberType()
                .compose(getView().<MemberTypeModel>bindToLifecycle())
                .subscribe(new ErrorAwareObserver<MemberTypeModel>() {
                    @Override
                    public void onSuccess(MemberTypeModel memberTypeModel) {
                        super.onSuccess(memberTypeModel);
                        retryCount = 0;
                        // Member type 1 starts the scene directly; any other type falls back to
                        // the login check.
                        if (memberTypeModel.getType() == 1) {
                            // 会员
                            getView().onSceneStart();
                        } else {
                            checkLoginStatus();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // Failures wait one minute on the io scheduler before asking again, unlike
                        // login errors, which retry immediately; the wait ends with the view's
                        // lifecycle.
                        retryCount++;
                        if (retryCount >= 20) {
                            // 重试超过20次则放弃
                            getView().openLogin();
                        } else {
                            Observable.timer(1, TimeUnit.MINUTES, Schedulers.io())
                                    .compose(getView().<Long>bindToLifecycle())
                                    .subscribe(aLong -> retryMember());
                        }
                    }

                    private void retryMember() {
                        checkMemberType();
                    }
                });
    }
}

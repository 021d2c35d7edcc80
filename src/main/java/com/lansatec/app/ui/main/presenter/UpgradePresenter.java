/*
 * Checks a server upgrade config, decides whether and how urgently to offer a new APK, and
 * downloads it on request. checkUpgrade fetches the config, and handleUpgradeConfig gets a target
 * version and URL from resolveUpgradeTarget, then compares the version with the built-in value
 * 1002. It reports to the optional UpgradeListener and stores the URL in downloadUrl for
 * startDownload. A CompatibilityApi found through ServiceLocator can adjust the target version,
 * disable forced upgrades or name the file; if it is missing or throws, the defaults are kept.
 * Daily prompting compares a yyyy-MM-dd date in preferences with today, combined with the
 * in-memory skipToday flag.
 */
package com.lansatec.app.ui.main.presenter;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import androidx.lifecycle.Lifecycle;

import com.lansatec.api.CompatibilityApi;
import com.lansatec.api.HdpApi;
import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.ApkSpecialRegionModel;
import com.lansatec.app.model.entity.UpdateApkConfigModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import com.lansatec.app.util.VersionRule;

import com.lansatec.app.util.StorageHelper;
import com.lansatec.app.data.prefs.PlaybackState;

import com.lansatec.app.data.repository.AdvertRepository;
import com.lansatec.app.data.repository.ChannelSettings;

import com.lansatec.app.util.Logger;

import com.lansatec.app.plugin.ServiceLocator;

import com.lansatec.app.frame.ErrorAwareObserver;

import com.lansatec.app.ui.main.contract.UpgradeListener;
import com.lansatec.app.ui.main.contract.UpgradeView;

import io.reactivex.schedulers.Schedulers;

import zlc.season.rxdownload3.RxDownload;
import zlc.season.rxdownload3.core.Failed;
import zlc.season.rxdownload3.core.Mission;
import zlc.season.rxdownload3.core.Status;
import zlc.season.rxdownload3.core.Succeed;
import zlc.season.rxdownload3.core.Waiting;

public class UpgradePresenter extends BasePresenter<UpgradeView> {

    public static final String TAG = Logger.tag("MainPresenter");


    @Inject
    public AdvertRepository regionProvider;//用于获取用户地域
    @Inject
    public ChannelSettings upgradeRepository;
    @Inject
    public PlaybackState preferences;
    @Inject
    public ServiceLocator serviceLocator;
    @Inject
    public StorageHelper storageLocator;

    /**
     * Optional receiver of all results; every callback is null-checked, so without a listener the
     * presenter only logs.
     */
    public UpgradeListener listener;
    /**
     * Set only when handleUpgradeConfig finds an update, and read by startDownload, so a config
     * must have been handled before a download starts.
     */
    public String downloadUrl;
    /**
     * When true, isCheckedToday reports false even if today's date is stored, so the dialog can be
     * offered again the same day.
     */
    public boolean skipToday = false;

    public UpgradePresenter() {
    }

    public void checkUpgradeIfNeeded() {
        long checkCount = preferences.getLaunchCount();

        // The check runs only from the second launch on; a count of 0 or 1 skips it, and false is
        // passed on as the force flag.
        if (checkCount > 1) {
            checkUpgrade(false);
        }
    }

    public void checkUpgrade(boolean force) {
        upgradeRepository.fetchUpgradeConfig(force)
                .compose(getView().bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new ErrorAwareObserver<UpdateApkConfigModel>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        Logger.warn(TAG, Logger.stackTraceOf(throwable));

                        // Errors are logged and forwarded only; downloadUrl and the stored check
                        // date are left unchanged.
                        if (listener != null){
                            listener.onError(throwable);
                        }
                    }

                    @Override
                    public void onNext(UpdateApkConfigModel config) {
                        onConfigLoaded(config);
                    }

                    public void onConfigLoaded(UpdateApkConfigModel config) {
                        super.onNext(config);
                        handleUpgradeConfig(config);
                    }
                });
    }

    public void handleUpgradeConfig(UpdateApkConfigModel config) {
        Pair<Integer, String> urlPair = resolveUpgradeTarget(config);
        int maxVersion = urlPair.first

;

        // 1002 is the version this build compares against. A null config resolves to 1002, so it
        // never counts as newer; an ignored upgrade in preferences also suppresses the offer.
        boolean needUpdate = maxVersion > 1002 && !preferences.isUpgradeIgnored();
        if (needUpdate) {
            downloadUrl = urlPair.second

;
            boolean needForceUpdate = false;
            List<String> forceVersions = config.getForceVersions();
            if (forceVersions != null && forceVersions.size() > 0) {
                // Forcing is allowed by default and turned off only when a CompatibilityApi exists
                // and disables it; an exception during the lookup keeps the default.
                boolean canForceUpgrade = true;
                try {
                    CompatibilityApi compatibilityApi = serviceLocator.getService(CompatibilityApi.class);
                    if (compatibilityApi != null) {
                        canForceUpgrade = !compatibilityApi.isDisableForceUpgrade();
                    }
                } catch (Exception ignored) {
                }

                for (String rule : forceVersions) {
                    // Each rule is matched against the current version 1002. The first match, when
                    // forcing is allowed, makes the upgrade forced and ends the loop.
                    boolean versionMatcher = VersionRule.of(1002)
                            .matches(rule);
                    if (versionMatcher && canForceUpgrade) {
                        needForceUpdate = true;
                        break;
                    }
                }
            }

            // 强制升级，或今日尚未检查过时提示升级
            if (!isCheckedToday() || needForceUpdate) {
                Logger.info(TAG, String.format(Locale.getDefault(), "Need to update apk: MaxVersion=%d, " +
                                "currentVersion=%d, force=%b", maxVersion, 1002,
                        needForceUpdate));
                // This method only reads the stored date. The once-per-day limit takes effect only
                // after markCheckedToday has stored today's date.
                if (listener != null) {
                    listener.showUpgradeDialog(config.getUpdateInfo(), needForceUpdate);
                }
            }
        } else {
            Logger.info(TAG, String.format(Locale.getDefault(), "NO Need to update apk: MaxVersion=%d, " +
                            "currentVersion=%d, force=%b", maxVersion, 1002,
                    false));
            if (listener != null) {
                listener.onNoUpdate();
            }
        }
    }

    public final Pair<Integer, String> resolveUpgradeTarget(UpdateApkConfigModel data) {
        // With no config, the current version and a null URL are returned, which
        // handleUpgradeConfig treats as no update.
        if (data == null) {
            return new Pair<>(1002, null);
        }
        List<ApkSpecialRegionModel> specialRegion = data.getSpecialRegion();
        if (specialRegion != null && !specialRegion.isEmpty()) {
            String province = regionProvider.getProvince();
            String city = regionProvider.getCity();
            if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city)) {
                // Regions are checked only if the province or the city is non-empty. The first
                // region whose area contains either value wins, and its version and URL are
                // returned as given, skipping the compatibility adjustment and URL rewriting
                // below.
                for (ApkSpecialRegionModel apkSpecialRegionModel : specialRegion) {
                    if (apkSpecialRegionModel.getArea().contains(province)
                            || apkSpecialRegionModel.getArea().contains(city)) {
                        return new Pair<>(
                                apkSpecialRegionModel.getMaxVersion()
                                , apkSpecialRegionModel.getUrl()
                        );
                    }
                }
            }
        }
        int finalVersion = data.getMaxVersion(); // 服务器给的最新版本

        try {
            // If the service is missing or the call throws, the exception is ignored and the
            // server's version stays.
            CompatibilityApi compatibilityApi = serviceLocator.getService(CompatibilityApi.class);
            finalVersion = compatibilityApi.maxUpgradeVersionCode(finalVersion);
        } catch (Exception ignored) {
        }

        if (finalVersion == 0) { // 如果接口返回0，以服务器给的最新版本为准
            finalVersion = data.getMaxVersion();
        }

        // Builds <apkUrl>/simple/release/DAZZLE_simple_<version>.apk; for version 1005 the file
        // part is DAZZLE_simple_1005.apk.
        String url = String.format(Locale.getDefault(),
                "%s/%s/release/DAZZLE_%s_%d.apk",
                data.getApkUrl()

,
                "simple".toLowerCase(),
                "simple".toLowerCase(),
                finalVersion
        );

        // Unlike the CompatibilityApi calls above, this lookup and rewrite are not wrapped in try,
        // so an exception here reaches the caller.
        HdpApi hdpApi = serviceLocator.getService(HdpApi.class);
        if (hdpApi != null) {
            url = hdpApi.rewriteApkDownloadUrl(url);
        }
        return new Pair<>(finalVersion, url);
    }

    public final boolean isCheckedToday() {
        String lastCheckDate = preferences.getLastCheckDate();

        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date());
        // Dates are compared as formatted days in the default time zone, so the check resets at
        // local midnight.
        return currentDate.equals(lastCheckDate) && !skipToday;
    }

    public void startDownload() {
        // Without a storage directory, the user is asked by toast to insert a USB drive and
        // nothing is downloaded.
        File saveFolder = storageLocator.findStorageDir();
        if (saveFolder == null) {
            getView().showToast("未找到合适的存储位置，请插入U盘后重试！");
            return;
        }
        String guessedFileName = null;
        try {
            CompatibilityApi compatibilityApi = serviceLocator.getService(CompatibilityApi.class);
            // A file name from CompatibilityApi takes priority. When the service is missing,
            // throws or returns null, the name is guessed from the URL with no content disposition
            // or MIME type.
            guessedFileName = compatibilityApi.upgradeApkFileName(downloadUrl);
        } catch (Exception ignored) {
        }

        if (guessedFileName == null) {
            guessedFileName = URLUtil.guessFileName(downloadUrl, null, null);
        }
        Mission mission = new Mission(downloadUrl, guessedFileName, saveFolder.getAbsolutePath());
        // The download runs on the io scheduler with no observeOn, so status handling and listener
        // calls are not moved to the main thread; the subscription is also not bound to the view
        // lifecycle.
        RxDownload.INSTANCE.create(mission, true)
                .subscribeOn(Schedulers.io())
                .subscribe(status -> onDownloadStatus(mission, status));
    }

    private void onDownloadStatus(Mission mission, Status status) {
        // The path is rebuilt from the mission's save path and name, so onDownloadComplete gets
        // the file the download was told to write. Statuses other than Waiting, Succeed and Failed
        // are ignored.
        File file = new File(mission.getSavePath() + File.separator + mission.getSaveName());
        if (status instanceof Waiting) {
            Logger.info(TAG, String.format(Locale.getDefault(), "[Core][Upgrade] %s文件开始下载",
                    downloadUrl));
            if (this.listener != null) {
                listener.onDownloadStart();
            }
        } else if (status instanceof Succeed) {
            Logger.info(TAG, String.format(Locale.getDefault(), "[Core][Upgrade] %s文件下载成功",
                    downloadUrl));
            if (this.listener != null) {
                listener.onDownloadComplete(file);
            }
        } else if (status instanceof Failed) {
            Logger.warn(TAG, String.format(Locale.getDefault(), "[Core][Upgrade] %s文件下载失败: %s",
                    downloadUrl, Logger.stackTraceOf(((Failed) status).getThrowable())));
            if (this.listener != null) {
                this.listener.onDownloadError(((Failed) status).getThrowable());
            }
        }
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    public boolean hasStorageLocation() {
        // Uses the same lookup as startDownload, so callers can find out whether a download could
        // start.
        return storageLocator.findStorageDir() != null;
    }

    public void markCheckedToday() {
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date());
        // Storing today's date makes isCheckedToday return true for the rest of the day, unless
        // skipToday is set.
        preferences.setLastCheckDate(currentDate);
    }

    public void setSkipToday(boolean ignore) {
        skipToday = ignore;
    }
}

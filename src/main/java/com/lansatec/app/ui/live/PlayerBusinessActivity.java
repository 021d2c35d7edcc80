/*
 * Starts a local server service and an upgrade check when the activity is created, then drives two
 * dialogs: a restart countdown asked for through PlayerBusinessView, and an upgrade prompt opened
 * by UpgradePresenter through upgradeListener. The restart dialog and restartTimer share
 * alertDialog, countdownText and countdownSeconds. When the timer finishes it restarts the app,
 * while the dialog button cancels it and calls DpUtils.cancelRestart. The upgrade prompt may arm a
 * 60-second timer kept in timeoutDisposable. Choosing to upgrade goes through
 * checkStoragePermissionAndUpgrade before the presenter downloads, and a finished download is
 * handed on as a LocalFileEvent.
 */
package com.lansatec.app.ui.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lansatec.app.frame.FrameActivity;
import com.lansatec.app.service.LocalServerService;
import com.lansatec.app.ui.live.presenter.PlayerBusinessPresenter;
import com.lansatec.app.ui.main.presenter.UpgradePresenter;

import com.cpsoft.youjiao.cc01.BuildConfig;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.lansatec.app.ui.live.contract.PlayerBusinessView;

import com.lansatec.app.ui.dialog.CustomDialog;

import com.lansatec.app.util.Logger;
import com.lansatec.app.util.DpUtils;

import javax.inject.Inject;

import com.lansatec.app.ui.main.contract.UpgradeView;
import com.lansatec.app.ui.main.contract.UpgradeListener;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import com.lansatec.app.event.LocalFileEvent;

import com.lansatec.app.frame.ErrorAwareObserver;

import com.lansatec.app.util.PermissionHelper;
import com.lansatec.app.util.PermissionResult;

import io.reactivex.Observable;

import com.cpsoft.youjiao.cc01.R;

public class PlayerBusinessActivity extends FrameActivity implements PlayerBusinessView, UpgradeView {

    public static final String TAG = Logger.tag("PlayerBusinessActivity");

    @Inject
    UpgradePresenter mUpgradePresenter;


    @Inject
    PlayerBusinessPresenter mPlayerBusinessPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first. mUpgradePresenter is used below without a null check, so it
        // must already be injected when these calls run.
        super.onCreate(savedInstanceState);

        // 启动本地服务器
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, LocalServerService.class));
        } else {
            startService(new Intent(this, LocalServerService.class));
        }
        Logger.info(TAG, "[Business] 运行本地服务器");

         // Whenever BuildConfig.PLUGIN_MODE is false, each creation of this activity shows a long
         // warning toast.
         if (!BuildConfig.PLUGIN_MODE) {
            Toast.makeText(this, "注意！当前插件模式为工程模式，不能对外发布。", Toast.LENGTH_LONG).show();
        }

        // 设置升级监听
        mUpgradePresenter.setListener(upgradeListener);

        // 检测升级
        mUpgradePresenter.checkUpgradeIfNeeded();
    }

    /**
     * Seconds shown in the restart message; each tick overwrites it with the whole seconds
     * remaining.
     */
    public int countdownSeconds = 10;

    /**
     * Built once during construction, after countdownSeconds is set to 10, so the duration is
     * fixed at 10000 ms with ticks every 1000 ms. Later changes to countdownSeconds do not alter
     * it, and each start() on this instance runs the full 10 seconds again.
     */
    public final CountDownTimer restartTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 9400 ms remaining gives 9.
            countdownSeconds = (int) (millisUntilFinished / 1000);
            // Skips the text update if the timer runs before showRestartDialog has set
            // countdownText.
            if (countdownText != null) {
                countdownText.setText(String.format(Locale.getDefault(),
                        "检测到您%d天没有重启过本程序了，为了给您更好的体验，APP将在%d秒后自动重启",
                        mPlayerBusinessPresenter.getLaunchCount(), countdownSeconds));
            }
        }

        @Override
        public void onFinish() {
            // Closes the dialog only if it exists and is still showing, then restarts the app
            // through DpUtils.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            DpUtils.restartApp(PlayerBusinessActivity.this);
        }
    };

    @Override
    public void showRestartDialog() {
        // Each call inflates a fresh layout and builds a new dialog, replacing alertDialog and
        // countdownText. Because the dialog is not cancelable, back cannot close it, so only the
        // button or the timer's finish ends it.
        View contentView = View.inflate(this, R.layout.view_setup_dialog, null);
        alertDialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .setCancelable(false)
                .create();

        countdownText = contentView.findViewById(R.id.content);
        // Fills the text at once so the dialog shows getLaunchCount and countdownSeconds before
        // the first tick arrives.
        countdownText.setText(String.format(Locale.getDefault(),
                "检测到您%d天没有重启过本程序了，为了给您更好的体验，APP将在%d秒后自动重启",
                mPlayerBusinessPresenter.getLaunchCount(), countdownSeconds));

        contentView.findViewById(R.id.button).setOnClickListener(this::onDismissClicked);
        alertDialog.show();

        restartTimer.start();
    }

    /**
     * Cancelling the timer keeps onFinish from restarting the app, and DpUtils.cancelRestart is
     * called as well.
     */
    private void onDismissClicked(View unused) {
        alertDialog.dismiss();
        restartTimer.cancel();

        // 取消程序重启
        DpUtils.cancelRestart(this);
    }

    /**
     * 升级弹框
     */
    public CustomDialog updateDialog;

    /**
     * Restart dialog built by showRestartDialog; both onFinish and onDismissClicked close it.
     */
    public AlertDialog alertDialog;

    /**
     * TextView inside the restart dialog that onTick rewrites; it stays null until
     * showRestartDialog runs.
     */
    public TextView countdownText;

    /**
     * 临时取消更新
     */
    public Disposable timeoutDisposable;

    /**
     * Registered in onCreate before checkUpgradeIfNeeded, so the first upgrade result can already
     * reach these callbacks.
     */
    public final UpgradeListener upgradeListener = new UpgradeListener() {

        @Override
        public void showUpgradeDialog(String upgradeDesc, boolean forceUpgrade) {
            // When forceUpgrade is true, the cancel text is null, the dialog is not cancelable and
            // no timer is armed. When it is false, the prompt has a cancel button and can be
            // cancelled, and cancelling runs onUpgradeDialogDismiss.
            updateDialog = new CustomDialog.Builder(PlayerBusinessActivity.this)
                    .setTitle("发现新版本")
                    .setMessage(String.format(Locale.getDefault(), "当前版本：%s_%s\n\n%s",
                            "6.0.2",
                            android.util.Base64.encodeToString("simple".getBytes(), android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP),
                            upgradeDesc))
                    .setPositiveButton(R.string.upgrade_confirm, this::onUpgradeClick)
                    .setNegativeButton(forceUpgrade ? null : getString(R.string.upgrade_cancel), this::onCancelUpgradeClick)
                    .setCancelable(!forceUpgrade)
                    .setOnDismissListener(DialogInterface::dismiss)
                    .setOnCancelListener(this::onUpgradeDialogDismiss)
                    .create();
            updateDialog.show();

            // Only optional upgrades get the timer: after 60 seconds on the io scheduler it calls
            // dismissUpdateDialog. The Disposable is kept so that cancelling the prompt can stop
            // it first.
            if (!forceUpgrade) {
                // 60秒定时
                timeoutDisposable = Observable.timer(60, TimeUnit.SECONDS, Schedulers.io())
                        .subscribe(aLong -> dismissUpdateDialog());
            }
        }

        // Does nothing if no upgrade dialog has been built yet.
        private void dismissUpdateDialog() {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
        }

        // Starts the permission check and download, then closes the prompt.
        private void onUpgradeClick(DialogInterface dialog, int which) {
            checkStoragePermissionAndUpgrade();
            dialog.dismiss();
        }

        // Declining records markCheckedToday on the presenter before closing the prompt.
        private void onCancelUpgradeClick(DialogInterface dialog, int which) {
            mUpgradePresenter.markCheckedToday();
            dialog.dismiss();
        }

        // Attached as the cancel listener. It disposes a pending 60-second timer and clears the
        // field, so the timer cannot dismiss the prompt later; a null or already disposed timer is
        // skipped.
        private void onUpgradeDialogDismiss(DialogInterface dialog) {
            if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
                timeoutDisposable.dispose();
                timeoutDisposable = null;
            }
        }

        // Wraps the downloaded file's path in a LocalFileEvent and passes it to onInstallApkEvent.
        @Override
        public void onDownloadComplete(File file) {
            // 安装APK
            onInstallApkEvent(new LocalFileEvent(file.getPath()));
        }

        @Override
        public void onDownloadError(Throwable throwable) {
            // A failed download only shows this toast; the throwable is not used.
            showToast("安装包下载失败");
        }
    };


    /**
     * From API 24 (Android N) the download starts without asking. Below that, both storage
     * permissions are requested first. If they are denied, a storage location saved earlier still
     * lets the download go ahead; with neither, a toast reports failure and nothing is downloaded.
     */
    public final void checkStoragePermissionAndUpgrade() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0 以上
            mUpgradePresenter.startDownload();
        } else {
            // 低于 Android 7.0
            new PermissionHelper(this)
                    .requestPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .subscribe(new ErrorAwareObserver<PermissionResult>() {
                        @Override
                        public void onSuccess(PermissionResult result) {
                            if (result.granted) {
                                // 申请成功，直接升级
                                mUpgradePresenter.startDownload();
                            } else {
                                // 检测上次是否有保存存储路径
                                if (mUpgradePresenter.hasStorageLocation()) {
                                    mUpgradePresenter.startDownload();
                                } else {
                                    showToast("升级失败");
                                }
                            }
                        }
                    });
        }
    }
}

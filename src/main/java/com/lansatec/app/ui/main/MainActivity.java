/*
 * Runs the launch screen: it starts the voice service, shows a splash advert with a seconds
 * countdown, and waits for three startup bits in startupFlags before opening the next screen. The
 * presenters call back through the LaunchView and SplashAdvertView methods. showAdvert and
 * onAdvertReset clear bits, while the countdown end, onAdvertFinished and markInitialized set
 * them, and each of these setters calls checkLaunchState, which moves on only once all three bits
 * are set. A connectivity receiver dismisses the network error dialog and reloads the launch
 * config when the network returns, and five quick D-pad down presses upload logs from the screen
 * or the dialog.
 */
package com.lansatec.app.ui.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.lansatec.app.frame.FrameActivity;
import com.lansatec.app.service.VoiceService;
import com.lansatec.app.ui.live.LivePlayActivity;
import com.lansatec.app.ui.main.presenter.MainPresenter;
import com.lansatec.app.ui.main.presenter.SplashAdvertPresenter;
import com.lansatec.app.ui.main.presenter.UpgradePresenter;

import java.util.concurrent.TimeUnit;

import androidx.appcompat.app.AlertDialog;

import com.lansatec.app.util.DpUtils;
import com.lansatec.app.util.DeviceUtils;
import com.lansatec.app.util.IntentUtils;
import com.bumptech.glide.Glide;
import com.lansatec.app.util.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

import com.lansatec.app.frame.ErrorAwareObserver;

import com.lansatec.app.ui.main.contract.SplashAdvertView;
import com.lansatec.app.ui.main.contract.LaunchView;

import io.reactivex.disposables.Disposable;

import com.cpsoft.youjiao.cc01.R;

import com.lansatec.app.databinding.ActivityMainBinding;

import com.lansatec.app.util.IntentForwarder;

import io.reactivex.Observable;

public class MainActivity extends FrameActivity implements LaunchView, SplashAdvertView {

    public static final String TAG = Logger.tag("MainActivity");

    /**
     * Single-bit masks 1, 2 and 4, so all three combined equal 7.
     */
    public static final int FLAG_INITIALIZED = (int) Math.pow(2, 0);
    public static final int FLAG_COUNTDOWN_DONE = (int) Math.pow(2, 1);
    public static final int FLAG_ADVERT_DONE = (int) Math.pow(2, 2);

    /**
     * Starts at 6, with the countdown and advert bits already set, so without an advert only
     * markInitialized is needed to reach 7; showAdvert and onAdvertReset clear bits to make launch
     * wait for them.
     */
    public int startupFlags = FLAG_COUNTDOWN_DONE | FLAG_ADVERT_DONE;

    public ActivityMainBinding binding;
    /**
     * Network error dialog, built once in showNetworkError and reused; the receiver and onDestroy
     * dismiss it.
     */
    public Dialog dialog;
    // Timestamps of the last five "down" key presses
    public long[] pressTimes = new long[5];

    @Inject
    public MainPresenter mMainPresenter;
    @Inject
    SplashAdvertPresenter mAdvertPresenter;
    @Inject
    UpgradePresenter mUpgradePresenter;

    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the network is back and the error dialog is on screen, so
            // connectivity changes during a normal start do not trigger a reload.
            if (DpUtils.isNetworkAvailable(context)) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    mMainPresenter.loadLaunchConfig();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        DpUtils.handleBackPressed(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater(), findViewById(android.R.id.content));
        // On Android 8.0 and above a background app must use startForegroundService, and the
        // service then has to call startForeground shortly after starting.
        if (!DeviceUtils.shouldSkipVoiceService(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, VoiceService.class));
            } else {
                startService(new Intent(this, VoiceService.class));
            }
        }
        // Paired with unregisterReceiver in onDestroy; dropping the register makes that unregister
        // throw, and dropping the unregister leaks the receiver.
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    public void onDestroy() {
        // Dismissing before destruction keeps the dialog window from outliving the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad down is consumed here and counted toward the five-press log trigger; other keys
        // keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            recordKeyPress(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showAdvert(String text, long duration) {
        // Glide rejects loads for a destroyed activity, so the image is skipped while finishing,
        // but the countdown below still runs and still sets its bit.
        if (!isFinishing()) {
            Glide.with(this)
                    .load(text)
                    .placeholder(R.drawable.advert_default)
                    .error(R.drawable.advert_default)
                    .into(binding.advertImage);
        }
        // Clearing the bit holds launch until the countdown below completes or fails.
        startupFlags &= ~FLAG_COUNTDOWN_DONE;

        reportStart("hdp");

        // For duration 3 the interval is cut to 4 ticks, which map to 3, 2, 1, 0 and show one per
        // second. takeLast and ignoreElements then reduce the stream to a single completion about
        // 3 seconds after subscribing.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(1L + duration)
                .map(aLong -> subtract(duration, aLong))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showCountdownView)
                .doOnNext(this::updateCountdownText)
                .takeLast((int) duration)
                .ignoreElements()
                .subscribe(new ErrorAwareObserver<Object>() {
                    // An error sets the bit too, so a failed countdown cannot hold launch back.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        startupFlags |= FLAG_COUNTDOWN_DONE;
                        checkLaunchState();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        startupFlags |= FLAG_COUNTDOWN_DONE;
                        checkLaunchState();
                    }
                });
    }

    public final void reportStart(String s) {
    }

    /**
     * Turns a tick index into seconds left: duration 5 and tick 2 give 3.
     */
    public static Long subtract(long location, Long aLong) {
        return location - aLong;
    }

    private void showCountdownView(Disposable disposable) {
        binding.countdownText.setVisibility(View.VISIBLE);
    }

    private void updateCountdownText(Long aLong) {
        binding.countdownText.setText(String.valueOf(aLong));
    }

    @Override
    public void onAdvertFinished() {
        startupFlags |= FLAG_ADVERT_DONE;
        checkLaunchState();
    }

    @Override
    public void onAdvertReset() {
        // Clearing makes checkLaunchState wait until onAdvertFinished sets the bit again.
        startupFlags &= ~FLAG_ADVERT_DONE;
    }

    public void checkLaunchState() {
        Logger.debug(TAG, "检查当前启动项 - " + startupFlags);
        // Needs an exact match with 7, so launch happens only after all three bits are set.
        if (startupFlags == (FLAG_INITIALIZED | FLAG_COUNTDOWN_DONE | FLAG_ADVERT_DONE)) {
            Logger.debug(TAG, "所有启动工作已完成，将进入播放页面");

            boolean isShow = false;
            if (mMainPresenter.getBlockConditions() != null && mMainPresenter.needsFirstRun()) {
                isShow = true;
            }

            if (isShow) {
                try {
                    Intent intent = new Intent(this, CopyrightActivity.class);
                    // Extras from the launching intent are forwarded so the next screen receives
                    // whatever the launcher passed in.
                    IntentForwarder.copyExtras(getIntent(), intent);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    // On failure the error is logged and this activity stays open instead of
                    // finishing.
                    Logger.error(TAG, "failed to home page ! error: " + Logger.stackTraceOf(e));
                }
            } else {
                try {
                    Intent intent = new Intent(this, LivePlayActivity.class);
                    IntentForwarder.copyExtras(getIntent(), intent);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    Logger.error(TAG, "failed to home page ! error: " + Logger.stackTraceOf(e));
                }
            }

        }
    }

    public final void markInitialized() {
        startupFlags |= FLAG_INITIALIZED;
        checkLaunchState();
    }

    // Five presses within two seconds trigger a log upload
    public final void recordKeyPress(boolean isDialog) {
        // The array works as a sliding window: the shift drops the oldest time and the newest goes
        // last. With presses at 1000, 1400, 1800, 2200 and 2600 ms, the oldest value 1000 is at
        // least 2600 minus 2000, so the trigger fires.
        long[] tempPress = pressTimes;
        System.arraycopy(tempPress, 1, tempPress, 0, tempPress.length - 1);
        tempPress[tempPress.length - 1] = SystemClock.uptimeMillis();
        if (tempPress[0] >= (tempPress[tempPress.length - 1] - 2000)) {
            // A fresh zeroed window means five new presses are needed before the next trigger.
            pressTimes = new long[5];
            if (isDialog) {
                uploadLog();
            } else {
                sendFeedbackLog();
            }
        }
    }

    @Override
    public void showLoading() {
        binding.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void checkVersionAndStart() {
        // When the version string fails the dotted single-digit pattern, a test-build notice
        // appears and initialization is marked only after it is confirmed or cancelled; otherwise
        // it is marked at once.
        if (!"6.0.2".matches("^\\d.\\d.\\d$")) {
            Logger.warn(TAG, "loadInitializedAndTryGoPlay : debug test version");
            new AlertDialog.Builder(this)
                    .setMessage(String.format("%s（%s%s）仅用于内部测试使用，请勿对外发布和上线！！！\n\n可在启动页面或者退出页面通过快速点击遥控器下键5次(2秒内)上传内部日志协助调试。",
                            getString(R.string.app_name), "6.0.2", ""))
                    .setPositiveButton("知道了", (dialog, which) -> onDebugDialogConfirm(dialog, which))
                    .setOnCancelListener(dialog -> onDebugDialogCancel(dialog)).show();
        } else {
            markInitialized();
        }
    }

    private void onDebugDialogConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        markInitialized();
    }

    private void onDebugDialogCancel(DialogInterface dialog) {
        dialog.dismiss();
        markInitialized();
    }

    @Override
    public void showNetworkError() {
        // Built once and reused on later errors. setCancelable(false) stops back from closing it,
        // so only its buttons or the network receiver dismiss it.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage("检查到网络连接错误，是否去设置？")
                    .setPositiveButton("设置网络", (dialog, which) -> onNetworkSettingsClick(dialog, which))
                    .setNegativeButton("退出", (dialog, which) -> onExitClick(dialog, which))
                    .setOnKeyListener((dialog, keyCode, event) -> onNetworkDialogKey(dialog, keyCode, event))
                    .setCancelable(false)
                    .create();
        }
        dialog.show();
    }

    private void onNetworkSettingsClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            // If no settings screen can be started, the exception is printed and the process still
            // exits.
            startActivity(IntentUtils.getNetworkSettingsIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(-1);
        finish();
    }

    private void onExitClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        System.exit(-1);
        finish();
    }

    private boolean onNetworkDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Only key-up events count, so each press is recorded once even though both down and
            // up arrive here; every D-pad down event is consumed.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                recordKeyPress(true);
            }
        } else {
            return false;
        }
        return true;
    }
}

/*
 * Runs the full-screen live TV player. It holds the video view, channel info, buffering, no-signal
 * and failure images, corner adverts and a channel-switch countdown dialog. It turns remote keys,
 * touches, voice commands, broadcasts and EventBus events into calls on three injected presenters,
 * which call back through the view interfaces this class implements. The player's prepared, info,
 * error and completion listeners report playback events to the presenters. The shared mediaStatus
 * field is written by onPlaybackState, hideAdvertOnPrepared, showPlayFailedAdvert and
 * showNoSignal, and read by the error listener, the load timeout and the block check. A 15-second
 * load timeout is armed when a source is ready and cleared when the stream is prepared or stopped,
 * and its expiry triggers a switch to another source or channel.
 */
package com.lansatec.app.ui.live;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Lifecycle;

import app.http.MyApp;
import com.lansatec.app.model.entity.AdvertDetailModel;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.service.BlockScheduleService;
import com.lansatec.app.service.VoiceService;
import com.lansatec.app.ui.debug.DebugPreferenceActivity;
import com.lansatec.app.ui.live.presenter.LiveAdvertPresenter;
import com.lansatec.app.ui.live.presenter.LiveCorePresenter;
import com.lansatec.app.ui.live.presenter.LiveVideoPlayPresenter;
import com.lansatec.app.ui.main.ExitActivity;
import com.lansatec.app.ui.main.WatchModeChooseActivity;
import com.lansatec.app.ui.member.LoginActivity;
import com.lansatec.app.ui.member.PaymentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import com.lansatec.app.util.AdvertController;
import com.lansatec.app.util.AppInstaller;

import androidx.core.content.ContextCompat;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import com.lansatec.app.databinding.LivePlayBinding;

import com.lansatec.app.ui.dialog.CustomDialog;

import io.reactivex.disposables.Disposable;

import com.lansatec.app.event.BlockCheckEvent;
import com.lansatec.app.event.ChannelEvent;
import com.lansatec.app.event.LocalFileEvent;
import com.lansatec.app.event.OperatingMenuEvent;
import com.lansatec.app.event.PlayChannelEvent;
import com.lansatec.app.event.TimeShiftEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import javax.inject.Inject;

import com.lansatec.app.util.JsonUtils;

import com.lansatec.app.ui.live.contract.LiveCoreView;
import com.lansatec.app.ui.live.contract.LiveAdvertView;
import com.lansatec.app.ui.live.contract.LiveVideoView;

import com.lansatec.app.frame.ErrorAwareObserver;

import com.lansatec.app.util.PermissionRequest;

import com.cpsoft.youjiao.cc01.R;

import io.reactivex.schedulers.Schedulers;

import com.lansatec.app.util.ScreenUtils;

import com.iflytek.xiri.VoiceRecognizer;

import io.reactivex.Completable;
import io.reactivex.Observable;

import com.bumptech.glide.Glide;

import com.lansatec.app.util.DpUtils;
import com.lansatec.app.util.AdvertLoader;
import com.lansatec.app.util.InstallCheckResult;
import com.lansatec.app.util.IntentUtils;
import com.lansatec.app.util.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.iflytek.xiri.VoiceClient;
import com.iflytek.xiri.VoiceListener;

/**
 * 播放器页面
 */
public class LivePlayActivity extends PlayerBusinessActivity
        implements LiveVideoView, LiveCoreView, LiveAdvertView {

    /**
     * Log tag shared by every Logger call in this activity and its listeners.
     */
    public static final String T = Logger.tag("LivePlayActivity");

    // 当前媒资的状态: 1 等待播放, 0 播放中, -1 播放失败, -2 无信号
    public int mediaStatus = 1;

    // 广告定时器
    public Disposable adTimerDisposable;

    // 视频加载超时
    public Disposable videoTimeoutDisposable;
    // 切换到同内容频道的提示框
    public CustomDialog switchDialog;

    /**
     * Injected helper that this class only uses to report a click when a recommended advert comes
     * back from the channel list.
     */
    @Inject
    public AppInstaller channelSwitcher;

    /**
     * True while a failed-playback advert fills statusImage. It is set in showPlayFailedAdvert and
     * cleared in hideAdvertOnPrepared. A held Enter key acts on the advert only while it is true,
     * and openChannelControl refuses to open while a type-5 advert is showing.
     */
    public boolean isAdvertShowing;

    /**
     * Set when a held Enter or centre key has already run handleAdvertAction, so the matching
     * onKeyUp does not also open the channel panel. onKeyDown resets it on every Enter press.
     */
    public boolean isAdvertKeyHandled;

    /**
     * Advert whose image is in statusImage after a playback failure. handleAdvertAction acts on
     * it, and it is cleared once a new stream is prepared.
     */
    public AdvertDetailModel currentAdvert;
    // 是否已开始下载广告中的应用
    public boolean isDownloading;
    // 是否已通过广告跳转频道
    public boolean isChannelJumped;
    // 切换频道倒计时
    public Disposable countdownDisposable;

    public AudioManager audioManager;

    /**
     * Volume change for each volumeUp or volumeDown call: a tenth of the stream maximum, but at
     * least 1. For example, a maximum of 15 gives 15 / 10 = 1, and a maximum of 100 gives 10.
     */
    public int volumeStep = 1;
    /**
     * Upper bound of the music stream, read once in onCreate and used to clamp every volume
     * change.
     */
    public int maxVolume;
    /**
     * Set by setSuppressBuffering. While true, neither showBuffering nor setSuppressBuffering
     * makes the buffering view visible.
     */
    public boolean isBufferingSuppressed;
    /**
     * onStop 时屏幕是否处于关闭状态
     */
    public boolean wasScreenOff;

    /**
     * Receives every activity touch event and handles tap zones and vertical flings.
     */
    public GestureDetector gestureDetector;

    /**
     * Wall-clock time of the last exit prompt. A second exit press within 2000 ms of it exits the
     * app.
     */
    public long lastBackPressTime = 0;

    /**
     * 操作结果
     */
    public ActivityResultLauncher menuLauncher;
    /**
     * 选择频道的结果
     */
    public ActivityResultLauncher channelListLauncher;
    /**
     * 频道控制(切换源)的结果
     */
    public ActivityResultLauncher channelControlLauncher;

    /**
     * View binding created in onCreate. All view access in this class goes through it, so nothing
     * here may touch views before onCreate.
     */
    public LivePlayBinding binding;

    @Inject
    public AdvertController advertController;

    /**
     * Launches ExitActivity. Its result goes to onMenuResult, which can open the menu, debug
     * settings or the watch-mode chooser, or switch to a channel number.
     */
    public ActivityResultLauncher exitLauncher;

    /**
     * Null when the voice SDK could not be created in onCreate, which is why onDestroy checks for
     * null before releasing it.
     */
    public VoiceClient voiceClient;
    public VoiceRecognizer voiceRecognizer;

    /**
     * Stream URL handed over by the presenter. When video rendering starts, it is loaded into
     * logoImage, and if it is non-empty the corner advert is hidden.
     */
    public String currentMediaUrl;

    /**
     * 是否是新意图
     */
    public boolean isNewIntent;

    /**
     * Set by onMenuResult just before switching to a chosen channel number, so the next onRestart
     * does not reload the old channel. onRestart clears it.
     */
    public boolean isChannelSwitching;
    /**
     * The three presenters hold the channel, playback and advert logic. This activity forwards
     * input to them and renders what they ask for.
     */
    @Inject
    LiveCorePresenter mLiveCorePresenter;
    @Inject
    LiveVideoPlayPresenter mLiveVideoPlayPresenter;

    @Inject
    LiveAdvertPresenter mLiveAdvertPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        // The keep-screen-on flag is set before the base onCreate runs, so the window never dims
        // during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        // Layout is inflated against the window content frame and kept in binding for all later
        // view access.
        binding = LivePlayBinding.inflate(getLayoutInflater(),
                (ViewGroup) findViewById(android.R.id.content));

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Step size is derived once from the stream maximum; see volumeStep for worked values.
        volumeStep = Math.max(1, maxVolume / 10);

        // Each receiver registered here is unregistered in onDestroy. The alarm receiver expects
        // an AdvertDetailModel extra and passes it to showAdvert.
        registerReceiver(advertAlarmReceiver, new IntentFilter("action_auto_show_ad_alarm_action"));
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // These four listeners carry every player event back into this class; the error and info
        // listeners log using the presenter's current channel.
        binding.videoView.setOnErrorListener(errorListener);
        binding.videoView.setOnPreparedListener(preparedListener);
        binding.videoView.setOnCompletionListener(completionListener);
        binding.videoView.setOnInfoListener(infoListener);
        // The presenter reports a ready source through presenterCallback, which sets the aspect
        // ratio and arms the load timeout.
        mLiveVideoPlayPresenter.setPlayerListener(presenterCallback);


        binding.settingsButton.setOnClickListener(this::onFloatingViewClick);

        // If the voice SDK fails to start, both voice fields are left null and VoiceService is
        // stopped, so playback continues without voice control.
        try {
            voiceClient = new VoiceClient(this);
            voiceClient.setListener(new AspectRatioHelper());
            voiceRecognizer = new VoiceRecognizer(this);
        } catch (Exception e) {
            e.printStackTrace();
            voiceClient = null;
            voiceRecognizer = null;
            stopService(new Intent(LivePlayActivity.this, VoiceService.class));
        }

        gestureDetector = new GestureDetector(this, gestureListener);

        // Each launcher pairs with one callback field: menu results go to onOperatingResult,
        // channel list results to onAdvertOrChannelResult, channel control results to
        // onChannelPositionResult, and exit results to onMenuResult.
        menuLauncher = registerForResult(
                new StartActivityForResult(),
                operatingResultCallback);
        channelListLauncher = registerForResult(
                new StartActivityForResult(),
                advertResultCallback);
        channelControlLauncher = registerForResult(
                new StartActivityForResult(),
                channelPositionCallback);
        exitLauncher = registerForResult(
                new StartActivityForResult(),
                menuResultCallback);
    }

    @Override
    public void onDestroy() {
        // Drops every pending delayed task on the shared handler, such as the channel info hide
        // and the no-playback toast, so none of them run after the activity is gone.
        getHandler().removeCallbacksAndMessages(null);
        unregisterReceiver(advertAlarmReceiver);
        unregisterReceiver(networkReceiver);
        if (voiceClient != null) {
            voiceClient.release();
        }
        super.onDestroy();
    }

    @Override
    public void onInstallApkEvent(LocalFileEvent event) {
        // Clears the download guard, so handleAdvertAction may start another advert download after
        // an APK install event.
        isDownloading = false;
        super.onInstallApkEvent(event);
    }

    /**
     * Routes remote keys. A held Enter or centre key acts on the failure advert, and digits go to
     * the presenter for number entry. Channel, source and setting keys are consumed but ignored
     * while the network error view is up. Unlisted keys fall through to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // A fresh Enter press clears the flag. Only an auto-repeat (repeat count above 0)
            // while an advert is showing sets it, so a short press still reaches the channel panel
            // in onKeyUp. Returning false leaves the event unconsumed.
            isAdvertKeyHandled = false;
            if (event.getRepeatCount() > 0 && isAdvertShowing) {
                isAdvertKeyHandled = true;
                handleAdvertAction(currentAdvert);
                return false;
            }
        }
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Key codes 0 to 9 are contiguous, so subtracting KEYCODE_0 gives the digit; for
            // example, KEYCODE_7 minus KEYCODE_0 is 7.
            mLiveVideoPlayPresenter.onDigitInput(keyCode - KeyEvent.KEYCODE_0);
            return true;
        }
        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_CHANNEL_UP:
            case KeyEvent.KEYCODE_MEDIA_NEXT: {
                // The key is consumed even when the error view blocks the switch, so it never
                // reaches the base class.
                if (!binding.networkErrorView.isShown()) mLiveVideoPlayPresenter.onChannelKey();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                if (!binding.networkErrorView.isShown()) mLiveVideoPlayPresenter.switchPrevByKey();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!binding.networkErrorView.isShown()) mLiveVideoPlayPresenter.onSourceKey();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!binding.networkErrorView.isShown()) mLiveVideoPlayPresenter.onSettingKey();
                return true;
            case KeyEvent.KEYCODE_MENU: {
                // The menu key advances time shift through the presenter; MenuActivity is opened
                // by taps in the right quarter of the screen or from the exit result.
                mLiveVideoPlayPresenter.onTimeShiftTick();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Releasing Enter or centre after a short press opens network settings when the error view is
     * shown, and the channel panel otherwise. After a long press that the advert already handled,
     * only the base class sees the event.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (!isAdvertKeyHandled) {
                if (binding.networkErrorView.isShown()) {
                    openSettingsIntent();
                    return true;
                } else {
                    mLiveVideoPlayPresenter.showChannelPanel();
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Marks a return through a new intent, so onRestart skips its own reload and handleIntent
        // decides what to play.
        isNewIntent = true;
        mLiveVideoPlayPresenter.handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible corner advert and stops its automatic re-showing. Only when
        // no advert is on screen does back go to the presenter.
        if (binding.advertImage.isShown()) {
            hideAdvertLayout();
            advertController.close();
            mLiveAdvertPresenter.stopAutoShow();
        } else {
            mLiveVideoPlayPresenter.onBackPressed();
        }
    }

    @Override
    public void onSceneStart() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayChannel(PlayChannelEvent event) {
        // PlayChannelEvent and TimeShiftEvent both start time-shifted playback of the given
        // channel at the given position.
        mLiveVideoPlayPresenter.startTimeShift(event.getChannel(), event.getPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperatingMenu(OperatingMenuEvent event) {
        handleOperatingCode(event.getCode(), event.getIntent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdjustmentTimeShift(TimeShiftEvent event) {
        mLiveVideoPlayPresenter.startTimeShift(event.getChannel(), event.getPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockCheckEvent(BlockCheckEvent event) {
        // Tells the presenter whether the no-signal image is up, which is the -2 status that
        // showNoSignal sets.
        final boolean isNoSignal = mediaStatus == -2;
        mLiveVideoPlayPresenter.onNetworkChanged(event, isNoSignal);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads only on a plain return to the activity, because a new intent or a menu-driven
        // channel switch already handles playback. Both flags are cleared after every restart.
        if (!isNewIntent && !isChannelSwitching) {
            boolean isFlagWaitToRestart = ((MyApp) getApplicationContext())
                    .isWaitingForRestart(LivePlayActivity.class);
            Logger.info(T, "onRestart ______ 待机重启： " + isFlagWaitToRestart);
            // The sleep-restart path runs only when the screen was off at onStop and the
            // application has flagged this activity as waiting for a restart. Any other return
            // reloads the current channel.
            if (wasScreenOff && isFlagWaitToRestart) {
                mLiveVideoPlayPresenter.restartFromSleep();
            } else {
                mLiveVideoPlayPresenter.reloadChannel();
            }
        }
        isNewIntent = false;
        isChannelSwitching = false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The current channel is saved under this key in onSaveInstanceState and given back to the
        // presenter here. A missing value leaves the presenter unchanged.
        ChannelModel channel = savedInstanceState.getParcelable("bundle_current_channel_model");
        if (channel != null) {
            Logger.info(T, "onRestoreInstanceState:" + channel);
            mLiveVideoPlayPresenter.setCurrentChannel(channel);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.info(T, "onSaveInstanceState: " + mLiveVideoPlayPresenter.getCurrentChannel());
        outState.putParcelable("bundle_current_channel_model", mLiveVideoPlayPresenter.getCurrentChannel());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Screen state is sampled at stop, so onRestart can tell a wake from sleep apart from a
        // normal return.
        wasScreenOff = ScreenUtils.isScreenOff(this);
        // Without background playback, the player is stopped and released. With it, the view only
        // switches to background mode and keeps its player.
        if (!binding.videoView.isBackgroundEnabled()) {
            stopPlayback();
            binding.videoView.release();
        } else {
            binding.videoView.enterBackground();
        }
        // Ends the native player's profiling and cancels the load timeout, so it cannot fire while
        // the activity is stopped.
        IjkMediaPlayer.native_profileEnd();
        clearVideoLoadTimeout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go through the gesture detector, and its result decides whether the event
        // counts as handled.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void openLogin() {
        startActivity(LoginActivity.createIntent(this));
    }

    /**
     * Each HUD update stamps the current wall-clock time and does nothing when the video view has
     * no HUD holder.
     */
    public void updateHudTime() {
        if (binding.videoView.getHudViewHolder() != null) {
            binding.videoView.getHudViewHolder().setTime(System.currentTimeMillis());
        }
    }


    /**
     * Asks for phone-state permission through the PermissionRequest helper; no result is handled
     * in this class.
     */
    public void requestPhonePermission() {
        new PermissionRequest(this).permission(Manifest.permission.READ_PHONE_STATE).request();
    }

    public void updateHudNetworkTime() {
        if (binding.videoView.getHudViewHolder() != null) {
            binding.videoView.getHudViewHolder().setNetworkTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onExitPressed() {
        // Two presses within 2000 ms exit. For example, a first press at t = 0 shows the toast and
        // a press at t = 1500 exits, while a press at t = 2500 only shows the toast again and
        // restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次返回键退出APP", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            DpUtils.exitApp(this);
        }
    }

    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onPlaybackState(boolean isAdvertShown) {
        // If the status image is still visible and isAdvertShown is true, the image is replaced by
        // plain black. The status always returns to waiting (1), which the error listener reads.
        if (binding.statusImage.isShown() && isAdvertShown) {
            binding.statusImage.setImageDrawable(new ColorDrawable(Color.BLACK));
        }
        mediaStatus = 1;
    }

    @Override
    public void showChannelInfo(ChannelModel channelModel, InstallCheckResult<Pair<String, String>> programInfoOptional) {


        // Shows the number and name, then one of two layouts. With a next title, that title shows
        // first, is swapped after 2 seconds for the current title if one exists, and the box hides
        // after 5 seconds. Without a usable next title, no programme lines show and the box hides
        // after 2 seconds.
        binding.channelInfoLayout.setVisibility(View.VISIBLE);
        binding.channelNumText.setText(String.valueOf(channelModel.getNumAlias()));
        binding.channelNameText.setText(channelModel.getName());
        // A title counts only if it is present, non-empty and not just whitespace. first fills the
        // next-programme text and second the current one.
        if (programInfoOptional.isPresent() && !TextUtils.isEmpty(programInfoOptional.get().first) && !TextUtils.isEmpty(programInfoOptional.get().first.trim())) {

            SpannableString spanString = new SpannableString(
                    getString(
                            R.string.desc_channel_programme_next,
                            programInfoOptional.get().first));
            // Colours characters 0 to 4 of the formatted text, so the formatted string must be at
            // least five characters long or setSpan throws.
            spanString.setSpan(new ForegroundColorSpan(
                    ContextCompat.getColor(this, R.color.colorSecondary)), 0, 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            binding.nextProgrammeText.setText(spanString);
            binding.nextProgrammeText.setVisibility(View.VISIBLE);

            binding.currentProgrammeText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(programInfoOptional.get().second) && !TextUtils.isEmpty(programInfoOptional.get().second.trim())) {
                getHandler().postDelayed(()
                        -> showNowPlayingText(programInfoOptional), 2000);
            }
            // The pending hide calls hideChannelInfo, which clears every callback on the handler,
            // including the 2-second swap if it has not yet run.
            getHandler().postDelayed(this::hideChannelInfo, 5000);
        } else {
            binding.nextProgrammeText.setVisibility(View.GONE);
            binding.currentProgrammeText.setVisibility(View.GONE);
            getHandler().postDelayed(this::hideChannelInfo, 2000);
        }
    }

    @Override
    public void hideChannelInfo() {
        // removeCallbacksAndMessages(null) cancels every pending task on the shared handler, not
        // only this hide. Calling this therefore also cancels a scheduled programme swap or
        // no-playback toast.
        getHandler().removeCallbacksAndMessages(null);
        binding.channelInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces the next-programme line with the current-programme line. When no programme info is
     * present, a fixed notice is shown instead.
     */
    private void showNowPlayingText(InstallCheckResult<Pair<String, String>> programInfoOptional) {
        binding.nextProgrammeText.setVisibility(View.GONE);
        binding.currentProgrammeText.setVisibility(View.VISIBLE);

        SpannableString spanString = new SpannableString(
                getString(R.string.desc_channel_programme_now,
                        programInfoOptional.isPresent() ?
                                programInfoOptional.get().second : "节目以实时播出为准"));
        spanString.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(this, R.color.colorPrimary)), 0, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.currentProgrammeText.setText(spanString);
    }

    @Override
    public void openChannelControl(ChannelModel channel, int channelSource,
                                   long timeShiftOffset) {
        // Type 5 is the advert type for which handleAdvertAction shows a download progress view.
        if (isAdvertShowing && currentAdvert != null && currentAdvert.getAdvertisingType() == 5) {
            // 下载进度显示的时候不允许跳转
            return;
        }
        channelControlLauncher.launch(ChannelControlActivity.createIntent(this,
                channel, channelSource, timeShiftOffset));
    }

    @Override
    public void volumeUp() {
        // Adds one step and clamps at maxVolume; with step 1 at level 15 of 15, the target stays
        // 15. FLAG_SHOW_UI shows the system volume bar.
        int targetVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + volumeStep;
        if (targetVolume >= maxVolume) {
            targetVolume = maxVolume;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume,
                AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public void volumeDown() {
        // Subtracts one step and clamps at 0, again showing the system volume bar.
        int targetVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - volumeStep;
        if (targetVolume <= 0) {
            targetVolume = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume,
                AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public void adjustVolume(float amount) {
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Scales the current level and rounds up: current 8 with amount 0.5 gives ceil(4.0) = 4,
        // and with amount 1.3 gives ceil(10.4) = 11. Nothing is set when the result equals the
        // current level or exceeds maxVolume, and the system volume bar is not shown.
        int target = (int) Math.ceil(current * amount);
        if (target != current && target <= maxVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    @Override
    public void showCurrentAdvert() {
        // Shows the presenter's current advert through the playback-failure path, which also stops
        // the stream and sets the failed status.
        showPlayFailedAdvert(mLiveAdvertPresenter.getAdvertDetail());
    }

    @Override
    public void postChannelEvent(ChannelModel model) {
        // Posts the channel on the default EventBus for any subscriber to ChannelEvent.
        EventBus.getDefault().post(new ChannelEvent(model));
    }

    @Override
    public void showSwitchChannelDialog(ChannelModel channelModel) {
        // Showing no-signal first stops playback and clears the load timeout before the dialog
        // appears.
        showNoSignal();
        if (switchDialog != null && switchDialog.isShowing())
            switchDialog.dismiss();
        switchDialog = new CustomDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("其他频道目前也在直播该频道的内容，是否跳转？")
                .setPositiveButton("立即观看（5S）",
                        (dialog, which) -> onSwitchChannelConfirm(channelModel, dialog, which))
                .setNegativeButton("取消", (dialog, which) -> onSwitchChannelCancel(dialog, which))
                .create();
        switchDialog.setOnCancelListener(dialog -> onSwitchChannelDismissed(dialog));
        // Any earlier countdown is disposed, so only one timer drives the dialog button.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        // Ticks at 0, 1, ... 5 seconds, and getRemainingSeconds maps tick n to 5 - n, so the
        // button reads 5S down to 0S. After the sixth value, take(6) completes and the offered
        // channel is switched to automatically. Errors are dropped, and the chain is bound to the
        // activity lifecycle.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.io())
                .map(LivePlayActivity::getRemainingSeconds)
                .take(6)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindToLifecycle())
                .subscribe(this::showCountdown,
                        LivePlayActivity::ignoreError,
                        () -> switchToChannel(channelModel));
        switchDialog.show();
    }


    @Override
    public void openMenu() {
        menuLauncher.launch(new Intent(this, MenuActivity.class));
    }

    @Override
    public void playUrl(String url, Map<String, String> headers, int playerStatus) {
        // Sets the source with its headers and player status value, then starts at once. Readiness
        // is reported later through preparedListener.
        if (binding.videoView != null) {
            binding.videoView.setVideoURI(Uri.parse(url), headers, playerStatus);
            binding.videoView.start();
        }
    }

    @Override
    public void startBlockSchedule(ChannelModel thisChannel) {
        // BlockScheduleService gets the current channel as an extra; stopBlockSchedule stops the
        // same service.
        Intent intent = new Intent(getApplicationContext(), BlockScheduleService.class);
        intent.putExtra("intent_params_channel", thisChannel);
        startService(intent);
    }

    @Override
    public void stopBlockSchedule() {
        stopService(new Intent(getApplicationContext(), BlockScheduleService.class));
    }

    @Override
    public void showChannelList(ChannelModel channelModel,
                                List<ChannelModel> groupedChannel) {
        // The value from getDownloadProgress picks the list screen: 2 opens the intelligent list,
        // 0 the standard list, and any other value the vertical list. All three report back
        // through channelListLauncher to onAdvertOrChannelResult.
        int downloadProgress = mLiveCorePresenter.getDownloadProgress();
        switch (downloadProgress) {
            case 2:
                channelListLauncher.launch(
                        ChannelIntelligentListActivity.createIntent(this,
                                channelModel, groupedChannel));
                break;
            case 0:
                channelListLauncher.launch(ChannelListActivity.newIntent(this,
                        channelModel, groupedChannel));
                break;
            default:
                channelListLauncher.launch(
                        ChannelVerticalListActivity.createIntent(this,
                                channelModel, groupedChannel));
                break;
        }
    }

    @Override
    public void openPayment() {
        startActivity(new Intent(this, PaymentActivity.class));
    }

    @Override
    public void showAdvert(AdvertDetailModel thisAdvert) {
        // Adverts not meant for the current channel are dropped, and any visible corner advert is
        // hidden.
        if (!mLiveAdvertPresenter.isAdvertForChannel(thisAdvert, mLiveVideoPlayPresenter.getCurrentChannel())) {
            hideAdvertLayout();
            return;
        }
        Logger.info(T, "[Advert] Received advert:" + thisAdvert);
        // Gravity is set only when the advert supplies one; otherwise the value left by
        // hideAdvertLayout stays in effect.
        if (!TextUtils.isEmpty(thisAdvert.getGravity())) {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) binding.advertImage.getLayoutParams();
            params.gravity = parseGravity(thisAdvert.getGravity());
        }
        // Sizes are given for a 1920 x 1080 layout and scaled to the real screen. A 480 x 270
        // advert on a 1280 x 720 screen becomes 1280 / 1920 * 480 = 320 by 720 / 1080 * 270 = 180
        // pixels. Unless both sizes are above zero, a 500 x 400 default is scaled the same way.
        if (thisAdvert.getHeight() != null
                && thisAdvert.getHeight() > 0
                && thisAdvert.getWidth() != null
                && thisAdvert.getWidth() > 0) {
            binding.advertImage.getLayoutParams().width =
                    (int) (DpUtils.getScreenWidth(this) / 1920.0 * thisAdvert.getWidth());
            binding.advertImage.getLayoutParams().height =
                    (int) (DpUtils.getScreenHeight(this) / 1080.0 * thisAdvert.getHeight());
        } else {
            binding.advertImage.getLayoutParams().width =
                    (int) (DpUtils.getScreenWidth(this) / 1920.0 * 500);
            binding.advertImage.getLayoutParams().height =
                    (int) (DpUtils.getScreenHeight(this) / 1080.0 * 400);
        }
        binding.advertImage.setVisibility(View.VISIBLE);
        advertController.show();

        // Image loading starts after the view is visible and the controller has been told it is
        // showing.
        new AdvertLoader(thisAdvert.getUrl(), binding.advertImage).load(this);

        // Show type 1 hides once after showTime seconds, on the main thread, and is dropped if the
        // activity is destroyed first. Nothing repeats.
        if (thisAdvert.getShowType() == 1) {
            Completable.complete()
                    .delay(thisAdvert.getShowTime(), TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                    .subscribe(new ErrorAwareObserver<Object>() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            hideAdvertLayout();
                            advertController.hide();
                        }
                    });

        } else if (thisAdvert.getShowType() == 0) {
            // Show type 0 cycles. It hides after showTime seconds, waits showInterval seconds, and
            // shows again through showAdvert only while the end time is in the future. For
            // showTime 10 and showInterval 60, the advert is visible from 0 to 10 s and returns at
            // 70 s. The re-entrant showAdvert call disposes this chain and builds a fresh one.
            if (adTimerDisposable != null && !adTimerDisposable.isDisposed()) {
                adTimerDisposable.dispose();
                adTimerDisposable = null;
            }
            adTimerDisposable = Observable.just(thisAdvert)
                    .delay(thisAdvert.getShowTime(), TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(this::onAdvertDismissed)
                    .delay(thisAdvert.getShowInterval(), TimeUnit.SECONDS)
                    .filter(LivePlayActivity::isAdvertActive)
                    .repeatWhen(done -> done.delay(thisAdvert.getShowInterval(), TimeUnit.SECONDS))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<AdvertDetailModel>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                    .subscribe(this::showAdvert);
        } else if (thisAdvert.getShowType() == 2) {
            // Show type 2 stays on screen. A single 10-second timer checks the end time, and if it
            // has passed by then, onAdvertExpired cancels the advert timer and hides the image.
            // Otherwise this branch schedules nothing further.
            if (adTimerDisposable != null && !adTimerDisposable.isDisposed()) {
                adTimerDisposable.dispose();
                adTimerDisposable = null;
            }
            adTimerDisposable = Observable.timer(10, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .filter(time -> isAdvertExpired(thisAdvert, time))
                    .firstElement()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Long>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                    .subscribe(this::onAdvertExpired);
            // For type 2, the controller receives hide right after show, while advertImage itself
            // stays visible.
            advertController.hide();
        }
    }

    @Override
    public void hideNowPlaying() {
        if (binding.channelSummaryText.isShown()) {
            binding.channelSummaryText.setVisibility(View.GONE);
            binding.channelSummaryText.setText(null);
        }
    }

    public void hideBufferingView() {
        if (binding.bufferingView.isShown()) {
            binding.bufferingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSuppressBuffering(boolean suppress) {
        // Storing the flag before the check means turning suppression off shows the buffering view
        // at once if it is hidden. Turning suppression on does not hide a view already showing.
        isBufferingSuppressed = suppress;
        if (!binding.bufferingView.isShown() && !isBufferingSuppressed) {
            binding.bufferingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void scheduleNoPlayMessage() {
        // The toast fires after 2 seconds unless hideChannelInfo or onDestroy clears the handler
        // first.
        getHandler().postDelayed(this::showNoPlaybackMessage, 2000);
    }


    @Override
    public void setCurrentMediaUrl(String currentMediaUrl) {
        this.currentMediaUrl = currentMediaUrl;
    }

    @Override
    public void showChannelSummary(String countryGroupName,
                                   List<ChannelModel> channels) {
        // Hiding the channel info box first also cancels every pending handler task.
        hideChannelInfo();
        binding.channelSummaryText.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        sb.append("<big><strong>").append(countryGroupName).append("</strong></big>");

        // Lists at most the first five channels below the bold group name, each on its own line as
        // number then name. Html.fromHtml renders the tags.
        for (int i = 0; i < channels.size() && i < 5; i++) {
            ChannelModel channel = channels.get(i);
            sb.append("<br>").append(channel.getNum()).append(" ").append(channel.getName());
        }

        binding.channelSummaryText.setText(Html.fromHtml(sb.toString()));
    }

    @Override
    public void showNoSignal() {
        // Removes the buffering spinner, draws the no-signal image, then stops playback (which
        // also clears the load timeout) and sets status -2, which onBlockCheckEvent reads.
        hideBufferingView();

        binding.statusImage.setVisibility(View.VISIBLE);
        if (!isFinishing()) {
            Glide.with(this).load(R.drawable.img_signal_none)
                    .into(binding.statusImage);
        }
        stopPlayback();
        mediaStatus = -2;
    }

    @Override
    public void showConnectFailed() {
        // The dialog cannot be cancelled, so its only way out is the button, which exits the app.
        new CustomDialog.Builder(this)
                .setMessage("无法连接到服务器")
                .setCancelable(false)
                .setPositiveButton("点击退出", (dialog, which) -> onExitDialogConfirm(dialog, which))
                .create()
                .show();
    }

    @Override
    public void showNetworkError() {
        showToast(getString(R.string.desc_voice_off));
    }

    @Override
    public void openExit() {
        exitLauncher.launch(ExitActivity.createIntent(this));
    }

    /**
     * 广播接收--广告闹钟消息处理
     */
    public final BroadcastReceiver advertAlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The alarm broadcast carries the advert in this extra. showAdvert then checks whether
            // it belongs to the current channel.
            AdvertDetailModel thisAdvert = intent.getParcelableExtra("intent_params_auto_show_ad_detail");
            showAdvert(thisAdvert);
        }
    };

    /**
     * 广播接收-网络状态改变 CONNECTIVITY_ACTION
     */
    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On reconnect, the error view is hidden and the current channel reloaded. On loss,
            // the error view is shown and playback stopped, which also cancels the load timeout.
            // The key handlers read this view's visibility to block switching.
            if (DpUtils.isNetworkAvailable(context)) {
                binding.networkErrorView.setVisibility(View.GONE);
                mLiveVideoPlayPresenter.reloadChannel();
            } else {
                binding.networkErrorView.setVisibility(View.VISIBLE);
                stopPlayback();
            }
        }
    };
    /**
     * 播放事件监听器
     */
    public final LiveVideoPlayPresenter.PlayerListener presenterCallback = new LiveVideoPlayPresenter.PlayerListener() {
        @Override
        public void onSourceReady(ChannelModel channel, String url, Map<String, String> headers) {
            Logger.info(T, String.format(Locale.getDefault(), "[Core][Media][%d] PlayVideo: %s - %s",
                    mLiveVideoPlayPresenter.getCurrentChannel().getNum(), url, headers));
            // The aspect ratio comes from the channel's own setting. The 15-second load timeout is
            // armed here, before the stream is prepared.
            binding.videoView.setAspectRatio(channel.getSpecifyAspectRatio());
            startVideoLoadTimeout();
        }
    };


    /**
     * A manual confirm cancels the countdown, so its completion cannot switch a second time.
     */
    private void onSwitchChannelConfirm(ChannelModel channelModel, DialogInterface dialog, int which) {
        dialog.dismiss();
        countdownDisposable.dispose();
        mLiveVideoPlayPresenter.switchChannel(channelModel);
    }

    /**
     * Used by the show-type-0 cycle to hide the corner advert after its showTime; the argument is
     * not read.
     */
    private void onAdvertDismissed(AdvertDetailModel advertDetailModel) {
        hideAdvertLayout();
        advertController.hide();
    }



    private void onSwitchChannelCancel(DialogInterface dialog, int which) {
        countdownDisposable.dispose();
        dialog.dismiss();
    }

    /**
     * Results without RESULT_OK or without data are ignored. Otherwise the code extra is handled
     * like an OperatingMenuEvent; it defaults to -1, which handleOperatingCode ignores.
     */
    private void onOperatingResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() != RESULT_OK) return;
        if (activityResult.getData() == null) return;
        handleOperatingCode(activityResult.getData().getIntExtra(
                "result_operating_code", -1), activityResult.getData());
    }

    private void onChannelPositionResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() != RESULT_OK) return;
        if (activityResult.getData() == null) return;
        // Passes the chosen source position to the presenter, or -1 when the extra is missing.
        int channelPosition = activityResult.getData().getIntExtra(
                "result_checked_channel_position", -1);
        mLiveVideoPlayPresenter.switchChannelSource(channelPosition);
    }

    private void onAdvertOrChannelResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() != RESULT_OK) return;
        if (activityResult.getData() == null) return;
        // An advert result takes priority: it is shown through the failure-advert path and the
        // click is reported. Only otherwise are the chosen channel and its list passed on, and
        // either may be null if its extra is absent.
        AdvertDetailModel advert = activityResult.getData().getParcelableExtra("RESULT_ADVERT");
        if (advert != null) {
            showPlayFailedAdvert(advert);
            channelSwitcher.reportRecommendClick();
            return;
        }
        ChannelModel channelModel = activityResult.getData().getParcelableExtra("RESULT_CHANNEL");
        ArrayList<ChannelModel> channelModels = activityResult.getData().getParcelableArrayListExtra("RESULT_CHANNEL_LIST");
        mLiveVideoPlayPresenter.switchWithPageCache(channelModel, channelModels);
    }

    private void onMenuResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() != RESULT_OK) return;
        if (activityResult.getData() == null) return;

        // Flags are checked in order: menu, debug, watch mode. With none set, the result is a
        // channel number (-1 if absent), and isChannelSwitching is set so the following onRestart
        // does not reload the old channel.
        if (activityResult.getData().getBooleanExtra("result_open_menu", false)) {
            openMenu();
        } else if (activityResult.getData().getBooleanExtra("result_open_debug", false)) {
            startActivity(new Intent(this, DebugPreferenceActivity.class));
        } else if (activityResult.getData().getBooleanExtra("result_choose_watch_mode", false)) {
            openWatchMode();
        } else {
            int channelNum = activityResult.getData().getIntExtra("result_channel_num", -1);
            isChannelSwitching = true;
            mLiveVideoPlayPresenter.switchToNumber(channelNum);
        }
    }

    private void onFloatingViewClick(View view) {
        openSettingsIntent();
    }

    private void onVideoTimeout() {
        Logger.info(T, "[Core] mVideoTimeOutDisposable : mCurrentMediaStatus = " + mediaStatus);
        // A failed stream (-1) calls switchAfterChannel. Any other status, such as still waiting,
        // tries the channel's next source.
        if (mediaStatus == -1) {
            mLiveVideoPlayPresenter.switchAfterChannel();
        } else {
            mLiveVideoPlayPresenter.switchNextSource();
        }
    }

    private void onAdvertExpired(Long time) {
        Logger.info(T, "[Advert] 广告 到期 停止");
        // Cancels the advert timer so no further cycle re-shows the advert, then hides the image.
        if (this.adTimerDisposable != null && !this.adTimerDisposable.isDisposed()) {
            this.adTimerDisposable.dispose();
            this.adTimerDisposable = null;
        }
        hideAdvertLayout();
    }


    private void onExitDialogConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        DpUtils.exitApp(this);
    }

    public void hideAdvertOnPrepared() {
        // Runs on prepared. The failure image and its advert state are cleared only if the image
        // was shown, which also lets the next advert jump channels again. The status becomes
        // playing (0) either way.
        if (binding.statusImage.isShown()) {
            binding.statusImage.setVisibility(View.GONE);
            currentAdvert = null;
            isAdvertShowing = false;
            isChannelJumped = false;
        }
        mediaStatus = 0;
    }

    public void clearVideoLoadTimeout() {
        // Does nothing when no timeout is pending. Afterwards the field is null, so a new timeout
        // can be armed.
        if (videoTimeoutDisposable != null && !videoTimeoutDisposable.isDisposed()) {
            Logger.debug(T, "clearVideoLoadTimeout");
            videoTimeoutDisposable.dispose();
            videoTimeoutDisposable = null;
        }
    }

    /**
     * 15秒内未开始播放则触发加载超时处理
     */
    public void startVideoLoadTimeout() {
        // Clears any earlier timer first, so only one timeout is pending. It fires on the main
        // thread after 15 seconds unless prepared, stop, onStop or a failure advert clears it.
        clearVideoLoadTimeout();
        videoTimeoutDisposable = Completable.timer(15, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> onVideoTimeout());
    }

    /**
     * Countdown completion path: switches to the offered channel, then dismisses the dialog.
     */
    private void switchToChannel(ChannelModel model) {
        mLiveVideoPlayPresenter.switchChannel(model);
        switchDialog.dismiss();

    }

    private void showNoPlaybackMessage() {
        showToast(getResources().getString(R.string.desc_no_playback));

    }

    /**
     * 播放失败时显示广告或默认图片
     */
    public void showPlayFailedAdvert(AdvertDetailModel advertModel) {
        // Stops the stream, marks the status failed (-1) and shows statusImage. With an advert
        // URL, the load timeout is cleared, so onVideoTimeout will not switch while the advert is
        // up. Without one, any pending timeout later sees -1 and calls switchAfterChannel.
        hideBufferingView();
        binding.videoView.stopPlayback();
        showToast("当前频道无法播放，6秒后切换到下一个频道");
        mediaStatus = -1;
        binding.statusImage.setVisibility(View.VISIBLE);
        if (advertModel != null && !TextUtils.isEmpty(advertModel.getUrl())) {
            clearVideoLoadTimeout();
            currentAdvert = advertModel;
            isAdvertShowing = true;
            if (!isFinishing()) {
                Glide.with(getApplicationContext()).load(advertModel.getUrl())
                        .into(binding.statusImage);
                advertController.showFailedAdvert();
            }
        } else if (!isFinishing()) {
            Glide.with(getApplicationContext()).load(R.drawable.img_play_failed)
                    .into(binding.statusImage);
        }
    }

    /**
     * 停止播放并清除加载超时
     */
    public void stopPlayback() {
        binding.videoView.stopPlayback();
        clearVideoLoadTimeout();
    }

    public void openWatchMode() {
        startActivity(new Intent(this, WatchModeChooseActivity.class));
    }

    public final void handleAdvertAction(AdvertDetailModel advertModel) {
        // Null input does nothing. The download fields take priority over channel numbers, and all
        // three must be non-empty.
        if (advertModel == null) return;
        int[] channelNums = advertModel.getChannelNums();
        if (!TextUtils.isEmpty(advertModel.getDownloadUrl())
                && !TextUtils.isEmpty(advertModel.getDownloadName())
                && !TextUtils.isEmpty(advertModel.getDownloadPackage())) {
            // An already installed app is launched instead of downloaded.
            if (DpUtils.isAppInstalled(
                    getApplicationContext(), advertModel.getDownloadPackage())) {
                DpUtils.launchApp(
                        getApplicationContext(), advertModel.getDownloadPackage());
                showToast("已为您打开:" + advertModel.getDownloadName());
                return;
            }
            // isDownloading allows only one download at a time and is reset only by
            // onInstallApkEvent. Type-5 adverts show a progress view; others show a started
            // notice.
            if (!isDownloading) {
                isDownloading = true;
                showToast("开始为您下载:" + advertModel.getDownloadName());
                mLiveCorePresenter.startDownload(advertModel.getDownloadUrl());
                if (advertModel.getAdvertisingType() == 5) {
                    advertController.showDownloadProgress(advertModel.getDownloadName());
                } else {
                    advertController.showDownloadStarted(advertModel.getDownloadName());
                }
            }
        } else if (channelNums != null && channelNums.length > 0) {
            // Only the first listed channel is used, only if it is positive, and only once until
            // hideAdvertOnPrepared resets isChannelJumped.
            int channelNum = channelNums[0];
            if (channelNum > 0 && !isChannelJumped) {
                isChannelJumped = true;
                mLiveVideoPlayPresenter.switchToNumber(channelNum);
                showToast("开始为您跳转频道:" + channelNum);
            }
        }
    }

    /**
     * Codes come from the menu result or OperatingMenuEvent. 1 means back with true; 2 sets the
     * aspect ratio from the extra keyed "2" (skipped when it is -1); 3 toggles aspect; 4 resets
     * the page cache and opens the channel manager. 20 checks for upgrades, 24 marks skip-today
     * then checks, and 26 opens the watch-mode chooser. Other codes do nothing, and data is read
     * only for code 2.
     */
    public void handleOperatingCode(int code, Intent data) {
        switch (code) {
            case 1: {
                mLiveVideoPlayPresenter.onBackPressed(true);
            }
            break;
            case 2: {
                int aspectRatio = data.getIntExtra(String.valueOf(2), -1);
                if (aspectRatio != -1) {
                    // The player view changes only when it is visible, but the presenter always
                    // stores the ratio.
                    if (binding.videoView.isShown()) {
                        binding.videoView.setAspectRatio(aspectRatio);
                    }
                    mLiveVideoPlayPresenter.setAspectRatio(aspectRatio);
                }
            }
            break;
            case 3: {
                if (binding.videoView.isShown()) {
                    binding.videoView.toggleAspect();
                }
            }
            break;
            case 26: {
                openWatchMode();
            }
            break;
            case 4: {
                mLiveVideoPlayPresenter.resetPageCache();
                startActivity(ChannelManagerActivity
                        .createIntent(this, mLiveVideoPlayPresenter.getCurrentChannel()));
            }
            break;
            case 24: {
                mUpgradePresenter.setSkipToday(true);
                mUpgradePresenter.checkUpgrade(true);
            }
            break;
            case 20: {
                mUpgradePresenter.checkUpgrade(true);
            }
            break;
        }
    }

    public final void hideAdvertLayout() {
        binding.advertImage.setVisibility(View.GONE);
        FrameLayout.LayoutParams advertParams =
                (FrameLayout.LayoutParams) binding.advertImage.getLayoutParams();
        // Restores the default placement used when the next advert has no gravity. The
        // CENTER_HORIZONTAL bit is contained in RIGHT, so the result acts as RIGHT combined with
        // CENTER_VERTICAL.
        advertParams.gravity = Gravity.CENTER_VERTICAL |
                Gravity.CENTER_HORIZONTAL |
                Gravity.RIGHT;
    }

    public void showBuffering() {
        // Shows the spinner only when it is hidden and buffering is not suppressed.
        if (!binding.bufferingView.isShown() && !isBufferingSuppressed) {
            binding.bufferingView.setVisibility(View.VISIBLE);
        }
    }

    public final void updateHudTimestamp() {
        if (binding.videoView.getHudViewHolder() != null) {
            binding.videoView.getHudViewHolder().setTimestamp(System.currentTimeMillis());
        }
    }

    /**
     * Splits on '|' and ORs the recognised words, ignoring case: 'Bottom|right' gives BOTTOM |
     * RIGHT. Unknown words are skipped, and a string with no recognised word yields 0, the value
     * of Gravity.NO_GRAVITY.
     */
    public final int parseGravity(String gravity) {
        int gravityValue = 0;
        String[] gravityParams = gravity.split("\\|");

        for (String gravityParam : gravityParams) {
            int gravityParamValue = -1;
            if ("right".equalsIgnoreCase(gravityParam)) {
                gravityParamValue = Gravity.RIGHT;
            } else if ("left".equalsIgnoreCase(gravityParam)) {
                gravityParamValue = Gravity.LEFT;
            } else if ("center".equalsIgnoreCase(gravityParam)) {
                gravityParamValue = Gravity.CENTER;
            } else if ("bottom".equalsIgnoreCase(gravityParam)) {
                gravityParamValue = Gravity.BOTTOM;
            } else if ("top".equalsIgnoreCase(gravityParam)) {
                gravityParamValue = Gravity.TOP;
            }

            // 跳过无法识别的取值
            if (gravityParamValue == -1) {
                continue;
            }
            if (gravityValue == 0) {
                gravityValue = gravityParamValue;
            } else {
                gravityValue |= gravityParamValue;
            }
        }
        return gravityValue;
    }

    public final void openSettingsIntent() {
        // Any failure to start the network settings screen, such as no matching activity, is
        // caught and only printed.
        try {
            Intent intent = IntentUtils.getNetworkSettingsIntent();
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers run before onCreate, so these callbacks already exist when the launchers
     * are created there.
     */
    public ActivityResultCallback
            <ActivityResult> operatingResultCallback = this::onOperatingResult;
    public ActivityResultCallback<ActivityResult>
            advertResultCallback = this::onAdvertOrChannelResult;
    public ActivityResultCallback<ActivityResult>
            channelPositionCallback = this::onChannelPositionResult;
    public ActivityResultCallback<ActivityResult>
            menuResultCallback = this::onMenuResult;

    /**
     * The end time is in seconds and is multiplied by 1000 to compare with the millisecond clock;
     * an end time of 100 is compared as 100000 ms.
     */
    public static boolean isAdvertActive(AdvertDetailModel thisAdvert) {
        return System.currentTimeMillis() < thisAdvert.getEndTime() * 1000L;
    }

    /**
     * Exact complement of isAdvertActive; the timer value is not used.
     */
    public static boolean isAdvertExpired(AdvertDetailModel thisAdvert, Long time) {
        return System.currentTimeMillis() >= thisAdvert.getEndTime() * 1000L;
    }

    public static void ignoreError(Throwable throwable) {
        // 忽略倒计时中的错误
    }

    private void onSwitchChannelDismissed(DialogInterface dialog) {
        countdownDisposable.dispose();
    }

    private void showCountdown(Long time) {
        switchDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                String.format(Locale.getDefault(), "立即观看（%dS）", time));
    }

    /**
     * Turns the interval tick into seconds left: tick 0 gives 5 and tick 5 gives 0.
     */
    public static Long getRemainingSeconds(Long elapsed) {
        return 5L - elapsed;
    }


    public GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {

                // Tap zones are measured on the video view and checked in order: bottom quarter
                // refreshes time shift, right quarter opens the menu, left quarter opens the
                // channel panel, so the bottom check wins in corners. On a 1920 x 1080 view that
                // means y above 810, x above 1440, or x below 480.
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    if (binding.videoView != null) {
                        if (event.getY() > binding.videoView.getHeight() / 4D * 3D) {
                            mLiveVideoPlayPresenter.refreshTimeShift();
                            return true;
                        } else if (event.getX() > binding.videoView.getWidth() / 4D * 3D) {
                            openMenu();
                            return true;
                        } else if (event.getX() < binding.videoView.getWidth() / 4D) {
                            mLiveVideoPlayPresenter.showChannelPanel();
                            return true;
                        }
                    }
                    return super.onSingleTapUp(event);
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                                       float velocityX, float velocityY) {
                    // Uses raw screen Y. A swipe up of more than 200 px acts like channel up and a
                    // swipe down of more than 200 px like channel down; shorter flings go to the
                    // base class.
                    if (e1.getRawY() - e2.getRawY() > 200) {
                        mLiveVideoPlayPresenter.onChannelKey();
                        return true;
                    } else if (e2.getRawY() - e1.getRawY() > 200) {
                        mLiveVideoPlayPresenter.switchPrevByKey();
                        return true;
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            };

    public final IMediaPlayer.OnErrorListener errorListener
            = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            Logger.info(T, String.format(Locale.getDefault(),
                    "[Media][Player][%d] 播放器发生错误: what-%d, extra-%d",
                    mLiveVideoPlayPresenter.getCurrentChannel().getNum(), what, extra));
            // Only the waiting (1) and playing (0) statuses reach the presenter, with false and
            // true respectively; errors in the failed or no-signal state are only logged.
            // Returning true tells the player the error was handled.
            if (mediaStatus == 1) {
                Logger.info(T, String.format(Locale.getDefault(),
                        "[Media][Player][%d] 播放错误时状态: IMAGE_MEDIA_STATUS_WAITING",
                        mLiveVideoPlayPresenter.getCurrentChannel().getNum()));
                mLiveVideoPlayPresenter.doWithPlayError(false);
            } else if (mediaStatus == 0) {
                Logger.info(T, String.format(Locale.getDefault(),
                        "[Media][Player][%d] 播放错误时状态: IMAGE_MEDIA_STATUS_PLAYING",
                        mLiveVideoPlayPresenter.getCurrentChannel().getNum()));
                mLiveVideoPlayPresenter.doWithPlayError(true);
            }
            return true;
        }
    };

    public final IMediaPlayer.OnCompletionListener completionListener =
            new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    // Whether the stream really ended, and what follows, is decided by the
                    // presenter.
                    mLiveVideoPlayPresenter.checkVideoCompletion();
                }
    };

    public final IMediaPlayer.OnPreparedListener preparedListener =
            new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    Logger.info(T, String.format(Locale.getDefault(),
                            "[Core][Media][%d] 开始准备播放: onPrepared ",
                            mLiveVideoPlayPresenter.getCurrentChannel().getNum()));
                    // On prepared: clear the failure image, hide the network error, cancel the
                    // load timeout, hide buffering, then request adverts for the now-playing
                    // channel.
                    hideAdvertOnPrepared();
                    if (binding.networkErrorView.isShown()) {
                        binding.networkErrorView.setVisibility(View.GONE);
                    }
                    clearVideoLoadTimeout();
                    hideBufferingView();
                    mLiveAdvertPresenter.loadAdvert();
                }
    };

    public final IMediaPlayer.OnInfoListener infoListener =
            new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                    switch (what) {
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                            Logger.info(T, String.format(Locale.getDefault(),
                                    "[Media][Player][%d] 播放器状态: MEDIA_INFO_BUFFERING_START",
                                    mLiveVideoPlayPresenter.getCurrentChannel().getNum()));
                            showBuffering();
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            Logger.info(T, String.format(Locale.getDefault(),
                                    "[Media][Player][%d] 播放器状态: MEDIA_INFO_BUFFERING_END",
                                    mLiveVideoPlayPresenter.getCurrentChannel().getNum()));
                            hideBufferingView();
                            break;
                        case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                            Logger.info(T, String.format(Locale.getDefault(),
                                    "[Media][Player][%d] 播放器状态: MEDIA_INFO_VIDEO_RENDERING_START",
                                    mLiveVideoPlayPresenter.getCurrentChannel().getNum()));
                            // On the first video frame, the current media URL is loaded into
                            // logoImage, the corner advert is hidden if that URL is set, the HUD
                            // timestamp is refreshed and the presenter is told playback resumed.
                            new AdvertLoader(
                                    currentMediaUrl,
                                    binding.logoImage).load(LivePlayActivity.this);

                            if (!TextUtils.isEmpty(currentMediaUrl)) {
                                hideAdvertLayout();
                            }
                            hideBufferingView();
                            updateHudTimestamp();
                            mLiveVideoPlayPresenter.onPlayerResumed();
                        }
                        break;
                        case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START: {
                            // When audio starts, the stream's sample rate is handed to the
                            // presenter.
                            mLiveVideoPlayPresenter.parseSpeed(binding.videoView.getMediaAudioSampleRate());
                        }
                        break;
                    }
                    return false;
                }
            };

    /**
     * Voice SDK listener: supplies this screen's command keywords and runs recognised commands on
     * the UI thread.
     */
    public class AspectRatioHelper implements VoiceListener {
        /**
         * Scene tag in the form package:LivePlayActivity. Incoming voice intents are acted on only
         * when their _scene extra equals it.
         */
        public final String tag = getPackageName() + ":" + LivePlayActivity.class.getSimpleName();

        /**
         * The keyword map is built by the presenter on first use and cached. An empty map is
         * rebuilt on the next request.
         */
        public HashMap commandMap = new HashMap<>();

        @Override
        public void onIntent(final Intent intent) {
            runOnUiThread(() -> handleCommand(intent));
        }

        @Override
        public String getEventJson() {
            if (commandMap.isEmpty()) {
                try {
                    commandMap = mLiveVideoPlayPresenter.buildVoiceKeywordMap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Returns null when building the JSON fails.
                return JsonUtils.toJson(tag, commandMap, null, null).toString();
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        private void handleCommand(Intent intent) {
            // Every intent goes to the recognizer first. Only a matching scene with a command
            // reaches the presenter, and the command is then answered back through the recognizer.
            voiceRecognizer.handle(intent);

            if (intent.hasExtra("_scene")) {
                String scene = intent.getStringExtra("_scene");
                if (tag.equals(scene)) {
                    if (intent.hasExtra("_command")) {
                        String command = intent.getStringExtra("_command");
                        mLiveVideoPlayPresenter.onVoiceCommand(command);
                        voiceRecognizer.respond(command, 2);
                    }
                }
            }
        }
    }


}

/*
 * Decides which live channel and which source URL the player view should play, and drives the view
 * through every step. Channel changes from intents, number keys, voice, up and down keys, page
 * edges, source switches and play errors all become a Single<ChannelModel>. That Single is
 * composed with createResolveTransformer and lifecycleStopOrDestroy, then handed to a fresh
 * ResolveSubscriber. The resolve chain updates shared state (currentChannel, previousChannel,
 * isSwitching, currentIndex, pageCache), checks the network and restrictions, decodes and filters
 * source URLs and checks the failure budget before asking HdpApi for the real URL. Per-channel
 * source index and failure count live in two SparseArrays keyed by channel number, and a non-zero
 * timeShiftPosition means time-shift playback.
 */
package com.lansatec.app.ui.live.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.edge.pcdn.PcdnManager;
import com.lansatec.api.CompatibilityApi;
import com.lansatec.api.HdpApi;
import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.ChannelKeywordModel;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.RecommendModel;
import com.lansatec.stream_decode.StreamDecode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import com.lansatec.app.util.ChannelTracker;

import com.lansatec.app.data.prefs.PlaybackState;
import com.lansatec.app.data.prefs.Settings;

import com.lansatec.app.data.repository.ChannelApi;
import com.lansatec.app.data.repository.ChannelSettings;
import com.lansatec.app.data.repository.FavoriteRepository;

import com.lansatec.app.util.ChannelChecker;
import com.lansatec.app.util.DpUtils;
import com.google.gson.Gson;
import com.lansatec.app.util.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.lansatec.app.util.InstallCheckResult;
import io.reactivex.schedulers.Schedulers;

import com.lansatec.app.data.repository.ChannelBlockedException;
import com.lansatec.app.data.repository.CopyrightBlockedException;
import com.lansatec.app.data.repository.CopyrightRestrictedException;
import com.lansatec.app.data.repository.NetworkException;
import com.lansatec.app.data.repository.NoSourceException;
import com.lansatec.app.data.repository.RequestException;

import com.lansatec.app.ui.live.contract.LiveVideoView;

import com.lansatec.app.frame.ErrorAwareObserver;

import com.lansatec.app.util.NetworkStatus;

import com.lansatec.app.frame.LifecycleTransformer;

import com.cpsoft.youjiao.cc01.R;

import io.reactivex.SingleTransformer;
import io.reactivex.Single;
import io.reactivex.Observable;
import io.reactivex.SingleEmitter;

import io.reactivex.subjects.PublishSubject;



import com.lansatec.app.plugin.ServiceLocator;

import io.reactivex.disposables.Disposable;

import android.util.SparseArray;

public class LiveVideoPlayPresenter extends BasePresenter<LiveVideoView> {

    public static final String TAG = Logger.tag("LiveVideoPlayPresenter");

    /**
     * Debounce windows in milliseconds for channel up and down, so that presses arriving within
     * 150 ms of each other collapse into one resolve of the last index.
     */
    private static final long AFTER_SWITCH_TIMEOUT = 150L;
    private static final long BEFORE_SWITCH_TIMEOUT = 150L;
    /**
     * Sentinel for "no position": used for currentIndex when the channel is not in pageCache, and
     * by handleIntent when no ChannelNum extra was passed.
     */
    private static final int NUMBER_INDEX_DEFAULT = -1;
    /**
     * Window in milliseconds in which a second back press during time shift returns to live.
     */
    private static final long DOUBLE_CLICK_TIME = 2000;
    /**
     * Seconds the whole resolve chain may take before timeout() fails it with an error that
     * ResolveSubscriber.onError treats as a source failure.
     */
    private static final int RESOLVE_TIMEOUT_TIME = 15;

    /**
     * Channels of the current item in list order, indexed by currentIndex; null means not loaded
     * yet.
     */
    public List<ChannelModel> pageCache;

    /**
     * A positive value marks a channel number waiting to be restored. onPlayerResumed turns it
     * into pendingRestore, and switchToChannel clears it when a different channel is resolved.
     */
    public int pendingChannelNum = -1;
    /**
     * True when the last resolve changed channel rather than source. It gates the block schedule,
     * the delayed EPG info popup and the state passed to onPlaybackState.
     */
    public boolean isSwitching;
    /**
     * Zero means live; any other value is the position currently played in time shift. Every
     * resolve resets it to zero, so startTimeShift sets it only after the playback URL has been
     * handed to the player.
     */
    public long timeShiftPosition;
    /**
     * Channel that was playing before the last channel change; a leading 0 digit jumps back to it.
     */
    public ChannelModel previousChannel;
    public boolean pendingRestore;
    public long lastBackPressTime;

    /**
     * Last positive number parsed by parseSpeed; 0 means none seen yet, so the first value never
     * triggers a volume change.
     */
    public float playbackRate = 0;

    /**
     * Keyed by channel number: index into that channel's URL list of the source to try next. A
     * missing entry is read as 0.
     */
    public SparseArray<Integer> sourceIndexMap = new SparseArray<>();
    /**
     * Keyed by channel number: count of source switches made because of failures. checkSourceIndex
     * compares it with the channel's budget.
     */
    public SparseArray<Integer> failCountMap = new SparseArray<>();

    @Inject
    public PlaybackState playHistory;

    /**
     * Created lazily by startBeforeSwitchTimer and startAfterSwitchTimer; each feeds a debounced
     * subscriber on the main thread.
     */
    public PublishSubject<Integer> beforeSwitchTimer;
    public PublishSubject<Integer> afterSwitchTimer;

    /**
     * Optional service. Where it is null, URLs are played as decoded, with no EPG checks, time
     * shift or PCDN rewriting.
     */
    public HdpApi api;
    /**
     * Two-digit index of the api region within R.array.regions, for example index 3 gives "03".
     * applyChannelAlias appends it to aliased channel numbers.
     */
    public String regionCode = "00";

    @Inject
    public Gson jsonParser;

    @Inject
    public ChannelApi channelRepository;

    @Inject
    public FavoriteRepository channelFilter;

    @Inject
    public ChannelChecker restrictionChecker;

    /**
     * Digits typed so far for number entry; onDigitInput restarts it once it holds more than 6
     * digits, and onNumberSearchResult clears it.
     */
    public StringBuilder numberInput = new StringBuilder();

    @Inject
    public ServiceLocator serviceLocator;

    @Inject
    public ChannelTracker channelTracker;

    public ChannelModel currentChannel;
    public Integer currentIndex = -1;

    /**
     * resolveDisposable holds the delayed EPG popup; numberInputDisposable holds the pending
     * number search. releaseResolveTasks disposes both.
     */
    public Disposable resolveDisposable;
    public Disposable numberInputDisposable;

    @Inject
    public ChannelSettings userConfig;
    @Inject
    public Settings settings;

    public PlayerListener listener;

    /**
     * The single active terminal observer; newResolveSubscriber disposes the previous one, if it
     * is still active, before creating the next.
     */
    public ResolveSubscriber resolveSubscriber;

    @Override
    public void onDestroy(LifecycleOwner genericOwner) {
        super.onDestroy(genericOwner);
        // The base presenter is torn down first; the view then stops any block schedule started by
        // checkPermissionRestriction.
        getView().stopBlockSchedule();
    }

    @Override
    public void onStop(LifecycleOwner genericOwner) {
        super.onStop(genericOwner);
        // Stopping cancels the delayed EPG popup and any pending number search, and hides their
        // UI.
        releaseResolveTasks();
    }

    @Override
    public void onCreate(LifecycleOwner genericOwner) {
        super.onCreate(genericOwner);

        // The player's native libraries are loaded once, before any playUrl call can reach the
        // player.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        // api must be set before handleIntent below, because the resolve chain and
        // lifecycleStopOrDestroy read it.
        api = serviceLocator.getService(HdpApi.class);

        if (api != null && api.getRegion() != null) {
            // If the region is not in the array, indexOf returns -1, which DecimalFormat("00")
            // formats as "-01".
            int index = Arrays.asList(getContext().getResources()
                    .getStringArray(R.array.regions)).indexOf(api.getRegion());
            regionCode = new DecimalFormat("00").format(index);
        }

        handleIntent(getIntent());
    }

    /**
     * Chooses the lifecycle event that disposes a resolve chain: ON_STOP when the api asks for it,
     * otherwise ON_DESTROY. An exception from the api falls back to ON_DESTROY.
     */
    public final LifecycleTransformer lifecycleStopOrDestroy() {
        try {
            if (api != null && api.isBindLifecycleToStop()) {
                return getView().bindUntilEvent(Lifecycle.Event.ON_STOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getView().bindUntilEvent(Lifecycle.Event.ON_DESTROY);
    }

    /**
     * A restore flag that is still set while a channel switch is in progress is dropped. A
     * positive pending number is turned into the restore flag and then cleared.
     */
    public void onPlayerResumed() {
        if (pendingRestore && isSwitching) {
            pendingRestore = false;
        }
        if (pendingChannelNum > 0) {
            pendingRestore = true;
            pendingChannelNum = -1;
        }
    }

    /**
     * Called when a stream ends. In time shift it asks the api whether playback continues; a null
     * api counts as no, which returns to live.
     */
    public void checkVideoCompletion() {
        Logger.debug(TAG, "[Core][Media] checkVideoCompletion: isPlaybacking() = "
                + isTimeShifting());
        if (isTimeShifting()) {
            boolean hasNextTimeShiftOnCompletion = api != null
                    && api.hasNextTimeShiftOnCompletion(currentChannel.getNum(),
                    currentChannel.getPlayback(), timeShiftPosition);
            if (hasNextTimeShiftOnCompletion) {
                // The position is unchanged and non-zero, so startTimeShift does not take its
                // "back to live" branch and fetches a new playback URL for the same position.
                startTimeShift(currentChannel, timeShiftPosition);
            } else {
                getView().showToast("时移结束，返回直播");
                resetTimeShiftPosition();
                reloadChannel();
            }
        } else {
            reloadChannel();
        }
    }

    /**
     * The page entry is removed before moving, so the entry before currentIndex is still the
     * channel above the removed one, and switchBeforeChannel lands on it.
     */
    public final void onCopyrightRestricted() {
        getView().showToast(currentChannel.getName() + ":版权受限，暂不能提供相关内容");
        if (pageCache != null && !pageCache.isEmpty()) {
            pageCache.remove(currentChannel);
        }
        switchBeforeChannel();
    }

    /**
     * Cancels work tied to the last resolve: the delayed EPG popup and the number-entry search,
     * each hiding its overlay first. ResolveSubscriber calls this on both success and error, and
     * onStop calls it too.
     */
    public void releaseResolveTasks() {
        getView().hideChannelInfo();
        if (resolveDisposable != null && !resolveDisposable.isDisposed()) {
            resolveDisposable.dispose();
            resolveDisposable = null;
        }
        getView().hideNowPlaying();
        if (numberInputDisposable != null && !numberInputDisposable.isDisposed()) {
            numberInputDisposable.dispose();
            numberInputDisposable = null;
        }
    }

    /**
     * Wraps buildResolveChain so that every channel source can compose the same pipeline before
     * lifecycleStopOrDestroy and a ResolveSubscriber.
     */
    public final SingleTransformer<ChannelModel, Pair> createResolveTransformer() {
        return upstream -> buildResolveChain(upstream);
    }

    /**
     * Exact matches against the four command strings trigger menu, previous, next or next source;
     * any other text is searched as a channel name. When voice is disabled, the network error view
     * is shown instead.
     */
    public void onVoiceCommand(String command) {
        if (TextUtils.isEmpty(command)) {
            return;
        }
        if (settings.isVoiceEnabled()) {
            if (command.equals(getContext().getResources().getString(R.string.voice_settings))) {
                getView().openMenu();
            } else if (command.equals(getContext().getResources().getString(R.string.voice_previous_channel))) {
                switchBeforeChannel();
            } else if (command.equals(getContext().getResources().getString(R.string.voice_next_channel))) {
                switchAfterChannel();
            } else if (command.equals(getContext().getResources().getString(R.string.voice_next_source))) {
                // Passing false means a user-requested source change does not count against the
                // failure budget in failCountMap.
                switchChannelNextSource(false);
            } else {
                if (command.contains("切换")) {
                    // Every occurrence of the fixed keyword is removed so that only the channel
                    // name is searched.
                    command = command.replace("切换", "");
                }
                channelRepository.searchChannel(command)
                        .compose(createResolveTransformer())
                        .compose(lifecycleStopOrDestroy())
                        .subscribe(newResolveSubscriber());
            }
        } else {
            getView().showNetworkError();
        }
    }

    /**
     * Time-shift errors return to live. An init error with the api flag set restarts from source
     * 0, which also resets the failure count; other errors move to the next source and count as a
     * failure.
     */
    public void doWithPlayError(boolean isInitError) {
        Logger.error(TAG, "[Core][Media] doWithPlayError: isPlaybacking() = "
                + isTimeShifting());
        if (isTimeShifting()) {
            getView().showToast("时移异常，返回直播");
            resetTimeShiftPosition();
            reloadChannel();
        } else {
            boolean hasOpenPlayErrorChangeFirstSource = isInitError && api != null
                    && api.isOpenPlayErrorChangeFirstSource();
            if (hasOpenPlayErrorChangeFirstSource) {
                switchChannelSource(0);
            } else {
                switchNextSource();
            }
        }
    }

    public final void resetTimeShiftPosition() {
        timeShiftPosition = 0;
    }

    public ChannelModel getCurrentChannel() {
        return currentChannel;
    }

    /**
     * Picks the URL for the channel's stored source index, storing 0 first when there is none. The
     * modulo keeps a stale index in range: index 4 with 3 URLs gives URL 1. fetchUrlsOrFail has
     * already rejected empty lists, so the size is never zero here.
     */
    public final String nextPlayUrl(ChannelModel channelModel) {
        Integer index = sourceIndexMap.get(channelModel.getNum());
        if (index == null) {
            index = 0;
            sourceIndexMap.put(channelModel.getNum(), index);
        }
        index = index % channelModel.getUrls().size();
        Logger.info(TAG, String.format(Locale.getDefault(),
                "[Core][Resolve][%d] 获取第 %d 个源  ",
                channelModel.getNum(), index));
        return channelModel.getUrls().get(index);
    }

    /**
     * Loads the current item's channel list with page argument 0 (the page switches pass -1 and
     * 1), then locates the current channel by id. If it is not found, currentIndex keeps its
     * earlier value, which updateChannelIndex has set to -1.
     */
    public final void loadPageCache() {
        channelRepository.loadChannels(currentChannel.getItemId(), 0)
                .subscribe(new ErrorAwareObserver<List<ChannelModel>>() {
                    @Override
                    public void onSuccess(List<ChannelModel> channelVos) {
                        pageCache = channelVos;
                        for (int i = 0; i < pageCache.size(); i++) {
                            if (pageCache.get(i).getId() == currentChannel.getId()) {
                                currentIndex = i;
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * Disposes the previous subscriber if still active, so only the newest resolve keeps a live
     * observer in resolveSubscriber.
     */
    public final ResolveSubscriber newResolveSubscriber() {
        if (resolveSubscriber != null && !resolveSubscriber.isDisposed()) {
            resolveSubscriber.dispose();
        }
        resolveSubscriber = new ResolveSubscriber();
        return resolveSubscriber;
    }

    /**
     * Maps each command string to the words that trigger it. The four built-in commands come from
     * resources, and the api's JSON can add entries or replace them by key.
     */
    public HashMap buildVoiceKeywordMap() {
        HashMap<String, String[]> keywords = new HashMap<String, String[]>() {
            {
                put(getContext().getResources().getString(R.string.voice_previous_channel),
                        getContext().getResources().getStringArray(R.array.voice_previous_channel_words));
                put(getContext().getResources().getString(R.string.voice_next_channel),
                        getContext().getResources().getStringArray(R.array.voice_next_channel_words));
                put(getContext().getResources().getString(R.string.voice_next_source),
                        getContext().getResources().getStringArray(R.array.voice_next_source_words));
                put(getContext().getResources().getString(R.string.voice_settings),
                        getContext().getResources().getStringArray(R.array.voice_settings_words));
            }
        };
        // The api is looked up lazily here; without one only the built-in keywords are used.
        if (api == null) {
            api = serviceLocator.getService(HdpApi.class);
        }
        if (api == null) {
            return keywords;
        }
        String json = api.getVoiceKeywords();
        ChannelKeywordModel channelKeywordModel = jsonParser.fromJson(json, ChannelKeywordModel.class);
        for (ChannelKeywordModel.AllChannelsBean bean : channelKeywordModel.getAllChannels()) {
            // Fuzzy words are comma separated, so "a,b" becomes the array ["a", "b"].
            keywords.put(bean.getTargetKey(), bean.getFuzzyWord().split(","));
        }
        return keywords;
    }

    public boolean shouldHideDialogs() {
        // Either intent extra makes back presses exit without the exit dialog.
        return getIntent().getBooleanExtra("HIDE_EXIT_DIAG", false)
                || getIntent().getBooleanExtra("HIDE_LOADING_DEFAULT", false);
    }

    public final boolean isTimeShifting() {
        return timeShiftPosition != 0;
    }

    /**
     * Reads the first run of digits in the URL info as a rate. When a new positive rate differs
     * from a previous non-zero one, volume is scaled by old/new: a rate of 2 followed by 4 gives
     * adjustVolume(0.5).
     */
    public void parseSpeed(String urlInfo) {
        if (TextUtils.isEmpty(urlInfo)) {
            return;
        }
        try {
            Pattern pattern = Pattern.compile("(\\d+).*?");
            Matcher matcher = pattern.matcher(urlInfo);
            if (matcher.find()) {
                float newSpeed = Float.parseFloat(matcher.group(1));
                if (newSpeed > 0) {
                    if (playbackRate != 0 && newSpeed != playbackRate) {
                        getView().adjustVolume(playbackRate / newSpeed);
                    }
                    playbackRate = newSpeed;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        onBackPressed(false);
    }

    /**
     * forceExit skips the time-shift handling. During time shift, two presses within 2000 ms
     * return to live; a first or later press only shows a hint and records its time.
     */
    public void onBackPressed(boolean forceExit) {
        if (isTimeShifting() && !forceExit) {
            if (System.currentTimeMillis() - lastBackPressTime < DOUBLE_CLICK_TIME) {
                resetTimeShiftPosition();
                reloadChannel();
            } else {
                getView().showToast("再按一次返回键退出时移");
                lastBackPressTime = System.currentTimeMillis();
            }
        } else {
            if (shouldHideDialogs()) {
                getView().onExitPressed();
            } else {
                getView().openExit();
            }
        }
    }

    /**
     * The ratio is stored on the current channel and written back into pageCache, so the list
     * keeps it when the channel is selected again.
     */
    public void setAspectRatio(int ratio) {
        currentChannel.setSpecifyAspectRatio(ratio);
        updateChannelInList();
    }

    /**
     * Key-down mode 0 moves to the previous channel and mode 1 to the next; any other mode does
     * nothing. onChannelKey uses the opposite mapping.
     */
    public void switchPrevByKey() {
        if (settings.getKeyDownMode() == 0) {
            switchBeforeChannel();
        } else if (settings.getKeyDownMode() == 1) {
            switchAfterChannel();
        }
    }

    /**
     * Key-up mode 0 opens the channel control and mode 1 lowers the volume; onSourceKey raises it
     * instead.
     */
    public void onSettingKey() {
        if (settings.getKeyUpMode() == 0) {
            refreshTimeShift();
        } else if (settings.getKeyUpMode() == 1) {
            getView().volumeDown();
        }
    }

    public void onTimeShiftTick() {
        if (playHistory.canShowTimeShift()) {
            getView().openMenu();
        }
    }

    public void onSourceKey() {
        if (settings.getKeyUpMode() == 0) {
            refreshTimeShift();
        } else if (settings.getKeyUpMode() == 1) {
            getView().volumeUp();
        }
    }

    public void showChannelPanel() {
        if (currentChannel != null) {
            getView().showChannelList(currentChannel, pageCache);
        }
    }

    public void onChannelKey() {
        if (settings.getKeyDownMode() == 0) {
            switchAfterChannel();
        } else if (settings.getKeyDownMode() == 1) {
            switchBeforeChannel();
        }
    }

    /**
     * With more than 6 digits buffered, the buffer restarts, so the 8th press starts a new number.
     * A 0 on an empty buffer jumps to previousChannel and is never appended.
     */
    public void onDigitInput(int digit) {
        if (numberInput.length() > 6) {
            numberInput = new StringBuilder();
        }
        // A leading zero jumps back to the previously watched channel
        if (numberInput.length() == 0 && digit == 0) {
            if (previousChannel != null) {
                switchChannel(previousChannel);
            }
            return;
        }
        numberInput.append(digit);
        // Each new digit cancels the search for the shorter number, so only the last buffer
        // reaches onNumberSearchResult.
        if (numberInputDisposable != null && !numberInputDisposable.isDisposed()) {
            numberInputDisposable.dispose();
        }
        // Matches are shown at once with duplicate names removed. After 2 seconds with no further
        // digit, the first match is played and the buffer is cleared.
        numberInputDisposable = channelRepository.searchChannelNumber(numberInput.toString())
                .toObservable()
                .flatMap(channels -> Observable.fromIterable(channels))
                .distinct(channel -> channel.getName())
                .toList()
                .doOnSuccess(channels -> showChannelList(channels))
                .delay(2L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(channels -> onNumberSearchResult(channels));
    }

    /**
     * Reads the launch extras in priority order: channel name search, then direct URL, then
     * previous or next (only when a channel is already playing), then the boot path by number or
     * history. The exit extra is acted on first, and the checks below it still run.
     */
    public void handleIntent(Intent intent) {
        final int channelNum = intent.getIntExtra("ChannelNum", -1);
        final String channelName = intent.getStringExtra("ChannelName");
        final String immediateUrl = intent.getStringExtra("ChannelUrl");
        final boolean isSwitchLastChannel = intent.getBooleanExtra(
                "INTENT_API_LAST_CHANNEL", false);
        final boolean isSwitchNextChannel = intent.getBooleanExtra(
                "INTENT_API_NEXT_CHANNEL", false);
        final boolean isExit = intent.getBooleanExtra("INTENT_API_EXIT", false);
        final boolean isJump2LastWatchChannel = intent.getBooleanExtra(
                "INTENT_IS_JUMP_LAST_WATCH_CHANNEL", false);
        Logger.info(TAG, String.format(Locale.getDefault(),
                "Params: channelNum=%d, channelName=%s, immediateUrl=%s, "
                        + "isSwitchLastChannel=%b, isSwitchNextChannel=%b, isExit=%b, "
                        + "isJump2LastWatchChannel=%b",
                channelNum, channelName, immediateUrl, isSwitchLastChannel,
                isSwitchNextChannel, isExit, isJump2LastWatchChannel));
        if (isExit) {
            DpUtils.exitApp(getContext());
        }
        if (!TextUtils.isEmpty(channelName)) {
            channelRepository.searchChannel(channelName)
                    .compose(createResolveTransformer())
                    .compose(lifecycleStopOrDestroy())
                    .subscribe(newResolveSubscriber());
        } else if (!TextUtils.isEmpty(immediateUrl)) {
            ChannelModel model = channelRepository.channelFromUrl(immediateUrl);
            switchChannel(model);
        } else if (currentChannel != null
                && (isSwitchLastChannel || isSwitchNextChannel)) {
            if (isSwitchLastChannel) {
                switchBeforeChannel();
            } else {
                switchAfterChannel();
            }
        } else {
            // Boot path: the number becomes an (id, item) pair, the pair becomes a channel, boot
            // mode may change its item id, and the result is logged and resolved.
            Single.just(channelNum)
                    .flatMap(index -> resolveChannelByIndex(isJump2LastWatchChannel, index))
                    .flatMap(channelPair -> resolveSourcePair(channelPair))
                    .flatMap(channelModel -> resolveChannelSelection(channelModel))
                    .doOnSuccess(channelModel -> logBootChannel(channelModel))
                    .compose(createResolveTransformer())
                    .compose(lifecycleStopOrDestroy())
                    .subscribe(newResolveSubscriber());
        }
    }

    /**
     * A position of 0 while time shifting means return to live. Otherwise the api and the
     * channel's playback field are required, and failures also return to live.
     */
    public void startTimeShift(ChannelModel channelModel, long position) {
        if (position == 0 && isTimeShifting()) {
            getView().showToast("返回直播");
            resetTimeShiftPosition();
            reloadChannel();
            return;
        }
        if (api == null || channelModel == null
                || TextUtils.isEmpty(channelModel.getPlayback())) {
            return;
        }
        // No subscribeOn is applied, so the api call in loadPlaybackUrl runs on the calling
        // thread.
        Single.<Pair>create(emitter -> loadPlaybackUrl(channelModel,
                position, emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleStopOrDestroy())
                .subscribe(new ErrorAwareObserver<Pair>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        getView().showToast("时移异常，返回直播");
                        resetTimeShiftPosition();
                        reloadChannel();
                    }

                    @Override
                    public void onSuccess(Pair result) {
                        super.onSuccess(result);
                        playWithUrl((String) result.first, (Map) result.second);
                        // The position is set only after playback starts, so a failed request
                        // leaves the presenter in live mode.
                        timeShiftPosition = position;
                    }
                });
    }

    public void setCurrentChannel(ChannelModel channelModel) {
        this.currentChannel = channelModel;
    }

    /**
     * Regaining a connection on mobile data drops the current channel as restricted; on any other
     * network a recommendation is requested. Losing the connection reloads, and that resolve fails
     * with NetworkException, which ResolveSubscriber only logs.
     */
    public void onNetworkChanged(NetworkStatus status, boolean previousConnected) {
        if (!previousConnected) {
            if (status.isConnected()) {
                if (status.isMobile()) {
                    onCopyrightRestricted();
                } else {
                    requestRecommendChannel();
                }
            }
        } else {
            if (!status.isConnected()) {
                reloadChannel();
            } else if (status.isMobile()) {
                onCopyrightRestricted();
            }
        }
    }

    /**
     * The player type is chosen from the channel's raw URL at the current source index, not from
     * the resolved url. Any exception, such as a missing CompatibilityApi, falls back to type 0.
     * The listener is notified after the play call.
     */
    public final void playWithUrl(String url, Map headers) {
        try {
            CompatibilityApi channelVersionAdapter = serviceLocator.getService(CompatibilityApi.class);
            int playerType = channelVersionAdapter.getPlayerTypeBySource(
                    currentChannel.getUrls().get(sourceIndexMap.get(currentChannel.getNum(), 0)));
            getView().playUrl(url, headers, playerType);
        } catch (Exception e) {
            getView().playUrl(url, headers, 0);
        }
        if (this.listener != null) {
            listener.onSourceReady(currentChannel, url, headers);
        }
    }

    /**
     * Replaces the first pageCache entry whose number matches the current channel; channels with
     * no entry are left out.
     */
    public final void updateChannelInList() {
        if (pageCache == null || pageCache.isEmpty()) {
            return;
        }
        for (int i = 0; i < pageCache.size(); i++) {
            if (pageCache.get(i).getNum() == currentChannel.getNum()) {
                pageCache.set(i, currentChannel);
                break;
            }
        }
    }

    /**
     * Resolving the same number and item again counts as a source change in switchToChannel, so
     * isSwitching becomes false and previousChannel is kept.
     */
    public void reloadChannel() {
        Logger.debug(TAG, "reloadChannel: mCurrentChannelModel = " + currentChannel);
        switchChannel(currentChannel);
    }

    public void resetPageCache() {
        currentIndex = -1;
        pageCache = null;
        Logger.debug(TAG, "resetCurrentPageCacheData");
    }

    /**
     * Like the boot path, but it starts from the last channel pair. resolveCurrent skips the
     * blocked and EPG checks that resolvePlayInfo does; checkPermissionRestriction still applies
     * them later in the chain.
     */
    public void restartFromSleep() {
        Logger.debug(TAG, "restartFromSleep");
        channelRepository.fetchLastChannelPair(true)
                .flatMap(channelPair -> resolveSourcePairWithShift(channelPair))
                .flatMap(channelModel -> resolveChannelSelectionAlt(channelModel))
                .doOnSuccess(channelModel -> logBootChannelName(channelModel))
                .compose(createResolveTransformer())
                .compose(lifecycleStopOrDestroy())
                .subscribe(newResolveSubscriber());
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * The subject is debounced, so only the last index pushed within 150 ms reaches switchToIndex.
     */
    public final void startAfterSwitchTimer() {
        afterSwitchTimer = PublishSubject.create();
        afterSwitchTimer.debounce(
                AFTER_SWITCH_TIMEOUT,
                TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread()
        ).subscribe(index -> switchToIndex(index));
    }

    public final void startBeforeSwitchTimer() {
        beforeSwitchTimer = PublishSubject.create();
        beforeSwitchTimer.debounce(
                BEFORE_SWITCH_TIMEOUT,
                TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread()
        ).subscribe(index -> switchToIndexOrPrev(index));
    }

    /**
     * Opens the channel control with the current source index and time-shift position, but only
     * when the channel is restricted neither by number nor by its current EPG.
     */
    public void refreshTimeShift() {
        if (currentChannel != null
                && !restrictionChecker.isRestricted(currentChannel.getNum())
                && !restrictionChecker.isRestrictedByEpg(
                        currentChannel.getNum(),
                        api == null ? null : api.getCurrentEpg(currentChannel.getEpgId())
        )) {
            getView().openChannelControl(
                    currentChannel,
                    sourceIndexMap.get(currentChannel.getNum(), 0),
                    timeShiftPosition
            );
        }
    }

    /**
     * Requires a loaded page. At or past the last index it loads the next page. Otherwise
     * currentIndex moves at once and only the debounced value resolves: from index 3 of 10, three
     * quick presses resolve index 6 once.
     */
    public void switchAfterChannel() {
        if (currentChannel == null) {
            return;
        }
        if (pageCache == null) {
            return;
        }
        Logger.debug(TAG, "switchAfterChannel");
        if (currentIndex >= pageCache.size() - 1) {
            switchAfterPage();
        } else {
            if (afterSwitchTimer == null) {
                startAfterSwitchTimer();
            }
            currentIndex++;
            afterSwitchTimer.onNext(currentIndex);
        }
    }

    public void switchBeforeChannel() {
        if (currentChannel == null) {
            return;
        }
        Logger.debug(TAG, "switchBeforeChannel");
        // resetPageCache sets currentIndex to -1, so an unloaded page also ends here and loads the
        // previous page.
        if (currentIndex <= 0) {
            switchBeforePage();
        } else {
            if (beforeSwitchTimer == null) {
                startBeforeSwitchTimer();
            }
            currentIndex--;
            beforeSwitchTimer.onNext(currentIndex);
        }
    }

    /**
     * Non-positive numbers are ignored; the repository's cached channel is reused only when it
     * holds this number.
     */
    public void switchToNumber(int number) {
        if (number <= 0) {
            return;
        }
        if (!channelRepository.hasCachedChannel(number)
                || channelRepository.cachedChannel() == null) {
            channelRepository.fetchChannelByNumber(number)
                    .compose(createResolveTransformer())
                    .compose(lifecycleStopOrDestroy())
                    .subscribe(newResolveSubscriber());
        } else {
            switchChannel(channelRepository.cachedChannel());
        }
    }

    /**
     * Every explicit switch goes through the full resolve chain; null is ignored.
     */
    public void switchChannel(ChannelModel channelModel) {
        if (channelModel == null) {
            return;
        }
        Logger.info(TAG, "切换频道 switchChannel channelModel:  " + channelModel);
        Single.just(channelModel)
                .compose(createResolveTransformer())
                .compose(lifecycleStopOrDestroy())
                .subscribe(newResolveSubscriber());
    }

    /**
     * Adopts the caller's list as pageCache and locates the channel in it by id (-1 if absent). An
     * empty or null list clears the cache instead.
     */
    public void switchWithPageCache(ChannelModel channelModel,
            List<ChannelModel> currentPageCacheData) {
        if (channelModel == null) {
            return;
        }
        if (currentPageCacheData == null || currentPageCacheData.isEmpty()) {
            resetPageCache();
        } else {
            Logger.debug(TAG, "currentPageCacheData: " + currentPageCacheData.size());
            this.pageCache = currentPageCacheData;
            currentIndex = NUMBER_INDEX_DEFAULT;
            for (int i = 0; i < pageCache.size(); i++) {
                if (pageCache.get(i).getId() == channelModel.getId()) {
                    currentIndex = i;
                    break;
                }
            }
        }
        boolean isSameChannel = currentChannel != null
                && channelModel.getItemId() == currentChannel.getItemId()
                && channelModel.getId() == currentChannel.getId();
        // Selecting the channel already playing (same item and id) only updates the list; playback
        // is not re-resolved.
        if (isSameChannel) {
            return;
        }
        Single.just(channelModel)
                .compose(createResolveTransformer())
                .compose(lifecycleStopOrDestroy())
                .subscribe(newResolveSubscriber());
    }

    public void switchNextSource() {
        switchChannelNextSource(true);
    }

    /**
     * Advances the source index and wraps to 0 after the last URL: with 3 URLs, index 2 becomes 0.
     * When isTrackSwitch is true, recordSourceSwitch counts the switch toward the failure budget
     * before the chain's checkSourceIndex runs.
     */
    public void switchChannelNextSource(boolean isTrackSwitch) {
        if (currentChannel == null || currentChannel.getUrls() == null) {
            return;
        }
        Integer index = sourceIndexMap.get(currentChannel.getNum(), 0);
        index = index >= currentChannel.getUrls().size() - 1 ? 0 : index + 1;
        sourceIndexMap.put(currentChannel.getNum(), index);
        Logger.info(TAG, "换源 switchChannelNextSource: index = " + index + "; currentChannelModel = "
                + currentChannel);
        Single.just(currentChannel)
                .doOnSuccess(channelModel -> recordSourceSwitch(isTrackSwitch, channelModel))
                .compose(createResolveTransformer())
                .compose(lifecycleStopOrDestroy())
                .subscribe(newResolveSubscriber());
    }

    /**
     * Sets an explicit source index and clears the failure count, both at once and again inside
     * the chain before it resolves.
     */
    public void switchChannelSource(int index) {
        if (currentChannel == null) {
            return;
        }
        Logger.debug(TAG, "switchChannelSource： index = " + index);
        sourceIndexMap.put(currentChannel.getNum(), index);
        failCountMap.put(currentChannel.getNum(), 0);
        Single.just(currentChannel)
                .doOnSuccess(channelModel -> resetFailCountOnSourceSwitch(channelModel))
                .compose(createResolveTransformer())
                .compose(lifecycleStopOrDestroy())
                .subscribe(newResolveSubscriber());
    }

    public final void switchBeforePage() {
        // Resetting first leaves currentIndex at -1 until the new page loads; the previous page
        // starts at its last channel, the next page at its first.
        resetPageCache();
        channelRepository.loadChannels(currentChannel.getItemId(), -1)
                .toObservable()
                .flatMap(channels -> Observable.fromIterable(channels))
                .lastOrError()
                .doOnSuccess(channelModel -> resetFailCountOnPrevPage(channelModel))
                .compose(createResolveTransformer())
                .compose(lifecycleStopOrDestroy())
                .subscribe(newResolveSubscriber());
    }

    /**
     * Mirrors switchBeforePage but takes the first channel of the next page.
     */
    public final void switchAfterPage() {
        resetPageCache();
        channelRepository.loadChannels(currentChannel.getItemId(), 1)
                .toObservable()
                .flatMap(channels -> Observable.fromIterable(channels))
                .firstOrError()
                .doOnSuccess(channelModel -> resetFailCountOnNextPage(channelModel))
                .compose(createResolveTransformer())
                .compose(lifecycleStopOrDestroy())
                .subscribe(newResolveSubscriber());
    }

    /**
     * Takes the channel at index from pageCache, stamps it with the current item id and clears its
     * failure count before resolving.
     */
    public final void switchToChannelIndex(final Integer index) {
        Single.just(pageCache.get(index))
                .map(channelModel -> applyCurrentItemId(channelModel))
                .doOnSuccess(channelModel -> resetFailCountOnIndexSwitch(channelModel))
                .compose(createResolveTransformer())
                .compose(lifecycleStopOrDestroy())
                .subscribe(newResolveSubscriber());
    }

    /**
     * Only a type 2 recommendation leads to a lookup of its channel and a switch dialog; a null
     * recommendation or any other type shows no signal.
     */
    public final void requestRecommendChannel() {
        RecommendModel recommend = restrictionChecker.fetchRecommend(
                currentChannel);
        if (recommend != null && recommend.getType() == 2) {
            channelRepository.checkChannel(recommend.getChannelNum())
                    .compose(getView().bindToLifecycle())
                    .subscribe(result -> lastChannelResult(result));
        } else {
            getView().showNoSignal();
        }
    }

    /**
     * Terminal observer of every resolve chain. It releases the last resolve's pending tasks, then
     * plays the result or picks a recovery for each error type.
     */
    public class ResolveSubscriber extends ErrorAwareObserver<Pair> {

        @Override
        public void onSuccess(Pair result) {
            super.onSuccess(result);
            releaseResolveTasks();
            // An empty real URL is treated as a failed source and moves to the next one, counting
            // toward the failure budget.
            if (TextUtils.isEmpty((String) result.first)) {
                Logger.error(TAG, "[Core][Resolve] 播放地址不存在，需要换源或换台");
                switchNextSource();
            } else {
                // Only a non-empty URL is saved to history, so the boot path restores channels
                // that resolved.
                playHistory.saveChannelId(currentChannel.getId());
                playHistory.saveItemId(currentChannel.getItemId());
                Logger.info(TAG, String.format(Locale.getDefault(),
                        "[Core][Resolve][%d] 解析完成并调用播放器", currentChannel.getNum(), result.first));
                playWithUrl((String) result.first, (Map) result.second);
                // Only channel changes, not source changes, show channel info with EPG, 2 seconds
                // after playback starts.
                if (isSwitching) {
                    resolveDisposable = Single.timer(
                            2L,
                            TimeUnit.SECONDS
                    )
                            .flatMap(delay -> fetchEpgWithNext(delay))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(epg -> showEpgUpdate(epg));
                }
            }
        }

        /**
         * Returns an empty result when there is no api or EPG is disabled, so showChannelInfo
         * still runs.
         */
        private Single<InstallCheckResult> fetchEpgWithNext(Long delay) {
            if (api != null && settings.isEpgEnabled()) {
                return Single.just(InstallCheckResult
                        .of(api.getCurrentEpgWithNext(currentChannel.getEpgId())));
            } else {
                return Single.just(InstallCheckResult.empty());
            }
        }

        private void showEpgUpdate(InstallCheckResult epg) {
            getView().showChannelInfo(currentChannel, epg);
        }

        @Override
        public void onError(Throwable throwable) {
            Logger.error(TAG, String.format(Locale.getDefault(),
                    "[Core][Resolve][%d] ============== 解析失败 ==============\n%s",
                    currentChannel != null ? currentChannel.getNum() : null,
                    Logger.stackTraceOf(throwable)));
            releaseResolveTasks();
            if (throwable instanceof NoSourceException) {
                getView().showCurrentAdvert();
            } else if (throwable instanceof CopyrightRestrictedException) {
                requestRecommendChannel();
                channelTracker.trackResolveFailure(currentChannel.getName());
            } else if (throwable instanceof ChannelBlockedException) {
                getView().showToast("该频道不能播放，自动跳转到下一频道！");
                switchAfterChannel();
            } else if (throwable instanceof CopyrightBlockedException) {
                onCopyrightRestricted();
            } else if (!(throwable instanceof NetworkException)) {
                if (throwable instanceof RequestException) {
                    if (currentChannel != null) {
                        getView().showToast(getContext().getString(R.string.request_failed));
                    } else {
                        channelRepository.emptyChannel()
                                .compose(createResolveTransformer())
                                .compose(lifecycleStopOrDestroy())
                                .subscribe(newResolveSubscriber());
                    }
                } else {
                    super.onError(throwable);
                    switchChannelNextSource(true);
                }
            }
        }
    }

    private Single<ChannelModel> checkPermissionRestriction(ChannelModel channelModel) {
        if (isSwitching) {
            getView().startBlockSchedule(channelModel);
        }
        if (!restrictionChecker.isRestricted(channelModel.getNum()) && !restrictionChecker.isRestrictedByEpg(
                channelModel.getNum(),
                api == null ? null : api.getCurrentEpg(channelModel.getEpgId())
        )) {
            return Single.just(channelModel);
        }
        Logger.info(TAG, String.format(
                Locale.getDefault(),
                "[Core][Resolve][%d] 因为版权原因需要被屏蔽",
                channelModel.getNum()
        ));
        if (restrictionChecker.isBlocked(channelModel.getNum())) {
            return Single.error(new CopyrightBlockedException());
        }
        if (restrictionChecker.isBlockedByEpg(
                channelModel.getNum(),
                api == null ? null : api.getCurrentEpg(channelModel.getEpgId())
        )) {
            return Single.error(new CopyrightBlockedException());
        }
        return Single.error(new CopyrightRestrictedException(channelModel.getNum()));
    }

    /**
     * Runs only while the model has no URL list, so decoding happens once per model instance. The
     * raw string is split on '#', so "a#b" gives two sources, and the new-user list replaces it
     * when enabled and non-empty.
     */
    private ChannelModel decodeChannelUrls(ChannelModel channelModel) {
        if (channelModel.getUrls() == null) {
            String[] sourceArray = channelModel.getTmpUrls().split("#");
            if (userConfig.isNewUserSourceEnabled()
                    && !TextUtils.isEmpty(channelModel.getTmpNewUserUrls())) {
                sourceArray = channelModel.getTmpNewUserUrls().split("#");
            }
            List<String> urls = new ArrayList<>(sourceArray.length);
            for (String url : sourceArray) {
                // Item 2004 and non-editable item types go through StreamDecode; URLs of editable
                // types are kept as entered.
                if (channelModel.getItemId() == 2004
                        || !channelFilter.isEditableType(channelModel.getItemId())) {
                    urls.add(StreamDecode.decode(getContext(), url));
                } else {
                    urls.add(url);
                }
            }
            // With an api, the decoded list may be rewritten using the session key before it is
            // stored on the model.
            List<String> parsedUrls = api != null
                    ? api.parseChannelSourceList(
                    settings.getSessionKey(),
                    channelModel.getNum(),
                    urls
            )
                    : urls;
            channelModel.setUrls(parsedUrls);
            Logger.info(TAG, String.format(
                    Locale.getDefault(),
                    "[Core][Resolve][%d] 解密节目源地址 - %s",
                    channelModel.getNum(), channelModel.getUrls()
            ));
        }
        return channelModel;
    }

    /**
     * Removes blocked URLs from the model's own list in place. This can leave it empty, which
     * fetchUrlsOrFail then rejects.
     */
    private ChannelModel removeBlockedUrls(ChannelModel channelModel) {
        List urlFilters = restrictionChecker.blockedUrls(channelModel);
        if (urlFilters != null) {
            channelModel.getUrls().removeAll(urlFilters);
        }
        return channelModel;
    }

    /**
     * An empty or missing list fails with ChannelBlockedException, which shows a toast and moves
     * to the next channel.
     */
    public static Single<ChannelModel> fetchUrlsOrFail(ChannelModel channelModel) {
        if (channelModel.getUrls() == null || channelModel.getUrls().isEmpty()) {
            return Single.error(new ChannelBlockedException());
        }
        return Single.just(channelModel);
    }

    private Single<ChannelModel> checkSourceIndex(ChannelModel channelModel) {
        // A missing count is stored as 0, so later increments in recordSourceSwitch start from
        // zero.
        Integer failCount = failCountMap.get(channelModel.getNum());
        if (failCount == null) {
            failCount = 0;
            failCountMap.put(channelModel.getNum(), failCount);
        }
        int maxFailures = channelModel.getUrls().size();
        boolean isShopChannel = false;
        if (api != null) {
            // Shop status is decided from the channel's first URL.
            isShopChannel = api.isShopChannel(channelModel.getNum(), channelModel.getUrls()
                    .get(0));
            if (isShopChannel) {
                maxFailures = maxFailures * 3;
            }
        }
        // failCount counts failed source switches; the check is strict, so
        // with 3 urls a fourth failure still resolves and only the fifth (count 4) ends in
        // NoSourceException. Shop channels get three times the budget (9 with 3 urls) and end in
        // ChannelBlockedException instead.
        if (failCount > maxFailures) {
            // Both the count and the source index are reset, so the next attempt on this channel
            // starts again at source 0 with a full budget.
            failCountMap.put(channelModel.getNum(), 0);
            sourceIndexMap.put(channelModel.getNum(), 0);
            return Single.error(isShopChannel ? new ChannelBlockedException()
                    : new NoSourceException());
        }

        return Single.just(channelModel);
    }

    /**
     * Aliased numbers get the region code appended: number 12 with region "03" becomes "1203";
     * others keep "12".
     */
    private ChannelModel applyChannelAlias(ChannelModel channelModel) {
        List numAliasChannels = userConfig.getAliasNums();
        if (numAliasChannels != null && numAliasChannels.contains(channelModel.getNum())) {
            channelModel.setNumAlias(String.format(
                    Locale.getDefault(),
                    "%d%s",
                    channelModel.getNum(),
                    regionCode
            ));
        } else {
            channelModel.setNumAlias(String.valueOf(channelModel.getNum()));
        }
        return channelModel;
    }

    private void showSourceList(ChannelModel channelModel) {
        // switchToChannel has already set currentChannel to this model, so its id selects the
        // alias shown.
        getView().setCurrentMediaUrl(userConfig.getNumAlias(currentChannel.getId()));
    }

    /**
     * Uses the source picked by nextPlayUrl. With an api, the buffering view is shown around the
     * call that returns the real URL and headers; without one, the source URL plays with null
     * headers.
     */
    private Pair getPlaybackUrl(ChannelModel channelModel) {
        Pair pair;
        String url = nextPlayUrl(channelModel);
        if (api != null) {
            getView().showBuffering();
            pair = api.getOriginalUrl(channelModel.getNum(), url);
            Logger.info(TAG, String.format(
                    Locale.getDefault(),
                    "[Core][Resolve][%d] 获取真实播放地址 %s(%s) : %s - %s ",
                    channelModel.getNum(), channelModel.getName(), url, pair.first, pair.second
            ));
            getView().hideBufferingView();
        } else {
            pair = new Pair<>(url, null);
        }
        return pair;
    }

    /**
     * A URL ending with the api's PCDN tag has the tag stripped and is passed to PcdnManager as a
     * live address; the headers are dropped. Other URLs pass through unchanged.
     */
    private Pair convertToPcdnUrl(Pair urlPair) {
        if (api != null && !TextUtils.isEmpty(api.getPcdnTag())) {
            String pcdnTag = api.getPcdnTag();
            if (!TextUtils.isEmpty((CharSequence) urlPair.first) && ((String) urlPair.first).endsWith(pcdnTag)) {
                String originalUrl = (String) urlPair.first;
                urlPair = new Pair<>(PcdnManager.PCDNAddress(
                        "live",
                        originalUrl.substring(0, originalUrl.length() - pcdnTag.length())
                ), null);
            }
        }
        return urlPair;
    }

    // Full resolve pipeline: prepare the channel, pick and decode a source, then fetch the real play url
    private Single<Pair> buildResolveChain(Single<ChannelModel> observable) {
        // In RxJava the subscribeOn nearest the source decides where the upstream is subscribed,
        // so for sources that emit on subscription, such as Single.just, the doOnSuccess view
        // calls run on the main thread. switchToChannel must come before updateChannelIndex and
        // showSwitchingState, because both read the currentChannel and isSwitching it sets.
        return observable
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(channelModel -> refreshTimeShiftControl(channelModel))
                .doOnSuccess(channelModel -> logResolveStart(channelModel))
                .doOnSuccess(channelModel -> resetTimeShiftOnSwitch(channelModel))
                .doOnSuccess(channelModel -> stopResolveUrl(channelModel))
                .doOnSuccess(channelModel -> onChannelReady(channelModel))
                .doOnSuccess(channelModel -> switchToChannel(channelModel))
                .doOnSuccess(channelModel -> updateChannelIndex(channelModel))
                .doOnSuccess(channelModel -> showSwitchingState(channelModel))
                .flatMap(channelModel -> resolveNetworkState(channelModel))
                .flatMap(channelModel -> checkPermissionRestriction(channelModel))
                .map(channelModel -> decodeChannelUrls(channelModel))
                .map(channelModel -> removeBlockedUrls(channelModel))
                .flatMap(channelModel -> fetchUrlsOrFail(channelModel))
                .flatMap(channelModel -> checkSourceIndex(channelModel))
                .map(channelModel -> applyChannelAlias(channelModel))
                .doOnSuccess(channelModel -> showSourceList(channelModel))
                .subscribeOn(Schedulers.io())
                .map(channelModel -> getPlaybackUrl(channelModel))
                .map(urlPair -> convertToPcdnUrl(urlPair))
                .timeout(RESOLVE_TIMEOUT_TIME, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Shows the typed digits with their matches, or hides the overlay when nothing matches.
     */
    private void showChannelList(List<ChannelModel> channels) {
        if (!channels.isEmpty()) {
            getView().showChannelSummary(numberInput.toString(), channels);
        } else {
            getView().hideNowPlaying();
        }
    }

    /**
     * Runs 2 seconds after the last digit: it clears the overlay and the buffer, then plays the
     * first match if there is one.
     */
    private void onNumberSearchResult(List<ChannelModel> channels) {
        getView().hideNowPlaying();
        numberInput = new StringBuilder();
        if (!channels.isEmpty()) {
            switchChannel(channels.get(0));
        }
    }

    private Single<Pair> resolveChannelByIndex(boolean isJump2LastWatchChannel,
            Integer index) {
        // -1 means no channel number was passed. The last watched ids are used on request;
        // otherwise existing history gives the pair (0, 1), or else the repository default.
        if (index == NUMBER_INDEX_DEFAULT) {
            if (playHistory.hasHistory() && !isJump2LastWatchChannel) {
                return Single.just(new Pair<>(0, 1));
            }
            if (isJump2LastWatchChannel) {
                return Single.just(new Pair<>(
                        playHistory.lastChannelId(),
                        playHistory.lastItemId()
                ));
            }
            return channelRepository.fetchDefaultChannel();
        } else {
            // An explicit channel number n becomes the pair (0, n).
            return Single.just(new Pair<>(0, index));
        }
    }

    /**
     * A missing result, or a channel blocked by number or by its current EPG, resolves to the
     * repository's empty channel instead of failing.
     */
    private Single<ChannelModel> resolvePlayInfo(InstallCheckResult result) {
        if (result.isPresent()) {
            HdpApi api = serviceLocator.getService(HdpApi.class);
            if (restrictionChecker.isBlocked(((ChannelModel) result.get()).getNum())) {
                return channelRepository.emptyChannel();
            } else if (api != null && restrictionChecker.isRestrictedByEpg(
                    ((ChannelModel) result.get()).getNum(),
                    api.getCurrentEpg(((ChannelModel) result.get()).getEpgId())
            )) {
                return channelRepository.emptyChannel();
            } else {
                return Single.just(((ChannelModel) result.get()));
            }
        } else {
            return channelRepository.emptyChannel();
        }
    }

    /**
     * A second value below 1 gives the empty channel. The repository's cached channel is reused
     * when its cache holds that value; otherwise the source is fetched and filtered by
     * resolvePlayInfo.
     */
    private Single<ChannelModel> resolveSourcePair(Pair channelPair) {
        if ((Integer) channelPair.second >= 1) {
            if (channelRepository.hasCachedChannel((Integer) channelPair.second)
                    && channelRepository.cachedChannel() != null) {
                return Single.just(channelRepository.cachedChannel());
            }
            return channelRepository.fetchChannelSource(
                    (Integer) channelPair.first,
                    (Integer) channelPair.second
            ).flatMap(result -> resolvePlayInfo(result));
        } else {
            return channelRepository.emptyChannel();
        }
    }

    /**
     * A positive selection result moves the channel to the item of the repository's first channel.
     */
    private ChannelModel applySelectedItemId(ChannelModel channelModel, Integer result) {
        if (result > 0) {
            channelModel.setItemId(channelRepository.getFirstChannel().getId());
        }
        return channelModel;
    }

    /**
     * Only boot mode 1 asks the repository for a selection; any other mode keeps the channel as
     * found.
     */
    private Single<ChannelModel> resolveChannelSelection(ChannelModel channelModel) {
        if (settings.getBootMode() == 1) {
            return channelRepository.fetchChannelSelection(channelModel.getNum())
                    .map(result -> applySelectedItemId(channelModel, result));
        }
        return Single.just(channelModel);
    }

    public static void logBootChannel(ChannelModel channelModel) {
        Logger.info(TAG, "[Boot] 当前开机频道: " + channelModel.getName());
    }

    /**
     * startTimeShift has already checked that api is non-null. An exception thrown here is routed
     * by Single.create to the observer's onError.
     */
    private void loadPlaybackUrl(ChannelModel channelModel, long position,
            SingleEmitter<Pair> emitter) {
        emitter.onSuccess(api.getPlaybackUrl(channelModel.getNum(), channelModel.getPlayback(),
                position));
    }

    /**
     * Unlike resolvePlayInfo, a present channel is used without the blocked or EPG checks.
     */
    private Single<ChannelModel> resolveCurrent(InstallCheckResult checkPair) {
        if (checkPair.isPresent()) {
            return Single.just(((ChannelModel) checkPair.get()));
        } else {
            return channelRepository.emptyChannel();
        }
    }

    /**
     * Same as resolveSourcePair, but found channels go through resolveCurrent.
     */
    private Single<ChannelModel> resolveSourcePairWithShift(Pair channelPair) {
        if ((Integer) channelPair.second >= 1) {
            if (channelRepository.hasCachedChannel((Integer) channelPair.second)
                    && channelRepository.cachedChannel() != null) {
                return Single.just(channelRepository.cachedChannel());
            }
            return channelRepository.fetchChannelSource(
                    (Integer) channelPair.first,
                    (Integer) channelPair.second
            ).flatMap(result -> resolveCurrent(result));
        } else {
            return channelRepository.emptyChannel();
        }
    }

    /**
     * Same rule as applySelectedItemId, used by the sleep-restart path.
     */
    private ChannelModel applyDefaultItemId(ChannelModel channelModel, Integer result) {
        if (result > 0) {
            channelModel.setItemId(channelRepository.getFirstChannel().getId());
        }
        return channelModel;
    }

    private Single<ChannelModel> resolveChannelSelectionAlt(ChannelModel channelModel) {
        if (settings.getBootMode() == 1) {
            return channelRepository.fetchChannelSelection(channelModel.getNum())
                    .map(result -> applyDefaultItemId(channelModel, result));
        }
        return Single.just(channelModel);
    }

    public static void logBootChannelName(ChannelModel channelModel) {
        Logger.info(TAG, "[Boot] Boot Channel: " + channelModel.getName());
    }

    /**
     * Debounced target of channel-up: an index past the end loads the next page, any other index
     * plays that entry.
     */
    private void switchToIndex(Integer index) {
        if (pageCache == null) {
            return;
        }
        if (index >= pageCache.size()) {
            switchAfterPage();
        } else {
            switchToChannelIndex(index);
        }
    }

    /**
     * Debounced target of channel-down: -1 or below loads the previous page, any other index plays
     * that entry.
     */
    private void switchToIndexOrPrev(Integer index) {
        if (index <= -1) {
            switchBeforePage();
        } else {
            switchToChannelIndex(index);
        }
    }

    /**
     * A present channel is offered in a switch dialog; otherwise no signal is shown.
     */
    private void lastChannelResult(InstallCheckResult result) {
        if (result.isPresent()) {
            getView().showSwitchChannelDialog(((ChannelModel) result.get()));
        } else {
            getView().showNoSignal();
        }
    }

    /**
     * Only tracked switches count: a stored count of 2 becomes 3, and a missing count becomes 1.
     */
    private void recordSourceSwitch(boolean isTrackSwitch,
            ChannelModel channelModel) {
        if (isTrackSwitch) {
            Integer index = failCountMap.get(channelModel.getNum(), 0);
            failCountMap.put(channelModel.getNum(), index + 1);
        }
    }

    private void resetFailCountOnSourceSwitch(ChannelModel channelModel) {
        failCountMap.put(channelModel.getNum(), 0);
    }

    private void resetFailCountOnPrevPage(ChannelModel channelModel) {
        failCountMap.put(channelModel.getNum(), 0);
    }

    private void resetFailCountOnNextPage(ChannelModel channelModel) {
        failCountMap.put(channelModel.getNum(), 0);
    }

    /**
     * Page entries take the current item id, so the item comparisons in switchToChannel and
     * updateChannelIndex match this page.
     */
    private ChannelModel applyCurrentItemId(ChannelModel channelModel) {
        channelModel.setItemId(currentChannel.getItemId());
        return channelModel;
    }

    private void resetFailCountOnIndexSwitch(ChannelModel channelModel) {
        failCountMap.put(channelModel.getNum(), 0);
    }

    /**
     * A pageCache from another item is dropped. The channel is then located by id; if there is no
     * list or no match, the page is reloaded and loadPageCache fills in the index when it arrives.
     */
    private void updateChannelIndex(ChannelModel channelModel) {
        currentIndex = NUMBER_INDEX_DEFAULT;
        if (pageCache != null && pageCache.size() > 0
                && pageCache.get(0).getItemId() != currentChannel.getItemId()) {
            resetPageCache();
        }
        if (pageCache == null || pageCache.isEmpty()) {
            loadPageCache();
        } else {
            for (int index = 0; index < pageCache.size(); index++) {
                if (pageCache.get(index).getId() == currentChannel.getId()) {
                    currentIndex = index;
                    break;
                }
            }
            if (currentIndex == NUMBER_INDEX_DEFAULT) {
                loadPageCache();
            }
        }
    }

    /**
     * Asks the api to abandon any earlier URL resolution before the new one starts.
     */
    private void stopResolveUrl(ChannelModel channelModel) {
        if (api != null) {
            api.stopResolveUrl();
        }
    }

    private void onChannelReady(ChannelModel channelModel) {
        getView().scheduleNoPlayMessage();
    }

    /**
     * The same number and item counts as a source change, leaving previousChannel untouched.
     * Otherwise the outgoing channel is kept as previousChannel before currentChannel is
     * overwritten, and trackers and the view are told of the change.
     */
    private void switchToChannel(ChannelModel channelModel) {
        if (currentChannel != null
                && channelModel.getNum() == currentChannel.getNum()
                && channelModel.getItemId() == currentChannel.getItemId()) {
            Logger.info(TAG, String.format(
                    Locale.getDefault(),
                    "[Core][Resolve][%d] 执行切源",
                    channelModel.getNum()
            ));
            channelTracker.trackSameChannel(channelModel);
            isSwitching = false;
        } else {
            isSwitching = true;
            previousChannel = currentChannel;
            getView().postChannelEvent(channelModel);
            channelTracker.trackSwitch(channelModel);
            channelTracker.trackPreviousChannel(previousChannel);
            Logger.info(TAG, String.format(
                    Locale.getDefault(),
                    "[Core][Resolve][%d] 执行换台",
                    channelModel.getNum()
            ));
            if (previousChannel != null) {
                Logger.info(TAG, String.format(
                        Locale.getDefault(),
                        "[Core][Resolve][%d] 上个频道 - %d %s",
                        channelModel.getNum(), previousChannel.getNum(), previousChannel.getName()
                ));
            }
        }
        // A pending restore number survives only when this resolve is for that channel.
        if (pendingChannelNum != channelModel.getNum()) {
            pendingChannelNum = -1;
        }
        currentChannel = channelModel;
    }

    private void showSwitchingState(ChannelModel channelModel) {
        getView().onPlaybackState(isSwitching);
    }

    /**
     * Runs before the restriction checks, so an offline resolve ends in NetworkException, which
     * onError only logs.
     */
    private Single<ChannelModel> resolveNetworkState(ChannelModel channelModel) {
        if (!DpUtils.isNetworkAvailable(getContext())) {
            return Single.error(new NetworkException());
        } else {
            return Single.just(channelModel);
        }
    }

    /**
     * Buffering is suppressed unless the live-only setting is on.
     */
    private void refreshTimeShiftControl(ChannelModel channelModel) {
        getView().setSuppressBuffering(!settings.isLiveOnly());
    }

    private void logResolveStart(ChannelModel channelModel) {
        Logger.info(TAG, String.format(
                Locale.getDefault(),
                "[Core][Resolve][%s] ============== 开始解析频道(%s) ==============",
                channelModel.getNum(), channelModel.getName()
        ));
        channelTracker.trackResolveStart(channelModel.getName());
    }

    /**
     * Every resolve, including a source change, returns playback to live.
     */
    private void resetTimeShiftOnSwitch(ChannelModel channelModel) {
        resetTimeShiftPosition();
    }

    /**
     * Receives the URL and headers each time playWithUrl hands a source to the player.
     */
    public interface PlayerListener {

        void onSourceReady(ChannelModel channelModel, String url, Map<String, String> headers);
    }
}

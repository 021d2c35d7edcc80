/*
 * A player control bar view that inflates the main layout, hosts a horizontal source list and a
 * time-shift seek bar, and writes the channel number and EPG text into a separate anchor view
 * supplied by the caller. Its timers run on hideHandler: setControlsVisible, scheduleAutoHide,
 * hideControls and dismissControls post or cancel hideTask, delayedHideTask and refreshTask there,
 * usually removing a pending copy before posting again. bindChannel has to run before the methods
 * that read channel, anchorView or speedText, since it stores them and then enters the statistic
 * state. sourceList and timeShiftBar are static, so the most recently inflated bar owns them. A
 * seek bar at its maximum stands for live playback, and seekBy moves it back from there.
 */
package live.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.cpsoft.youjiao.cc01.R;
import com.orm.database.bean.ChannelInfo;

import app.http.MyApp;
import hdp.settings.AppConfig;
import hdp.settings.ScreenCache;
import hdp.util.DensityUtils;
import hdp.util.EpgCache;
import hdp.util.TimeBarController;
import hdp.util.TimeUtils;
import hdp.widget.HorizontalListView;
import hdp.widget.SourceSelectListener;
import hdp.widget.TextMoveLayout;

/**
 * 播放器控制栏
 */
public class StatusControlBar extends LinearLayout {

    /**
     * Delays in milliseconds for hideHandler: the short one for normal auto-hide, DEFF for the
     * postponed hide while seeking, TITLE for delayedHideTask after any visibility change.
     */
    private static final int SHORT_HIDE_DELAY = 4500;
    private static final int DEFF_HIDE_DELAY = 6000;
    private static final int TITLE_HIDE_DELAY = 3200;
    private static final int ANIMATION_DURATION_SLOW = 300;
    private static final int ANIMATION_DURATION_FAST = 200;
    private static final float ALPHA_HIDDEN = 0.0f;

    public static HorizontalListView sourceList = null;
    public static SeekBar timeShiftBar = null;
    /**
     * Maximum of the time-shift bar; progress at this value means live, as resetToLive shows, and
     * seekBy clamps progress to the range 0 to this value.
     */
    public static int TIMESHIFT_BAR_MAX = 6000;
    /**
     * Alpha threshold used by isShown, so a bar that is still fading in counts as hidden until it
     * reaches 0.8.
     */
    private static final double ALPHA_TRANSPARENT = 0.8;
    private static final int STATE_STATISTIC = 0;
    /**
     * Index of the playing source, set from info.lastSource in bindChannel and from
     * setPlayingIcon, and forwarded to the source list.
     */
    public static int playingFlag = 0;

    boolean visibleFlag = true;
    /**
     * State value that makes setState call showControls, next to STATE_STATISTIC, which is 0.
     */
    private final int DEFAULT_STATE = 1;
    ChannelInfo channel;
    String epgId = null;
    /**
     * Reset to -10 each time the statistic state starts.
     */
    private int lastStateValue = 0;
    int state = STATE_STATISTIC;
    private String emptyText = "";
    EpgCache playerHelper = null;

    int focusIndex = -1;
    int pendingIndex = 0;
    int progressValue = 1;          //调节条指定位置 progress
    boolean seekFocused = false;

    private long stateStartTime;
    boolean autoHideEnabled = false;

    Button backSeekButton = null;
    TextView titleText = null;

    private final int shortHideDelay = 4500;
    private final int longHideDelay = 6000;
    private final int titleHideDelay = 3200;
    String channelNum = "";
    View anchorView = null;
    SourceSelectListener sourceListener = null;

    TextView channelNumText = null;
    TextView epgNowText = null;
    TextView epgNextText = null;

    /**
     * Each task holds this bar; stateTask runs on a new thread from setState, refreshTask and
     * delayedHideTask are posted when visibility changes, and hideTask is the auto-hide timer.
     */
    private Runnable stateTask = new TrafficSpeedMonitor(this);
    private Runnable refreshTask = new EpgLoader(this);
    Runnable tickTask = new ControlRunnable(this);
    Runnable hideTask = new HideCheckRunnable(this);
    Runnable delayedHideTask = new RefreshRunnable(this);

    View skLayers = null;
    boolean visibilityLocked = false;

    LinearLayout maskLayout = null;
    TextMoveLayout scrollingTextLayout = null;
    TextView startTimeText = null;
    TextView endTimeText = null;

    boolean seeking = false;
    /**
     * Posted on handler two seconds after the seek key is released in seekBy; removed again on
     * each further key event so only the last release counts.
     */
    Runnable seekCommitTask = new PlayStopRunnable(this);

    //消息处理
    @SuppressLint("HandlerLeak")
    Handler handler = new DelayedHideHandler(this);
    /**
     * Kept for dp-to-pixel conversion in setHasSurpportTime.
     */
    Context appContext;


    TextView statusText = null;
    public TextView speedText;
    OnFocusChangeListener sourceFocusListener = new PlayFlagFocusListener(this);
    OnFocusChangeListener seekFocusListener = new SeekFocusListener(this);


    /**
     * Queue for the hide and refresh tasks; removeCallbacksAndMessages(null) on it drops all
     * pending tasks at once.
     */
    WeakHandler hideHandler = new WeakHandler(new MessageTextCallback(this));

    public StatusControlBar(Context context) {
        super(context);
        appContext = context;
        initViews();
    }

    public StatusControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        initViews();
    }

    // moves the time-shift bar by two steps per key repeat
    final void seekBy(boolean backward, KeyEvent event) {
        // Label shown while seeking; resetToLive puts it back to the live label.
        statusText.setText("时移中");
        seeking = true;
        handler.removeCallbacks(seekCommitTask);
        progressValue = timeShiftBar.getProgress();
        int step;
        // Step grows with key repeats: a first press (repeat 0) moves by 2, the fifth repeat moves
        // by 10, so holding the key speeds up seeking.
        if (event.getRepeatCount() == 0) {
            step = 1;
        } else {
            step = event.getRepeatCount();
        }
        if (backward) {
            progressValue -= step * 2;
        } else {
            progressValue = step * 2 + progressValue;
        }
        // Clamping keeps progress inside the bar, e.g. progress 1 moved backward by 2 becomes -1
        // and is set to 0.
        if (progressValue < 0) {
            progressValue = 0;
        }
        if (progressValue > TIMESHIFT_BAR_MAX) {
            progressValue = TIMESHIFT_BAR_MAX;
        }
        timeShiftBar.setProgress(progressValue);
        // The commit is only scheduled on key release, so a held key keeps moving the bar without
        // committing.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            handler.postDelayed(seekCommitTask, 2000L);
        }
    }

    /**
     * Returns to live, restarts auto-hide, clears the stored shift time, then advances lastSource
     * by indexDif modulo the source count; e.g. lastSource 2, indexDif 1 and 3 sources give
     * (2+1)%3 = 0. A negative sum leaves lastSource as it was. Any exception is caught and
     * printed.
     */
    public void switchSource(ChannelInfo info, int indexDif, boolean keepTimeShift) {

        try {
            StatusControlBar.this.resetToLive();
            scheduleAutoHide();
            AppConfig.getConfig().setShilftTime("0");
            int indexLast;
            int srcCount = info.getSourceNum();

            // When the screen cache is ready the modulo step runs whatever the source count;
            // otherwise a single source is forced to index 0 and no sources leaves the list
            // untouched.
            if (ScreenCache.getInstance().isReady()) {
                indexLast = info.lastSource + indexDif;
                if (indexLast >= 0) {
                    info.lastSource = indexLast % srcCount;
                }
                sourceList.setChannelWithIndex(info, info.lastSource);
            } else {
                if (srcCount > 1) {
                    indexLast = info.lastSource + indexDif;
                    if (indexLast >= 0) {
                        info.lastSource = indexLast % srcCount;
                    }
                    sourceList.setChannelWithIndex(info, info.lastSource);
                } else if (srcCount == 1) {
                    info.lastSource = 0;
                    sourceList.setChannelWithIndex(info, info.lastSource);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String text) {
    }

    /**
     * Stores the index in the static playingFlag and passes it to the list so it can mark the
     * playing item.
     */
    public void setPlayingIcon(int positon) {
        playingFlag = positon;
        sourceList.setplayFlagChange(playingFlag);

    }

    /**
     * Showing makes the view visible, posts a focus task, restarts auto-hide, queues
     * delayedHideTask and a fresh refreshTask, syncs channel.lastSource from the list, then fades
     * in over 300 ms. Hiding sets GONE and cancels the auto-hide but still queues delayedHideTask
     * and refreshTask.
     */
    public void setControlsVisible(boolean show) {
        if (show) {
            setVisibility(View.VISIBLE);
            post(new FocusableRunnable(this));
            scheduleAutoHide();
            hideHandler
                    .postDelayed(delayedHideTask, TITLE_HIDE_DELAY);
            // Removing before posting leaves at most one pending refreshTask from this path.
            hideHandler.removeCallbacks(refreshTask);
            if (!ScreenCache.getInstance().isReady()) {
                setEpgText("");
                hideHandler.post(refreshTask);
            } else {
                hideHandler.post(refreshTask);
            }

            if (channel != null) {
                if (sourceList.getTedView() != null)
                    try {
                        // The list's current view carries its source index as an Integer tag; a
                        // missing or non-Integer tag throws and is caught below.
                        channel.lastSource = (Integer) sourceList.getTedView().getTag();

                        sourceList.onSourceIndexChanged(channel.getSourceNum(), channel.lastSource);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            // The bar starts at alpha 0 from initViews, so this fade is what makes it visible and
            // lets isShown return true.
            animate().alpha(1).setDuration(ANIMATION_DURATION_SLOW)
                    .start();
            if (anchorView != null) {
                anchorView.animate().alpha(1)
                        .setDuration(ANIMATION_DURATION_FAST).start();
            }
        } else {
            setVisibility(View.GONE);
            hideHandler.removeCallbacks(hideTask);
            hideHandler
                    .postDelayed(delayedHideTask, TITLE_HIDE_DELAY);
            hideHandler.removeCallbacks(refreshTask);
            if (!ScreenCache.getInstance().isReady()) {
                setEpgText("");
                hideHandler.post(refreshTask);
            } else {
                hideHandler.post(refreshTask);
            }

            if (anchorView != null) {
                anchorView.animate().alpha(1)
                        .setDuration(ANIMATION_DURATION_FAST).start();
            }
        }
    }

    /**
     * Null or empty text becomes the loading placeholder; both EPG views get the same text, and
     * they stay null until showChannelInfo looks them up.
     */
    void setEpgText(String epgString) {
        if (TextUtils.isEmpty(epgString)) {
            epgString = "加载中...";
        }
        if (epgNowText != null) {
            epgNowText.setText(epgString);
        }
        if (epgNextText != null) {
            epgNextText.setText(epgString);
        }
    }

    /**
     * 初始界面
     */
    private void initViews() {
        // Inflates the main layout into this view and wires the seek bar, source list and
        // back-seek button to their listeners.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.main, this);
        maskLayout = (LinearLayout) view.findViewById(R.id.mask_bg);
        skLayers = view.findViewById(R.id.play_sk_layers);
        statusText = (TextView) view.findViewById(R.id.textView);
        // The time-shift layer stays hidden until setHasSurpportTime(true) is called.
        skLayers.setVisibility(View.GONE);
        sourceList = (HorizontalListView) view
                .findViewById(R.id.player_source_view);
        sourceList.setOnItemClickListener(new SourceItemClickListener(this));
        backSeekButton = (Button) view.findViewById(R.id.btn_backsee);
        titleText = (TextView) view.findViewById(R.id.textView);
        timeShiftBar = (SeekBar) view.findViewById(R.id.timeshift_sb);
        scrollingTextLayout = (TextMoveLayout) view.findViewById(R.id.textLayout);
        startTimeText = (TextView) view.findViewById(R.id.start_time);
        endTimeText = (TextView) view.findViewById(R.id.end_time);

        titleText = (TextView) view.findViewById(R.id.textView);


        timeShiftBar.setMax(TIMESHIFT_BAR_MAX);
        timeShiftBar.incrementProgressBy(1);
        // Starting at the maximum puts the bar at the live position.
        timeShiftBar.setProgress(timeShiftBar.getMax());
        timeShiftBar.setPressed(true);
        timeShiftBar.setOnFocusChangeListener(seekFocusListener);

        timeShiftBar.setOnKeyListener(new KeyNavListener(this));

        // Hands the seek bar, moving text layout, start and end labels and handler to
        // TimeBarController, with a time window whose bounds come from TimeUtils.
        TimeBarController.getInstance().setup(null,
                TimeUtils.getNowHourBack(360000),
                TimeUtils.getNowHour(),
                MyApp.getApp(),
                scrollingTextLayout,
                timeShiftBar,
                startTimeText,
                endTimeText, handler
        );

        backSeekButton.setOnFocusChangeListener(new FocusBackgroundListener(
                StatusControlBar.this));
        backSeekButton.setOnClickListener(new HuiboClickListener(this));

        sourceList.setOnKeyListener(new FocusKeyListener(this));

        // Applies the unfocused look: the unfocused progress drawable and a transparent thumb.
        setHasFocusSeek(false);

        sourceList.setOnFocusChangeListener(sourceFocusListener);

        // Visible but fully transparent, so the bar is laid out while isShown still returns false.
        setVisibility(View.VISIBLE);
        setAlpha(ALPHA_HIDDEN);

        if (playerHelper == null) {
            playerHelper = new EpgCache(getContext());
        }
    }

    /**
     * Gaining focus restarts auto-hide, switches to the small progress drawable and refreshes the
     * list selection; losing focus switches to the other drawable and a transparent thumb.
     */
    final void setHasFocusSeek(boolean hasFocus) {
        if (hasFocus) {
            scheduleAutoHide();
            timeShiftBar.setProgressDrawable(getResources()
                    .getDrawable(R.drawable.player_small_progressbar));
            sourceList.refreshSelection();
        } else {
            timeShiftBar.setProgressDrawable(getResources().getDrawable(R.drawable.pro_quiz));
            timeShiftBar.setThumb(getResources().getDrawable(R.color.transparent));
        }
    }

    /**
     * A null info is ignored entirely; otherwise listener, anchor view and speed label are stored
     * before channel data is applied.
     */
    public void bindChannel(ChannelInfo info, TextView speedTextView, SourceSelectListener listener,
                            View anchorView, boolean isFoucusStart, boolean keepSrcList) {

        if (info != null) {
            sourceListener = listener;

            playingFlag = info.lastSource;

            this.anchorView = anchorView;

            this.speedText = speedTextView;

            timeShiftBar.setFocusable(false);

            // Only a different channel number resets the bar to live; rebinding the same channel
            // keeps its time-shift position.
            if (!(channelNum.equals(info.getNum()))) {
                timeShiftBar.setProgress(TIMESHIFT_BAR_MAX);
            }
            channel = info;

            channelNum = channel.getNum();

            if (speedText != null) {
                speedText.setText("1 k/s");
            }

            // Passing keepSrcList true leaves the list contents and its click listener as they
            // were.
            if (!keepSrcList) {
                if (sourceList != null)
                    sourceList.setChanneInfo(info);
                sourceList.onSourceIndexChanged(info.getSourceNum(), info.getLastSource());
                sourceList.setOnSourceClickListener(sourceListener);
            }

            epgId = channel.getEpgid();

            showChannelInfo();

            // Entering the statistic state starts stateTask and clears every pending hideHandler
            // task.
            setState(STATE_STATISTIC);
        }
    }

    final void fadeOutAnchor() {
        if (anchorView != null) {
            anchorView.animate().alpha(ALPHA_HIDDEN)
                    .setDuration(ANIMATION_DURATION_SLOW).start();
        }
    }

    /**
     * The default state does not show the bar directly; it goes through dismissIfVisible, which
     * only acts when the bar is visible and the time-shift layer is hidden.
     */
    private void showControls() {
        dismissIfVisible();
    }


    /**
     * While seeking, the hide is postponed by six seconds and the flag cleared, so the next call
     * really hides; otherwise visibility goes to GONE at once while the fade runs, and all
     * hideHandler tasks are dropped.
     */
    public void hideControls() {
        if (seeking) {
            hideHandler.removeCallbacks(hideTask);
            hideHandler.postDelayed(hideTask, DEFF_HIDE_DELAY);
            seeking = false;
        } else {
            autoHideEnabled = false;
            animate().alpha(ALPHA_HIDDEN)
                    .setDuration(240L).start();
            setVisibility(View.GONE);
            fadeOutAnchor();
            visibleFlag = false;
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    public void scheduleAutoHide() {
        autoHideEnabled = true;
        hideHandler.removeCallbacks(hideTask);
        hideHandler.postDelayed(hideTask, SHORT_HIDE_DELAY);
    }

    /**
     * With immediately true and no seek in progress, the bar only gets a fresh hide timer of 4.5
     * seconds; with false it is hidden at once and every pending task is removed.
     */
    public void dismissControls(boolean immediately) {
        if (immediately) {
            if (seeking) {
                hideControls();
            } else {
                autoHideEnabled = false;
                hideHandler.removeCallbacks(hideTask);
                hideHandler.postDelayed(hideTask, SHORT_HIDE_DELAY);
            }
        } else {
            animate().alpha(ALPHA_HIDDEN)
                    .setDuration(240L).start();
            setVisibility(View.GONE);
            hideHandler.removeCallbacksAndMessages(null);
            fadeOutAnchor();
            visibleFlag = false;
        }

    }

    /**
     * Shows the channel number and name on the anchor view.
     */
    void showChannelInfo() {

        // Needs channel set by bindChannel; looks the views up on each call and writes number and
        // name separated by five spaces.
        if (null != anchorView) {
            anchorView.setVisibility(View.VISIBLE);
            channelNumText = (TextView) anchorView.findViewById(R.id.rg_ch_num);
            epgNowText = (TextView) anchorView.findViewById(R.id.rg_ch_epg_now);
            epgNextText = (TextView) anchorView.findViewById(R.id.rg_ch_epg_next);
            channelNumText.setText(new StringBuilder().append(channel.getNum())
                    .append("     ").append(channel.getName()).toString());
        }
    }


    public void playCurrentChannel() {
        try {
            sourceList.setChannelWithIndex(channel, channel.lastSource);
            sourceList.setFocusable(true);
            sourceList.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the listener set in initViews; a null callback keeps the existing one.
     */
    public void setCallBack(OnClickListener callback) {
        if (callback != null) {
            backSeekButton.setOnClickListener(callback);
        }
    }

    public void focusBackSeek() {
        if (backSeekButton != null && backSeekButton.getVisibility() == View.VISIBLE)
            backSeekButton.requestFocus();
    }

    boolean hasTimeSupport = false;

    /**
     * The mask is 80 dp high without time-shift support and 125 dp with it, and the time-shift
     * layer visibility follows the same flag; the cast needs the mask's parent to be a
     * FrameLayout.
     */
    public void setHasSurpportTime(boolean isSurpport) {
        hasTimeSupport = isSurpport;
        if (!isSurpport) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) maskLayout.getLayoutParams();
            lp.height = DensityUtils.dpToPx(appContext, 80.0F);
            maskLayout.setLayoutParams(lp);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) maskLayout.getLayoutParams();
            lp.height = DensityUtils.dpToPx(appContext, 125.0F);
            maskLayout.setLayoutParams(lp);
        }
        if (skLayers != null)
            skLayers.setVisibility(isSurpport ? View.VISIBLE : View.GONE);
    }

    public void setHasSurpportbackSee(boolean isSurpport) {
        if (backSeekButton != null)
            backSeekButton.setVisibility(isSurpport ? View.VISIBLE : View.GONE);

        backSeekButton.setBackgroundResource(R.drawable.circle_wihte);
    }


    /**
     * bindChannel makes the bar non-focusable, so focusability is restored here before requesting
     * focus.
     */
    public void focusSeekBar() {
        if (timeShiftBar != null && timeShiftBar.getVisibility() == View.VISIBLE) {
            timeShiftBar.setFocusable(true);
            timeShiftBar.requestFocus();
        }

    }

    public void disableSourceFocus() {
        sourceList.setFocusable(false);
    }


    /**
     * Only schedules a hide when the bar is visible and the time-shift layer is not.
     */
    public void dismissIfVisible() {
        if (skLayers.getVisibility() != View.VISIBLE && getVisibility() == View.VISIBLE)
            dismissControls(true);
    }

    public void resetToLive() {
        if (timeShiftBar != null)

            timeShiftBar.setProgress(TIMESHIFT_BAR_MAX);
        if (statusText != null) {
            statusText.setText("直播中");
        }

    }

    public void refreshSourceList() {
        if (sourceList != null) {
            sourceList.clearSourceList();
        }
    }

    public void setSource(String source) {
    }

    /**
     * 播放信息
     *
     * @param state 类型
     */
    public void setState(int state) {

        // STATE_STATISTIC starts stateTask on a new thread, clears queued hide tasks and records
        // the start time; DEFAULT_STATE goes to showControls; other values are only stored.
        this.state = state;

        switch (state) {
            case STATE_STATISTIC:
                new Thread(stateTask).start();

                hideHandler.removeCallbacksAndMessages(null);
                lastStateValue = -10;

                stateStartTime = System.currentTimeMillis();
                break;
            case DEFAULT_STATE:
                showControls();
                break;
            default:
                break;
        }
    }

    /**
     * Requires both VISIBLE and an alpha of at least 0.8, so a bar fading in or out reports hidden
     * for part of the animation.
     */
    @Override
    public boolean isShown() {
        return (getAlpha() >= ALPHA_TRANSPARENT)
                && (getVisibility() == View.VISIBLE);
    }
}

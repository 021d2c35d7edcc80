/*
 * Hosts the preview surface and drives live-channel playback through a PlayController, which is
 * either the hardware SystemPlayerController or the soft SoftPlayer singleton. A channel chosen
 * through setChannel is recorded in a two-entry back history, and a ChannelSwitchTask is posted
 * for it. playCurrentChannel and playChannelRetry resolve a source URL and schedule MSG_PLAY_URL
 * or MSG_REFRESH_PARENT on timeoutHandler. playBack and playUrl send a path through setVideoPath
 * to startPlayUri, which stores videoUri and requestHeaders and calls startPlay. UI changes reach
 * the host as numbered messages on the handler given to setUIhandler. State shared across these
 * calls includes currentChannel.lastSource as the source index, and decodeType (the requested
 * mode, possibly AUTO) beside activeDecodeType (the decoder actually set up).
 */
package live.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cpsoft.youjiao.cc01.R;
import com.orm.database.bean.ChannelInfo;
import com.orm.database.bean.ChannelType;
import com.orm.database.dao.ChannelInfoDao;
import com.orm.database.dao.ChannelTypeDao;

import app.http.MyApp;
import hdp.channel.ChannelListModel;
import hdp.settings.AppConfig;
import hdp.settings.ScreenCache;
import hdp.util.CacheStore;
import hdp.util.CyberPlayerConfig;
import hdp.util.DialogUtils;
import hdp.util.HdpLog;
import hdp.util.PluginLoader;
import hdp.util.SourceSelector;
import com.galdetec.download.util.StringUtils;
import hdp.util.ToastUtils;
import hdp.widget.ConfirmDialog;
import hdp.widget.FixedSurfaceView;

import io.vov.vitamio.Vitamio;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoViewLayout extends RelativeLayout {
    /**
     * Message codes for timeoutHandler. The play methods remove both codes before re-sending, so
     * these paths leave at most one pending message of each kind.
     */
    private static final int MSG_PLAY_URL = 1000;
    private static final int MSG_REFRESH_PARENT = 1001;

    // decode mode
    private DecodeType decodeType;
    /**
     * Decoder actually prepared. It is SOFT or HARD after createPlayer, and AUTO only between
     * initPlayerController(AUTO) and createPlayer. decodeType, by contrast, keeps the requested
     * mode, which may stay AUTO.
     */
    private DecodeType activeDecodeType;
    // current video path, for re-use in live playing
    private String currentPath;
    private boolean isLetvChannel;   // is current channel letv
    /**
     * Reset to 0 by startPlay each time a new URI starts.
     */
    long lastErrorTime = 0;
    /**
     * Written together with lastSourceIndex, and only by a non-temporary changeSourceByOffset.
     */
    private int lastSwitchDelta  = +1;  // the direction when switch between resources inner channel
    
    /**
     * Seeded from the channel's lastSource in setChannel and updated by non-temporary source
     * switches.
     */
    private int lastSourceIndex;
    /**
     * These flags are static, so every instance shares them. prepareSource always gives both the
     * same value.
     */
    public static boolean isLetvSource = false;   // is current source letv
    public static boolean isLetvStream = false;   // is current stream letv
    /**
     * Cleared when playChannel accepts a click and when playback resumes.
     */
    private boolean isPlayStart = false;
    /**
     * Set through setNetworkOk. While false, playUrl stops the player and onResumePlayback shows a
     * network status instead of playing.
     */
    private boolean networkOk = true;
    /**
     * True when the resolved playUrl starts with "p2p:".
     */
    boolean isP2pSource;
    
    public ChannelInfo currentChannel;

	ChannelType currentType;
    FixedSurfaceView previewView;
    private SurfaceHolder surfaceHolder;
    View statePanel;
    /**
     * URL of the source being played. Null or empty means there is nothing to play; retryPlay
     * nulls it before requesting a refresh.
     */
    String playUrl;
    /**
     * Reset on every play or retry of a channel. It supplies processUrl, pickSource and per-URL
     * cookies.
     */
    SourceSelector sourceSelector = new SourceSelector();
    
    // background tasks
    ExecutorService executor = Executors.newFixedThreadPool(3);
    private Dialog decodeDialog;
    ConfirmDialog libraryLoader;
    
    // internal use
    private Handler uiHandler;
    /**
     * Receives player events once createPlayer or onResumePlayback attaches it. It also carries
     * the shopping-code show/hide tasks.
     */
    final PlayerEventHandler playerHandler = new PlayerEventHandler(this, this);
    /**
     * Delivers MSG_PLAY_URL and MSG_REFRESH_PARENT, which are scheduled with delays by the play
     * methods.
     */
    final WeakTaskHandler timeoutHandler = new WeakTaskHandler(this, this);
    
    // player control
    private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
    /**
     * Null until createPlayer runs, and again after releasePlayer or a decoder change. Most
     * callers check for null, but setVideoPath does not.
     */
    PlayController playerController;
    
	/**
	 * Created lazily by the play methods. Its loadFirstKey flag gives the first "letv0" URL a
	 * one-time 3500 ms start delay.
	 */
	CacheStore channelTimer = null;
	
	Runnable reconnectTask = new UrlResolveTask(this);
    Runnable statusTask = new AutoEncodeSwitchTask(this);

	/**
	 * Time of the previous playChannel call, used for the 600 ms click filter.
	 */
	private long lastClickTime;
    String emptyText = "";
	
    /**
     * All three constructors finish in initView, so every instance reads the configured decode
     * type and prepares the surface holder.
     */
    public VideoViewLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public VideoViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public VideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
    
    /**
     * Must be set before sendDelayedSwitch runs, because that method uses the handler without a
     * null check. sendUiMessage silently drops messages while it is null.
     */
    public void setUIhandler(Handler handler) {
    	this.uiHandler = handler;
    }

    /**
     * Inflates the layout and finds the preview, state panel and loading bar. It also configures
     * the surface holder for the configured mode, but does not create a player; createPlayer does
     * that later.
     */
    private void initView(Context context, AttributeSet attrs) {
    	decodeType = AppConfig.getConfig().getDecodeType();
        LayoutInflater.from(context).inflate(R.layout.player_view_layout, this);
        previewView = (FixedSurfaceView) findViewById(R.id.live_preview);
        DecodeType mode = AppConfig.getConfig().getDecodeType();
        // HARD, SOFT and AUTO all make the preview visible. Any other value, including null,
        // leaves the inflated visibility.
        if (mode == DecodeType.HARD) {
        	previewView.setVisibility(View.VISIBLE);
        } else if (mode == DecodeType.SOFT) {
            previewView.setVisibility(View.VISIBLE);
        } else if (mode == DecodeType.AUTO) {
            previewView.setVisibility(View.VISIBLE);
        }
        statePanel = findViewById(R.id.live_preview_state_layout);
        loadingBar = (ProgressBar) findViewById(R.id.live_preview_loading);
        initPlayerController(mode);
    }
    
    /**
     * Posts a ControlsVisibilityTask carrying mainPanel, so the change runs on the UI thread.
     */
    void showStatus(boolean mainPanel, boolean subPanel, String... longMessage) {
        post(new ControlsVisibilityTask(this, mainPanel));
    }
    
    /**
     * Codes used here: 100 (radio, with text), 101 (video), 103 (screen cache cleared), 104
     * (source switch, arg1 = delta) and 106 (source label text).
     */
    private void sendUiMessage(int what, int arg1, int arg2, Object message) {
		if (uiHandler != null) {
			Message msg = uiHandler.obtainMessage(what);
			msg.obj = message;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			uiHandler.sendMessage(msg);
		}
	}
    
    /**
     * A null channel triggers a toast and falls back to the model's default channel. If that is
     * also null, only an error is logged.
     */
    private void setChannel(ChannelInfo current) {
		if (current == null) {
			showToast(R.string.channel_change_to_default);
			ChannelListModel.getInstance().loadDefaultChannel();
			current = ChannelListModel.getInstance().getCurrentChannelInfo();
		}
		currentChannel = current;
		currentType = ChannelListModel.getInstance().getCurrentType();
		if (currentChannel != null) {
			lastSourceIndex = currentChannel.lastSource;
			// remember the previous channel number
			MyApp.backnumlist.add(Integer.valueOf(currentChannel.getNum()));
			if (MyApp.backnumlist.size() > 1) {
				backnum = MyApp.backnumlist.get(MyApp.backnumlist.size()
						- 2);
				if (MyApp.backnumlist.size() > 2) {
					MyApp.backnumlist.remove(0);
				}
			}
			MyApp.AUTO_CHANGE_ENCODE_MODEL = true;
			// The switch itself runs later, on the UI thread, through the posted
			// ChannelSwitchTask.
			post(new ChannelSwitchTask(this));
		} else {
			HdpLog.printErrorMessage("------curentChannel--null---->");
		}
	}
    
    final void showToast(int resId) {
		showMessage(getResources().getString(resId));
	}
    
    private void showMessage(String message) {
        post(new ToastRunnable(this, message));
    }
    
    /**
     * Posts SupportFlagsTask with the flag, so the loading UI changes on the UI thread.
     */
    private void toggleLoading(boolean toggle) {
        post(new SupportFlagsTask(this, toggle));
    }
    
    private void handleLetvUrl(String letvUrl) {
		try {
			boolean hasTimeShift = false;
			String sourceUrl = letvUrl;
			if (sourceUrl.contains("letv0")) {
				sourceUrl = sourceUrl.replace("letv0", "");
			}
			if (sourceUrl.contains("hasTime")) {
				// Time shift is on when the value between "hasTime=" and the next '&' contains
				// "true".
				hasTimeShift = sourceUrl.split("hasTime=")[1].split("&")[0]
						.contains("true");
				// Only the '&'-prefixed forms of the parameter are removed.
				sourceUrl = sourceUrl.replace("&hasTime=false", "");
				if (sourceUrl.contains("&hasTime=true")) {
					sourceUrl = sourceUrl.replace("&hasTime=true", "");
				}
			}
			if (hasTimeShift) {
				String shitime = AppConfig.getConfig().getShilftTime();
				if (shitime.equals("0")) {
					shitime = "60";
				}
				sourceUrl += "&timeshift=-" + shitime;
			}
			sourceUrl = sourceUrl.replace("http://", "letv://?");
			playUrl = PluginLoader.getInstance(MyApp.getApp()).resolveUrl(
					sourceUrl);
			// Applying the resolved source is posted to the main looper, so it runs on the UI
			// thread whatever thread called this.
			new Handler(Looper.getMainLooper()).post(new SourceApplyRunnable(
					this));
		} catch (Exception e) {
			HdpLog.logError(e);
		}
	}
    
    /**
     * Returns -1 when the mode is unchanged, or when AUTO is requested (AUTO is only recorded).
     * Otherwise it stops and releases the old decoder and builds a new one for the mode. It then
     * replays currentPath, or requests a refresh when there is none, and returns 1. With isTemp
     * the new decoder is used but decodeType keeps its previous value.
     */
    public int changeDecodeType(DecodeType mode, boolean isTemp) {
        if (decodeType == mode) {
            return -1;
        }
        DecodeType origin = decodeType;
        if (mode == DecodeType.AUTO) {
            decodeType = mode;
            // 避免创建新的解码器
            return -1;
        } else if (decodeType == DecodeType.AUTO) {
            // From AUTO, the decoder to release is the one actually prepared.
            origin = activeDecodeType;
        }
        // The old player is stopped before release so it stops rendering to the shared surface.
        try {
            if (playerController != null) {
            	playerController.stop();
            }
        } catch (Exception e) {
            HdpLog.logError(e);
        }
        if (origin == DecodeType.HARD) {
            try {
            	SystemPlayerController.releaseInstance();
                // Nulling the controller is required: initPlayerController only reconfigures the
                // holder, and only sets activeDecodeType, when no controller exists.
                playerController = null;
            } catch (Exception e) {
                HdpLog.logError(e);
            }
        } else if (origin == DecodeType.SOFT) {
            try {
                SoftPlayer.releaseInstance();  
                playerController = null;
            } catch (Exception e) {
                HdpLog.logError(e);
            }
        } else if (decodeType == DecodeType.AUTO) {
            // just do nothing, avoid close some other player.
            return -1;
        }
        
        initPlayerController(mode);
        // createPlayer picks the player from the activeDecodeType just set by
        // initPlayerController. For example, HARD to SOFT yields SoftPlayer on an RGBX_8888
        // holder.
        createPlayer();
        
        if (HdpLog.DEBUG) {
        	// Logs decodeType before the update below, so it shows the old value.
        	Log.w("VideoViewLayout", "change decode type " + decodeType.toString() + " -> " + mode.toString());
        }
        
        if (!isTemp) {
            decodeType = mode;
        }
        // With no current path the parent is asked to refresh; otherwise the same path restarts on
        // the new decoder.
        if (TextUtils.isEmpty(currentPath)) {
            timeoutHandler.removeMessages(MSG_PLAY_URL);
            timeoutHandler.removeMessages(MSG_REFRESH_PARENT);
            timeoutHandler.sendEmptyMessage(MSG_REFRESH_PARENT);
        } else {
        	playUrl(currentPath);
        }
        return 1;
    }
    
    /**
     * Returns 0 when playUrl is non-empty and -1 otherwise. It requires currentChannel to be
     * non-null whenever playUrl is set, because isCibn is read unconditionally.
     */
    final int prepareSource() {
        int task = 0;
        if (!(playUrl == null || TextUtils.isEmpty(playUrl))) {
            // is a new source, check p2p engine
            isP2pSource = playUrl.startsWith("p2p:");
            boolean p2pcibn = currentChannel.isCibn;
            // The p2p engine is started for p2p URLs unless the channel is marked cibn.
            if (isP2pSource && !p2pcibn) {
                MyApp.startP2p();
            }
            isLetvStream = playUrl != null
                    && playUrl.startsWith("letv0");
            isLetvSource = isLetvStream;
            if (isLetvStream) {
                if (!MyApp.IsGiMiDevice) {
                    // Rewrites playUrl asynchronously-resolved through handleLetvUrl, unless
                    // MyApp.IsGiMiDevice is set.
                    handleLetvUrl(playUrl);
                }
            }
            toggleLoading(sourceSelector.isSupported(currentChannel));
            
            // A channel counts as letv when its name contains "乐视" or its URL is a letv stream.
            if ((currentChannel != null && currentChannel.getName().contains("乐视"))
                    || isLetvStream) {
                isLetvChannel = true;
            } else {
            	// live channel
                isLetvChannel = false;
            }
        } else {
            task = -1;
        }
        return task;
    }
    
    public ChannelInfo getCurrentChannel() {
		return currentChannel;
	}
    
    public ChannelType getCurrentType() {
		return currentType;
	}
    
    /**
     * Sends code 104 immediately, with no delay, carrying delta in arg1. uiHandler must already be
     * set.
     */
    final void sendDelayedSwitch(int delta) {
        Message m = uiHandler.obtainMessage(104);
        m.arg1 = delta;
        uiHandler.sendMessage(m);
    }
    
    /**
     * When the screen cache is ready, it advances to the next source without wrapping and replays.
     * For example, with 3 sources, index 1 becomes 2, while index 2 stays 2. Otherwise it clears
     * playUrl and requests one refresh, unless a refresh is already pending.
     */
    final void retryPlay() {
        if (ScreenCache.getInstance().isReady()) {
            // continue switch source
            if (currentChannel != null
                    && currentChannel.lastSource < currentChannel
                            .getSourceNum() - 1) {
                ++currentChannel.lastSource;
            }
            playBack();
        } else {
            if (!timeoutHandler.hasMessages(MSG_REFRESH_PARENT)) {
                playUrl = null;
                timeoutHandler.removeMessages(MSG_REFRESH_PARENT);
                timeoutHandler.sendEmptyMessage(MSG_REFRESH_PARENT);
            }
        }
    }

    /**
     * Does nothing when no decode type is configured. The show task is posted 100 ms after the
     * hide task, so on the UI thread the preview is always hidden before it is shown again.
     */
    private synchronized void restartPlayback() {
        DecodeType oldMode = decodeType;
        if (oldMode == null) {
            return;
        }
        if (oldMode == DecodeType.AUTO) {
            oldMode = activeDecodeType;
        }
        
        post(new HidePreviewTask(this));
        postDelayed(new ShowPreviewTask(this), 100);
    }
    
    /**
     * Any activeDecodeType other than SOFT, including AUTO and null, selects the system
     * controller, so AUTO resolves to HARD here. surfaceHolder must already have been set by
     * initPlayerController.
     */
    final void createPlayer() {
    	if (activeDecodeType == DecodeType.SOFT) {
    		playerController = SoftPlayer.getInstance(getContext());
    		playerController.setDisplay(surfaceHolder);
    		activeDecodeType = DecodeType.SOFT;
		} else {
			playerController = SystemPlayerController.getInstance();
			if (currentChannel != null) {
				// Only the hardware controller receives the channel's cibn title settings when it
				// is created.
				playerController.setTitleOverride(currentChannel.isCibn, currentChannel.cibnId);
			}
			playerController.setDisplay(surfaceHolder);
			activeDecodeType = DecodeType.HARD;
		}
    	playerController.setMessageHandler(playerHandler);
    }
    
    /**
     * Does nothing until startPlayUri has stored videoUri. Before restarting the preview it asks
     * music players to pause and resets the live EPG, seek, cookie and next-URL settings.
     */
    final void startPlay() {
        if (videoUri != null) {
            //send broadcast to music player
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "pause");
            getContext().sendBroadcast(i);
            // clear epg
           AppConfig.getConfig().setLiveEpg("-");
        	// 清空碎片跳转时间
           AppConfig.getConfig().setLiveSeek("0");
        	// 清空cookie
           AppConfig.getConfig().setLive_Cookie("-");
        	// 清空下一个epg
           AppConfig.getConfig().setLiveNextEpg("-");
        	// 清空下一个url
           AppConfig.getConfig().setLiveNextUrl(MyApp.ErrorUrl);
            lastErrorTime = 0;
            restartPlayback();
        }
    }
    
    /**
     * Chooses from the decoder in use rather than the configured one: SOFT goes to HARD, anything
     * else goes to SOFT. The change is temporary, so decodeType is kept.
     */
    final void toggleDecodeType() {
        // switch decode type
    	DecodeType mode;
    	
        if (activeDecodeType == DecodeType.SOFT) {
        	mode = DecodeType.HARD;
            showToast(R.string.changeyingjie);
        } else {
        	mode = DecodeType.SOFT;
            showToast(R.string.changeruanjie);
        }
        changeDecodeType(mode, true);
	}
    
    /**
     * Returns early when either dialog is already showing, so repeated posts never stack dialogs.
     * It starts downloading the soft library into Vitamio's library path with progress reporting,
     * then shows a confirm dialog. The dialog uses the update message when a static library flag
     * is set or CyberPlayerConfig reports an install.
     */
    final void showDecodeDialog() {
		if (decodeDialog != null && decodeDialog.isShowing()) {
			return;
		}
		if (libraryLoader != null && libraryLoader.isShowing()) {
			return;
		}
		String filePath = Vitamio.getLibraryPath(getContext());
		System.out.println("file-path" + filePath);
		libraryLoader = new ConfirmDialog(getContext(),
				PlayerMenu.vitamioLibUrl, filePath);
		ProgressListener pl = new ProgressListener(this);
		libraryLoader.setListener(pl);
		libraryLoader.start();
		int msgId = R.string.switch_to_soft_decode_tip;
        if (AppConfig.getConfig().getVitamioStatic() || CyberPlayerConfig.getInstance().isInstalled()) {
            msgId = R.string.msg_update_soft_decode_so;
        }
        decodeDialog = DialogUtils.createDialog(getContext(),
                R.string.def_dialog_title, msgId, R.string.ok, new LibraryLoadConfirmListener(this));
		decodeDialog.show();
	}
    
    /**
     * An empty path only requests a refresh. Otherwise playerController and currentChannel must be
     * non-null. The path is kept in currentPath so a decoder change can replay it.
     */
    private void setVideoPath(String path) {
		if (TextUtils.isEmpty(path)) {
			timeoutHandler.removeMessages(MSG_REFRESH_PARENT);
			timeoutHandler.sendEmptyMessage(MSG_REFRESH_PARENT);
		} else {
			// reset awplayer's cibn mode
			playerController
					.setTitleOverride(currentChannel.isCibn, currentChannel.cibnId);

			currentPath = path;
			// One fixed stream address is always played with a fixed referer header.
			if (path.contains("http://nlive.jlntv.cn/dspd/sd/live.m3u8")) {
				Uri asdfUri = Uri.parse(path);
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("referer", "http://player.hoge.cn/live.swf");
				startPlayUri(asdfUri, headers);
			} else if (MyApp.proxy) {
				Uri puri = Uri.parse(MyApp.server.getProxyUrl(path));
				if (!MyApp.header_proxy.isEmpty()) {
					startPlayUri(puri, MyApp.header_proxy);
				} else
					setVideoURI(puri);
			} else {
				Uri uri = Uri.parse(path);

				// calculate headers here
				final Map<String, String> _headers;
				String checked = sourceSelector.getCookie(path);
				String header = "";
				if (!TextUtils.isEmpty(checked)) {
					if (requestHeaders == null) {
						requestHeaders = new HashMap<String, String>();
					}
					// final value: "_seen=" + checked
					requestHeaders.put("cookies", "_seen=" + checked);
					header = "_seen=" + checked;
				}

				if (requestHeaders == null || requestHeaders.isEmpty()) {
					// just set uri
					setVideoURI(uri);
				} else {
					_headers = requestHeaders;
					System.out.println("cookies--->" + header);
					startPlayUri(uri, _headers);
				}
			}
		}
	}
    
    /**
     * Plays the URI with no headers, which also sets requestHeaders to null.
     */
    private void setVideoURI(Uri uri) {
		startPlayUri(uri, null);
	}
    
    private void startPlayUri(Uri uri, Map<String, String> headers) {
        // Both values are stored before the decoder check, because startPlay reads videoUri.
        videoUri = uri;
        requestHeaders = headers;
        
        // Every mode except HARD needs the downloaded soft library. Until it exists, a ShowDecodeDialogTask
        // is posted instead of playing.
        if (decodeType != DecodeType.HARD) {
			if (AppConfig.getConfig().getVitamio422Downloaded()) {
				startPlay();
			} else {
				post(new ShowDecodeDialogTask(this));
			}
		} else {
			startPlay();
		}
	}
    
    /**
     * Acts only when no controller exists. It registers the surface callback, sets RGBX_8888 for
     * SOFT or push buffers for HARD and AUTO, and records activeDecodeType. Each such call
     * registers the callback again.
     */
    private void initPlayerController(DecodeType mode) {
    	HdpLog.printMessage("-----initPlayerController---解码模式--》" + mode);
        if (playerController == null) {
            if (mode == DecodeType.SOFT) {
                /* create a soft decoeder */
            	surfaceHolder = previewView.getHolder();
                surfaceHolder.addCallback(surfaceCallback);
                surfaceHolder.setFormat(PixelFormat.RGBX_8888);
                activeDecodeType = DecodeType.SOFT;
            } else if (mode == DecodeType.HARD) {
                /* create a new hw-media player */
            	surfaceHolder = previewView.getHolder();
                surfaceHolder.addCallback(surfaceCallback);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                activeDecodeType = DecodeType.HARD;
            } else {
                activeDecodeType = DecodeType.AUTO;
                surfaceHolder = previewView.getHolder();
                surfaceHolder.addCallback(surfaceCallback);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
    }
    
    /**
     * Plays the channel's lastSource. It resets retries, the current path, pending messages and
     * the selector, tells the host whether the channel is radio (type name contains "广播电台") or
     * video, and releases the player. It then schedules MSG_PLAY_URL after 300 ms, or after 3500
     * ms for the first "letv0" URL. An empty URL schedules a refresh after 100 ms. The channel's
     * type must exist in ChannelTypeDao.
     */
    public void playCurrentChannel() {
    	if (currentChannel == null) {
    		this.showToast(R.string.channel_empty);
    	} else {
    		if (channelTimer == null) {
    			channelTimer = new CacheStore(getContext());
    		}
    		AppConfig.getConfig().setPlayTypeId(currentChannel.getItemid());
    		this.retryCount = 0;
    		currentPath = null;
    		timeoutHandler.removeMessages(MSG_PLAY_URL);
    		timeoutHandler.removeMessages(MSG_REFRESH_PARENT);
    		sourceSelector.reset();
    		boolean clearScreen = ScreenCache.getInstance().isReady();
    		if (clearScreen) {
    			// Clearing the ready flag makes later source switches go through
    			// playCurrentChannel rather than playBack.
    			ScreenCache.getInstance().setReady(false);
    			sendUiMessage(103, 0, 0, null);
    		}
    		boolean isFm = ChannelTypeDao.getInstance(getContext())
					.getByChannelTypeId(currentChannel.getItemid()).getName()
					.contains("广播电台");
    		if (isFm) {
    			Log.i("VideoViewLayout", "current is live radio");
				sendUiMessage(100, 0, 0, "您正在收听的是："
						+ currentChannel.getName());
			} else {
				Log.i("VideoViewLayout", "current is live video!");
				sendUiMessage(101, 0, 0, null);
			}
    		
            playUrl = currentChannel.getSourceUrl(currentChannel.lastSource);
            // pick up a source to play
            playUrl = sourceSelector.processUrl(playUrl);
            if (playerController!=null) {
            	playerController.releaseBeforeOpen();
            }
            
            if (TextUtils.isEmpty(playUrl)) {
                // try again
                timeoutHandler.sendEmptyMessageDelayed(
                        MSG_REFRESH_PARENT, 100);
            } else {
            	// Tells the host, through code 104 with delta 0, that the channel is playing its
            	// current source.
            	sendDelayedSwitch(0);
                boolean checkUrl = (playUrl != null && playUrl.startsWith("letv0"));
                if (channelTimer.getFlag(CacheStore.loadFirstKey)
                        && checkUrl) {
                    // avoid first play time-consuming
                    channelTimer.putFlag(
                            CacheStore.loadFirstKey, false);
                    timeoutHandler.sendEmptyMessageDelayed(
                            MSG_PLAY_URL, 3500);
                } else {
                    timeoutHandler.sendEmptyMessageDelayed(
                            MSG_PLAY_URL, 300);
                }
                if (!isP2pSource) {
                }
            }
    	}
    }

    /**
     * Passes through playChannel, so the 600 ms click filter applies.
     */
    public void switchChannel(int delta) {        
		ChannelInfo channel = ChannelListModel
				.getInstance().getChannelInfo(delta);
		ChannelListModel.getInstance().setInfoIndex(delta);
		playChannel(channel);
		
	}
    
    /**
     * Moves the model according to the configured turn setting. With isSaved, the stored copy of
     * the channel is played; if none is stored, setChannel falls back to the default channel.
     */
    public void switchChannelWithSave(int delta, boolean isSaved) {
        ChannelListModel.getInstance().switchByKey(AppConfig.getConfig().getTurn(), delta);
        ChannelInfo current = ChannelListModel.getInstance().getCurrentChannelInfo();
        if (isSaved) {
            ChannelInfo saved = ChannelInfoDao.getInstance(getContext())
                    .getChannelBySelf(current);
            setChannel(saved);
        } else {
            setChannel(current);
        }
    }
    
    /**
     * channel2PlayById must be non-null. lastClickTime is updated even for ignored calls, so
     * steady rapid presses keep being ignored. For example, calls at 1000, 1400 and 1900 ms start
     * only the first, since the gaps are 400 and 500 ms.
     */
    public void playChannel(ChannelInfo channel2PlayById) {
		// ignore clicks within 600 ms of the previous one
		long playTime = System.currentTimeMillis();
		long clickSpace = playTime - this.lastClickTime;
		if (clickSpace >= 600) {
			this.isPlayStart = false;
			setChannel(channel2PlayById);
		}
		this.lastClickTime = System.currentTimeMillis();
		// The channel's currentIndex is synced to its last source even when the click is ignored.
		channel2PlayById.currentIndex = channel2PlayById.getLastSource();
	}
    
    /**
     * Does nothing without a controller. The shopping code is shown for one fixed host (matched
     * case-insensitively) and hidden for any other path, and only when an image is loaded.
     */
    public void playUrl(String path) {
		if (playerController != null) {
			if (networkOk) {
				if (!TextUtils.isEmpty(path)
						&& path.toLowerCase().indexOf(
								"http://hqgwqgdq.vdnplus.com") > -1) {
					if (LivePlayerNew.shoppingCodeImage != null) {
						playerHandler.post(new ShowShoppingCodeTask(this));
					}
				} else {
					if (LivePlayerNew.shoppingCodeImage != null) {
						playerHandler.post(new HideShoppingCodeTask(this));
					}
				}
				HdpLog.printMessage("startPlay-->" + path);
				showStatus(true, true, "即将播放");
				setVideoPath(path);

			} else {
				playerController.stop();
				showStatus(false, true, "网络异常");
			}
		}
	}
    
    public void onSourceChanged(String chnlId, int srcId, int currentChannelId) {
		// Records currentChannelId as the back number, then replays the model's current channel.
		this.backnum = currentChannelId;

		setChannel(ChannelListModel.getInstance().getCurrentChannelInfo());
	}
    
    public void setNetworkOk(boolean connected) {
        networkOk = connected;
    }
    
    /**
     * Same flow as playCurrentChannel, with three differences: the selector first picks
     * lastSource, no code 104 is sent, and the normal start delay is 100 ms instead of 300 ms.
     */
    public void playChannelRetry() {
    	if (currentChannel == null) {
            this.showToast(R.string.channel_empty);
        } else {
            if (channelTimer == null) {
                channelTimer = new CacheStore(getContext());
            }
            AppConfig.getConfig().setPlayTypeId(
                    currentChannel.getItemid());
            this.retryCount = 0;
            currentPath = null; // force to resolve new url
            timeoutHandler.removeMessages(MSG_PLAY_URL);
            timeoutHandler.removeMessages(MSG_REFRESH_PARENT);
            sourceSelector.reset();
            boolean clearScreen = ScreenCache.getInstance().isReady();
            if (clearScreen) {
                ScreenCache.getInstance().setReady(false);
                sendUiMessage(103, 0, 0, null);
            }
            boolean isFm = ChannelTypeDao.getInstance(getContext())
                    .getByChannelTypeId(
                            currentChannel.getItemid()).getName()
                    .contains("广播电台");
            if (isFm) {
            	Log.i("VideoViewLayout", "current is live radio");
                sendUiMessage(100, 0, 0,
                        "您正在收听的是：" + currentChannel.getName());
            } else {
            	Log.i("VideoViewLayout", "current is live video!");
                sendUiMessage(101, 0, 0, null);
            }
            
            currentChannel.lastSource = sourceSelector
                    .pickSource(currentChannel);
            playUrl = currentChannel
                    .getSourceUrl(currentChannel.lastSource);
            // pick up a source to play
            playUrl = sourceSelector.processUrl(playUrl);
            if (playerController != null) {
                playerController.releaseBeforeOpen();
            }
            
            if (TextUtils.isEmpty(playUrl)) {
                // try again
                timeoutHandler.sendEmptyMessageDelayed(MSG_REFRESH_PARENT, 100);
            } else {
                boolean checkUrl = (playUrl != null && playUrl.startsWith("letv0"));
                if (channelTimer.getFlag(CacheStore.loadFirstKey)
                        && checkUrl) {
                    // avoid first play time-consuming
                    channelTimer.putFlag(
                            CacheStore.loadFirstKey, false);
                    timeoutHandler.sendEmptyMessageDelayed(
                            MSG_PLAY_URL, 3500);
                } else {
                    timeoutHandler.sendEmptyMessageDelayed(
                            MSG_PLAY_URL, 100);
                }
            }
    	}
    }
    
    /**
     * Like switchChannelWithSave without the stored-copy lookup.
     */
    public void changeSource(int delta) {
		ChannelListModel.getInstance().switchByKey(
				AppConfig.getConfig().getTurn(), delta);
		setChannel(ChannelListModel.getInstance().getCurrentChannelInfo());
	}
	
	/**
	 * Wraps the index forward by modulo, and any negative result jumps to the last source. With 3
	 * sources: 2+1 gives 0, 0-1 gives 2, and 0-2 also gives 2. temporary leaves lastSwitchDelta
	 * and lastSourceIndex untouched. In the ready branch sourceNum must be positive, since it is
	 * the modulo divisor.
	 */
	public void changeSourceByOffset(int delta, boolean temporary) {
		int sourceNum = currentChannel.getSourceNum();
		if (ScreenCache.getInstance().isReady()) {
			int nextSource = currentChannel.lastSource;
			nextSource += delta;
			if (nextSource < 0) {
				currentChannel.lastSource = sourceNum - 1;
			} else {
				currentChannel.lastSource = nextSource
						% sourceNum;
			}
			if (!temporary) {
				lastSwitchDelta = delta;
				lastSourceIndex = currentChannel.lastSource;
			}
			currentChannel.currentIndex = currentChannel.lastSource;
			playBack();
		} else if (sourceNum > 1) {
			int nextSource = currentChannel.lastSource;
			nextSource += delta;
			if (nextSource < 0) {
				currentChannel.lastSource = sourceNum - 1;
			} else {
				currentChannel.lastSource = nextSource
						% sourceNum;
			}
			if (!temporary) {
				lastSwitchDelta = delta;
				lastSourceIndex = currentChannel.lastSource;
			}
			currentChannel.currentIndex = currentChannel.lastSource;
			playCurrentChannel();
		} else if (sourceNum == 1) {
			this.showToast(R.string.onesource);
		}
	}
	
	/**
	 * Switches back to the previously played channel.
	 */
	public void switchToBackupChannel() {
		// backnum is the previous entry of setChannel's history, or the value set by
		// onSourceChanged; 0 means none. The channel is replayed only when it exists and differs
		// from the current one.
		if (backnum > 0) {
			ChannelInfo involkback = ChannelListModel.getInstance()
					.findChannelInfoByNum(backnum);
			if (involkback != null) {
				if (currentChannel != null && currentChannel.getId() != involkback.getId()) {
					ChannelListModel.getInstance().selectChannel(involkback, null);
					playChannel(involkback);
				}
			}
		}
	}
    
    /**
     * Records the switch permanently, unlike the temporary form.
     */
    public void changeSourceBy(int delta) {
        changeSourceByOffset(delta, false);
    }
    
    /**
     * Re-reads the model's current channel without starting playback.
     */
    public void refreshCurrentChannel() {
		currentChannel = ChannelListModel.getInstance()
				.getCurrentChannelInfo();
	}
    
    /**
     * Re-reads the model's current type without starting playback.
     */
    public void refreshCurrentType() {
		currentType = ChannelListModel.getInstance().getCurrentType();
	}
    
    /**
     * Select a source index in this channel. Provide a negative to
     * play its current source
     * 
     * @param newIndex - the intendted source index.
     */
    public void selectSource(int newIndex) {
        // A non-negative index is reduced modulo the source count, so 5 with 3 sources selects 2;
        // a negative index keeps lastSource. The count must be positive when the screen cache is
        // ready. With zero sources and no ready cache, nothing happens.
        int chnlSrc = currentChannel.getSourceNum();
        if (ScreenCache.getInstance().isReady()) {
            if (newIndex >= 0) {
                currentChannel.lastSource = newIndex % chnlSrc;
            }
            playBack();
        } else {
            if (chnlSrc > 1) {
                if (newIndex >= 0) {
                    currentChannel.lastSource = newIndex % chnlSrc;
                }
                playCurrentChannel();
            } else {
                if (chnlSrc == 1) {
                    playCurrentChannel();
                }
            }
        }
    }
    
    /**
     * Plays lastSource at once, with no processUrl step and no timeoutHandler delay. A null source
     * URL throws inside the try and is only logged.
     */
    public void playBack() {
        try {
        	if (playerController != null) {
                playerController.releaseBeforeOpen();
            }
            sendUiMessage(104, 0, 0, null);
            
            playUrl = currentChannel.getSourceUrl(currentChannel.lastSource);
            playUrl = playUrl.trim();
            System.out.println("--playBack---"+playUrl);
            if (StringUtils.isEmpty(playUrl)) {
                this.showToast(R.string.nosource);
            } else {
                // show source number
                int herzCurid = currentChannel.lastSource;
                int sourceNum = currentChannel.getSourceNum();
                // Sends the source label with a 1-based index. For example, lastSource 1 of 3
                // gives the label followed by "2/3".
                sendUiMessage(106, 0, 0,
                        this.getContext().getString(R.string.d) + (herzCurid + 1) + "/" + sourceNum);
                
                playUrl(playUrl);
            }
        } catch (Exception e) {
            HdpLog.logError(e);
        }
    }
    
    /**
     * Reattaches playerHandler, which stopPlayer detaches. It resumes a playable controller and
     * otherwise replays the current channel. In both cases it only shows a network status while
     * the network is down.
     */
    public void onResumePlayback() {
        isPlayStart = false;
        if (playerController != null) {
            playerController.setMessageHandler(playerHandler);
        }
        if (playerController != null && (playerController.isPlayable())) {
            if (networkOk) {
                Log.d("VideoViewLayout", "continue play....");
                showStatus(false, false);
                playerController.resume();
            } else {
                showStatus(false, true, "网络异常");
            }
        } else {
            Log.d("VideoViewLayout", "on resume, replay current channel.");
            if (networkOk) {
                playCurrentChannel();
            } else {
                showStatus(false, true, "网络异常");
            }
        }
    }
    
    /**
     * Reset to 0 by both channel play methods.
     */
    int retryCount = 0;
    
    /**
     * Returns the next index with wrap-around, without changing the channel: lastSource 2 of 3
     * gives 0. The negative branch is reached only when lastSource is below -1.
     */
    public int getAutoChangeSourceId() {
        int srcNum = currentChannel.getSourceNum();
        int nextSrc = currentChannel.lastSource + 1;
        if (nextSrc >= srcNum) {
            nextSrc = 0;
        } else if (nextSrc < 0) {
            nextSrc = srcNum - 1;
        }
        return nextSrc;
    }
    
    public void stopPlayer(){
    	// Pending play and refresh messages are removed so a scheduled start cannot reopen the
    	// stopped player.
    	timeoutHandler.removeMessages(MSG_PLAY_URL);
        timeoutHandler.removeMessages(MSG_REFRESH_PARENT);
        
    	if (playerController != null) {
    		// The handler is detached first, so events raised by stop and release do not reach
    		// playerHandler. The controller reference is kept.
    		playerController.setMessageHandler((Handler) null);
    		playerController.stop();
            playerController.release();
        }
    }
    
    /**
     * Release some resource used by this view
     */
    public void releasePlayer() {
        // Nulls the reference, so the next initPlayerController reconfigures the holder and
        // createPlayer fetches a player again.
        if (playerController != null) {
        	playerController.release();
        	PlayController.doNothing();
        	playerController = null;
        }
    }
    
    /**
     * Release all resource used by this view. 
     */
    public void releaseAll() {
        // An exception at any step skips the remaining steps and is logged.
        try {
            executor.shutdown();
            ToastUtils.cancelToast();
            libraryLoader = null;
            decodeDialog = null;
            releasePlayer();
        } catch (Exception e) {
            HdpLog.logError(e);
        }
    }
    
    /**
     * Set by startPlayUri. startPlay does nothing while videoUri is null.
     */
    Uri videoUri;
    Map<String, String> requestHeaders;
    private ProgressBar loadingBar;
    boolean playbackStarted = false;
    
    /**
     * Adjust layout paramter to hold on view port
     */
    public void adjustVideoLayout() {
        // Does nothing until the frame has a size and the controller reports a positive video height.
        // With an unrecognized scale setting the existing layout params are reapplied unchanged.
        Rect rect = new Rect();
        // The visible window frame, not the video, sets the target box.
        getWindowVisibleDisplayFrame(rect);
        
        float surfaceHeight = rect.bottom - rect.top;
        float surfaceWidth = rect.right - rect.left;
        
        if (surfaceHeight <= 0||surfaceWidth <= 0
                || playerController == null
                || playerController.getVideoHeight()<=0) {
            return;
        }
        
        float videoWidth = playerController.getVideoWidth();
        float videoHeight = playerController.getVideoHeight();
        
        Log.d("VideoViewLayout", "Screen = " + surfaceWidth + ":" + surfaceHeight);
        Log.d("VideoViewLayout", "Video = " + videoWidth + ":" + videoHeight);
        
        // fix to full screen
        View view = previewView;
        // The existing params object is edited in place and applied again at the end.
        ViewGroup.LayoutParams layoutParams = previewView
                .getLayoutParams();
        // "quanping" stretches the preview to the whole frame.
        if (AppConfig.getConfig().getTvScale().equals("quanping")) {
            layoutParams.height = (int) surfaceHeight;
            layoutParams.width = (int) surfaceWidth;
        }else if (AppConfig.getConfig().getTvScale().equals("4X3")) {
        	// A frame at least 4:3 wide gets full height: 1920x1080 gives 1440x1080. A narrower
        	// frame gets full width: 1080x1920 gives 1080x810.
        	float originAspectRatio = surfaceWidth / surfaceHeight;
        	double screenAspectRatio = 4.0 / 3.0;
            boolean landScreen = originAspectRatio >= screenAspectRatio;
            if (landScreen) {
            	layoutParams.height = (int) surfaceHeight;
                layoutParams.width = (int) (surfaceHeight * 4 / 3);
            } else {
            	layoutParams.width = (int) surfaceWidth;
            	layoutParams.height = (int) (surfaceWidth * 3 / 4);
            }
            Log.i("VideoViewLayout",
					"A_4X3 === " + layoutParams.width + ":"
							+ layoutParams.height + "");
        }else if (AppConfig.getConfig().getTvScale().equals("16X9")) {
        	// 1920x1080 compares the float 1.7777778 with the double 16/9 and counts as wide,
        	// giving 1920x1080.
        	float originAspectRatio = surfaceWidth / surfaceHeight;
        	double screenAspectRatio = 16.0 / 9.0;
            boolean landScreen = originAspectRatio >= screenAspectRatio;
            if (landScreen) {
                layoutParams.height = (int) surfaceHeight;
                layoutParams.width = (int) (surfaceHeight * 16 / 9);
            } else {
                layoutParams.width = (int) surfaceWidth;
                layoutParams.height = (int) (surfaceWidth * 9 / 16);
            }
            Log.i("VideoViewLayout",
					"A_16X9 === " + layoutParams.width + ":"
							+ layoutParams.height + "");
        }else if (AppConfig.getConfig().getTvScale().equals("yuanshi")) {
        	// Fits the video's own aspect ratio. A 720x576 video in a 1920x1080 frame is
        	// wider-framed, so the height is 1080 and the width is 720*1080/576 = 1350.
        	float originAspectRatio = surfaceWidth / surfaceHeight;
        	float screenAspectRatio = videoWidth / videoHeight;
            boolean landScreen = originAspectRatio >= screenAspectRatio;
            if (landScreen) {
                // surface is more size
                layoutParams.height = (int) surfaceHeight;
                layoutParams.width = (int) (videoWidth * surfaceHeight / videoHeight);
            } else {
                // should fix height
                layoutParams.width = (int) surfaceWidth;
                layoutParams.height = (int) (surfaceWidth * videoHeight / videoWidth);
            }
            Log.i("VideoViewLayout",
					"A_DEFALT === " + layoutParams.width + ":"
							+ layoutParams.height + "");
        }
        view.setLayoutParams(layoutParams);
    }
    
    /**
     * Joins the given urls into the channel's source list and plays the first one.
     */
    public void setToPlayBack(String[] urls) {
        try {
            // Every URL is followed by '#', so {"a","b"} becomes "a#b#" and an empty array gives
            // "". Playback then restarts from source 0. A null channel or null array throws and is
            // only logged.
            String joined = "";
            for (String url : urls) {
                joined = joined + url + "#";
            }
            currentChannel.urllist = joined;
            currentChannel.lastSource = 0;
            playBack();
        } catch (Exception e) {
            HdpLog.logError(e);
        }
    }
    
    /**
     * Number of the previous channel, used by switchToBackupChannel; 0 means there is none.
     */
    private int backnum = 0;
}

/*
 * Shows the live player's settings menu as a popup with rows for volume/track mode, channel
 * direction, picture scale, decoder, auto-start, menu size, EPG display and a replay option, plus
 * rows that open other screens. Each arrow row works both by touch, through onClick on its two
 * arrow icons, and by remote, through onKey on the row itself, and both paths call the same toggle
 * or cycle methods. Those methods write the new value into the AppConfig singleton and update the
 * row's label. Some then broadcast a refresh, apply the scale on the host activity, or send
 * message 107 to the handler passed in. A hide task is posted on the main handler for 8 seconds,
 * re-posted on each interaction and removed on dismiss.
 */
package live.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cpsoft.youjiao.cc01.R;
import com.orm.database.bean.ChannelInfo;
import com.orm.database.dao.DaoHelper;

import app.http.MyApp;
import hdp.settings.AppConfig;
import hdp.util.CpuInfo;
import hdp.util.DialogUtils;
import hdp.util.ToastUtils;
import hdp.widget.ConfirmDialog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Several click branches cast the context to Activity, so the menu must be built with an Activity
 * context.
 */
public class PlayerMenu extends PopupWindow implements View.OnClickListener, View.OnKeyListener {
	// 弹出菜单展示项
	private ImageView decodeLeftIcon, decodeRightIcon, turnLeftIcon,
		turnRightIcon, volLeftIcon, volRightIcon, scaleLeftIcon,
		scaleRightIcon,tvStartLeftIcon, tvStartRightIcon, wsjmLeftIcon,
		wsjmRightIcon, sizeLeftIcon, sizeRightIcon, epgLeftIcon,
		epgRightIcon;
	/**
	 * Posted on handler after hideDelay whenever the menu is shown or used, and removed again on
	 * dismiss or before each re-post, so at most one copy is pending.
	 */
	Runnable hideTask = new HideTask(this);
	private LinearLayout volLayout, turnLayout, scaleLayout, setLayout,
		bindLayout, appLayout, serverLayout, updateLayout, timeoutLayout,
		huiboLayout, decodeLayout, tvStartLayout, sizeLayout, epgLayout,
		wsjmLayout, identityLayout, clearLayout;
	private TextView volText, turnText, scaleText, decodeText, tvStartText,
		sizeText, epgText, wsjmText;
	/**
	 * Highest index of the music stream, as reported by AudioManager.
	 */
	private int maxVolume;
	Context context;
	/**
	 * Percent of full volume covered by one index step. With a maximum of 15, each step is 100 /
	 * 15, about 6.67.
	 */
	private double volumeStep;// 声音调节步长
	private AudioManager audioManager;
	private ChannelInfo channel;
	public static int hideTimeoutMs = 0;
	// 是否隐藏的标识
	boolean hidden = false;
	public static String vitamioLibUrl = "http://cdn.example/vt/422/libarm.so";
    /**
     * Decode type last read from AppConfig by switchDecodeType.
     */
    DecodeType decodeType;
    int savedVolume;
    int decodeStep;
    public static String serverIp;
    /**
     * Host handler passed to the constructor; checkDecodeSupport and setDecodeType2 send message
     * 107 to it.
     */
    Handler messageHandler;
    
    /**
     * Milliseconds that hideTask waits after the last show, click or key before it runs.
     */
    private final int hideDelay = 8000; //8s 延时隐藏
    /**
     * Created without a looper argument, so it binds to the looper of the constructing thread; the
     * menu must therefore be built on a thread that has one.
     */
    Handler handler = new Handler(); //主线程handler
    
	/**
	 * initViews must run before initValues, because initValues writes into the TextViews that
	 * initViews looks up.
	 */
	public PlayerMenu(Context context, Handler handler){
		super(context);
		this.context = context;
		this.messageHandler = handler;
		// 初始化弹出框
		initViews();
		initValues();
	}
	// 实例化弹出菜单界面
	private void initViews() {

		// 设置弹出窗体可点击
		setBackgroundDrawable(new BitmapDrawable());
		// Focusable so that D-pad and menu keys reach the rows' key listeners instead of the
		// window underneath.
		setFocusable(true);
		// 设置弹出框的宽度和高度
		setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout variant is picked once, from the size stored at construction time: "small",
		// "large", or any other value for middle. A later change made by cycleSize does not
		// re-inflate this menu.
		View v = null;
		if(AppConfig.getConfig().getTvSize().equals("small")){
			v = inflater.inflate(R.layout.player_menu_contrl_small, null);
		}else if(AppConfig.getConfig().getTvSize().equals("large")){
			v = inflater.inflate(R.layout.player_menu_contrl_large, null);
		}else {
			v = inflater.inflate(R.layout.player_menu_contrl_middle, null);
		}
		// Each arrow row follows the same pattern: the row takes key events for remote left/right,
		// and both arrow icons take clicks for touch.
		volLayout = (LinearLayout) v.findViewById(R.id.player_menu_advol);
		volText = (TextView) volLayout.findViewById(R.id.player_menu_vol_tv);
		volLeftIcon = (ImageView) volLayout.findViewById(R.id.player_menu_vol_left);
		volRightIcon = (ImageView) volLayout.findViewById(R.id.player_menu_vol_right);
		volLayout.setOnKeyListener(this);
		volLeftIcon.setOnClickListener(this);
		volRightIcon.setOnClickListener(this);

		turnLayout = (LinearLayout) v.findViewById(R.id.player_menu_turn);
		turnText = (TextView) turnLayout.findViewById(R.id.player_menu_turn_tv);
		turnLeftIcon = (ImageView) turnLayout.findViewById(R.id.player_menu_turn_left);
		turnRightIcon = (ImageView) turnLayout.findViewById(R.id.player_menu_turn_right);
		turnLayout.setOnKeyListener(this);
		turnLeftIcon.setOnClickListener(this);
		turnRightIcon.setOnClickListener(this);

		scaleLayout = (LinearLayout) v.findViewById(R.id.player_menu_sclar);
		scaleText = (TextView) scaleLayout
				.findViewById(R.id.player_menu_sclar_tv);
		scaleLeftIcon = (ImageView) scaleLayout
				.findViewById(R.id.player_menu_sclar_left);
		scaleRightIcon = (ImageView) scaleLayout
				.findViewById(R.id.player_menu_sclar_right);
		scaleLayout.setOnKeyListener(this);
		scaleLeftIcon.setOnClickListener(this);
		scaleRightIcon.setOnClickListener(this);

		decodeLayout = (LinearLayout) v.findViewById(R.id.player_menu_jiema);
		decodeText = (TextView) decodeLayout
				.findViewById(R.id.player_menu_jiema_tv);
		decodeLeftIcon = (ImageView) decodeLayout
				.findViewById(R.id.player_menu_jiema_left);
		decodeRightIcon = (ImageView) decodeLayout
				.findViewById(R.id.player_menu_jiema_right);
		decodeLayout.setOnKeyListener(this);
		decodeLeftIcon.setOnClickListener(this);
		decodeRightIcon.setOnClickListener(this);

		tvStartLayout = (LinearLayout) v.findViewById(R.id.player_menu_tvstart);
		tvStartText = (TextView) tvStartLayout
				.findViewById(R.id.player_menu_tvstart_tv);
		tvStartLeftIcon = (ImageView) tvStartLayout
				.findViewById(R.id.player_menu_tvstart_left);
		tvStartRightIcon = (ImageView) tvStartLayout
				.findViewById(R.id.player_menu_tvstart_right);
		tvStartLayout.setOnKeyListener(this);
		tvStartLeftIcon.setOnClickListener(this);
		tvStartRightIcon.setOnClickListener(this);

		sizeLayout = (LinearLayout) v.findViewById(R.id.player_menu_tvsize);
		sizeText = (TextView) sizeLayout.findViewById(R.id.player_menu_tvsize_tv);
		sizeLeftIcon = (ImageView) sizeLayout
				.findViewById(R.id.player_menu_tvsize_left);
		sizeRightIcon = (ImageView) sizeLayout
				.findViewById(R.id.player_menu_tvsize_right);
		sizeLayout.setOnKeyListener(this);
		sizeLeftIcon.setOnClickListener(this);
		sizeRightIcon.setOnClickListener(this);
		
		epgLayout = (LinearLayout) v.findViewById(R.id.player_menu_epgShow);
		epgText = (TextView) epgLayout.findViewById(R.id.player_menu_epgshow_tv);
		epgLeftIcon = (ImageView) epgLayout
				.findViewById(R.id.player_menu_epgshow_left);
		epgRightIcon = (ImageView) epgLayout
				.findViewById(R.id.player_menu_epgshow_right);
		epgLayout.setOnKeyListener(this);
		epgLeftIcon.setOnClickListener(this);
		epgRightIcon.setOnClickListener(this);
		
		wsjmLayout = (LinearLayout) v.findViewById(R.id.player_menu_hbwsjm);
		wsjmText = (TextView) wsjmLayout.findViewById(R.id.player_menu_hbwsjm_tv);
		wsjmLeftIcon = (ImageView) wsjmLayout
				.findViewById(R.id.player_menu_hbwsjm_left);
		wsjmRightIcon = (ImageView) wsjmLayout
				.findViewById(R.id.player_menu_hbwsjm_right);
		wsjmLayout.setOnKeyListener(this);
		wsjmLeftIcon.setOnClickListener(this);
		wsjmRightIcon.setOnClickListener(this);
		
		// The replay row takes both clicks and keys; on it, onKey only reacts to the menu key and
		// re-arms the hide timer.
		huiboLayout = (LinearLayout) v.findViewById(R.id.menu_huikan);
		huiboLayout.setOnClickListener(this);
		huiboLayout.setOnKeyListener(this);

		// The rows from here on get only a click listener, so keys pressed while they have focus
		// do not pass through onKey and do not re-arm the hide timer.
		setLayout = (LinearLayout) v.findViewById(R.id.player_set);
		setLayout.setOnClickListener(this);

		timeoutLayout = (LinearLayout) v.findViewById(R.id.player_timeout);
		timeoutLayout.setOnClickListener(this);

		updateLayout = (LinearLayout) v.findViewById(R.id.player_chekupdate);
		updateLayout.setOnClickListener(this);

		bindLayout = (LinearLayout) v.findViewById(R.id.menu_bangding);
		bindLayout.setOnClickListener(this);

		appLayout = (LinearLayout) v.findViewById(R.id.menu_tui_app);
		appLayout.setOnClickListener(this);
		
		// 应用推荐
		if (!MyApp.isShowAppRecommendMenu) {
			appLayout.setVisibility(View.GONE);
		}

		serverLayout = (LinearLayout) v.findViewById(R.id.menu_server);
		serverLayout.setOnClickListener(this);
		
		// When the stored flag is true, both the WiFi upload row and the account binding row are
		// removed from the menu.
		if(DaoHelper.getInstance().getCloseWifiDiy()) {
			serverLayout.setVisibility(View.GONE);
			bindLayout.setVisibility(View.GONE);
		}

		identityLayout = (LinearLayout) v.findViewById(R.id.menu_shengfen);
		identityLayout.setOnClickListener(this);
		
		// The clear row gets a key listener so that pressing down on it can wrap focus back to the
		// first row.
		clearLayout = (LinearLayout) v.findViewById(R.id.menu_clear);
		clearLayout.setOnClickListener(this);
		clearLayout.setOnKeyListener(this);

		this.setContentView(v);
		
		// Focus starts on the replay row each time the content is built.
		huiboLayout.requestFocus();
	}

	// 初始化值
	private void initValues() {

		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// The stream maximum is read once here; step values derived from it do not follow later
		// device changes.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 最大音量
		volumeStep = (double) 100 / maxVolume;

		// Labels are filled from the stored config so the menu opens showing the current settings.
		if (AppConfig.getConfig().getAutoLive()) {
			tvStartText.setText(R.string.open);
		} else {
			tvStartText.setText(R.string.close);
		}
		updateDecodeText(AppConfig.getConfig().getDecodeType());
		
		if (AppConfig.getConfig().getTurn()) {
			turnText.setText(R.string.channel_turn);
		} else {
			turnText.setText(R.string.channel_nom);
		}
		//缩放
		if (AppConfig.getConfig().getTvScale().equals("yuanshi")) {
			scaleText.setText(context.getText(R.string.yuanshibilie)
					.toString());
		} else if (AppConfig.getConfig().getTvScale().equals("16X9")) {
			scaleText.setText("16:9");
		} else if (AppConfig.getConfig().getTvScale().equals("4X3")) {
			scaleText.setText("4:3");
		} else if (AppConfig.getConfig().getTvScale().equals("quanping")) {
			scaleText.setText(context.getText(R.string.def).toString());
		} else {
			scaleText.setText(context.getText(R.string.def).toString());
		}
		//epg
		if(AppConfig.getConfig().getEpgShow()) {
			epgText.setText(context.getText(R.string.epg_show));
		}else{
			epgText.setText(context.getText(R.string.epg_not_show));
		}
		//wsjm
		if(AppConfig.getConfig().getHBWSJM()) {
			wsjmText.setText(context.getText(R.string.wsjm_close));
		}else {
			wsjmText.setText(context.getText(R.string.wsjm_open));
		}
	}

	// 切换音量和声道菜单
	private void toggleVolSet() {
		// Flips the stored volume/track mode, then reads it back so the label matches what was
		// saved.
		AppConfig.getConfig().setVolSet(!AppConfig.getConfig().getVolSet());
		if (AppConfig.getConfig().getVolSet()) {
			volText.setText(R.string.setVol);
		} else {
			volText.setText(R.string.setSou);
		}
	}

	/**
	 * Offers the user a choice when the soft-decode library is missing; the answer is handled by
	 * DecodeDialogListener.
	 */
	private void showDecodeNotDownloaded() {
		DialogUtils.createDialog(context, R.string.def_dialog_title,
				R.string.ruanjiesomeiyou, R.string.ok,
				R.string.cans, new DecodeDialogListener(this)).show();
	}

	/**
	 * Relaunches the app's own launcher activity. NEW_TASK is needed because the start comes from
	 * an Application context, not an Activity, and CLEAR_TOP drops activities above it. Nothing
	 * happens if app is null or the package has no launch intent.
	 */
	void restartApp(Application app) {
		if (app != null) {
			Intent restartIntent = app.getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(
							app.getBaseContext().getPackageName());
			if (restartIntent != null) {
				restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				app.startActivity(restartIntent);
			}
		}
	}

	void showConfirmDialog(Context context, String title, String message) {
		// The dialog is built on the menu's own context field.
		ConfirmDialog dialog = new ConfirmDialog(this.context, title, message);
		dialog.setListener(new VitamioDownloadListener(this, dialog));
		dialog.setListener(new ConfirmNegativeListener(this, dialog));
		dialog.show();
	}

	/**
	 * Single-button dialog whose confirm action is handled by SoftDecodeListener.
	 */
	final void showDownloadDialog() {
		DialogUtils.createDialog(context, R.string.def_dialog_title,
				R.string.downsook, R.string.ok,
				 new SoftDecodeListener(this)).show();
	}

	// 发送刷新命令,重新播放
	private void sendRefreshBroadcast() {
		// Ask the player to rebuild its panels, then mark the channel list adapter for re-creation.
		Intent intentRefresh = new Intent(LivePlayerNew.freshSetAction);// 刷新广播
		MyApp.getApp().sendBroadcast(intentRefresh);
		// Static flag, so every ChannelListPopup instance sees the change.
		ChannelListPopup.adapterStale = true;
	}

	// 清除数据对话框
	private void showClearDialog() {
		// Confirm/cancel dialog; the clearing itself is done by ClearDataListener.
		DialogUtils.createDialog(context, R.string.def_dialog_title,
				R.string.qingchushuju, R.string.ok,
				R.string.cans, new ClearDataListener(this)).show();
	}
	// 点击软件更新
	private void startUpdateCheck() {
		// The update check runs on its own thread so the UI thread is not blocked.
		new UpdateThread(this).start();
	}
	/**
	 * Must be called before the replay row is clicked, because onClick reads channel.huibo without
	 * a null check on channel. Also refreshes the volume row label.
	 */
	public void setChannel(ChannelInfo channel) {
		this.channel = channel;
		if (AppConfig.getConfig().getVolSet()) {
			volText.setText(R.string.setVol);
		} else {
			volText.setText(R.string.setSou);
		}
	}
	/**
	 * Flips auto-start and shows the label for the new state; the label is set before the value is
	 * stored.
	 */
	public void toggleAutoLive() {
		if (AppConfig.getConfig().getAutoLive()) {
			tvStartText.setText(R.string.close);
			AppConfig.getConfig().setAutoLive(false);
		} else {
			tvStartText.setText(R.string.open);
			AppConfig.getConfig().setAutoLive(true);
		}
	}

	/**
	 * Steps the menu size around the ring small → middle → large → small for +1, and the reverse
	 * for -1. For example, "large" with -1 becomes "middle". Any other step, or an unrecognised
	 * stored size, changes nothing and sends no broadcast.
	 */
	public void cycleSize(int step) {
		switch (step) {
			case -1:
				if (AppConfig.getConfig().getTvSize().equals("middle")) {
					AppConfig.getConfig().setTvSize("small");
					sizeText.setText(R.string.size_small);
					sendRefreshBroadcast();
				} else if (AppConfig.getConfig().getTvSize().equals("large")) {
					AppConfig.getConfig().setTvSize("middle");
					sizeText.setText(R.string.size_middle);
					sendRefreshBroadcast();
				} else if (AppConfig.getConfig().getTvSize().equals("small")) {
					AppConfig.getConfig().setTvSize("large");
					sizeText.setText(R.string.size_large);
					sendRefreshBroadcast();
				}
				break;
			case 1:
				if (AppConfig.getConfig().getTvSize().equals("small")) {
					AppConfig.getConfig().setTvSize("middle");
					sizeText.setText(R.string.size_middle);
					sendRefreshBroadcast();
				} else if (AppConfig.getConfig().getTvSize().equals("middle")) {
					AppConfig.getConfig().setTvSize("large");
					sizeText.setText(R.string.size_large);
					sendRefreshBroadcast();
				} else if (AppConfig.getConfig().getTvSize().equals("large")) {
					AppConfig.getConfig().setTvSize("small");
					sizeText.setText(R.string.size_small);
					sendRefreshBroadcast();
				}
				break;
		}
	}
	/**
	 * Each show restarts the hide countdown. It also refreshes the decoder label, because the
	 * stored decode type may have changed since the menu was last open.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		handler.removeCallbacks(hideTask);
		handler.postDelayed(hideTask, hideDelay);
		updateDecodeText(AppConfig.getConfig().getDecodeType());
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Steps the picture scale around the ring quanping → 4X3 → 16X9 → yuanshi → quanping for +1,
	 * and the reverse for -1. For example, "16X9" with -1 becomes "4X3".
	 */
	private void cycleScale(int step) {
		switch (step) {
			case -1:
				if (AppConfig.getConfig().getTvScale().equals("quanping")) {
					AppConfig.getConfig().setTvScale("yuanshi");
					scaleText.setText(context.getText(R.string.yuanshibilie)
							.toString());
				} else if (AppConfig.getConfig().getTvScale().equals("4X3")) {
					AppConfig.getConfig().setTvScale("quanping");
					scaleText.setText(context.getText(R.string.def).toString());
				} else if (AppConfig.getConfig().getTvScale().equals("16X9")) {
					AppConfig.getConfig().setTvScale("4X3");
					scaleText.setText("4:3");
				} else if (AppConfig.getConfig().getTvScale().equals("yuanshi")) {
					AppConfig.getConfig().setTvScale("16X9");
					scaleText.setText("16:9");
				}
				break;
			case 1:
				if (AppConfig.getConfig().getTvScale().equals("quanping")) {
					AppConfig.getConfig().setTvScale("4X3");
					scaleText.setText("4:3");
				} else if (AppConfig.getConfig().getTvScale().equals("4X3")) {
					AppConfig.getConfig().setTvScale("16X9");
					scaleText.setText("16:9");
				} else if (AppConfig.getConfig().getTvScale().equals("16X9")) {
					AppConfig.getConfig().setTvScale("yuanshi");
					scaleText.setText(context.getText(R.string.yuanshibilie)
							.toString());

				} else if (AppConfig.getConfig().getTvScale().equals("yuanshi")) {
					AppConfig.getConfig().setTvScale("quanping");
					scaleText.setText(context.getText(R.string.def).toString());
				}
				break;
		}
		// Runs after every call, even when the stored value matched no case, and only when the
		// host is a LivePlayerNew.
		if (context instanceof LivePlayerNew) {
			((LivePlayerNew) context).applyTvScale();
		}
	}

	/**
	 * If the soft-decode library is already downloaded, or the decoder is HARD, the host is told
	 * through message 107. Otherwise, a supported CPU gets the download prompt and an unsupported
	 * one gets a toast suggesting hard decoding.
	 */
	public void checkDecodeSupport() {
		if (AppConfig.getConfig().getVitamio422Downloaded() || AppConfig.getConfig().getDecodeType() == DecodeType.HARD) {
			messageHandler.sendEmptyMessage(107);
		} else {
			if (CpuInfo.getInstance().isSupported()) {
				showDecodeNotDownloaded();
			} else {
				ToastUtils.showToast(context, "当前机型cpu不支持！建议使用硬解！");
			}
		}
	}
	
	public void showWifiServerTip(Context context, String ip, int mPort ) {
		DialogUtils.createDialog(this.context, 
				"WIFI传源", 
				"请在PC端浏览器访问:\n\n" + "http://" + ip + ":" + mPort + "\n\n支持.txt文件，上传成功后会自动导入相应自定义频道中。",
				context.getString(R.string.ok), 
				new EmptyDialogListener(this)).show();
	}
	
	//设置解码方式
	public void setDecodeType2(DecodeType decodeType){
		if(AppConfig.getConfig().getVitamio422Downloaded()){
			AppConfig.getConfig().setDecodeType(decodeType);
			if (messageHandler != null) {
				Message message = new Message();
				message.what = 107;
				messageHandler.sendMessageDelayed(message, 300);
			}
		}else {
			showDecodeNotDownloaded();
		}
	}
	
	/**
	 * Moves the stored decode type one place through DecodeType.values(), wrapping at both ends.
	 * With n constants, index 0 moving LEFT becomes n - 1, and index n - 1 moving RIGHT becomes 0.
	 * Any other direction string stores the current value again. The stored type must be non-null,
	 * since its ordinal is read.
	 */
	public void switchDecodeType(String direction) {
		DecodeType[] das = DecodeType.values();
		int arrayLength = das.length;
		decodeType = AppConfig.getConfig().getDecodeType();
		int decodeTypeIndex = decodeType.ordinal();
		
		if("LEFT".equals(direction)) {
			decodeTypeIndex--;
	        if(decodeTypeIndex < 0) {
	        	decodeTypeIndex = arrayLength - 1;
	        }
		}else if("RIGHT".equals(direction)) {
			decodeTypeIndex++;
	        if(decodeTypeIndex >= arrayLength) {
	        	decodeTypeIndex = 0;
	        }
		}
		
		// The new type is saved before any support check. Callers run checkDecodeSupport
		// afterwards, which reads this saved value.
		DecodeType newDecodeType = das[decodeTypeIndex];
		AppConfig.getConfig().setDecodeType(newDecodeType);
		updateDecodeText(newDecodeType);	
	}
	/**
	 * Null, or a value other than AUTO, HARD or SOFT, leaves the label unchanged.
	 */
	private void updateDecodeText(DecodeType decodeType) {
		if (decodeType != null) {
            if (decodeType == DecodeType.AUTO) {
                decodeText.setText(R.string.zhineng);
            } else if (decodeType == DecodeType.HARD) {
                decodeText.setText(R.string.yingjie);
            } else if (decodeType == DecodeType.SOFT) {
                decodeText.setText(R.string.ruanjie);
            }
        }
	}
	
	/**
	 * Flips the channel direction flag and shows the label for the new state.
	 */
	public void toggleTurn() {
		if (AppConfig.getConfig().getTurn()) {
			turnText.setText(R.string.channel_nom);
			AppConfig.getConfig().setTurn(false);
		} else {
			turnText.setText(R.string.channel_turn);
			AppConfig.getConfig().setTurn(true);
		}
	}
	
	@Override
	public void dismiss() {
		// Removing the pending hide task here means it cannot run after the menu is already
		// closed.
		super.dismiss();
		handler.removeCallbacks(hideTask);
	}
	public void toggleEpg() {
		if (AppConfig.getConfig().getEpgShow()) {
			epgText.setText(context.getText(R.string.epg_not_show));
			AppConfig.getConfig().setEpgShow(false);
		} else {
			epgText.setText(context.getText(R.string.epg_show));
			AppConfig.getConfig().setEpgShow(true);
		}
	}

	/**
	 * Flips the flag and starts a background thread for the new state: WsjmOpenThread when it
	 * becomes false, and WsjmCloseThread when it becomes true.
	 */
	public void toggleWsjm() {
		if (AppConfig.getConfig().getHBWSJM()) {
			wsjmText.setText(context.getText(R.string.wsjm_open));
			AppConfig.getConfig().setHBWSJM(false);
			new Thread(new WsjmOpenThread(this)).start();
		} else {
			wsjmText.setText(context.getText(R.string.wsjm_close));
			AppConfig.getConfig().setHBWSJM(true);
			new Thread(new WsjmCloseThread(this)).start();
		}
	}
    String ipText = "";
    String wifiHint = "";

    //获取本地ip
    private String localIp = null;
    /**
     * Returns the host address of the first non-loopback IPv4 address found across all network
     * interfaces. When none is found, or enumeration throws, it returns the literal text "null",
     * which is then shown in the WiFi upload tip.
     */
    public String getLocalIp() {
    	String ip = "null";
    	try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip2 = inet.nextElement();
                    if (!ip2.isLoopbackAddress() && ip2 instanceof Inet4Address) {
                        return ip2.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
        	return "null";
        }
        return ip;
    }

	/**
	 * Rows that open another screen or dialog set isNeedDismiss. The hide task is then only
	 * removed at the end, not re-posted; every other click re-arms it.
	 */
	@Override
	public void onClick(View v) {
		boolean isNeedDismiss = false;
		switch (v.getId()) {
			case R.id.player_menu_vol_left:
				toggleVolSet();
				break;
			case R.id.player_menu_vol_right:
				toggleVolSet();
				break;
			case R.id.player_menu_turn_left:
				toggleTurn();
				break;
			case R.id.player_menu_turn_right:
				toggleTurn();
				break;
			case R.id.player_menu_sclar_left:
				cycleScale(-1);
				break;
			case R.id.player_menu_sclar_right:
				cycleScale(1);
				break;
			// The decoder is changed and stored first, then checked. An unsupported choice stays
			// saved while the prompt or toast is shown.
			case R.id.player_menu_jiema_left:
				switchDecodeType("LEFT");
				checkDecodeSupport();
				break;
			case R.id.player_menu_jiema_right:
				switchDecodeType("RIGHT");
				checkDecodeSupport();
				break;
			case R.id.player_menu_tvstart_left:
				toggleAutoLive();
				break;
			case R.id.player_menu_tvstart_right:
				toggleAutoLive();
				break;
			case R.id.player_menu_tvsize_left:
				cycleSize(-1);
				break;
			case R.id.player_menu_tvsize_right:
				cycleSize(1);
				break;
			case R.id.player_menu_epgshow_left:
				toggleEpg();
				break;
			case R.id.player_menu_epgshow_right:
				toggleEpg();
				break;
			case R.id.player_menu_hbwsjm_left:
				toggleWsjm();
				break;
			case R.id.player_menu_hbwsjm_right:
				toggleWsjm();
				break;
			//go回看界面
			case R.id.menu_huikan: 
				// A null or empty replay address shows a toast instead of opening the replay list;
				// the menu closes either way.
				if(channel.huibo == null || channel.huibo.length() < 1) {
					Toast.makeText(context, R.string.meihuibo, Toast.LENGTH_SHORT).show();
				}else{
					// The replay list receives the channel's replay data under "huibo" and the
					// channel name under "type".
					Intent intent = new Intent(context, HuiboList.class);
					intent.putExtra("huibo", channel.huibo);
					intent.putExtra("type", channel.getName());
					((Activity)context).startActivity(intent);
				}
				dismiss();
				isNeedDismiss = true;
				break;
			// 跳转到频道列表界面
			case R.id.player_set:

				context.startActivity(new Intent(context, ManChannel.class));
				dismiss();
				isNeedDismiss = true;
				break;
			// 跳转到应用推荐界面
			case R.id.menu_tui_app:
				((Activity) context).startActivity(new Intent(context,
						AppActivity.class));
				dismiss();
				isNeedDismiss = true;
				break;
			// wifi传源
			case R.id.menu_server:
				// Looks up the device's IPv4 address so the tip can show where a PC browser should
				// connect.
				String ip = getLocalIp();
				showWifiServerTip(context, ip, MyApp.HDP_SERVER_PORT);
				break;
			// 检查软件更新
			case R.id.player_chekupdate:
				
				startUpdateCheck();
				try {
					dismiss();
				} catch (Exception e) {

				}
				break;
			// 跳转到定时切台界面
			case R.id.player_timeout:
				((Activity) context).startActivity(new Intent(context,
						TimeActivity.class));
				dismiss();
				isNeedDismiss = true;
				break;
			// 跳转到帐户绑定界面
			case R.id.menu_bangding:
				((Activity) context).startActivity(new Intent(context,
						Bangding.class));
				dismiss();
				isNeedDismiss = true;
				break;
			case R.id.menu_shengfen:
				((Activity) context).startActivity(new Intent(context,
						ShengFenActivity.class));
				dismiss();
				isNeedDismiss = true;
				break;
			case R.id.menu_clear:
				showClearDialog();
				dismiss();
				isNeedDismiss = true;
				break;
		}
		
		// Any previous countdown is cleared first, so repeated clicks never stack hide tasks.
		handler.removeCallbacks(hideTask);
		if (!isNeedDismiss) {
			handler.postDelayed(hideTask, hideDelay);
		}
	}
	/**
	 * Menu key closes the popup. Left and right run the row's action only on the first ACTION_DOWN
	 * (repeat count 0), so holding a key does not cycle values repeatedly. Down on the last row
	 * and up on the first row wrap focus to the other end. Returning false lets the platform move
	 * focus normally.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) {
			dismiss();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT  
				&& event.getAction() == KeyEvent.ACTION_DOWN  
				&& event.getRepeatCount() == 0) {  
			// Left uses the same actions as the left arrow icons in onClick.
			switch(v.getId()) {
				case R.id.player_menu_advol:
					toggleVolSet();
					break;
				case R.id.player_menu_turn:
					toggleTurn();
					break;
				case R.id.player_menu_sclar:
					cycleScale(-1);
					break;
				case R.id.player_menu_jiema:
					switchDecodeType("LEFT");
					checkDecodeSupport();
					break;
				case R.id.player_menu_tvstart:
					toggleAutoLive();
					break;
				case R.id.player_menu_tvsize:
					cycleSize(-1);
					break;
				case R.id.player_menu_epgShow:
					toggleEpg();
					break;
				case R.id.player_menu_hbwsjm:
					toggleWsjm();
					break;
				default:
					break;
		 	}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT  
				&& event.getAction() == KeyEvent.ACTION_DOWN  
				&& event.getRepeatCount() == 0) {
			// Right uses the same actions as the right arrow icons in onClick.
			switch(v.getId()) {
				case R.id.player_menu_advol:
					toggleVolSet();
					break;
				case R.id.player_menu_turn:
					toggleTurn();
					break;
				case R.id.player_menu_sclar:
					cycleScale(1);
					break;
				case R.id.player_menu_jiema:
					switchDecodeType("RIGHT");
					checkDecodeSupport();			
					break;
				case R.id.player_menu_tvstart:
					toggleAutoLive();
					break;
				case R.id.player_menu_tvsize:
					cycleSize(1);
					break;
				case R.id.player_menu_epgShow:
		            toggleEpg(); 
					break;
				case R.id.player_menu_hbwsjm:
					toggleWsjm();
					break;
				default:
					break;
		 	}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Returning true consumes the key, so the default focus search does not also move
			// focus after the wrap.
			if (v.getId() == R.id.menu_clear) { // 从最后一项循环到第一项
				volLayout.requestFocus();
				handler.removeCallbacks(hideTask);
				handler.postDelayed(hideTask, hideDelay);
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Same wrap in the other direction: up from the volume row jumps to the clear row.
			if (v.getId() == R.id.player_menu_advol) { // 从第一项循环到最后一项
				clearLayout.requestFocus();
				handler.removeCallbacks(hideTask);
				handler.postDelayed(hideTask, hideDelay);
				return true;
			}
			
		}
		
		// Every other key, including ones that did nothing, restarts the hide countdown and is
		// left unconsumed.
		handler.removeCallbacks(hideTask);
		handler.postDelayed(hideTask, hideDelay);
		return false;
	}
}

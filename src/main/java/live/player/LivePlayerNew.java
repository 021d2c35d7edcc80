/*
 * Full-screen live TV player activity. onCreate wires the shared VideoViewLayout, the overlays and
 * the exit dialog, then plays whatever the launching intent asks for. Key presses, touch gestures
 * and digit entry all turn into channel or source changes: ChannelListModel holds the selection,
 * ChannelInfoDao finds channels by number or id, and videoView plays them. Delayed UI work goes to
 * handler2 as integer message codes. Several views and the activity itself sit in static fields,
 * so the setup in onCreate must finish before key or touch handling uses them. The activity also
 * offers an update or app download from the exit dialog and imports custom channels from a
 * mytv.txt file.
 */
package live.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cpsoft.youjiao.cc01.R;
import com.orm.database.ORMDatabaseHelper;
import com.orm.database.bean.ChannelInfo;
import com.orm.database.bean.ChannelType;
import com.orm.database.dao.ChannelInfoDao;
import com.orm.database.dao.ChannelTypeDao;

import app.http.MyApp;
import app.http.ZimuService;
import hdp.channel.ChannelListModel;
import hdp.settings.AppConfig;
import hdp.settings.ScreenCache;
import hdp.url.MosaicFunSelect;
import hdp.util.DialogUtils;
import hdp.util.HdpLog;
import hdp.util.ToastUtils;
import hdp.widget.DialogBuilder;
import hdp.widget.SourceSelectListener;

import java.io.File;
import java.util.ArrayList;

public class LivePlayerNew extends BaseActivity implements
		GestureDetector.OnGestureListener, ChannelNumberListener {
	// 二维码
	public static ImageView shoppingCodeImage = null;
	/**
	 * Static, so it is shared by every instance of this activity; each successful onCreate
	 * reassigns it.
	 */
	public static VideoViewLayout videoView;
	public static View rightEpgLayer = null;
	static TextView centerSpeedText = null;
	private String logTag = "LivePlayerNew";
	ImageView radioImage;
	TextView radioTipText;
	public static StatusControlBar statusBar;
	/**
	 * Back-seek position read from the "backNum" intent extra (-1 when absent) and passed to
	 * videoView.onSourceChanged.
	 */
	private int backNum = -1;
	private String pendingNumber = "";
	private GestureDetector gestureDetector;
	PlayerMenu channelPopup;
	ChannelListPopup channelListPopup = null;
	TextView tipText, channelNumText,welcomeText;
	String[] playBackUrls = null;
	private Dialog exitDialog;
	private boolean exiting = false;
	/**
	 * True from construction, and set again in onCreate, so the first onResume after creation does
	 * not restart playback; onResume clears it, which also limits handleIntent's default-channel
	 * fallback to the launch intent.
	 */
	private boolean skipResume = true;
	public static boolean downloading = false;
	MosaicFunSelect mosaicFunSelect = new MosaicFunSelect();
	/**
	 * Handed to videoView in onCreate so the video layout can post back to this activity.
	 */
	private WeakPlayerHandler uiHandler = new WeakPlayerHandler(this);
	/**
	 * Takes integer message codes: 10 after 3 s from showTip, 100 after 5 s from
	 * showChannelNumTip, 34 when a downloaded app file already exists, and 50/51 for import
	 * success or failure.
	 */
	Handler handler2 = new UpdateHandler(this);
	/**
	 * Broadcast actions that freshReceiver is registered for in registerFreshReceivers.
	 */
	public static String freshSetAction = "FRESH_SET";
	public static String freshTimeChangeAction = "FRESH_TIME_CHANGE";
	public static String freshBackSeekAction = "FRESH_BACK_SEE";
	public static String freshEnterBackSeekAction = "FRESH_ENTER_BACK_SEE_CLICK";
	/**
	 * One receiver registered under four separate filters; a single unregisterReceiver call
	 * removes all of those registrations.
	 */
	BroadcastReceiver freshReceiver = new PlayerReceiver(this);
	private boolean fromNewIntent = false;
	private AudioManager audioManager;
	/**
	 * Highest STREAM_MUSIC volume, read once in onCreate and used as the upper clamp for right-key
	 * volume changes.
	 */
	private int maxVolume;
	/**
	 * Volume change per key press, one tenth of maxVolume and at least 1; for example, a max of 15
	 * gives 1 and a max of 100 gives 10.
	 */
	private int volumeStep = 1;
	private ServiceConnection serviceConnection;
	ZimuService zimuService;
	boolean lockFlag = false;
	// 下载进度 ProgressBar
	ProgressBar downloadProgressBar;
	// 蒙层窗口SHOW
	private DialogBuilder updateDialogBuilder;
	// 蒙层窗口 補充
	private Dialog updateDialog;
	private ProgressBar bufferProgressBar;
	static boolean retrying = false;

	// APPdFILE 路径
	String downloadDir;
	int downloadedVersion;

	private Button exitButton;

	/**
	 * Inflates exit_dialog once, from initPanels, and stores its download views and exit button in
	 * fields so startExitPicDownload, onBackPressed and onStop can reach them later.
	 */
	private Dialog createExitDialog(Context context) {
		Dialog dialog = new Dialog(this, R.style.MyDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.exit_dialog, null);
		ImageView exitPic = (ImageView) layout
				.findViewById(R.id.player_exist_bg);
		circleImage = (ImageView) layout.findViewById(R.id.ext__circle);
		rightImage = (ImageView) layout.findViewById(R.id.ext__right);
		rightLayout = (View) layout.findViewById(R.id.right_lay);
		downloadProgressBar = (ProgressBar) layout
				.findViewById(R.id.downapp_progressBar);
		Button p_p_play = (Button) layout
				.findViewById(R.id.player_exist_play_bt);
		exitButton = (Button) layout.findViewById(R.id.player_exist_exit_bt);
		TextView version = (TextView) layout.findViewById(R.id.tv_version_tips);
		PackageInfo packageInfo = null;
		String versionName = "";
		// The version name from the package manager fills the version_tips format string.
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionName = packageInfo.versionName;
		version.setText(String.format(getString(R.string.version_tips),
				versionName));
		// Focuses the exit button first; onBackPressed requests focus again after each show.
		exitButton.requestFocus();
		// The animated download icons appear only when the exit picture is enabled and ExitPicUrl
		// ends with ".apk"; a URL ending in ".jpg" or an empty URL hides both.
		if (MyApp.isShowExitPic && !MyApp.ExitPicUrl.isEmpty()) {
			if (MyApp.ExitPicUrl.endsWith(".apk")) {
				circleImage.setImageResource(R.drawable.ext_circle_anima);
				rightImage.setImageResource(R.drawable.ext_left_anima);
				circleImage.setVisibility(View.VISIBLE);
				rightImage.setVisibility(View.VISIBLE);
				AnimationDrawable circleAnimation = (AnimationDrawable) circleImage
						.getDrawable();
				circleAnimation.start();
				AnimationDrawable rightAnimation = (AnimationDrawable) rightImage
						.getDrawable();
				circleAnimation.start();
				rightAnimation.start();
				circleImage
						.setOnFocusChangeListener(new FocusAnimationListener(
								this, circleAnimation));
			} else {
				circleImage.setVisibility(View.GONE);
				rightImage.setVisibility(View.GONE);
			}
		} else {
			circleImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
		}

		// The background comes from exitpic.jpg in the app's private files directory when that
		// file exists; otherwise the layout's own image stays.
		String path = this.getFilesDir() + "/exitpic.jpg";
		// 是否使用离退图片
		if (!MyApp.isShowExitPic) {
			exitPic.setVisibility(View.GONE);

		}
		File tempFile = new File(path); // 设置背景图片
		if (tempFile.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(path);
			exitPic.setImageBitmap(bm);
		}
		// The exit and play listeners get the dialog instance, while the two download listeners
		// get only the activity.
		circleImage.setOnClickListener(new DownloadExitClickListener2(this));
		exitPic.setOnClickListener(new DownloadExitClickListener(this));
		exitButton.setOnClickListener(new ExitConfirmClickListener(this, dialog));
		p_p_play.setOnClickListener(new ToggleListClickListener(this, dialog));
		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * Handles three cases: a "ChannelNum" extra plays by channel number, a "tid"/"vid" pair
	 * selects a type and source, and with neither nothing is started here.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			// Any value of 0 or more counts as a number request; an absent extra gives -1 and
			// moves to the tid/vid branch.
			int channelNum = intent.getIntExtra("ChannelNum", -1);
			if (channelNum >= 0) {
				ChannelInfo ci = ChannelInfoDao
						.getInstance(getBaseContext()).queryByNum(
								channelNum);
				if (ci != null && !ci.hide) {
					ChannelListModel.getInstance().selectChannel(ci, null);
					videoView.playChannel(ci);
				} else {
					// A missing or hidden channel falls back to the default channel, with a toast,
					// only while skipResume is still true, i.e. for the intent handled in
					// onCreate; a later onNewIntent with a bad number does nothing.
					if (skipResume) {
						showShortToast(getString(R.string.channel_change_to_default));
						ChannelListModel.getInstance().loadDefaultChannel();
						ci = ChannelListModel.getInstance()
								.getCurrentChannelInfo();
						videoView.playChannel(ci);
					}
				}
			} else {
				// Both extras are needed; a tid without vid, or vid -1, takes the empty else
				// branch.
				String id = intent.getStringExtra("tid");
				int vid = intent.getIntExtra("vid", -1);
				if (id != null && vid != -1) {
					if (id.equals("888888")) {
						ChannelInfo ci = ChannelInfoDao.getInstance(
								getBaseContext()).queryById(
								Integer.valueOf("888888"));
						ChannelListModel.getInstance().selectChannel(ci,
								null);
						videoView.playChannel(ci);
					} else {
						// When custom channels are turned off in config, a request for any of the
						// three custom types is redirected; for example, tid equal to CUSTOM_TID02
						// becomes tid "2" with vid 1.
						if ((id.equals(ORMDatabaseHelper.CUSTOM_TID01 + ""))
								|| (id.equals(ORMDatabaseHelper.CUSTOM_TID02 + ""))
								|| (id.equals(ORMDatabaseHelper.CUSTOM_TID03 + ""))) {
							if (AppConfig.getConfig().getCloseDiy()) {
								id = "2";
								vid = 1;
							}
						}
						// Read only in this branch, so backNum keeps its previous value for
						// number-based intents.
						backNum = intent.getIntExtra("backNum", -1);
						ChannelListModel.getInstance().selectChannelById(id,
								vid);
						videoView.onSourceChanged(id, vid, backNum);
					}
				} else {
					int autoid = AppConfig.getConfig()
							.getMychannelInfovid();
					String autotid = AppConfig.getConfig()
							.getMychannelInfotid();
				}
			}
		}
	}

	/**
	 * Takes the background download's outcome. It closes the progress dialog first, then either
	 * opens the package installer or shows a retry/skip dialog with the error text.
	 */
	void handleDownloadResult(Boolean result, String error) {
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}

		if (result) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				File tempFile = new File(downloadDir, "update.apk");
				intent.setDataAndType(Uri.fromFile(tempFile),
						"application/vnd.android.package-archive");
				// The installer is launched for downloadDir/update.apk, and System.exit then ends
				// the whole process, including playback and the proxy server; an exception while
				// launching shows a toast instead.
				startActivity(intent);

				System.exit(0);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.update_apk_install_error,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// The failure dialog's buttons go to UpdateConfirmListener, which decides whether to
			// retry.
			DialogUtils.createDialog(this,
					getString(R.string.dialog_error_title), error,
					getString(R.string.dialog_downfailed_btndown),
					getString(R.string.dialog_downfailed_btnnext),
					new UpdateConfirmListener(LivePlayerNew.this)).show();
		}
	}

	/**
	 * Shows a transient tip for 3 seconds.
	 */
	private void showTip(String tip, float textSize) {
		tipText.setText(tip);
		tipText.setTextSize(textSize);
		if (tipText.getVisibility() != View.VISIBLE)
			tipText.setVisibility(View.VISIBLE);
		// Removing pending message 10 before sending a new one restarts the timer, so repeated
		// calls keep the tip visible until 3 s after the last call.
		handler2.removeMessages(10);
		handler2.sendEmptyMessageDelayed(10, 3000);
	}

	/**
	 * 设置频道数字
	 * 
	 * @param tip
	 * @param textSize
	 */
	private void showChannelNumTip(String tip, float textSize) {
		// The tip is parsed as HTML so onNumberEntered can bold the number and break lines;
		// message 100 follows the same restart-the-timer pattern with 5 s.
		channelNumText.setText(Html.fromHtml(tip));
		channelNumText.setTextSize(textSize);
		if (channelNumText.getVisibility() != View.VISIBLE)
			channelNumText.setVisibility(View.VISIBLE);
		handler2.removeMessages(100);
		handler2.sendEmptyMessageDelayed(100,
				5000);
	}

	/**
	 * Any id other than the three custom type ids gets the first custom name.
	 */
	private String customTypeName(int mainid) {
		String customName = "自定义01";
		if (mainid == ORMDatabaseHelper.CUSTOM_TID01) {
			customName = "自定义01";
		} else if (mainid == ORMDatabaseHelper.CUSTOM_TID02) {
			customName = "自定义02";
		} else if (mainid == ORMDatabaseHelper.CUSTOM_TID03) {
			customName = "自定义03";
		}
		return customName;
	}

	/**
	 * Formats the percentage into the downloading message; for example, progress 42 shows "42%".
	 */
	final void updateDownloadProgress(int progress) {
		if (updateDialogBuilder != null && updateDialog.isShowing()) {
			updateDialogBuilder.setProgress(progress);
			updateDialogBuilder.setInfoText(String.format(
					getString(R.string.msg_update_pkg_downloading), progress
							+ "%"));
		}
	}

	/**
	 * Four registrations share one receiver; unregisterFreshReceivers undoes all of them at once.
	 */
	private void registerFreshReceivers() {
		registerReceiver(freshReceiver, new IntentFilter(freshSetAction));
		registerReceiver(freshReceiver, new IntentFilter(freshTimeChangeAction));
		registerReceiver(freshReceiver, new IntentFilter(freshBackSeekAction));
		registerReceiver(freshReceiver, new IntentFilter(
				freshEnterBackSeekAction));
	}

	/**
	 * The exception is swallowed because onDestroy calls this even when onCreate redirected to
	 * StartActivity and never registered, where unregisterReceiver throws.
	 */
	private void unregisterFreshReceivers() {
		try {
			unregisterReceiver(freshReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Must run after setContentView, because statusBar is found by id in the inflated layout.
	 */
	final void initPanels() {
		exitDialog = createExitDialog(this);
		statusBar = (StatusControlBar) findViewById(R.id.statusControlBar);
		channelPopup = new PlayerMenu(this, handler2);
		channelListPopup = new ChannelListPopup(this, handler2);
	}

	/**
	 * True only when the playing channel's item id equals the id of the type selected in
	 * ChannelListModel; it is false when there is no videoView, no playing channel or no selected
	 * type.
	 */
	final boolean isCurrentTypeChannel() {
		boolean isCurrent = false;
		if (videoView != null) {
			ChannelInfo currentInfo = videoView.getCurrentChannel();
			ChannelType currentType = ChannelListModel.getInstance()
					.getSelectedType();
			if (currentInfo != null
					&& currentType != null
					&& currentInfo.getItemid() == currentType.getId()) {
				isCurrent = true;
			}
		}
		return isCurrent;
	}

	/**
	 * Reloads the menu with the model's current channel on every show, so it never displays a
	 * stale one.
	 */
	final void showChannelPopup() {
		ChannelInfo ci = ChannelListModel.getInstance().getCurrentChannelInfo();
		channelPopup.setChannel(ci);
		channelPopup.showAtLocation(videoView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Unlike showTip, this removes pending message 10 without scheduling a new one, so the
	 * back-seek tip stays until exitBackSeek hides it.
	 */
	final void showBackSeeTip() {
		tipText.setText(R.string.tiphuikan);
		tipText.setTextSize(22);
		tipText.setAlpha(0.6f * 200);
		if (tipText.getVisibility() != View.VISIBLE)
			tipText.setVisibility(View.VISIBLE);
		handler2.removeMessages(10);
	}

	/**
	 * Closes the control bar and menu popup unless the activity is already finishing.
	 */
	private void hideOverlays() {
		if (isFinishing()) {
			return;
		}
		if (statusBar != null && statusBar.isShown()) {
			statusBar.hideControls();
		}
		if (channelPopup != null && channelPopup.isShowing()) {
			channelPopup.dismiss();
		}
	}

	/**
	 * The dialog body is PlayerMenu.serverIp, and exitCountDown (8 s total with 1 s ticks) starts
	 * together with the dialog.
	 */
	final void showUpdateDialog() {
		updateDialogHolder = DialogUtils.createDialog(this,
				getString(R.string.dialog_update_title),
				PlayerMenu.serverIp,
				getString(R.string.dialog_update_btnupdate),
				getString(R.string.dialog_update_btnnext),
				new DialogResultListener(this));

		updateDialogHolder.show();
		exitCountDown.start();

	}

	/**
	 * The progress dialog must exist before the thread starts, because updateDownloadProgress and
	 * handleDownloadResult both act on updateDialog.
	 */
	final void showUpdateProgressDialog() {
		updateDialogBuilder = new DialogBuilder();
		updateDialog = updateDialogBuilder.setTheme(R.style.CustomDialog)
				.setTitle(getText(R.string.def_dialog_title).toString())
				.create(LivePlayerNew.this);
		updateDialog.show();
		// Start downloading selected update
		Thread downloadThread = new ApkDownloadThread(this);
		downloadThread.start();
	}

	/**
	 * Returns to live playback: clears the back-seek source, hides the tip and empties the shared
	 * back-seek list and screen cache.
	 */
	private void exitBackSeek() {
		videoView.setToPlayBack(null);
		tipText.setVisibility(View.GONE);
		MyApp.backnumlist.clear();
		ScreenCache.getInstance().setReady(false);
		ScreenCache.getInstance().clear();
	}

	/**
	 * On first run, the activity forwards its own intent to StartActivity and finishes, unless
	 * that intent carries fromStartActivityTag, which stops a redirect loop.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the first-run check, so even an instance that only redirects becomes
		// activeInstance.
		activeInstance = this;

		Intent intent = getIntent();
		if (AppConfig.getConfig().getIsfirst()
				&& !intent.getBooleanExtra(StartActivity.fromStartActivityTag,
						false)) {
			intent.setClass(this, StartActivity.class);
			startActivity(intent);
			finish();
		} else {
			// Everything below depends on this layout; views are looked up only after it is set.
			setContentView(R.layout.activity_player);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			skipResume = true;
			// Writes the static field, replacing any view left by an earlier instance.
			this.videoView = (VideoViewLayout) findViewById(R.id.video_view);
			centerSpeedText = (TextView) videoView
					.findViewById(R.id.center_speed);
			rightEpgLayer = (View) findViewById(R.id.right_epg_layer);
			videoView.setUIhandler(uiHandler);
			radioImage = (ImageView) findViewById(R.id.img_radio);
			radioImage.setBackgroundResource(R.drawable.radio);
			radioImage.setVisibility(View.INVISIBLE);

			radioTipText = (TextView) findViewById(R.id.tv_radio_tip);
			shoppingCodeImage = (ImageView) findViewById(R.id.img_shopping_code);
			tipText = (TextView) findViewById(R.id.tv_tip);
			welcomeText = (TextView) findViewById(R.id.tv_weltxt);
			welcomeText.setVisibility(View.INVISIBLE);
			
			
			
			channelNumText = (TextView) findViewById(R.id.tv_channel_num);
			LayoutInflater inflater = LayoutInflater.from(this);
			// Inflated with no parent, so it is not attached to the window here.
			bufferProgressBar = (ProgressBar) inflater.inflate(
					R.layout.player_buf_pro, null);

			// The activity is its own listener; onTouchEvent feeds events to this detector.
			gestureDetector = new GestureDetector(this);

			videoView.setOnClickListener(new ControlBarClickListener(this));
			setNumberListener(this);

			initPanels();

			handleIntent(getIntent());

			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Integer division gives 0 whenever maxVolume is below 10, hence the clamp to 1.
			volumeStep = maxVolume / 10;
			if (volumeStep == 0)
				volumeStep = 1;
			// 代理初始
			if (MyApp.server == null)
				MyApp.startServer();

			// The proxy server is created only if absent, then receives this activity's callback,
			// replacing any earlier one.
			MyApp.server.setCallback(new PlayerCallback(this));
			serviceConnection = new PlayerServiceConnection(this);
			// BIND_AUTO_CREATE starts ZimuService if needed; the connection object is kept so
			// onDestroy can unbind it.
			this.bindService(new Intent().setClass(this, ZimuService.class),
					serviceConnection, Context.BIND_AUTO_CREATE);

			registerFreshReceivers();

		}
	}

	/**
	 * All cleanup sits in one try, so the first exception skips the remaining steps and is only
	 * logged.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterFreshReceivers();

			if (videoView != null) {
				videoView.releaseAll();
			}
			hideOverlays();
			if (hdpGet != null) {
				hdpGet.StopGet();
			}
			if (serviceConnection != null)
				this.unbindService(serviceConnection);
			// Passing null drops every pending message and callback, including delayed tip hides,
			// so none runs after destruction.
			if (handler2 != null) {
				handler2.removeCallbacksAndMessages(null);
			}

		} catch (Exception e) {
			HdpLog.logError(e);
		}
		// The proxy shutdown has its own try so it runs even when the cleanup above failed.
		try {
			// 关闭代理服务器
			System.out.println("--销毁服务－letv--p2p－－－>");
			MyApp.closeProxyHttp();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes the file named by MyApp.app_save_adress and MyApp.appname, both set by
	 * startExitPicDownload; it does nothing if either is empty or the file is missing.
	 */
	public void deleteDownloadedApk() {
		if (!MyApp.app_save_adress.isEmpty()) {
			if (!MyApp.appname.isEmpty()) {
				File f = new File(MyApp.app_save_adress, MyApp.appname);
				Log.i(logTag, f.getAbsolutePath());
				if (f.exists()) {
					f.delete();
					Log.i(logTag, "app_save_file is delete!");
				}
			}
		}
	}

	/**
	 * An ".apk" URL is downloaded into private storage; any other URL, including an empty one, is
	 * handed to ACTION_VIEW.
	 */
	public void startExitPicDownload() {
		if ((!MyApp.ExitPicUrl.isEmpty())&&(MyApp.ExitPicUrl.endsWith(".apk"))) {

			// The file name is the text after the last "/", so a URL ending "a/b/c.apk" gives
			// "c.apk".
			int fe = MyApp.ExitPicUrl.lastIndexOf("/");

			MyApp.appname = MyApp.ExitPicUrl.substring(fe + 1);

			MyApp.app_save_adress = this.getDir("Net_App", MODE_PRIVATE)
					.getAbsolutePath();

			File f = new File(MyApp.app_save_adress, MyApp.appname);

			// An already downloaded file skips the download and posts message 34 instead.
			if (f.exists()) {

				handler2.sendEmptyMessage(34);
			} else {

				// The download runs on its own thread so the UI thread is not blocked.
				final Thread download = new Thread(
						new ExitPicDownloader(this));
				download.start();
			}

		}else{
			// If no activity can open the URL, the exception is ignored and the exit dialog stays
			// open.
			try {   
								
				Uri uri = Uri
						.parse(MyApp.ExitPicUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				exitDialog.dismiss();
	        } catch (Exception e){
	        	  
	        }
		
		}
	}

	// 视频比例改变
	protected void applyTvScale() {
		// Maps the stored scale key to a label; for example, "4X3" shows "4:3", and an unknown key
		// leaves the label null.
		String txtScale = null;
		String vScale = AppConfig.getConfig().getTvScale();
		if (vScale.equals("quanping")) {
			txtScale = getText(R.string.def).toString();
		} else if (vScale.equals("4X3")) {
			txtScale = "4:3";

		} else if (vScale.equals("16X9")) {
			txtScale = "16:9";
		} else if (vScale.equals("yuanshi")) {
			txtScale = getText(R.string.yuanshibilie).toString();
		}

		// The layout is recomputed from config each time, and the label shows through showTip for
		// 3 s.
		videoView.adjustVideoLayout();
		showTip(txtScale, 25);
	}

	/**
	 * 导入自定义频道模式
	 */
	public void importCustomChannels(int diypos) {
		// Slot 1, 2 or 3 picks the custom type id and the base channel number (94600, 95600 or
		// 96600); any other value falls back to slot 1.
		int cmainid = ORMDatabaseHelper.CUSTOM_TID01;
		int efnum = 94600;
		if (diypos == 1) {
			cmainid = ORMDatabaseHelper.CUSTOM_TID01;
			efnum = 94600;
		} else if (diypos == 2) {
			cmainid = ORMDatabaseHelper.CUSTOM_TID02;
			efnum = 95600;
		} else if (diypos == 3) {
			cmainid = ORMDatabaseHelper.CUSTOM_TID03;
			efnum = 96600;
		}

		try {
			// 扫描本地以便生成list
			File tempFile = null;

			// Reads mytv.txt from external storage when it is mounted, otherwise from the app
			// cache directory.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				tempFile = new File(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/mytv.txt");
			} else {
				tempFile = new File(this.getCacheDir().getAbsolutePath()
						+ "/mytv.txt");
			}
			// lastModified is 0 for a missing file; the value is saved to config only after a
			// successful parse.
			long fileMytvTime = 0l;
			if (tempFile != null)
				fileMytvTime = tempFile.lastModified();
			if (tempFile.exists()) {
				ArrayList<String[]> urlList = MyApp.parseTxt(tempFile);
				if (urlList == null || urlList.size() == 0) {
					ToastUtils.showToast(this, "文件解析异常");
					return;
				}
				ArrayList<ChannelInfo> diyChannels = new ArrayList<ChannelInfo>();
				// Each parsed entry is [name, url]; ";" separators in the URL become "#", the
				// multi-source delimiter.
				for (int i = 0, size = urlList.size(); i < size; i++) {
					String name = urlList.get(i)[0];
					String url = urlList.get(i)[1].replace(";", "#");
					boolean exist = false;
					// Entries with a name already seen are merged into the earlier channel by
					// appending "#" plus the URL, so no duplicate names are inserted.
					for (ChannelInfo ci : diyChannels) {
						if (name.equals(ci.getName())) {
							exist = true;
							ci.setUrllist(ci.getUrllist() + "#" + url);
							break;
						}
					}
					if (!exist) {
						ChannelInfo ci = new ChannelInfo();
						// The number comes from the entry index, not the channel count, so merged
						// duplicates leave gaps: in slot 2, with lines A, B, A, channel A is 95600
						// with both URLs, B is 95601, and 95602 is unused.
						int num = efnum + i;
						ci.setNum(num + "");
						ci.setId(num);
						ci.setName(name);
						ci.setUrllist(url);
						ci.setItemid(cmainid);
						ci.setEpgid("");
						diyChannels.add(ci);
					}

				}
				// 清理后插入
				ChannelInfoDao.getInstance(MyApp.getApp())
						.deleteChannelByTypeId(cmainid);
				// The type's old channels were deleted first, so the import replaces them instead
				// of adding to them.
				boolean result = ChannelInfoDao.getInstance(MyApp.getApp())
						.insert(diyChannels);
				// 插入类型
				ChannelType type = new ChannelType();
				// The type is inserted only if missing, so repeated imports reuse the same type
				// row.
				type.setId(cmainid);
				type.setMain(1);
				type.setName(customTypeName(cmainid));
				ChannelTypeDao.getInstance(MyApp.getApp()).insertIfNotExists(
						type);

				// The timestamp is stored whatever the insert result; handler2 then gets 50 on
				// success or 51 on failure, and the source file is deleted.
				AppConfig.getConfig().setMytvtime(fileMytvTime);
				if (result) {
					handler2.sendEmptyMessage(50);
				} else {
					handler2.sendEmptyMessage(51);
				}

				if (tempFile != null && tempFile.exists()) {
					// 删除导入文件
					tempFile.delete();
				}
			}
		} catch (Exception e) {
			if (e != null)
				e.printStackTrace();
			// Any exception during parsing or database work reports failure through message 51.
			handler2.sendEmptyMessage(51);
		}
	}

	/**
	 * Returns true only when the gesture detector consumed the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (gestureDetector.onTouchEvent(e))
			return true;
		return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	/**
	 * A swipe counts only when it moves more than 30 px on one axis and under 30 px on the other.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float x2 = e2.getX();
		float y2 = e2.getY();

		float x = x2 - e1.getX();
		float y = y2 - e1.getY();

		// For example, dx 80 and dy 10 calls changeSourceBy(1), and dy 60 with dx 0 calls
		// changeSource(1); a diagonal such as 40/40 does nothing but is still reported as
		// consumed.
		if (x > 30 && Math.abs(y) < 30) {
			videoView.changeSourceBy(1);
		} else if (x < -30 && Math.abs(y) < 30) {
			videoView.changeSourceBy(-1);
		} else if (y > 30 && Math.abs(x) < 30) {
			videoView.changeSource(1);
		} else if (y < -30 && Math.abs(x) < 30) {
			videoView.changeSource(-1);
		}
		return true;
	}

	/**
	 * A long press opens HuiboList with the current channel's huibo data and name when that data
	 * is non-empty; otherwise it hides the controls.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		ChannelInfo info = ChannelListModel.getInstance()
				.getCurrentChannelInfo();
		if (info.huibo != null && info.huibo.length() > 0) {
			Intent intent = new Intent(LivePlayerNew.this, HuiboList.class);
			intent.putExtra("huibo", info.huibo);
			intent.putExtra("type", info.getName());
			startActivity(intent);
		} else {
			if (getWindow() != null)
				statusBar.setControlsVisible(false);
		}

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Hides the controls, syncs the model's selection to the playing channel when the selected
	 * type differs, then opens the channel list at the model's index.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		if (statusBar != null && statusBar.isShown())
			statusBar.hideControls();
		if (!isCurrentTypeChannel()) {
			ChannelListModel.getInstance().selectChannel(
					videoView.getCurrentChannel(), videoView.getCurrentType());
		}
		int channelIndex = ChannelListModel.getInstance().getInfoIndex();
		channelListPopup.loadChannelType(null, channelIndex, 1);
		channelListPopup.showAtLocation(videoView, Gravity.LEFT,
				0, 0);

		return false;
	}

	/**
	 * The flag marks that the intent came from onNewIntent and is cleared by the next onResume.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		fromNewIntent = true;
		handleIntent(intent);
	}

	@Override
	public void onNumberEntered(int number) {
		/* 设置频道数字提示 */
		try {
			// 0 is reserved for switching to the backup channel, not a channel number.
			if (number == 0) {
				if (videoView != null)
					videoView.switchToBackupChannel();
			} else {
				// Numbers up to 999999 show the number in bold plus matching channel names; larger
				// numbers show an empty tip at size 60.
				if (number <= 999999) {
					Log.i("111", new StringBuilder().append(number).toString());
					ArrayList<String> names = ChannelInfoDao
							.getInstance(getBaseContext()).searchByNumKey(
									number);
					StringBuffer namebuffer = new StringBuffer();
					namebuffer.append("<big><strong>").append(number)
							.append("</strong></big>").append("<br>");
					// At most five names are shown: with seven matches, indexes 0 to 4 are
					// appended, with "<br>" after 0 to 3, then the loop breaks at 4; with two
					// matches, only one "<br>" is added.
					for (int i = 0, size = names.size(); i < size; i++) {
						Log.i("111", names.get(i));
						namebuffer.append(names.get(i));
						if (i < size - 1 && i < 4) {
							namebuffer.append("<br>");
						}
						if (i == 4) {
							break;
						}
					}
					showChannelNumTip(
							new StringBuilder().append(namebuffer.toString())
									.toString(), 30);
				} else {
					showChannelNumTip("", 60);
				}
			}
		} catch (Exception e) {
			HdpLog.logError(e);
		}

	}

	@Override
	public void onNumberCommitted(int number) {
		/* 跳转到指定频道 */
		if (number < 999999) {
			// Only numbers below 999999 are looked up; missing or hidden channels are ignored and
			// any exception is swallowed.
			try {
				ChannelInfo ci = ChannelInfoDao
						.getInstance(getBaseContext()).queryByNum(number);
				// After playing, the list index is synced to the playing channel's id so the
				// channel list opens on it.
				if (ci != null && !ci.hide) {
					ChannelListModel.getInstance().selectChannel(ci, null);
					videoView.playChannel(ci);
					ChannelListModel.getInstance().setInfoIndexById(
							videoView.getCurrentChannel().getId());
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * With the control bar open, back posts FocusAndHideRunnable and makes the time-shift bar
	 * unfocusable instead of leaving.
	 */
	@Override
	public void onBackPressed() {
		if (statusBar.isShown()) {
			new Handler().post(new FocusAndHideRunnable(this));
			if (StatusControlBar.timeShiftBar != null) {
				StatusControlBar.timeShiftBar.setFocusable(false);
			}
		} else if (StartActivity.thirdPartyFlag == 1) {
			// Third-party launches finish directly without the exit dialog.
			finish();
		} else {
			if (this.getWindow() != null) {
				exitDialog.show();
				exitButton.requestFocus();
			}
		}
	}

	/**
	 * Only ACTION_DOWN events are handled here; anything not consumed goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// A pending province change is consumed once, refreshing the current channel and type
			// before the key is handled.
			if (MyApp.isChangeProv) {
				MyApp.isChangeProv = false;
				videoView.refreshCurrentChannel();
				videoView.refreshCurrentType();
			}
			// Only the first press counts; held-key repeats fall through to the superclass.
			if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
				if (event.getRepeatCount() == 0) {
					// 回看情况 关闭
					if (statusBar != null && statusBar.isShown()) {
						// With the control bar open, OK returns to the channel's last source and
						// to live playback instead of opening the list.
						int currIndex = videoView.currentChannel.lastSource;
						videoView.currentChannel.currentIndex = currIndex;
						videoView.selectSource(currIndex);
						statusBar.setPlayingIcon(currIndex);
						statusBar.resetToLive();
						return true;
					}

					if (statusBar != null)
						statusBar.resetToLive();
					// needsReload forces the list to rebuild, after the model selection is synced
					// to the playing channel.
					channelListPopup.showAtLocation(videoView,
							Gravity.LEFT, 0, 0);
					if (!isCurrentTypeChannel()) {
						ChannelListModel.getInstance().selectChannel(
								videoView.getCurrentChannel(),
								videoView.getCurrentType());
					} else {
						if (videoView.getCurrentChannel() != null)
							ChannelListModel.getInstance().setInfoIndexById(
									videoView.getCurrentChannel().getId());
					}
					int channelIndex = ChannelListModel.getInstance()
							.getInfoIndex();
					channelListPopup.needsReload = true;
					channelListPopup.loadChannelType(null, channelIndex, 1);
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				// MENU toggles the menu, creating it first if it was never built.
				if (channelPopup == null) {
					if (statusBar.isShown())
						statusBar.hideControls();
					channelPopup = new PlayerMenu(this, handler2);
					showChannelPopup();
				} else {
					if (channelPopup.isShowing()) {
						channelPopup.dismiss();
					} else {
						showChannelPopup();
					}
				}
			} else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
				// With the bar open, DOWN plays the current channel and UP is left to the
				// superclass.
				if (statusBar.isShown()) {
					if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
						statusBar.playCurrentChannel();
					}
				} else {
					// Any up/down zapping first leaves back-seek mode, then the first press
					// switches channel: DOWN is -1 and UP is +1.
					exitBackSeek();
					if (event.getRepeatCount() == 0) {
						int step = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? -1
								: 1;
						// The model is first pointed at the playing channel's own type, so the
						// switch steps through that type's list.
						if (!isCurrentTypeChannel()) {
							ChannelType ct = ChannelTypeDao.getInstance(
									activeInstance).getByChannelTypeId(
									videoView.getCurrentChannel().getItemid());
							ChannelListModel.getInstance().selectChannel(
									videoView.getCurrentChannel(), ct);
						}

						videoView.switchChannelWithSave(step, true);
						return true;
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_0) {

				if (tipText == null) { // 备用源
					if (videoView != null)
						videoView.switchToBackupChannel();
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_PROG_RED || keyCode == KeyEvent.KEYCODE_STAR) {
				// Opens the selection for the current channel only when the bar is hidden; the key
				// is consumed either way.
				if (!statusBar.isShown()) {
					ChannelInfo currentChannelInfo = ChannelListModel
							.getInstance().getCurrentChannelInfo();
					onChannelSelected(this, currentChannelInfo);
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_PROG_GREEN
					|| keyCode == KeyEvent.KEYCODE_POUND) {

				if (getWindow() == null)
					return true;

				// GREEN and "#" toggle the control bar.
				if (statusBar.isShown()) {
					statusBar.hideControls();
				} else {
					statusBar.setControlsVisible(true);
				}

				return true;
			} else if (keyCode == KeyEvent.KEYCODE_PROG_YELLOW) {
				// YELLOW changes the scale but is not consumed, so the superclass also sees it.
				applyTvScale();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { // 音量。。
				// In volume mode, LEFT and RIGHT change STREAM_MUSIC by volumeStep, clamped to 0
				// and maxVolume; for example, with max 15 and current 0, LEFT gives -1, which is
				// clamped to 0.
				if (AppConfig.getConfig().getVolSet()) {
					int currVolume = audioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					int newVolume;
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						newVolume = currVolume - volumeStep;
						if (newVolume < 0)
							newVolume = 0;
					} else {
						newVolume = currVolume + volumeStep;
						if (newVolume > maxVolume)
							newVolume = maxVolume;
					}
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							newVolume, AudioManager.FLAG_SHOW_UI);
					return true;
				} else if (event.getRepeatCount() == 0
						&& this.getWindow() != null) {
					if (statusBar.isShown()) {
						if (statusBar.getVisibility() != View.VISIBLE) {
							statusBar.setVisibility(View.VISIBLE);
							statusBar.animate().alpha(1f).setDuration(300)
									.start();
						}
						if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
							statusBar.focusSeekBar();
							return true;
						}
						// LEFT on the channel's first source (lastSource 0) moves focus to
						// back-seek instead of switching source.
						if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
								&& videoView.currentChannel != null
								&& videoView.currentChannel.lastSource == 0) {
							System.out.println("back--see----focus!-->");
							statusBar.focusBackSeek();
							return true;
						}

						// Otherwise the source moves by ±1 and plays, and the icon is then set
						// from playingFlag, read before the switch.
						int step = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1
								: -1;
						int playingFlag = StatusControlBar.playingFlag;
						statusBar.switchSource(videoView.currentChannel, step,
								true);
						statusBar.playCurrentChannel();
						statusBar.setPlayingIcon(playingFlag);
						return true;
					} else {
						// With the bar hidden, the first LEFT or RIGHT shows the bar and replays
						// the current channel, marking its current source index.
						statusBar.setControlsVisible(true);
						statusBar.playCurrentChannel();
						int currSourceIndex = videoView.currentChannel.currentIndex;
						statusBar.setPlayingIcon(currSourceIndex);
						return true;
					}
				}

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.baidu.a.e.b(this);

	}

	/**
	 * The first resume after onCreate only clears skipResume; later resumes restart playback
	 * stopped by onStop.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (skipResume) {
			skipResume = false;

		} else if (videoView != null) {
			videoView.onResumePlayback();

		}
		fromNewIntent = false;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Hides every overlay and stops the player; onResumePlayback brings playback back on the next
	 * onResume.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (statusBar != null && statusBar.isShown())
			statusBar.hideControls();
		if (channelPopup != null && channelPopup.isShowing()) {
			channelPopup.dismiss();
		}
		if (exitDialog != null && exitDialog.isShowing())
			exitDialog.dismiss();
		if (videoView != null) {
			videoView.stopPlayer();
		}
	}

	/*升级对话框*/
	Dialog updateDialogHolder = null;
	/**
	 * The most recently created instance; key handling uses it as the DAO context.
	 */
	public static Activity activeInstance = null;
	/* 升级对话框 结束倒计时 */
	CountDownTimer exitCountDown = new DismissCountdownTimer(this, 8000, 1000);
	/**
	 * Static, so a single listener instance is shared by all instances of this activity.
	 */
	static SourceSelectListener sourceSwitchListener = new SourceSwitchListener();
	/**
	 * Filled in by createExitDialog.
	 */
	ImageView circleImage, rightImage;
	View rightLayout;

}

/*
 * Runs the startup screen: onCreate registers a receiver for the activity's own download
 * broadcasts, builds the splash view, then initData reads keys, resets flags and checks the
 * network before update checking starts. Helper classes in the package (receivers, handlers,
 * listeners, runnables, timers) each get this activity in their constructor and call back through
 * its package-private methods or the static access bridges. Native library downloads run on
 * AsyncTask threads and report progress, success or failure only as broadcasts with action
 * downActionKey. The receiver must stay registered from onCreate until onDestroy for those reports
 * to arrive.
 */
package live.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cpsoft.youjiao.cc01.R;
import com.orm.database.bean.Plugin;
import com.orm.database.dao.DaoHelper;
import com.orm.database.dao.PluginDao;

import com.evretix.jni.DecodeKey;
import app.http.MyApp;
import app.http.NetworkHelper;
import app.http.ServiceManager;
import hdp.javabean.AppInfo;
import hdp.settings.AppConfig;
import hdp.settings.ScreenCache;
import hdp.util.CacheStore;
import hdp.util.DialogUtils;
import hdp.util.FileDownloader;
import hdp.util.HdpLog;
import hdp.util.HttpHelper;
import hdp.util.ZipUtil;
import hdp.widget.DialogBuilder;
import hdp.widget.DownloadDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class StartActivity extends Activity {
    /**
     * Set in onCreate from the launching intent's "thirdParty" extra, or -1 when absent; the value
     * 1 makes initView show only the plain loading view.
     */
    public static int thirdPartyFlag = -1;
    public static String fromStartActivityTag = "fromStartActivity";
    /**
     * These three static flags are set to false again in every initData call; being static, they
     * outlive this activity instance.
     */
    public static boolean updateChecked = false;
    public static boolean pendingRestart = false;
    public static boolean hasPendingDownload = false;

    // Keys of the download broadcasts
    public static String downActionKey = "FLAG_DOWN_ACTION";
    public static String downShowDiagKey = "FLAG_DOWN_SHOW_DIAG";
    /**
     * Extra name under which sendDownloadBroadcast stores the event key, which is one of
     * downProgressKey, downFailKey or downSucKey; progress events also carry the percentage under
     * "size".
     */
    public static String downKeyExtra = "FLAG_DOWN_KEY";
    public static String downProgressKey = "FLAG_DOWN_PRO";
    public static String downFailKey = "FLAG_DOWN_FAIL";
    public static String downSucKey = "FLAG_DOWN_SUC";

    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    ProgressBar soProgress = null;
    Plugin pendingPlugin = null;
    Dialog downloadDialog;
    DialogBuilder loadingDialogBuilder = null;
    private Dialog progressDialog;
    private DialogBuilder dialogBuilder;
    CacheStore channelStore = null;
    String updateMessage;
    HttpHelper progressHolder = new HttpHelper();
    Dialog updateDialog = null;
    String versionInfo = "";
    String lastError = "";
    String apkDir;
    int maxRetries = 3;
    int retryDelay = 1;
    long splashDelay = 2000L;
    int versionCode;
    int downloadPercent;
    int retryCount;
    boolean updateAvailable = false;
    boolean resumeFlag = false;
    boolean needsRestart = false;
    boolean skipDownload = false;
    boolean backPressed = false;
    /**
     * Target folder for copyAssetZip, which unpacks the bundled archive here on every resume.
     */
    private String serverDir = MyApp.getApp().getFilesDir().getAbsolutePath() + File.separator + "hdpserver";
    public View startView;
    public TextView loadTextView;
    public TextView versionText;
    /**
     * Holds each plugin's name and time; downloadPlugins compares the stored time with the
     * server's time to decide whether to fetch a plugin again.
     */
    PluginDao pluginDao = PluginDao.getInstance(getApplication());
    boolean isLoading = false;
    DaoHelper daoHelper = DaoHelper.getInstance();
    private String startImagePath = null;
    private String soKeyUrl = "http://live.sample.example/apk_api/sokey.txt";
    String channelUpdateTime = null;
    String keyOne = "";
    String keyTwo = "";
    String urlOne = "";
    String urlTwo = "";
    /**
     * Each helper below gets this activity as its constructor argument and calls back into it.
     */
    BroadcastReceiver downloadReceiver = new StartReceiver(this);
    Handler handler = new StartHandler(this);
    Runnable checkUpdateTask = new BangListLoader(this);
    Runnable uuidTask = new BangCheckTask(this);
    Runnable retryTask = new ChannelLoadTask(this);
    boolean networkReady = false;
    boolean updating = false;
    Handler soHandler = new SoHandler(this);
    Intent broadcastIntent = new Intent();
    boolean libcdeDownloading = false;
    File pluginFile = null;
    /**
     * Counts down 5000 ms in 1000 ms ticks; showUpdateDialog starts it and onDestroy cancels it.
     */
    CountDownTimer autoUpdateTimer = new DismissTimer(this, 5000L, 1000L);

    /**
     * Writes only when dialogBuilder is set and its dialog is showing; showLoadingDialog assigns
     * both fields together, so a set builder implies a dialog exists. For a progress of 42, the
     * message is filled with "42%".
     */
    private void updateProgress(int progress) {
        if (dialogBuilder != null && progressDialog.isShowing()) {
            dialogBuilder.setProgress(progress);
            dialogBuilder.setMessage(String.format(getString(R.string.msg_update_pkg_downloading),
                    progress + "%"));
        }
    }

    /**
     * The content view is given a minimum size of a quarter of the screen in each dimension; on a
     * 1920x1080 display that is at least 480 wide and 270 high.
     */
    private void showDownloadAppDialog(AppInfo.NetApp app) {
        android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;

        View view = getLayoutInflater().inflate(R.layout.download_app, null);
        view.setMinimumHeight(screenHeight / 4);
        view.setMinimumWidth(screenWidth / 4);
        View titleView = getLayoutInflater().inflate(R.layout.download_app_title, null);
        ImageView iconView = (ImageView) view.findViewById(R.id.download_app_icon);

        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.load)
                .showImageForEmptyUri(R.drawable.load).showImageOnFail(R.drawable.load)
                .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(25)).build();
        // displayImage needs an initialised ImageLoader singleton, so the default configuration is
        // applied here each time the dialog is built.
        imageLoader.init(ImageLoaderConfiguration.createDefault(StartActivity.this));
        imageLoader.displayImage(app.icon, iconView, imageOptions);

        TextView descText = (TextView) view.findViewById(R.id.download_app_description);
        descText.setText(app.description);
        TextView nameText = (TextView) view.findViewById(R.id.download_app_name);
        nameText.setText(app.name);

        final AlertDialog dialog = new AlertDialog.Builder(StartActivity.this)
                .setCustomTitle(titleView)
                .setView(view)
                .setPositiveButton(R.string.download_now, new DownloadConfirmListener(this, app))
                .setNegativeButton(R.string.cans, new DeclineListener(this)).create();

        dialog.show();
        dialog.setOnDismissListener(new DismissListener(this));
    }

    // Bridges used by the helper classes of this package to reach the private steps
    static void accessUpdateProgress(StartActivity activity, int progress) {
        activity.updateProgress(progress);
    }

    static void accessShowDownloadAppDialog(StartActivity activity, AppInfo.NetApp app) {
        activity.showDownloadAppDialog(app);
    }

    static void accessOnApkDownloaded(StartActivity activity, Boolean success, String message) {
        activity.onApkDownloaded(success, message);
    }

    static void accessShowFileDownloadDialog(StartActivity activity, String url, File file) {
        activity.showFileDownloadDialog(url, file);
    }

    static void accessDownloadPlugins(StartActivity activity, ArrayList<Plugin> plugins) {
        activity.downloadPlugins(plugins);
    }

    /**
     * On success, hands apkDir/update.apk to the package installer with a VIEW intent and ends the
     * process; if launching throws, shows a toast and posts message 1 to the handler one second
     * later. On failure, shows the message in an error dialog whose buttons DownloadFailedListener
     * handles.
     */
    private void onApkDownloaded(Boolean success, String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (success) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(new File(apkDir, "update.apk")),
                        "application/vnd.android.package-archive");
                startActivity(intent);
                // The process is terminated here as soon as the installer activity has been
                // launched.
                System.exit(0);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.update_apk_install_error, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(1, 1000L);
            }
        } else {
            DialogUtils.createDialog(this, getString(R.string.dialog_error_title), message,
                    getString(R.string.dialog_downfailed_btndown),
                    getString(R.string.dialog_downfailed_btnnext), new DownloadFailedListener(this)).show();
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so it closes only through its
     * button or the listener; ApkInstallListener receives both the dialog and the target file for
     * the completion step.
     */
    private void showFileDownloadDialog(String url, File file) {
        DownloadDialog dialog = new DownloadDialog(this, url, file.getAbsolutePath());
        dialog.setDownloadListener(new ApkInstallListener(this, dialog, file));
        dialog.setButton(getText(R.string.cans), new DialogConfirmListener(this, dialog));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * For each plugin, the target is filesDir/name.so when the url ends in ".so" and
     * filesDir/name.jar otherwise. A download happens when no record is stored, the stored time
     * differs, or the file is missing. For example, a stored time "A" and a server time "B" cause
     * a fresh fetch even if the file is present.
     */
    private void downloadPlugins(ArrayList<Plugin> plugins) {
        for (Plugin plugin : plugins) {
            Plugin existing = pluginDao.getPlugin(plugin.name);
            String fileName;
            if (plugin.url.endsWith(".so")) {
                HdpLog.printMessage("--检测到－so----file---" + plugin.name + plugin.url + plugin.time);
                fileName = getFilesDir().getAbsolutePath() + "/" + plugin.name + ".so";
            } else {
                fileName = getFilesDir().getAbsolutePath() + "/" + plugin.name + ".jar";
            }
            File file = new File(fileName);
            if (existing == null || !existing.time.equals(plugin.time) || !file.exists()) {
                try {
                    HdpLog.printMessage("下载插件－－－－>" + plugin.name + plugin.url + "<------->" + plugin.time + "--url:>" + plugin.url);
                    // The libcde library is not fetched in this loop; unless its time equals the
                    // fixed value, it is kept in pendingPlugin with libcdeDownloading set so
                    // downloadSo can fetch it later.
                    if (plugin.url.endsWith(".so") && plugin.name.equals("libcde")) {
                        // the libcde library is fetched later through its own dialog
                        if (!plugin.time.equals("20150801")) {
                            pendingPlugin = plugin;
                            libcdeDownloading = true;
                        }
                    } else if (!TextUtils.isEmpty(plugin.url) && plugin.url.indexOf("http") != -1) {
                        FileDownloader.download(fileName, plugin.url);
                    } else {
                        System.out.println("----fail--to----download---plugins--->");
                    }
                    // The record is stored even when the url was skipped or libcde was deferred,
                    // so the stored time matches the server's afterwards; only the exception path
                    // below skips this insert.
                    pluginDao.insertPlugin(plugin);
                } catch (Exception e) {
                    // After an exception, one more download is tried with the same path and url; a
                    // second failure is ignored and no record is stored.
                    try {
                        System.err.println("下载plugins---失败，重试一次" + plugin.name + "url->" + plugin.url);
                        FileDownloader.download(fileName, plugin.url);
                    } catch (Exception e2) {
                    }
                }
            }
        }
    }

    /**
     * Keeps both the builder and the dialog in fields so other code in the package can reach them
     * after creation.
     */
    final void showSoDialog(Plugin plugin) {
        loadingDialogBuilder = new DialogBuilder();
        downloadDialog = loadingDialogBuilder.setTheme(R.style.CustomDialog).setTitle(getText(R.string.download_so_title).toString()).create(this);
        if (!downloadDialog.isShowing()) {
            downloadDialog.show();
        }
    }

    /**
     * AsyncTask.execute(Runnable) uses the serial executor by default, so PrepareFileTask finishes
     * before DownloadFileTask begins.
     */
    private void startDownloads(String url, File targetFile) {
        AsyncTask.execute(new PrepareFileTask(this, targetFile));
        AsyncTask.execute(new DownloadFileTask(this, url, targetFile));
    }

    private void initView() {
        this.startView = getLayoutInflater().inflate(R.layout.startbackg, null);
        this.versionText = (TextView) this.startView.findViewById(R.id.banben);
        this.soProgress = (ProgressBar) this.startView.findViewById(R.id.progress_so);
        this.loadTextView = (TextView) this.startView.findViewById(R.id.start_load_tv);

        // The version label is the banben string followed by the path held in ScreenCache.
        this.versionText.setText(new StringBuilder(String.valueOf(getString(R.string.banben))).append(ScreenCache.getInstance().getPath()).toString());
        this.startImagePath = getFilesDir() + "/start.jpg";
        // The stored start.jpg replaces the background only when this is not the first run, the
        // file exists, and MyApp.IsGiMiDevice is false.
        if (!AppConfig.getConfig().getIsfirst() && new File(this.startImagePath).exists() && !MyApp.IsGiMiDevice) {
            this.startView.setBackgroundDrawable(Drawable.createFromPath(this.startImagePath));
        }

        // The view is set as content before the third-party branch, which then only hides or shows
        // children of the already attached view.
        setContentView(this.startView);

        // started by a third party: show only the plain loading view
        if (thirdPartyFlag == 1) {
            this.startView.findViewById(R.id.third_loading).setVisibility(View.VISIBLE);
            this.startView.setBackgroundResource(0);
            this.versionText.setVisibility(View.GONE);
            this.loadTextView.setVisibility(View.GONE);
            this.soProgress.setVisibility(View.GONE);
            this.startView.findViewById(R.id.about_progress).setVisibility(View.GONE);
        }
    }

    /**
     * Blocks while streaming, so it has to run off the main thread, because Android rejects
     * network I/O on the main thread. Each 1024-byte read sends a progress broadcast; a read of
     * zero or less sends downSucKey and closes both streams, and any exception sends downFailKey.
     */
    final void downloadToFile(String url, File target) {
        try {
            URL downloadUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.connect();
            int totalSize = connection.getContentLength();
            InputStream inputStream = connection.getInputStream();
            if (target != null && target.exists()) {
                target.delete();
            }
            try {
                Runtime.getRuntime().exec("chmod 777 " + target.getAbsolutePath());
            } catch (IOException e) {
            }
            FileOutputStream fileOutputStream = new FileOutputStream(target);
            byte[] buffer = new byte[1024];
            int downloaded = 0;
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    sendDownloadBroadcast(downSucKey, 0);
                    fileOutputStream.close();
                    inputStream.close();
                    return;
                }
                downloaded += read;
                // The percentage uses float division of bytes so far by the content length; for
                // example, 51200 of 204800 bytes gives 25.
                downloadPercent = (int) (((float) downloaded / totalSize) * 100.0f);
                sendDownloadBroadcast(downProgressKey, downloadPercent);
                fileOutputStream.write(buffer, 0, read);
            }
        } catch (MalformedURLException e1) {
            sendDownloadBroadcast(downFailKey, 0);
        } catch (Exception e2) {
            sendDownloadBroadcast(downFailKey, 0);
        }
    }

    private void initData() {
        // GetList returns a '#'-separated list, and the fourth and fifth fields (indexes 3 and 4)
        // become keyOne and keyTwo, so the list must have at least five fields.
        String keyList = DecodeKey.GetList();
        String[] keys = keyList.split("#");
        this.keyOne = keys[3];
        this.keyTwo = keys[4];

        // Only when gimiuid is "-1" and the UUID is longer than 8 characters is the control
        // service closed and uuidTask run on a new thread.
        if (AppConfig.getConfig().getgimiuid().equals("-1")) {
            if (AppConfig.getConfig().GetUUID().length() > 8) {
                MyApp.closeControlService(getBaseContext());
                new Thread(this.uuidTask).start();
            }
        }
        updateChecked = false;
        pendingRestart = false;
        hasPendingDownload = false;

        // leCache.txt is removed at every start, so nothing cached in it carries over between
        // launches.
        File tunnelsFile = new File(getFilesDir().getAbsolutePath() + File.separator + "leCache.txt");
        if (tunnelsFile.exists()) {
            tunnelsFile.delete();
        }

        // Runs last, after the flags are reset, because it may start the check thread at once.
        checkNetwork();
    }

    /**
     * Copies assets/hdp.zip into the files folder in 1 KB chunks and then unzips it into
     * serverDir. Any failure is only logged. Because onResume calls it, the archive is copied
     * again on every resume.
     */
    private void copyAssetZip() {
        try {
            File zipFile = new File(MyApp.getApp().getFilesDir().getAbsoluteFile() + File.separator + "hdp.zip");
            FileOutputStream fos = new FileOutputStream(zipFile);
            InputStream is = getAssets().open("hdp.zip");
            byte[] buffer = new byte[1024];
            int len = is.read(buffer);
            while (len > 0) {
                fos.write(buffer, 0, len);
                len = is.read(buffer);
            }
            fos.flush();
            is.close();
            fos.close();
            ZipUtil.unzip(zipFile, serverDir);
        } catch (Exception e) {
            HdpLog.logError(e);
        }
    }

    final void onDownloadReady() {
    }

    final void onDownloadDone() {
    }

    final void showServerBusyDialog() {
        // The single button's FinishOnClickListener handles leaving the screen.
        DialogUtils.createDialog(this, "错误提示", "服务器繁忙，请稍后重试", "退出", new FinishOnClickListener(this)).show();
    }

    final void startCheckTask() {
        new CheckTaskThread(this).start();
    }

    /**
     * The 5-second timer starts together with the dialog; DismissTimer receives this activity, so
     * it can act on updateDialog.
     */
    final void showUpdateDialog() {
        this.updateDialog = DialogUtils.createDialog(this, getString(R.string.dialog_update_title), this.updateMessage, getString(R.string.dialog_update_btnupdate), getString(R.string.dialog_update_btnnext), new UpdateDialogListener(this));
        this.updateDialog.show();
        this.autoUpdateTimer.start();
    }

    final void showLoadingDialog() {
        // dialogBuilder and progressDialog are both set before LoadingThread starts, so
        // updateProgress calls made during loading find them.
        this.dialogBuilder = new DialogBuilder();
        this.progressDialog = this.dialogBuilder.setTheme(R.style.CustomDialog).setTitle(getText(R.string.def_dialog_title).toString()).create(this);
        this.progressDialog.show();
        new LoadingThread(this).start();
    }

    private void showWifiDialog() {
        DialogUtils.createDialog(this, R.string.def_dialog_title, R.string.setwifi, R.string.set, R.string.quit, new WifiDialogListener(this)).show();
    }

    /**
     * There are three paths: a boot start ("AutoBoot" extra) waits for connectivity broadcasts, no
     * network shows the Wi-Fi dialog, and otherwise message 11 is sent and the check thread
     * starts.
     */
    private void checkNetwork() {
        if (getIntent().getBooleanExtra("AutoBoot", false)) {
            // started at boot: wait for the network to come up
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // A new receiver instance is registered here and not kept in a field.
            registerReceiver(new NetworkChangeReceiver(this), mFilter);
        } else if (!NetworkHelper.isNetworkAvailable(this)) {
            showWifiDialog();
        } else {
            this.handler.sendEmptyMessage(11);
            startCheckTask();
        }
    }

    final void onRetry() {
    }

    void registerDownloadReceiver() {
        try {
            // Registration errors are only logged, so a failure here leaves download broadcasts
            // unheard without stopping startup.
            registerReceiver(this.downloadReceiver, new IntentFilter(downActionKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the libcde download as running, points pluginFile at filesDir/name.so, and starts the
     * prepare and download tasks. If setting up throws, it broadcasts downFailKey so the receiver
     * still sees a failure.
     */
    void downloadSo(final Plugin plugin) {
        try {
            libcdeDownloading = true;
            pluginFile = new File(getFilesDir().getAbsolutePath() + "/" + plugin.name + ".so");
            startDownloads(plugin.url, pluginFile);
        } catch (Exception e) {
            e.printStackTrace();
            sendDownloadBroadcast(StartActivity.downFailKey, 0);
        }
    }

    // Records the '#'-separated channel names in the channel store
    public void updateChannels(String channels) {
        // Input is split on '#', and empty pieces are skipped, so "a#b#" yields "a" and "b". A
        // name with state -1 in the store is stored with state 1; for a known name, only isExpired
        // is called. A non-empty input without '#' records nothing, and an empty or null input
        // only prints a line.
        try {
            if (!TextUtils.isEmpty(channels)) {
                if (channels.contains("#")) {
                    for (String channel : channels.split("#")) {
                        if (!TextUtils.isEmpty(channel)) {
                            if (channelStore.getState(channel) == -1) {
                                channelStore.putState(channel, 1);
                            } else {
                                channelStore.isExpired(channel);
                            }
                        }
                    }
                    return;
                }
            } else {
                System.out.println("没有更新频道－－。");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void sendDownloadBroadcast(String key, int value) {
        // Every event uses the same action, so one receiver registered for downActionKey gets
        // progress, success and failure alike.
        Intent intent = new Intent(downActionKey);
        intent.putExtra(downKeyExtra, key);
        if (key.equals(downProgressKey)) {
            intent.putExtra("size", value);
        }
        sendBroadcast(intent);
    }

    void unregisterDownloadReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is caught and logged here.
            unregisterReceiver(this.downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the flag is set and ServiceManager's exitApp is called
        // with this activity.
        super.onBackPressed();
        backPressed = true;
        ServiceManager.getInstance().exitApp((Context) this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keep the screen on
        getWindow().addFlags(128);
        ServiceManager.getInstance().addActivity(this);
        DaoHelper.getInstance().ini(this);
        // Read before initView, which checks this flag to decide on the plain third-party view.
        thirdPartyFlag = getIntent().getIntExtra("thirdParty", -1);

        // Created before initData, because updateChannels and the tasks started from initData use
        // channelStore.
        this.channelStore = new CacheStore(this);
        this.versionCode = ScreenCache.getInstance().getIndex();
        // Registered before initData starts any work that may broadcast download events.
        registerDownloadReceiver();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from ServiceManager and unregisters the download receiver.
        // Exceptions from cancelling the timer or from PluginDao.destroy are ignored.
        super.onDestroy();
        ServiceManager.getInstance().removeActivity(this);
        unregisterDownloadReceiver();
        try {
            if (this.autoUpdateTimer != null) {
                this.autoUpdateTimer.cancel();
            }
            PluginDao.destroy();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.baidu.a.e.b(this);
        // Drops any pending message 9, so the delayed message posted in onResume does not run
        // while the activity is paused.
        this.handler.removeMessages(9);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.baidu.a.e.a(this);
        Log.i("hdpserver","onresume");
        Log.i("hdpserver","MyApp.getIsfirst()="+AppConfig.getConfig().getIsfirst()+"-----new File(WEB_SERVER_DIR).exists()"+new File(serverDir).exists());
        // Runs on every resume, before the delayed message 9 is posted when resumeFlag is set.
        copyAssetZip();
        if (this.resumeFlag) {
            this.handler.sendEmptyMessageDelayed(9, 1000L);
        }
    }
}

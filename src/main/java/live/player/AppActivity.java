/*
 * Shows a catalog of downloadable apps as one titled grid per category and lets the user install,
 * update, launch or uninstall them. onCreate builds the popup of action buttons and starts
 * AppInfoFetchThread. showAppList then adds a title and a GridView per category to appContainer,
 * keeping each grid and adapter so onRestart can refresh them. Clicks and long-clicks go to
 * separate listener classes, while the popup buttons route through onClick using selectedItem.
 * appDirPath points at the private Net_App directory, whose files onDestroy deletes.
 */
package live.player;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cpsoft.youjiao.cc01.R;

import hdp.adapter.AppGridAdapter;
import hdp.adapter.InstalledAppInfo;
import app.http.MyApp;
import hdp.javabean.AppInfo;
import com.galdetec.download.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppActivity extends Activity implements OnClickListener {

	private LinearLayout appContainer;
	TextView jsonText;
	/**
	 * Download state per item tag; downloadApp stores "begin" here before its thread starts.
	 */
	Map<String, String> loadStates;
	Handler handler;
	private View updateView;
	Button updateButton;
	private Button startButton;
	private Button deleteButton;
	PopupWindow popupWindow;
	String appDirPath;
	private List<GridView> gridViews;
	private List<AppGridAdapter> adapters;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imageOptions;
	String marketInfo = MyApp.appMarketInfo;
	/**
	 * A double so item counts divide without truncation before Math.ceil; setNumColumns gets it
	 * cast to int.
	 */
	private double columnCount = 5.0d;
	boolean destroyed = false;
	AppInfo appInfo;
	private final int stateIdle = 0;
	private final int stateBegin = 1;
	private final int stateDone = 5;
	private final int stateFailed = 6;
	private final int stateCancel = 7;
	private final int stateTimeout = 8;
	ApkFileHolder selectedItem;
	public static List<InstalledAppInfo> appInfos;

	public AppActivity() {
		handler = new AppDownloadHandler(this);
	}

	/**
	 * Returns the versionName of the first entry whose packageName equals key, or the literal
	 * string "null" when none matches or the list is empty, so callers never receive a null
	 * reference.
	 */
	String findValueByKey(List<InstalledAppInfo> list, String key) {
		String resultString = "null";
		for (InstalledAppInfo info : list) {
			if (info.packageName.equals(key)) {
				resultString = info.versionName;
				break;
			}
		}
		return resultString;
	}

	private void loadAppInfo() {
		AppInfoFetchThread thread = new AppInfoFetchThread(this);
		thread.start();
	}

	/**
	 * Must run after onCreate has created gridViews and adapters, since each category appends to
	 * both; index i is passed to both listeners to identify the category.
	 */
	void showAppList(AppInfo appInfo) {

		int itemsCount = appInfo.apps.size();

		for (int i = 0; i < itemsCount; i++) {
			ArrayList<AppInfo.NetApp> itemapps = appInfo.apps.get(i).itemapps;
			String itemName = appInfo.apps.get(i).item;
			LinearLayout itemLayout = new LinearLayout(this);
			itemLayout.setOrientation(LinearLayout.VERTICAL);

			TextView itemTitleView = new TextView(this);
			itemTitleView.setText(itemName);
			itemTitleView.setTextSize(getResources().getDimension(
					R.dimen.app_name));
			itemTitleView.setTextColor(Color.WHITE);
			itemTitleView.setPadding(0, 0, 0, 40);
			itemLayout.addView(itemTitleView);
			GridView appGridView = new GridView(this);
			gridViews.add(appGridView);
			appGridView.setNumColumns((int) columnCount);

			appGridView.setVerticalSpacing(30);

			appGridView.setVerticalScrollBarEnabled(false);

			AppGridAdapter adapter = new AppGridAdapter(
					this, itemapps, imageLoader, imageOptions);
			adapters.add(adapter);
			appGridView.setAdapter(adapter);
			appGridView
					.setOnItemLongClickListener(new AppItemLongClickListener(
							this, i, itemapps, appGridView));
			appGridView.setOnItemClickListener(new AppGridItemClickListener(
					this, itemapps, i, appGridView));

			Log.e("size", Math.ceil(itemapps.size() / columnCount) + "");

			// Grid height: rows needed for the items, each three item heights tall
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
					(int) (Math.ceil((double) itemapps.size() / columnCount)
							* 3.0 * getResources().getDimension(R.dimen.app_item_h)));

			// Example: 7 apps in 5 columns gives ceil(1.4) = 2 rows, so the grid is 2 × 3 = 6
			// app_item_h tall.
			itemLayout.addView(appGridView, params);
			appContainer.addView(itemLayout);
		}
	}

	/**
	 * The label changes on the calling thread before DownloadApp starts, so the user sees loading
	 * text ahead of the background work.
	 */
	void downloadApp(ApkFileHolder item) {
		loadStates.put(item.tag, "begin");
		item.textView.setText(getResources().getString(R.string.app_load)
				+ "...");
		DownloadApp thread = new DownloadApp(this, item);
		thread.start();
	}

	private void uninstallApp(String packageName) {
		Intent mIntent = new Intent();
		Uri uri = Uri.parse("package:" + packageName);
		mIntent.setAction("android.intent.action.DELETE");
		mIntent.setData(uri);
		startActivity(mIntent);
	}

	/**
	 * fileName is given without the .apk suffix; the VIEW intent with the APK MIME type hands the
	 * file to the system installer.
	 */
	void installApk(String basePath, String fileName) {
		Intent intent = new Intent("android.intent.action.VIEW");
		File file = new File(basePath, fileName + ".apk");
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void initImageLoader() {
		// Shows the load drawable while loading, for empty URIs and on failure, caches in memory
		// and on disk, and rounds corners with radius 25.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.load)
				.showImageForEmptyUri(R.drawable.load).showImageOnFail(R.drawable.load).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(25)).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}

	private void launchApp(String packageName) {
		PackageManager pm = this.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher entry; nothing is started then.
		if (intent == null)
			return;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
	}

	// Compares dot-separated numeric versions; true when localVer is lower
	final boolean isVersionLower(String localVer, String remoteVer) {
		String[] splitLocal = localVer.split("\\.");
		String[] splitRemote = remoteVer.split("\\.");
		// Shared segments are compared pairwise and the first difference decides, e.g. "1.10" vs
		// "1.9" compares 10 > 9 and returns false.
		int length = Math.min(splitRemote.length, splitLocal.length);
		for (int i = 0; i < length; i++) {

			int local = Integer.parseInt(splitLocal[i]);

			int remote = Integer.parseInt(splitRemote[i]);

			if (local < remote)
				return true;
			if (local > remote)
				return false;
		}
		// When the shared segments match, a longer remote version is newer only if an extra
		// segment is above zero: "1.2" vs "1.2.1" is true, "1.2" vs "1.2.0" is false. Non-numeric
		// segments throw NumberFormatException.
		for (int i = length; i < splitRemote.length; i++) {
			if (Integer.parseInt(splitRemote[i]) > 0)
				return true;
		}

		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The popup closes first; every case then reads selectedItem, which must already hold the
		// item the popup was opened for.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		switch (id) {
		case R.id.app_up_update:
			downloadApp(selectedItem);
			break;
		case R.id.app_up_start:
			launchApp(selectedItem.netApp.packagename);
			break;
		case R.id.app_up_del:
			uninstallApp(selectedItem.netApp.packagename);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appinfo);
		jsonText = (TextView) findViewById(R.id.app_json_tv);
		appContainer = (LinearLayout) findViewById(R.id.LinearLayout_app);
		updateView = getLayoutInflater().inflate(R.layout.appup, null);
		updateButton = (Button) updateView.findViewById(R.id.app_up_update);
		startButton = (Button) updateView.findViewById(R.id.app_up_start);
		deleteButton = (Button) updateView.findViewById(R.id.app_up_del);
		updateButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		appInfos = MyApp.getAppInfo(this);
		appDirPath = getDir("Net_App", 0).getAbsolutePath();
		// These must exist before loadAppInfo starts the fetch thread, since showAppList adds to
		// the two lists.
		loadStates = new HashMap<String, String>();
		gridViews = new ArrayList<GridView>();
		adapters = new ArrayList<AppGridAdapter>();
		popupWindow = new PopupWindow(updateView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		loadAppInfo();
		initImageLoader();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		FileUtils.deleteFiles(appDirPath, false);
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.a.e.b(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("hehe", "onRestart");
		// Reloads the static list and has every grid adapter redraw whenever the user returns, for
		// example from the installer or uninstaller this class starts.
		appInfos = MyApp.getAppInfo(this);
		for (AppGridAdapter adapter : adapters) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.baidu.a.e.a(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}

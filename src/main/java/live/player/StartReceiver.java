/*
 * Drives the plugin download from broadcasts with action downActionKey, branching on the
 * downKeyExtra string. The show key starts the download and its dialog, the progress key updates
 * the bar, and the fail key retries until maxRetries. The success key finishes. Reaching full
 * progress, a success, or giving up each calls iniCodeLetv, launches LivePlayerNew through
 * broadcastIntent with fromStartActivityTag set, and closes StartActivity.
 */
package live.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cpsoft.youjiao.cc01.R;

import app.http.MyApp;
import hdp.util.HdpLog;
import hdp.util.ToastUtils;

class StartReceiver extends BroadcastReceiver {

    final StartActivity activity;
	
    StartReceiver(StartActivity startActivity) {
		activity = startActivity;
	}
	@Override
    public void onReceive(Context context, Intent intent) {
        // A null action or null key throws inside this try, so such a broadcast is only printed
        // and dropped.
        try {
            if (intent.getAction().equals(StartActivity.downActionKey)) {
                String key = intent.getStringExtra(StartActivity.downKeyExtra);
                if (key.equals(StartActivity.downShowDiagKey)) {
                    try {
                        // isLoading is set before downloadSo so the activity reads as loading for
                        // the whole download.
                        activity.isLoading = true;
                        activity.downloadSo(activity.pendingPlugin);
                        activity.showSoDialog(activity.pendingPlugin);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure to start is sent back as a fail broadcast, so the retry branch
                        // below handles it.
                        activity.sendDownloadBroadcast(StartActivity.downFailKey, 0);
                    }
                } else if (key.equals(StartActivity.downProgressKey)) {
                    // A missing size extra counts as 1.
                    int dlSize = intent.getIntExtra("size", 1);
                    activity.soProgress.setProgress(dlSize);
                    // Float division avoids truncating to 0. For example, 512 of a 2048 max gives
                    // 0.25 × 100 = 25. The value is read back from the bar, which keeps progress
                    // within 0 to max.
                    int progress = (int) (((float) activity.soProgress
                            .getProgress() / (float) activity.soProgress.getMax()) * 100);
                    HdpLog.printErrorMessage("pro--->" + progress
                            + "----download--sze--->" + dlSize);
                    // Dialog text changes only while the download dialog is on screen; the bar
                    // itself is always updated.
                    if (activity.downloadDialog != null && activity.downloadDialog.isShowing()) {
                        activity.loadingDialogBuilder.setProgress(progress);
                        activity.loadingDialogBuilder.setMessage(String.format(activity
                                .getString(R.string.download_so), "已下载" + progress
                                + "%"));
                    }

                    // Because the bar clamps at max, any size at or above max finishes the
                    // download here.
                    if (activity.soProgress.getProgress() == activity.soProgress.getMax()) {
                        activity.loadingDialogBuilder.setProgress(100);
                        activity.loadingDialogBuilder
                                .setMessage(String.format(activity
                                        .getString(R.string.download_so), 100
                                        + "%"));
                        // Clearing this flag makes a later success broadcast do nothing, so the
                        // player is not launched twice.
                        activity.libcdeDownloading = false;
                        Toast.makeText(activity.getApplicationContext(),
                                "下载完成", Toast.LENGTH_SHORT).show();
                        MyApp.iniCodeLetv();
                        // broadcastIntent is reused and pointed at LivePlayerNew; extras it
                        // already holds are kept.
                        activity.broadcastIntent.setClass(activity,
                                LivePlayerNew.class);
                        activity.broadcastIntent.putExtra(StartActivity.fromStartActivityTag,
                                true);
                        activity.startActivity(activity.broadcastIntent);
                        activity.finish();
                    }
                } else if (key.equals(StartActivity.downFailKey)) {
                    // retryDelay counts attempts. With maxRetries 3, failures at 0, 1 and 2 retry,
                    // and the next failure at 3 gives up. A null pendingPlugin gives up at once.
                    if (activity.retryDelay < activity.maxRetries && activity.pendingPlugin != null) {
                        activity.retryDelay = activity.retryDelay + 1;
                        // A new dialog is created only if none exists, so retries do not stack
                        // dialogs.
                        if (activity.downloadDialog == null) {
                            activity.showSoDialog(activity.pendingPlugin);
                        }
                        activity.downloadSo(activity.pendingPlugin);
                    } else {
                        // The player still starts after giving up, without the plugin.
                        MyApp.iniCodeLetv();
                        ToastUtils
                                .showToast(context, "下载数据失败！");
                        try {
                            // Deletes any pluginFile left by the failed download.
                            if (activity.pluginFile != null && activity.pluginFile.exists()) {
                                activity.pluginFile.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.broadcastIntent.setClass(activity,
                                LivePlayerNew.class);
                        activity.broadcastIntent.putExtra(StartActivity.fromStartActivityTag,
                                true);
                        activity.startActivity(activity.broadcastIntent);
                        activity.finish();
                    }
                } else if (key.equals(StartActivity.downSucKey) && activity.libcdeDownloading) {
                    activity.loadingDialogBuilder.setProgress(100);
                    activity.loadingDialogBuilder
                            .setMessage(String.format(activity
                                    .getString(R.string.download_so), 100
                                    + "%"));
                    activity.libcdeDownloading = false;
                    MyApp.iniCodeLetv();
                    Toast.makeText(activity.getApplicationContext(),
                            "下载完成", Toast.LENGTH_SHORT).show();
                    activity.broadcastIntent.setClass(activity,
                            LivePlayerNew.class);
                    activity.broadcastIntent.putExtra(StartActivity.fromStartActivityTag,
                            true);
                    activity.startActivity(activity.broadcastIntent);
                    activity.finish();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

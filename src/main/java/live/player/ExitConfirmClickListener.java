/*
 * Exit confirmation. It releases the database, stops P2P, releases the shared player, deletes the
 * cache files and leCache.txt, stops the server, clears the IP cache and the plugin data, then
 * closes the dialog. An exception in any step skips the remaining cleanup.
 */
package live.player;

import android.app.Dialog;
import android.view.View;

import com.orm.database.dao.DaoHelper;

import app.http.MyApp;
import hdp.settings.AppConfig;

import java.io.File;

/** 确认退出数据处理  */
class ExitConfirmClickListener implements View.OnClickListener {
	final LivePlayerNew activity;
	private final Dialog dialog;

	ExitConfirmClickListener(LivePlayerNew activity,Dialog dialog){
		this.activity=activity;
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) {
		try {
			DaoHelper.getInstance().releaseDb();
			MyApp.stopP2p();
			// 删除缓存文件
			LivePlayerNew.videoView.releasePlayer();
			activity.deleteCacheFiles();
			File resFile = new File(activity.getFilesDir().getAbsolutePath()+File.separator+"leCache.txt");
			if(resFile.exists()){
				resFile.delete();
			}
			
			MyApp.stopServer();
			MyApp.clearIPCache(activity);
			AppConfig.getConfig().deletePluginMust(MyApp.getApp());

			dialog.dismiss();
		} catch (Exception e) { 
		} finally{
			// Runs even after a swallowed exception, so the activity always finishes and the
			// process ends.
			activity.finish();
			System.exit(0);
		}
	}
}

/*
 * Starts the exit-page download unless the static downloading flag shows one is already running.
 * In that case it shows a long toast with the downloading tip instead.
 */
package live.player;

import android.view.View;

import com.cpsoft.youjiao.cc01.R;

/** 下载监听  */
class DownloadExitClickListener implements View.OnClickListener {
	final LivePlayerNew activity;
	
	DownloadExitClickListener(LivePlayerNew activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		com.baidu.a.e.a(activity, "click_download_exitpage","pass",1);
		if(LivePlayerNew.downloading){
			activity.showLongToast(activity.getString(R.string.downloading_tips));
		}else{
			activity.startExitPicDownload();
		}
	}
}

/*
 * Handles the exit-page download button. It calls com.baidu.a.e.a with the click event name. It
 * then shows a tip while the static downloading flag is set, or starts the exit picture download.
 */
package live.player;

import android.view.View;
import android.view.View.OnClickListener;

import com.cpsoft.youjiao.cc01.R;

/**
 * 退出页下载按钮点击
 */
class DownloadExitClickListener2 implements OnClickListener {
	final LivePlayerNew player;

	DownloadExitClickListener2(LivePlayerNew livePlayerNew) {
		this.player = livePlayerNew;
	}

	@Override
	public void onClick(View v) {
		com.baidu.a.e.a(player, "click_download_exitpage", "pass", 1);
		if (LivePlayerNew.downloading) {
			// 正在下载，只提示
			player.showLongToast(player.getString(R.string.downloading_tips));
		} else {
			player.startExitPicDownload();
		}
	}
}

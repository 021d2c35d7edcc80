/*
 * Handles a long press on an app-store grid item. If that app's download is marked "begin" in
 * activity.loadStates, it is marked "stop" and a message is sent to the activity's handler.
 */
package live.player;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hdp.javabean.AppInfo;
import com.galdetec.download.util.StringUtils;

import java.util.ArrayList;

/**
 * 应用商店长按item的监听器
 */
class AppItemLongClickListener implements OnItemLongClickListener {
	final AppActivity activity;
	private final int gridIndex;
	private final ArrayList items;
	private final GridView grid;

	AppItemLongClickListener(AppActivity activity1, int i, ArrayList arrayList, GridView gridView) {
		this.activity=activity1;
		this.gridIndex =i;
		this.items=arrayList;
		this.grid=gridView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The tag is (gridIndex + 1) followed by position as text, so gridIndex 0 and position 5
		// give "15". It must equal the key the download was stored under.
		String tag = (gridIndex + 1) + "" + position;
		AppInfo.NetApp app = (AppInfo.NetApp) items.get(position);
		// Each grid child is expected to be a LinearLayout whose second child is the progress
		// TextView.
		LinearLayout child =(LinearLayout) grid.getChildAt(position);
		TextView progress = (TextView) child.getChildAt(1);

		ApkFileHolder apkFileHolder = new ApkFileHolder(activity, tag, app, progress);
		// 下载队列中存着这个app,且在下载,长按终止
		if (!StringUtils.isEmpty(activity.loadStates.get(apkFileHolder.tag)) && activity.loadStates.get(apkFileHolder.tag).equals("begin")) {
			// The state becomes "stop" before message 8 is sent, so the handler already sees it
			// when it runs.
			activity.loadStates.put(tag, "stop");
			Message message = new Message();
			message.what = 8;
			message.obj = apkFileHolder;
			activity.handler.sendMessage(message);
		}
		// Returning true consumes the long press.
		return true;
	}

}

/*
 * Applies app-list and APK download results to an AppActivity on the handler's thread, switching
 * on msg.what. Messages 0 and 1 report loading of the app list. Messages 5 to 8 carry an
 * ApkFileHolder in msg.obj and report one download. Those cases reset or update the holder's text
 * view, and cases 5 and 7 also record the outcome in the activity's loadStates under the holder's
 * tag.
 */
package live.player;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.cpsoft.youjiao.cc01.R;

import hdp.javabean.AppInfo;

class AppDownloadHandler extends Handler {

	final AppActivity activity;

	AppDownloadHandler(AppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5:
		{
			ApkFileHolder holder = (ApkFileHolder) msg.obj;
			activity.installApk(activity.appDirPath, holder.netApp.name);
			activity.loadStates.put(holder.tag, "DOWNLOAD_COMPLETED");
			holder.textView.setText(holder.netApp.name);
			break;
		}

		case 6:
		{
			ApkFileHolder holder = (ApkFileHolder) msg.obj;
			// Expects a state to be stored already for this tag, and shows no progress while it is
			// "stop". With arg1 of 45 the label becomes the app_load string followed by "45%".
			if(!activity.loadStates.get(holder.tag).equals("stop"))
				holder.textView.setText(activity.getResources().getString(R.string.app_load)+msg.arg1+"%");
			break;
		}

		case 7:
		{
			ApkFileHolder holder = (ApkFileHolder) msg.obj;
			holder.textView.setText(holder.netApp.name);
			holder.deleteOldApk(activity);
			activity.loadStates.put(holder.tag, "DOWNLOAD_ERROR");
			Toast.makeText(activity, holder.netApp.name+ activity.getResources().getString(R.string.app_load_error), Toast.LENGTH_LONG).show();
			break;
		}
		case 8:
		{
			ApkFileHolder holder = (ApkFileHolder) msg.obj;
			holder.textView.setText(holder.netApp.name);
			// Unlike case 7, this case leaves the loadStates entry as it was.
			holder.deleteOldApk(activity);
			Toast.makeText(activity, holder.netApp.name+ activity.getResources().getString(R.string.app_load_quit), Toast.LENGTH_LONG).show();
			break;
		}

		case 0:
			try {
				activity.jsonText.setVisibility(View.GONE);
				AppInfo appInfo = (AppInfo) msg.obj;
				activity.showAppList(appInfo);
			}catch(Exception e)
			{
				// A msg.obj that is not an AppInfo, or a failure while showing the list, is only
				// printed.
				e.printStackTrace();
			}
			break;
			
		case 1:
				activity.jsonText.setText(R.string.app_jsonerror_tv);
				Toast.makeText(activity,
						R.string.app_jsonerror, Toast.LENGTH_SHORT)
						.show();
			break;
		default:
			break;
		}
	}
}

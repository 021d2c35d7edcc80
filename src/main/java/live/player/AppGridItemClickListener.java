/*
 * Handles taps on a grid of network apps by looking up the tapped app's stored version in the
 * activity. If a version is found, it shows the activity's popup with the update button set for
 * that version. If not, it starts a download unless one for the same tag is already marked as
 * begun. Each tap builds a new ApkFileHolder bound to the item's size text.
 */
package live.player;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cpsoft.youjiao.cc01.R;

import hdp.javabean.AppInfo;
import com.galdetec.download.util.StringUtils;

import java.util.ArrayList;

class AppGridItemClickListener implements AdapterView.OnItemClickListener {
    final AppActivity activity;
    private final ArrayList apps;
    private final GridView gridView;
    private final int columns;
	
    AppGridItemClickListener(AppActivity appActivity, ArrayList applist, int columns, GridView gridView) {
        activity = appActivity;
        apps = applist;
        this.columns = columns;
        this.gridView = gridView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppInfo.NetApp app = (AppInfo.NetApp) apps.get(position);
        // Integer addition runs before the string join, so 4 columns at position 7 give the tag
        // "57", not "417".
        String tag = columns + 1 + "" + position;
        String versionStr = activity.findValueByKey(AppActivity.appInfos, app.packagename);
        // Each grid item must be a LinearLayout whose second child is a TextView; any other layout
        // throws ClassCastException.
        TextView sizeView = (TextView) ((LinearLayout) view).getChildAt(1);
        ApkFileHolder holder = new ApkFileHolder(activity, tag, app, sizeView);
        // Any result other than the text null is handled as a version string, and selectedItem is
        // stored before the popup opens.
        if (!versionStr.equals("null")) {
            activity.selectedItem = holder;
            if (activity.isVersionLower(versionStr, app.version)) {
                activity.updateButton.setVisibility(View.VISIBLE);
            } else {
                activity.updateButton.setVisibility(View.GONE);
            }
            activity.popupWindow.setFocusable(true);
            activity.popupWindow.showAsDropDown(view, (int) activity.getResources().getDimension(R.dimen.app_pop), -210);
        } else {
            // isEmpty is checked before equals, so a tag with no recorded state goes straight to
            // downloadApp.
            if (!StringUtils.isEmpty((String) activity.loadStates.get(holder.tag)) && ((String) activity.loadStates.get(holder.tag)).equals("begin"))
                Toast.makeText(activity, holder.netApp.name + activity.getResources().getString(R.string.app_isdownloading), Toast.LENGTH_SHORT).show();
            else {
                activity.downloadApp(holder);
            }
        }
    }
}

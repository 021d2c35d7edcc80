package hdp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cpsoft.youjiao.cc01.R;

import hdp.javabean.AppInfo;
import live.player.AppActivity;

import java.util.ArrayList;
import java.util.List;

public class AppGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AppInfo.NetApp> apps;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	public AppGridAdapter(Context context, ArrayList<AppInfo.NetApp> apps, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
		this.context = context;
		this.apps = apps;
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
	}

	private boolean containsPackage(List<InstalledAppInfo> infos, String packagename) {
		for (InstalledAppInfo info : infos) {
			if (info.packageName.equals(packagename))
				return true;
		}
		return false;
	}

	public int getCount() {
		return apps.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The list is held by reference, so changes to it need notifyDataSetChanged.
		AppInfo.NetApp app = apps.get(position);
		AppViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.appitem, null);
			holder = new AppViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.installView = (ImageView) convertView.findViewById(R.id.app_install);
			holder.nameView = (TextView) convertView.findViewById(R.id.app_name);
			convertView.setTag(holder);
		} else {
			// A reused row carries its holder in its tag, so findViewById runs only when the row
			// is created.
			holder = (AppViewHolder) convertView.getTag();
		}
		holder.nameView.setText(app.name);
		imageLoader.displayImage(app.icon, holder.iconView, displayOptions);
		// Reads AppActivity.appInfos each time a row is bound. The badge reflects that list when
		// the row is drawn, so redraw after it changes. Each row scans the whole list.
		boolean contain = containsPackage(AppActivity.appInfos, app.packagename);
		// Both branches set visibility, because a recycled row keeps whatever badge state it
		// showed last.
		if (contain) {
			holder.installView.setVisibility(View.VISIBLE);
		} else {
			holder.installView.setVisibility(View.GONE);
		}
		return convertView;
	}
}

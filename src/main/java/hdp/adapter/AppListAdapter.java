package hdp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.c.a.b.g;
import com.cpsoft.youjiao.cc01.R;

import hdp.javabean.AppInfo;
import live.player.AppActivity;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AppInfo.NetApp> apps;
	private d_2 displayOptions;
	private g imageLoader;

	public AppListAdapter(Context context, ArrayList<AppInfo.NetApp> apps, g imageLoader, d_2 displayOptions) {
		this.context = context;
		this.apps = apps;
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
	}

	private boolean containsPackage(List<AppInfo2> infos, String packagename) {
		for (AppInfo2 info : infos) {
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
			holder = (AppViewHolder) convertView.getTag();
		}
		holder.nameView.setText(app.name);
		imageLoader.a(app.icon, holder.iconView, displayOptions);
		boolean contain = containsPackage(AppActivity.appInfos, app.packagename);
		if (contain) {
			holder.installView.setVisibility(View.VISIBLE);
		} else {
			holder.installView.setVisibility(View.GONE);
		}
		return convertView;
	}
}

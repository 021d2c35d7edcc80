/*
 * List adapter that binds channel rows: number, name, an EPG text line, and new, quality,
 * favourite and huibo markers. The row layout size comes from the config's TV size, and inflated
 * rows are reused through holders kept as view tags. The EPG line shows only when the config
 * enables it, trace logging is off and epgHidden is false. Its text comes from the app-wide EPG
 * cache when valid, otherwise from a placeholder or an EpgManager load into the row's TextView.
 * The list is held by reference, so changes need notifyDataSetChanged.
 */
package hdp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;
import com.orm.database.bean.ChannelInfo;
import com.orm.database.dao.CacheMemoryPool;

import app.http.MyApp;
import hdp.javabean.EpgInfo;
import hdp.settings.AppConfig;
import hdp.util.CacheStore;
import hdp.util.EpgCache;
import hdp.util.EpgManager;
import hdp.util.HdpLog;
import hdp.widget.TextIcon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends BaseAdapter {

	private Context context;

	private boolean listMode = false;

	private boolean showEpg = true;

	/**
	 * Shared by reference with the caller, so clearChannels also empties the caller's list.
	 */
	public List<ChannelInfo> channels;

	CacheStore markerHelper = null;
	EpgCache epgLoader = null;
	boolean epgHidden = false;

	CacheMemoryPool epgCache = CacheMemoryPool.getInstance();

	public ChannelListAdapter(Context ctx, ArrayList<ChannelInfo> cs) {
		context = ctx;
		// The fields are still null at this point, so each adapter builds its own CacheStore and
		// EpgCache.
		if (markerHelper == null) {
			markerHelper = new CacheStore(context);
		}
		if (epgLoader == null) {
			epgLoader = new EpgCache(context);
		}
		setChannels(cs);
	}

	public void clearChannels() {
		if (channels != null)
			channels.clear();
		notifyDataSetChanged();
	}

	/**
	 * Does not notify observers, so callers must call notifyDataSetChanged after swapping lists.
	 * It also re-reads the EPG-show setting, which trace logging forces off; config changes take
	 * effect only on the next call.
	 */
	public void setChannels(List<ChannelInfo> cs) {
		if (cs == null) {
			channels = new ArrayList<ChannelInfo>();
		} else {
			channels = cs;
		}

		showEpg = AppConfig.getConfig().getEpgShow();
		if (HdpLog.traceEnabled) {
			showEpg = false;
		}
	}

	public void setEpgHidden(boolean v) {
		epgHidden = v;
	}

	/**
	 * Returns true when str is empty or no "<prefix>.jar" exists in the app's files dir, where
	 * prefix is the text before the first '-'. For example, "abc-12" checks files/abc.jar.
	 */
	public boolean isPluginMissing(String str) {
		if (TextUtils.isEmpty(str)) {
			return true;
		} else if (str != null) {
			String cname = str.split("-")[0];
			String path = context.getFilesDir().getAbsolutePath() + "/" + cname + ".jar";
			boolean file = new File(path).exists();
			if (file) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public void setListMode(boolean v) {
		listMode = v;
		notifyDataSetChanged();
	}

	public int getCount() {
		return channels.size();
	}

	public Object getItem(int position) {
		return channels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelInfo channel = channels.get(position);

		ChannelViewHolder holder = null;

		// New rows pick a layout from the TV size: "small", "large", and anything else gets the
		// middle layout. A recycled row keeps its original layout even if the setting changes.
		if (convertView == null) {
			if (AppConfig.getConfig().getTvSize().equals("small")) {
				convertView = LayoutInflater.from(context).inflate(R.layout.live_channel_list_item_small, null);
			} else if (AppConfig.getConfig().getTvSize().equals("large")) {
				convertView = LayoutInflater.from(context).inflate(R.layout.live_channel_list_item_large, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.live_channel_list_item_middle, null);
			}
			holder = new ChannelViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.live_channellist_item_name_txt);
			holder.numView = (TextView) convertView.findViewById(R.id.live_channellist_item_num_txt);
			holder.huiboView = (TextIcon) convertView.findViewById(R.id.live_channellist_item_huikan_img);
			holder.sharpView = (TextIcon) convertView.findViewById(R.id.live_channellist_item_sharp_img);
			holder.favView = (ImageView) convertView.findViewById(R.id.live_channellist_item_fav_img);
			// newView is null-checked when marking, unlike the other holder views.
			holder.newView = (ImageView) convertView.findViewById(R.id.tv_icon_new);

			holder.epgView = (TextView) convertView.findViewById(R.id.tv_channel_epg);
			convertView.setTag(holder);
		} else {
			holder = (ChannelViewHolder) convertView.getTag();
		}
		holder.nameView.setText(channel.getName());
		holder.numView.setText(String.valueOf(channel.getNum()));
		if (showEpg && !epgHidden) {
			// The view is cleared and tagged with this channel's epg id before any lookup, so a
			// recycled row never keeps the previous channel's text.
			holder.epgView.setText("");
			holder.epgView.setTag(channel.getEpgid());
			if (holder.epgView.getVisibility() == View.GONE) {
				holder.epgView.setVisibility(View.VISIBLE);
			}
			try {
				// A cache miss asks epgLoader to fetch, but this bind still falls through to the
				// placeholder or EpgManager path below.
				EpgInfo einfo = MyApp.epgCache.get(channel.getEpgid());
				if (einfo == null) {
					epgLoader.getEpg(channel.getEpgid());
				}
				// A cached entry is used only if EpgManager.isValid accepts it; otherwise binding
				// takes the same path as a miss.
				if (null != einfo && EpgManager.isValid(einfo)) {
					HdpLog.printErrorMessage("加载缓存EPG....." + einfo);
					System.out.println("--加载缓存EPG....--channeladapter-->");
					holder.epgView.setText(einfo.getCurrent());
				} else {
					// A non-empty pool entry shows the placeholder without the jar check. When the
					// jar is missing the placeholder is stored, so each channel's file check runs
					// once while the pool keeps the entry.
					if (TextUtils.isEmpty(epgCache.getData(channel.getEpgid()))) {
						boolean no_plugin = isPluginMissing(channel.getEpgid());
						if (no_plugin) {
							holder.epgView.setText(" 暂无 ");
							epgCache.putData(channel.getEpgid(), " 暂无 ");
						} else {
							// EpgManager receives the row's TextView and fills it in itself.
							EpgManager.getInstance().loadCurrent(context, channel.getEpgid(), holder.epgView);
						}
					} else {
						holder.epgView.setText(" 暂无 ");
					}
				}
			} catch (Exception e) {
				// Errors are printed, leaving the EPG line cleared.
				e.printStackTrace();
			}
		} else {
			// GONE collapses the line; the next bind that shows EPG makes it visible again.
			holder.epgView.setVisibility(View.GONE);
		}
		// mark
		if (markerHelper.isStateSet(String.valueOf(channel.getNum()))) {
			// The new marker is keyed by the channel number as a string.
			if (holder.newView != null) {
				holder.newView.setVisibility(View.VISIBLE);
			}
		} else {
			if (holder.newView != null) {
				holder.newView.setVisibility(View.GONE);
			}
		}

		// sharp
		if (channel.quality == null || channel.quality.equalsIgnoreCase("sd")) {
			// A null or "sd" quality sets SD and "hd" sets HD; any other value leaves whatever the
			// recycled row last showed.
			holder.sharpView.setStandardDefinition();
		} else if (channel.quality.equalsIgnoreCase("hd")) {
			holder.sharpView.setHighDefinition();
		}

		// fav
		holder.favView.setVisibility(channel.favorite ? View.VISIBLE : View.INVISIBLE);

		// huibo
		if (channel.huibo != null && channel.huibo.length() > 0) {
			// The huibo marker hides for a null or empty value. It and the favourite marker use
			// INVISIBLE, which keeps their space in the row.
			holder.huiboView.setVisibility(View.VISIBLE);
		} else {
			holder.huiboView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}

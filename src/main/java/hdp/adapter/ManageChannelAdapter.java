/*
 * Adapter for a channel management list. Each row shows number and name: greyed with a visible
 * mark when the channel is hidden, white with the mark invisible otherwise. The list is kept by
 * reference and setChannels does not notify, so callers must call notifyDataSetChanged after
 * changing it.
 */
package hdp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;
import com.orm.database.bean.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class ManageChannelAdapter extends BaseAdapter {

	private Context context;
	private List<ChannelInfo> channels;

	public ManageChannelAdapter(Context ctx, List<ChannelInfo> cs) {
		context = ctx;
		setChannels(cs);
	}

	/**
	 * A null list becomes an empty one so getCount and getItem never meet null.
	 */
	public void setChannels(List<ChannelInfo> cs) {
		if (cs == null) {
			channels = new ArrayList<ChannelInfo>();
		} else {
			channels = cs;
		}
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

		ManViewHolder holder = null;
		// Inflates a row once and reuses its tagged holder on recycled views.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.man_channel_list_item, null);
			holder = new ManViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.live_channellist_item_name_txt);
			holder.numView = (TextView) convertView.findViewById(R.id.live_channellist_item_num_txt);
			holder.markView = (ImageView) convertView.findViewById(R.id.man_mark);
			convertView.setTag(holder);
		} else {
			holder = (ManViewHolder) convertView.getTag();
		}
		holder.nameView.setText(channel.getName());
		holder.numView.setText(String.valueOf(channel.getNum()));
		
		// Colours are set for both hidden and shown channels on every bind, since a recycled row
		// keeps its last colour.
		if (channel.hide) {
			holder.nameView.setTextColor(context.getResources().getColor(R.color.shenhui));
			holder.numView.setTextColor(context.getResources().getColor(R.color.shenhui));
		}
		if (!channel.hide) {
			holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
			holder.numView.setTextColor(context.getResources().getColor(R.color.white));
		}
		// INVISIBLE keeps the mark's space, so names stay aligned across rows.
		holder.markView.setVisibility(channel.hide ? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}
}

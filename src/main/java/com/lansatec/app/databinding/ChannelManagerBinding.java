package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/channel_manager.xml.
 */
public class ChannelManagerBinding {

	private final View rootView;
	public final RecyclerView typeRecycler;
	public final RecyclerView channelRecycler;
	public final RecyclerView groupRecycler;
	public final TextView countText;

	private ChannelManagerBinding(View rootView) {
		// Ids carry the manager_ prefix; the field names drop it.
		this.rootView = rootView;
		typeRecycler = rootView.findViewById(R.id.manager_type_recycler);
		channelRecycler = rootView.findViewById(R.id.manager_channel_recycler);
		groupRecycler = rootView.findViewById(R.id.manager_group_recycler);
		countText = rootView.findViewById(R.id.manager_count_text);
	}

	public static ChannelManagerBinding inflate(LayoutInflater inflater) {
		// Detached; the caller adds the root to a container, which supplies its layout params.
		return new ChannelManagerBinding(inflater.inflate(R.layout.channel_manager, null, false));
	}

	public View getRoot() {
		return rootView;
	}
}

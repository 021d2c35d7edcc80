package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/channel_choose.xml.
 */
public class ChannelChooseBinding {

	private final View rootView;
	public final RecyclerView typeList;
	public final RecyclerView channelList;

	private ChannelChooseBinding(View rootView) {
		this.rootView = rootView;
		// The field names drop the choose_ prefix of the ids.
		typeList = rootView.findViewById(R.id.choose_type_list);
		channelList = rootView.findViewById(R.id.choose_channel_list);
	}

	public static ChannelChooseBinding inflate(LayoutInflater inflater) {
		// Detached; the caller must add the root to a container to show it.
		return new ChannelChooseBinding(inflater.inflate(R.layout.channel_choose, null, false));
	}

	public View getRoot() {
		return rootView;
	}
}

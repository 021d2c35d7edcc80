package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/channel_vertical_list.xml.
 */
public class ChannelVerticalListBinding {

	private final View rootView;
	public final RecyclerView categoryList;
	public final RecyclerView subTypeList;
	public final RecyclerView channelList;
	public final ImageView logoImage;
	public final TextView timeText;
	public final TextView versionText;
	public final TextView channelText;
	public final View recommendPanel;
	public final ImageView recommendImage;
	public final TextView tipsText;
	public final Button permissionButton;
	public final ProgressBar progressBar;
	public final TextView progressText;
	/**
	 * An ImageView, as under the same id in ChannelListModernisationBinding.
	 */
	public final ImageView advertView;

	private ChannelVerticalListBinding(View rootView) {
		this.rootView = rootView;
		categoryList = rootView.findViewById(R.id.category_list);
		// sub_type_list and channel_list are also bound in ChannelIntelligentListBinding; each
		// search stays under its own root.
		subTypeList = rootView.findViewById(R.id.sub_type_list);
		channelList = rootView.findViewById(R.id.channel_list);
		// logo_image is also bound in LivePlayBinding, likewise under a separate root.
		logoImage = rootView.findViewById(R.id.logo_image);
		timeText = rootView.findViewById(R.id.time_text);
		versionText = rootView.findViewById(R.id.version_text);
		channelText = rootView.findViewById(R.id.channel_text);
		recommendPanel = rootView.findViewById(R.id.recommend_panel);
		recommendImage = rootView.findViewById(R.id.recommend_image);
		tipsText = rootView.findViewById(R.id.tips_text);
		permissionButton = rootView.findViewById(R.id.permission_button);
		progressBar = rootView.findViewById(R.id.progress_bar);
		progressText = rootView.findViewById(R.id.progress_text);
		advertView = rootView.findViewById(R.id.advert_view);
	}

	public static ChannelVerticalListBinding inflate(LayoutInflater inflater) {
		// Detached; the caller adds the root to a container.
		return new ChannelVerticalListBinding(inflater.inflate(R.layout.channel_vertical_list, null, false));
	}

	public View getRoot() {
		return rootView;
	}
}

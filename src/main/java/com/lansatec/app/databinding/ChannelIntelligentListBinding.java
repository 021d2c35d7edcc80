package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/channel_intelligent_list.xml.
 */
public class ChannelIntelligentListBinding {

	private final View rootView;
	/**
	 * Typed as plain View, so the layout may use any view type here.
	 */
	public final View initialFocusView;
	public final RadioGroup typeGroup;
	public final RecyclerView subTypeList;
	public final RecyclerView channelList;
	public final ImageView advertImage;
	public final TextView timeText;
	public final TextView versionText;
	public final TextView sourceText;
	public final Button backButton;
	public final View recommendLayout;
	public final ImageView recommendImage;
	public final TextView recommendTips;
	public final Button actionButton;
	public final ProgressBar downloadProgress;
	public final TextView progressText;
	/**
	 * An ImageView here, while ChannelListBinding binds the same advert_container id as a
	 * FrameLayout; each layout decides the type.
	 */
	public final ImageView advertContainer;

	private ChannelIntelligentListBinding(View rootView) {
		this.rootView = rootView;
		// advert_image, time_text and version_text recur in other layouts; this binding searches
		// only under its own root, so they do not clash.
		initialFocusView = rootView.findViewById(R.id.initial_focus_view);
		typeGroup = rootView.findViewById(R.id.type_group);
		subTypeList = rootView.findViewById(R.id.sub_type_list);
		channelList = rootView.findViewById(R.id.channel_list);
		advertImage = rootView.findViewById(R.id.advert_image);
		timeText = rootView.findViewById(R.id.time_text);
		versionText = rootView.findViewById(R.id.version_text);
		sourceText = rootView.findViewById(R.id.source_text);
		backButton = rootView.findViewById(R.id.back_button);
		recommendLayout = rootView.findViewById(R.id.recommend_layout);
		recommendImage = rootView.findViewById(R.id.recommend_image);
		recommendTips = rootView.findViewById(R.id.recommend_tips);
		actionButton = rootView.findViewById(R.id.action_button);
		downloadProgress = rootView.findViewById(R.id.download_progress);
		progressText = rootView.findViewById(R.id.progress_text);
		advertContainer = rootView.findViewById(R.id.advert_container);
	}

	public static ChannelIntelligentListBinding inflate(LayoutInflater inflater) {
		// Detached; the caller adds the root to a container.
		return new ChannelIntelligentListBinding(inflater.inflate(R.layout.channel_intelligent_list, null, false));
	}

	public View getRoot() {
		return rootView;
	}
}

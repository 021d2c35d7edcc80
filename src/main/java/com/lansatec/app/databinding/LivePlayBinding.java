package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

import tv.danmaku.ijk.media.player.IjkVideoView;

/**
 * View binding of layout/live_play.xml.
 */
public class LivePlayBinding {

	private final View rootView;
	public final IjkVideoView videoView;
	public final ImageView statusImage;
	public final ImageView logoImage;
	public final ImageView advertImage;
	public final View bufferingView;
	public final TextView channelSummaryText;
	public final View channelInfoLayout;
	public final TextView channelNumText;
	public final TextView channelNameText;
	public final TextView nextProgrammeText;
	public final TextView currentProgrammeText;
	public final View networkErrorView;
	public final View settingsButton;

	private LivePlayBinding(View rootView) {
		this.rootView = rootView;
		videoView = rootView.findViewById(R.id.video_view);
		statusImage = rootView.findViewById(R.id.status_image);
		logoImage = rootView.findViewById(R.id.logo_image);
		advertImage = rootView.findViewById(R.id.advert_image);
		bufferingView = rootView.findViewById(R.id.buffering_view);
		channelSummaryText = rootView.findViewById(R.id.channel_summary_text);
		channelInfoLayout = rootView.findViewById(R.id.channel_info_layout);
		channelNumText = rootView.findViewById(R.id.channel_num_text);
		channelNameText = rootView.findViewById(R.id.channel_name_text);
		nextProgrammeText = rootView.findViewById(R.id.next_programme_text);
		currentProgrammeText = rootView.findViewById(R.id.current_programme_text);
		networkErrorView = rootView.findViewById(R.id.network_error_view);
		// Plain View, so the layout may use any view type for it.
		settingsButton = rootView.findViewById(R.id.settings_button);
	}

	/** Inflates the layout and adds it to parent (the screen's content). */
	public static LivePlayBinding inflate(LayoutInflater inflater, ViewGroup parent) {
		// attachToRoot stays false because true makes inflate return parent, and the binding would
		// then search parent instead of this layout; parent still supplies the layout params.
		View root = inflater.inflate(R.layout.live_play, parent, false);
		// With a null parent the root stays detached and its layout_ attributes are ignored.
		if (parent != null) {
			parent.addView(root);
		}
		return new LivePlayBinding(root);
	}

	public View getRoot() {
		return rootView;
	}
}

package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/channel_list.xml.
 */
public class ChannelListBinding {

	private final View rootView;
	public final ImageView logoView;
	/**
	 * Typed as TextView, unlike the Button fields, so the layout views must be TextViews or a
	 * subclass such as Button.
	 */
	public final TextView upButton;
	public final TextView downButton;
	public final TextView titleText;
	public final TextView nameText;
	public final RecyclerView recyclerView;
	public final TextView timeText;
	public final TextView versionText;
	public final TextView channelText;
	public final TextView deviceText;
	public final View infoPanel;
	public final ImageView adImage;
	public final TextView tipsText;
	public final Button shareButton;
	public final ProgressBar progressBar;
	public final TextView progressText;
	/**
	 * A FrameLayout here, but an ImageView under the same id in ChannelIntelligentListBinding.
	 */
	public final FrameLayout advertContainer;

	private ChannelListBinding(View rootView) {
		// time_text, version_text and progress_text recur in the other channel list layouts; each
		// binding searches only its own root.
		this.rootView = rootView;
		logoView = rootView.findViewById(R.id.logo_view);
		upButton = rootView.findViewById(R.id.up_button);
		downButton = rootView.findViewById(R.id.down_button);
		titleText = rootView.findViewById(R.id.title_text);
		nameText = rootView.findViewById(R.id.name_text);
		recyclerView = rootView.findViewById(R.id.recycler_view);
		timeText = rootView.findViewById(R.id.time_text);
		versionText = rootView.findViewById(R.id.version_text);
		channelText = rootView.findViewById(R.id.channel_text);
		deviceText = rootView.findViewById(R.id.device_text);
		// Plain View, so the layout may use any container for it.
		infoPanel = rootView.findViewById(R.id.info_panel);
		adImage = rootView.findViewById(R.id.ad_image);
		tipsText = rootView.findViewById(R.id.tips_text);
		shareButton = rootView.findViewById(R.id.share_button);
		progressBar = rootView.findViewById(R.id.progress_bar);
		progressText = rootView.findViewById(R.id.progress_text);
		advertContainer = rootView.findViewById(R.id.advert_container);
	}

	public static ChannelListBinding inflate(LayoutInflater inflater) {
		return new ChannelListBinding(inflater.inflate(R.layout.channel_list, null, false));
	}

	public View getRoot() {
		return rootView;
	}
}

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
 * View binding of layout/channel_list_modernisation.xml.
 */
public class ChannelListModernisationBinding {

	private final View rootView;
	public final ImageView logoView;
	/**
	 * Typed as TextView, so the layout views must be TextViews or a subclass such as Button.
	 */
	public final TextView prevButton;
	public final TextView nextButton;
	public final TextView titleText;
	public final TextView descriptionText;
	public final RecyclerView recyclerView;
	public final TextView timeText;
	public final TextView versionText;
	public final TextView channelText;
	public final Button backButton;
	/**
	 * Plain View, so the layout may use any container for it.
	 */
	public final View recommendPanel;
	public final ImageView recommendImage;
	public final TextView tipsText;
	public final Button uploadButton;
	public final ProgressBar progressBar;
	public final TextView progressText;
	/**
	 * advert_view is also bound in ChannelVerticalListBinding, as an ImageView there too.
	 */
	public final ImageView advertView;

	private ChannelListModernisationBinding(View rootView) {
		// The recommend_, tips_text and progress_ ids repeat those of ChannelVerticalListBinding;
		// lookups stay under this root.
		this.rootView = rootView;
		logoView = rootView.findViewById(R.id.logo_view);
		prevButton = rootView.findViewById(R.id.prev_button);
		nextButton = rootView.findViewById(R.id.next_button);
		titleText = rootView.findViewById(R.id.title_text);
		descriptionText = rootView.findViewById(R.id.description_text);
		recyclerView = rootView.findViewById(R.id.recycler_view);
		timeText = rootView.findViewById(R.id.time_text);
		versionText = rootView.findViewById(R.id.version_text);
		channelText = rootView.findViewById(R.id.channel_text);
		backButton = rootView.findViewById(R.id.back_button);
		recommendPanel = rootView.findViewById(R.id.recommend_panel);
		recommendImage = rootView.findViewById(R.id.recommend_image);
		tipsText = rootView.findViewById(R.id.tips_text);
		uploadButton = rootView.findViewById(R.id.upload_button);
		progressBar = rootView.findViewById(R.id.progress_bar);
		progressText = rootView.findViewById(R.id.progress_text);
		advertView = rootView.findViewById(R.id.advert_view);
	}

	public static ChannelListModernisationBinding inflate(LayoutInflater inflater) {
		// Detached; the caller adds the root to a container.
		return new ChannelListModernisationBinding(inflater.inflate(R.layout.channel_list_modernisation, null, false));
	}

	public View getRoot() {
		return rootView;
	}
}

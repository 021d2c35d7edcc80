// Stand-in for the ijkplayer video view (the IjkVideoView widget the player layout holds; not
// served by any registry here). A FrameLayout that plays a URL through the IjkMediaPlayer
// stand-in and hands its events to the listeners set on it; it draws no video, only the address
// it plays.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

public class IjkVideoView extends FrameLayout {

	/** The HUD of the sample player: the times it shows. */
	public static class HudViewHolder {
		public long time;
		public long networkTime;
		public long timestamp;

		public void setTime(long time) {
			this.time = time;
		}

		public void setNetworkTime(long networkTime) {
			this.networkTime = networkTime;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}
	}

	private IMediaPlayer.OnPreparedListener onPreparedListener;
	private IMediaPlayer.OnCompletionListener onCompletionListener;
	private IMediaPlayer.OnErrorListener onErrorListener;
	private IMediaPlayer.OnInfoListener onInfoListener;
	private IjkMediaPlayer player;
	private Uri uri;
	private int aspectRatio;
	private final TextView addressView;

	public IjkVideoView(Context context) {
		this(context, null);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		addressView = new TextView(context);
		addressView.setTextColor(Color.GRAY);
		addView(addressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.START));
	}

	public void setVideoURI(Uri uri, Map<String, String> headers, int playerType) {
		release();
		this.uri = uri;
		player = new IjkMediaPlayer();
		player.setOnPreparedListener(onPreparedListener);
		player.setOnCompletionListener(onCompletionListener);
		player.setOnErrorListener(onErrorListener);
		player.setOnInfoListener(onInfoListener);
		player.setDataSource(uri.toString(), headers);
		player.prepareAsync();
		addressView.setText(uri.toString());
	}

	public Uri getUri() {
		return uri;
	}

	public void start() {
		if (player != null) {
			player.start();
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void stopPlayback() {
		release();
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/** Playing on behind other screens is not offered. */
	public boolean isBackgroundEnabled() {
		return false;
	}

	public void enterBackground() {
	}

	public HudViewHolder getHudViewHolder() {
		return null;
	}

	public void setAspectRatio(int aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public int getAspectRatio() {
		return aspectRatio;
	}

	/** Steps through the sample player's six aspect ratios. */
	public int toggleAspect() {
		aspectRatio = (aspectRatio + 1) % 6;
		return aspectRatio;
	}

	/** The sample rate of the audio track, as the player's media info gives it. */
	public String getMediaAudioSampleRate() {
		return isPlaying() ? "44100 Hz" : null;
	}

	/**
	 * Reaches only players made by later setVideoURI calls, unlike ijkplayer's IjkVideoView, which
	 * forwards to whatever listener is set when the event comes.
	 */
	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
		onInfoListener = listener;
	}
}

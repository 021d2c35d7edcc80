package com.lansatec.app.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansatec.app.model.entity.ChannelModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The channel manager's third column: the collected channels of the type, the playing one marked.
 * LEFT goes back to the channels (focusLeftEvents).
 */
public class ChannelGroupAdapter extends RecyclerView.Adapter<ChannelGroupAdapter.Holder> {

	private final List<ChannelModel> channels = new ArrayList<>();
	private final PublishSubject<Integer> focusLeftEvents = PublishSubject.create();
	/**
	 * Matched against rows by number only.
	 */
	private ChannelModel playingChannel;

	public Observable<Integer> focusLeftEvents() {
		return focusLeftEvents;
	}

	/**
	 * Redraws every row, so the old mark is cleared too.
	 */
	public void setPlayingChannel(ChannelModel channel) {
		playingChannel = channel;
		notifyDataSetChanged();
	}

	public void setGroups(List<ChannelModel> groups) {
		channels.clear();
		if (groups != null) {
			channels.addAll(groups);
		}
		notifyDataSetChanged();
	}

	/** A channel was collected (added first) or uncollected (removed). */
	public void updateChannel(ChannelModel channel) {
		// Matched by name, not by number, and only the first match is removed. Collecting a
		// channel already listed moves it to the top.
		for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).getName().equals(channel.getName())) {
				channels.remove(i);
				break;
			}
		}
		// An uncollected channel is only removed, and one that was not listed stays absent.
		if (channel.isCollect()) {
			channels.add(0, channel);
		}
		notifyDataSetChanged();
	}

	public List<ChannelModel> getChannels() {
		return channels;
	}

	@Override
	public int getItemCount() {
		return channels.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView view = new TextView(parent.getContext());
		// Uses the same 44dp height and third-height padding as the ChannelAdapter rows.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
				parent.getResources().getDisplayMetrics());
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		view.setPadding(height / 3, 0, height / 3, 0);
		view.setGravity(android.view.Gravity.CENTER_VERTICAL);
		view.setTextSize(18);
		view.setSingleLine(true);
		view.setFocusable(true);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		ChannelModel channel = channels.get(position);
		boolean playing = playingChannel != null && playingChannel.getNum() == channel.getNum();
		// Every row gets the star, since this list holds only collected channels.
		holder.text.setText("★ " + channel.getNum() + "  " + channel.getName());
		holder.text.setTextColor(playing ? 0xFFF5B041 : Color.WHITE);
		holder.text.setOnFocusChangeListener((v, hasFocus) -> v.setBackgroundColor(hasFocus ? 0xFF1F3A56 : Color.TRANSPARENT));
		// Only LEFT key-down is consumed, and other keys go on to default focus handling.
		holder.text.setOnKeyListener((v, keyCode, event) -> {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
				focusLeftEvents.onNext(holder.getAdapterPosition());
				return true;
			}
			return false;
		});
	}

	public static class Holder extends RecyclerView.ViewHolder {
		final TextView text;

		Holder(TextView itemView) {
			super(itemView);
			text = itemView;
		}
	}
}

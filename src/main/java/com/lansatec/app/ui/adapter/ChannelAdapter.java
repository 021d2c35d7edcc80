package com.lansatec.app.ui.adapter;

import android.graphics.Color;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansatec.app.model.entity.ChannelModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The channel rows of a list: number and name, the selected (playing) row marked, a star on
 * collected channels. OK plays the row (itemClicks: the channel and its program text), a long OK
 * or MENU collects or deletes it (collectClicks), focus shows its shopping image (shoppingClicks).
 * DOWN on the last row asks for the first (topEdgeEvents), UP on the first row for the last
 * (bottomEdgeEvents).
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.Holder> {

	private final List<ChannelModel> channels = new ArrayList<>();
	private final PublishSubject<Pair<ChannelModel, String>> itemClicks = PublishSubject.create();
	private final PublishSubject<ChannelModel> collectClicks = PublishSubject.create();
	private final PublishSubject<ChannelModel> topEdgeEvents = PublishSubject.create();
	private final PublishSubject<ChannelModel> bottomEdgeEvents = PublishSubject.create();
	private final PublishSubject<ChannelModel> shoppingClicks = PublishSubject.create();
	/**
	 * When false, no row is drawn as selected, whatever channel.isSelect() says.
	 */
	private boolean selectable;
	/**
	 * Set by setChannels, then moved to whichever row takes focus.
	 */
	private int selectedPosition;

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * A null list empties the rows. The entries are copied into this adapter's own list, so later
	 * changes to the caller's list do not show.
	 */
	public void setChannels(List<ChannelModel> list, int selected) {
		channels.clear();
		if (list != null) {
			channels.addAll(list);
		}
		selectedPosition = selected;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list, not a copy; after changing it, call refresh() to redraw.
	 */
	public List<ChannelModel> getChannels() {
		return channels;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public Observable<Pair<ChannelModel, String>> itemClicks() {
		return itemClicks;
	}

	public Observable<ChannelModel> collectClicks() {
		return collectClicks;
	}

	public Observable<ChannelModel> topEdgeEvents() {
		return topEdgeEvents;
	}

	public Observable<ChannelModel> bottomEdgeEvents() {
		return bottomEdgeEvents;
	}

	public Observable<ChannelModel> shoppingClicks() {
		return shoppingClicks;
	}

	/** A row view not added to any list (the screens measure the row height with it). */
	public View createHeaderView(ViewGroup parent) {
		return createRow(parent);
	}

	/**
	 * Index 0 is the number cell and index 1 the name cell; Holder depends on this order.
	 */
	private LinearLayout createRow(ViewGroup parent) {
		LinearLayout row = new LinearLayout(parent.getContext());
		// This 44dp height must stay equal to getOffsetSize.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
				parent.getResources().getDisplayMetrics());
		row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setFocusable(true);
		// Side padding is a third of the row height. For example, at density 2 a row is 88px and
		// the padding is 29px.
		row.setPadding(height / 3, 0, height / 3, 0);
		for (int i = 0; i < 2; i++) {
			TextView text = new TextView(parent.getContext());
			text.setTextSize(18);
			text.setTextColor(Color.WHITE);
			text.setSingleLine(true);
			// The number cell is fixed at twice the row height, and the name takes the rest
			// through weight 1.
			row.addView(text, new LinearLayout.LayoutParams(i == 0 ? height * 2 : 0,
					ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 0 : 1));
		}
		return row;
	}

	@Override
	public int getItemCount() {
		return channels.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(createRow(parent));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		ChannelModel channel = channels.get(position);
		// numAlias, when present, is shown instead of the number.
		holder.num.setText(channel.getNumAlias() != null ? channel.getNumAlias() : String.valueOf(channel.getNum()));
		holder.name.setText((channel.isCollect() ? "★ " : "") + channel.getName());
		boolean marked = selectable && channel.isSelect();
		holder.name.setTextColor(marked ? 0xFFF5B041 : Color.WHITE);
		holder.num.setTextColor(marked ? 0xFFF5B041 : Color.WHITE);
		// Listeners are set again on every bind, because holders are reused for other channels.
		holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
			v.setBackgroundColor(hasFocus ? 0xFF1F3A56 : Color.TRANSPARENT);
			// getAdapterPosition is -1 while a row is being removed or its data awaits layout, and
			// such events are dropped.
			if (hasFocus && holder.getAdapterPosition() >= 0) {
				selectedPosition = holder.getAdapterPosition();
				shoppingClicks.onNext(channels.get(selectedPosition));
			}
		});
		holder.itemView.setOnClickListener(v -> {
			if (holder.getAdapterPosition() >= 0) {
				// Rows of this adapter always send an empty program text.
				itemClicks.onNext(Pair.create(channels.get(holder.getAdapterPosition()), ""));
			}
		});
		holder.itemView.setOnLongClickListener(v -> {
			if (holder.getAdapterPosition() >= 0) {
				collectClicks.onNext(channels.get(holder.getAdapterPosition()));
				// the row shows the collect state the click gave it
				notifyItemChanged(holder.getAdapterPosition());
			}
			return true;
		});
		// The position is read when the key arrives, not at bind time, so it stays right after
		// rows move.
		holder.itemView.setOnKeyListener((v, keyCode, event) -> onRowKey(holder.getAdapterPosition(), keyCode, event));
	}

	private boolean onRowKey(int position, int keyCode, KeyEvent event) {
		// Only key-down acts, so each press is handled once and key-up passes on.
		if (position < 0 || event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			collectClicks.onNext(channels.get(position));
			notifyItemChanged(position);
			return true;
		}
		// The edge keys are consumed so focus does not leave the list; the listener decides where
		// the wrap goes.
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position == channels.size() - 1) {
			topEdgeEvents.onNext(channels.get(position));
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position == 0) {
			bottomEdgeEvents.onNext(channels.get(position));
			return true;
		}
		return false;
	}

	public static class Holder extends RecyclerView.ViewHolder {
		final TextView num;
		final TextView name;

		Holder(LinearLayout itemView) {
			super(itemView);
			num = (TextView) itemView.getChildAt(0);
			name = (TextView) itemView.getChildAt(1);
		}
	}

	/** The height of a row in pixels (the lists centre the selected row with it). */
	public int getOffsetSize(android.content.Context context) {
		// Must match the 44dp used in createRow.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
				context.getResources().getDisplayMetrics());
	}

	/** Stable ids for the lists that ask for them: type and number (one row each, favourites too). */
	@Override
	public long getItemId(int position) {
		// The type id fills the upper 32 bits and the number the lower; the mask keeps a negative
		// number from spilling into the upper half. For example, itemId 3 and num 105 give 3<<32 |
		// 105 = 12884901993.
		return ((long) channels.get(position).getItemId() << 32) | (channels.get(position).getNum() & 0xffffffffL);
	}

	// The channel manager's events: the focused row's index and RIGHT towards the collected
	// channels. While they are listened to, the rows also show which channels are hidden and are
	// redrawn after OK or a long click.
	private final PublishSubject<Integer> channelFocusEvents = PublishSubject.create();
	private final PublishSubject<Integer> focusRightEvents = PublishSubject.create();

	public Observable<Integer> channelFocusEvents() {
		return channelFocusEvents;
	}

	public Observable<Integer> focusRightEvents() {
		return focusRightEvents;
	}

	@Override
	public void onBindViewHolder(Holder holder, int position, List<Object> payloads) {
		onBindViewHolder(holder, position);
		// An observer on focusRightEvents is what turns the manager's extras on.
		if (!focusRightEvents.hasObservers()) {
			return;
		}
		ChannelModel channel = channels.get(position);
		if (channel.isHidden()) {
			// Appended after the star and name that the plain bind set.
			holder.name.setText(holder.name.getText() + "（已隐藏）");
		}
		// In manager mode every bind sets alpha, so a reused holder does not keep a hidden row's
		// dimming.
		holder.itemView.setAlpha(channel.isHidden() ? 0.5f : 1f);
		// Replaces the plain bind's focus listener, so focus sends the index instead of a shopping
		// event.
		holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
			v.setBackgroundColor(hasFocus ? 0xFF1F3A56 : Color.TRANSPARENT);
			if (hasFocus && holder.getAdapterPosition() >= 0) {
				selectedPosition = holder.getAdapterPosition();
				channelFocusEvents.onNext(selectedPosition);
			}
		});
		holder.itemView.setOnClickListener(v -> {
			if (holder.getAdapterPosition() >= 0) {
				itemClicks.onNext(Pair.create(channels.get(holder.getAdapterPosition()), ""));
				notifyItemChanged(holder.getAdapterPosition());
			}
		});
		holder.itemView.setOnLongClickListener(v -> {
			if (holder.getAdapterPosition() >= 0) {
				collectClicks.onNext(channels.get(holder.getAdapterPosition()));
				notifyItemChanged(holder.getAdapterPosition());
			}
			return true;
		});
		holder.itemView.setOnKeyListener((v, keyCode, event) -> {
			// RIGHT is checked before onRowKey, so MENU and the edge keys still work here.
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
				focusRightEvents.onNext(holder.getAdapterPosition());
				return true;
			}
			return onRowKey(holder.getAdapterPosition(), keyCode, event);
		});
	}
}

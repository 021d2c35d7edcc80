package com.lansatec.app.ui.adapter;

import com.lansatec.app.model.entity.ChannelTypeModel;

import java.util.List;

import io.reactivex.Observable;

/**
 * A column of channel types: a row that gets focus or a click becomes the selected type and is
 * sent out through typeSelections().
 */
public class ChannelTypeAdapter extends SubTypeAdapter {

	public Observable<ChannelTypeModel> typeSelections() {
		// The same stream as SubTypeAdapter's clicks, with no subject of its own.
		return getClicks();
	}

	public void setTypes(List<ChannelTypeModel> types) {
		// Always marks the first row as selected.
		setTypes(types, 0);
	}

	// The channel manager's events: OK on a type, a long click, RIGHT towards the channels. While
	// they are listened to, the rows also show which types are hidden.
	private final io.reactivex.subjects.PublishSubject<ChannelTypeModel> typeClicks = io.reactivex.subjects.PublishSubject.create();
	private final io.reactivex.subjects.PublishSubject<ChannelTypeModel> typeLongClicks = io.reactivex.subjects.PublishSubject.create();
	private final io.reactivex.subjects.PublishSubject<Integer> focusRights = io.reactivex.subjects.PublishSubject.create();

	public Observable<ChannelTypeModel> typeClickEvents() {
		return typeClicks;
	}

	public Observable<ChannelTypeModel> typeLongClickEvents() {
		return typeLongClicks;
	}

	public Observable<Integer> focusRightEvents() {
		return focusRights;
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		super.onBindViewHolder(holder, position);
		// An observer on typeLongClickEvents is what turns the manager's extras on.
		if (!typeLongClicks.hasObservers()) {
			return;
		}
		ChannelTypeModel type = getType(position);
		// Overwrites the text that the base bind set.
		holder.text.setText(type.isHidden() ? type.getName() + "（已隐藏）" : type.getName());
		holder.text.setAlpha(type.isHidden() ? 0.5f : 1f);
		holder.text.setOnLongClickListener(v -> {
			typeLongClicks.onNext(type);
			// Redraws this row after the listener has acted on the type.
			notifyItemChanged(holder.getAdapterPosition(), Boolean.TRUE);
			return true;
		});
		holder.text.setOnKeyListener((v, keyCode, event) -> {
			// OK acts on key-up and RIGHT on key-down. OK returns false, so the view's own click
			// handling can still run.
			if (event.getAction() == android.view.KeyEvent.ACTION_UP && (keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER
					|| keyCode == android.view.KeyEvent.KEYCODE_ENTER)) {
				typeClicks.onNext(type);
				notifyItemChanged(holder.getAdapterPosition(), Boolean.TRUE);
			} else if (event.getAction() == android.view.KeyEvent.ACTION_DOWN && keyCode == android.view.KeyEvent.KEYCODE_DPAD_RIGHT) {
				focusRights.onNext(holder.getAdapterPosition());
				return true;
			}
			return false;
		});
	}
}

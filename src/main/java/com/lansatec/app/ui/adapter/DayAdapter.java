package com.lansatec.app.ui.adapter;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The channel operation screen's row of sources ("源1", "源2", ...), the playing one marked: OK
 * chooses a source (channelIndexEvents), a long click shows its address (messageEvents).
 */
public class DayAdapter extends RecyclerView.Adapter<ProgramAdapter.Holder> {

	/**
	 * One address per source; the label shows only the source's index.
	 */
	private final List<String> items = new ArrayList<>();
	private final PublishSubject<Integer> channelIndexEvents = PublishSubject.create();
	private final PublishSubject<String> messageEvents = PublishSubject.create();
	/**
	 * Index of the playing source; a value outside the list marks no row.
	 */
	private int checkedIndex;

	public Observable<Integer> channelIndexEvents() {
		return channelIndexEvents;
	}

	public Observable<String> messageEvents() {
		return messageEvents;
	}

	public void setItems(List<String> list, int startIndex) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		checkedIndex = startIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ProgramAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Reuses ProgramAdapter's cell and holder, so both rows look the same.
		return ProgramAdapter.newRow(parent);
	}

	@Override
	public void onBindViewHolder(ProgramAdapter.Holder holder, int position) {
		// Labels count from 1: position 0 shows 源1.
		holder.text.setText("源" + (position + 1));
		holder.text.setTextColor(position == checkedIndex ? 0xFFF5B041 : Color.WHITE);
		holder.text.setOnFocusChangeListener((v, hasFocus) -> v.setBackgroundColor(hasFocus ? 0xFF1F3A56 : Color.TRANSPARENT));
		// Sends the 0-based index, not the label number.
		holder.text.setOnClickListener(v -> channelIndexEvents.onNext(holder.getAdapterPosition()));
		holder.text.setOnLongClickListener(v -> {
			// Sends the source's address, not its label.
			messageEvents.onNext(items.get(holder.getAdapterPosition()));
			return true;
		});
	}
}

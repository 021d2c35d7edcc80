package com.lansatec.app.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The channel operation screen's row of text entries (the feedback choices): OK sends the entry
 * (itemClickEvents).
 */
public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.Holder> {

	private final List<String> items = new ArrayList<>();
	private final PublishSubject<String> itemClickEvents = PublishSubject.create();

	public Observable<String> itemClickEvents() {
		return itemClickEvents;
	}

	/**
	 * A null list empties the row. Entries are copied, so later changes to the caller's list do
	 * not show.
	 */
	public void setItems(List<String> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return newRow(parent);
	}

	/** A focusable white text cell of the row, shared with DayAdapter. */
	static Holder newRow(ViewGroup parent) {
		TextView view = new TextView(parent.getContext());
		// 12dp of side padding, for example 24px at density 2.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				parent.getResources().getDisplayMetrics());
		// Each cell is as wide as its text and as tall as the row, to fit a horizontal list.
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setPadding(padding, 0, padding, 0);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
		view.setTextColor(Color.WHITE);
		// Focusable so the D-pad can move between cells and OK can click them.
		view.setFocusable(true);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		holder.text.setText(items.get(position));
		// Listeners are set again on every bind, because holders are reused for other entries.
		holder.text.setOnFocusChangeListener((v, hasFocus) -> v.setBackgroundColor(hasFocus ? 0xFF1F3A56 : Color.TRANSPARENT));
		// The position is read at click time, so the entry sent matches the row after changes.
		holder.text.setOnClickListener(v -> itemClickEvents.onNext(items.get(holder.getAdapterPosition())));
	}

	public static class Holder extends RecyclerView.ViewHolder {
		final TextView text;

		Holder(TextView itemView) {
			super(itemView);
			text = itemView;
		}
	}
}

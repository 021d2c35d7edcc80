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
 * The channel operation screen's row of sources ("源1", "源2", ...), the playing one marked: OK
 * chooses a source (channelIndexEvents), a long click shows its address (messageEvents).
 */
public class DayAdapter extends RecyclerView.Adapter<DayAdapter.Holder> {

	private final List<String> items = new ArrayList<>();
	private final PublishSubject<Integer> channelIndexEvents = PublishSubject.create();
	private final PublishSubject<String> messageEvents = PublishSubject.create();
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
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView view = new TextView(parent.getContext());
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				parent.getResources().getDisplayMetrics());
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setPadding(padding, 0, padding, 0);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
		view.setFocusable(true);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		holder.text.setText("源" + (position + 1));
		holder.text.setTextColor(position == checkedIndex ? 0xFFF5B041 : Color.WHITE);
		holder.text.setOnFocusChangeListener((v, hasFocus) -> v.setBackgroundColor(hasFocus ? 0xFF1F3A56 : Color.TRANSPARENT));
		holder.text.setOnClickListener(v -> channelIndexEvents.onNext(holder.getAdapterPosition()));
		holder.text.setOnLongClickListener(v -> {
			messageEvents.onNext(items.get(holder.getAdapterPosition()));
			return true;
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

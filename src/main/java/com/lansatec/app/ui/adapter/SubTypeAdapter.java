package com.lansatec.app.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.model.entity.ChannelTypeModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * A column of channel types on the vertical list (the sub types of a grouped type): a row that
 * gets focus or a click becomes the selected one and is sent out through getClicks().
 */
public class SubTypeAdapter extends RecyclerView.Adapter<SubTypeAdapter.Holder> {

	/**
	 * The rows. setTypes copies the given list into this one, so later changes to the caller's
	 * list do not show here; getTypes hands out this live list.
	 */
	private final List<ChannelTypeModel> types = new ArrayList<>();
	private final PublishSubject<ChannelTypeModel> clicks = PublishSubject.create();
	/**
	 * The highlighted row. setTypes does not check it against the list size.
	 */
	private int selectedPosition;

	public void setTypes(List<ChannelTypeModel> list, int selected) {
		types.clear();
		if (list != null) {
			types.addAll(list);
		}
		selectedPosition = selected;
		notifyDataSetChanged();
	}

	public List<ChannelTypeModel> getTypes() {
		return types;
	}

	public Observable<ChannelTypeModel> getClicks() {
		return clicks;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/** The height of a row in pixels (the lists centre the selected row with it). */
	public int getOffsetSize(android.content.Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * RecyclerView uses this only when stable ids are turned on.
	 */
	@Override
	public long getItemId(int position) {
		return types.get(position).getId();
	}

	@Override
	public int getItemCount() {
		return types.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView view = new TextView(parent.getContext());
		// The same 48 dp as getOffsetSize, so the centring offset the lists compute equals a real
		// row height.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				parent.getResources().getDisplayMetrics());
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
		view.setTextColor(Color.WHITE);
		view.setFocusable(true);
		view.setBackgroundResource(R.drawable.vlists_type_bg);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		ChannelTypeModel type = types.get(position);
		holder.text.setText(type.getName());
		// The activated state and the text colour both mark the selected row. A bind with a
		// payload also runs this method, because the payload overload is not overridden.
		holder.text.setActivated(position == selectedPosition);
		holder.text.setTextColor(position == selectedPosition ? 0xFFF5B041 : Color.WHITE);
		// Focus landing on a row selects it, so moving with the D-pad emits a click for every row
		// passed.
		holder.text.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				// The position is read when the event fires, not when the row was bound. It is -1
				// for a row no longer bound, and select drops that.
				select(holder.getAdapterPosition());
			}
		});
		holder.text.setOnClickListener(v -> select(holder.getAdapterPosition()));
	}

	private void select(int position) {
		if (position < 0 || position >= types.size()) {
			return;
		}
		int old = selectedPosition;
		selectedPosition = position;
		// Rows are redrawn only when the selection moved. The event is sent either way, so
		// focusing or clicking the selected row emits it again.
		if (old != position) {
			// a payload keeps the same row views, so the focused row keeps its focus
			notifyItemChanged(old, Boolean.TRUE);
			notifyItemChanged(position, Boolean.TRUE);
		}
		clicks.onNext(types.get(position));
	}

	public static class Holder extends RecyclerView.ViewHolder {
		final TextView text;

		Holder(TextView itemView) {
			super(itemView);
			text = itemView;
		}
	}

	/**
	 * A position outside the list throws IndexOutOfBoundsException.
	 */
	public ChannelTypeModel getType(int position) {
		return types.get(position);
	}
}

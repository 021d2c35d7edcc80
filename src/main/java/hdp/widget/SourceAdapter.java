package hdp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;
import com.orm.database.bean.ChannelInfo;

/**
 * 源列表适配器: one item per source of the channel ("源1", "源2", ...); the selected item is
 * highlighted, the playing one (playFlag) is marked, a click plays that source.
 */
public class SourceAdapter extends BaseAdapter {
	private Context context;
	private String[] sources;
	ChannelInfo channel;
	private int selectedIndex = 0;
	public int playFlag = 0;
	public View selectedView = null;
	SourceSelectListener sourceClickListener = null;

	public SourceAdapter(Context context, String[] sources) {
		this(context, sources, null);
	}

	public SourceAdapter(Context context, String[] sources, ChannelInfo ch) {
		this.context = context;
		this.channel = ch;
		setSources(sources);
	}

	public void setSources(String[] sources) {
		// null becomes an empty array, so getCount returns 0 instead of failing.
		this.sources = sources == null ? new String[0] : sources;
		notifyDataSetChanged();
	}

	/**
	 * Not range checked; an index outside 0..count-1 highlights no row.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	public void setPlayFlag(int playFlag) {
		this.playFlag = playFlag;
		notifyDataSetChanged();
	}

	public void setOnSourceClickListener(SourceSelectListener listener) {
		sourceClickListener = listener;
	}

	public int getCount() {
		return sources.length;
	}

	public Object getItem(int position) {
		return sources[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.source_list_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text_list_item);
		// Labels are 1-based: position 0 is shown with the number 1.
		text.setText(context.getString(R.string.source_item, position + 1));
		convertView.setTag(position);
		if (position == selectedIndex) {
			// selectedView is the view most recently bound at selectedIndex and is never cleared
			// here.
			selectedView = convertView;
			convertView.setBackgroundResource(R.drawable.circle_ted);
		} else {
			convertView.setBackgroundResource(R.drawable.circle_wihte);
		}
		// Text color marks the playing source and background marks the selected one; both can fall
		// on the same row.
		text.setTextColor(context.getResources().getColor(position == playFlag ? R.color.source_playing : R.color.white));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener a click does nothing, not even move the play mark;
				// setPlayFlag runs before the callback so the list already shows the new source.
				if (sourceClickListener != null) {
					setPlayFlag(position);
					sourceClickListener.onSourceSelected(position);
				}
			}
		});
		return convertView;
	}
}

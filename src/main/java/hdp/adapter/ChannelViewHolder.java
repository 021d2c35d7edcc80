/*
 * Caches one channel row's child views; ChannelListAdapter stores it as the row's tag so recycled
 * rows skip findViewById.
 */
package hdp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import hdp.widget.TextIcon;

class ChannelViewHolder {
	TextView nameView;
	TextView numView;
	TextIcon huiboView;
	TextIcon sharpView;
	ImageView favView;
	ImageView newView;
	TextView epgView;

}

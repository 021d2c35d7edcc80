/*
 * Caches a management row's name, number and mark views, kept as the row's tag by
 * ManageChannelAdapter.
 */
package hdp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ManViewHolder {
	TextView nameView;
	TextView numView;
	ImageView markView;
}

/*
 * Holds one row's icon, name and install image views so a recycled row can skip the lookups.
 */
package hdp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {
	public ImageView iconView;
	public TextView nameView;
	public ImageView installView;
}

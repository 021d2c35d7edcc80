/*
 * Passes the clicked position to the bar's source listener and moves the playing icon there. With
 * no listener set, a click does nothing, and the icon stays where it is.
 */
package live.player;

import android.view.View;
import android.widget.AdapterView;

class SourceItemClickListener implements AdapterView.OnItemClickListener {
    final StatusControlBar bar;

    SourceItemClickListener(StatusControlBar bar) {
        this.bar = bar;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        if (bar.sourceListener != null) {
            bar.sourceListener.onSourceSelected(position);
            bar.setPlayingIcon(position);
        }
    }
}

/*
 * Records the tapped province index, starts the activity's refresh runnable on a new thread, then
 * closes the activity.
 */
package live.player;

import android.view.View;
import android.widget.AdapterView;

class ProvinceItemClickListener implements AdapterView.OnItemClickListener {

    final ShengFenActivity activity;

    ProvinceItemClickListener(ShengFenActivity shengFenActivity) {
        activity = shengFenActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index is stored before the thread starts, so the runnable sees the new value. The
        // thread keeps running after finish.
        activity.selectedIndex = position;
        new Thread(activity.refreshRunnable).start();
        activity.finish();
    }

}

/*
 * Selecting a date row stores its index, id and label from backNameItems, whose positions match
 * the rows built by HuiboListHandler case 0. It then loads that date's programs on a new thread
 * and shows the progress bar, which HuiboListHandler case 1 hides.
 */
package live.player;

import android.view.View;
import android.widget.AdapterView;

class HuiboDateClickListener implements AdapterView.OnItemClickListener {

	final HuiboList huiboList;

	HuiboDateClickListener(HuiboList huiboList) {
		this.huiboList = huiboList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		huiboList.selectedIndex = position;
		huiboList.selectedId = huiboList.backNameItems.get(position).id;
		huiboList.selectedLabel = huiboList.backNameItems.get(position).label;
		new Thread(huiboList.refreshRunnable).start();
		huiboList.progressBar.setVisibility(View.VISIBLE);
	}
}

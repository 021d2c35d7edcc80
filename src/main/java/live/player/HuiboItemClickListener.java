/*
 * Selecting a program row takes its id and label from programItems, which HuiboListHandler
 * filtered to match the shown rows. It then fetches the program's play URLs by running
 * updateRunnable on a new thread.
 */
package live.player;

import android.view.View;
import android.widget.AdapterView;

class HuiboItemClickListener implements AdapterView.OnItemClickListener {

	final HuiboList huiboList;

	HuiboItemClickListener(HuiboList huiboList) {
		this.huiboList = huiboList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		huiboList.selectedProgramId = huiboList.programItems.get(position).id;
		huiboList.selectedProgramLabel = huiboList.programItems.get(position).label;
		new Thread(huiboList.updateRunnable).start();
	}
}

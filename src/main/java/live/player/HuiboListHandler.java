/*
 * Drives the HuiboList screen from the loader threads' messages and ignores them all once exiting
 * is set. Message 0 follows the date-list load: it fills backListView, selects the first date and
 * starts refreshRunnable to load that date's programs. Message 1 follows that load: it fills
 * programListView and hides the progress bar. Message 2 follows repeated failures and shows a
 * toast. Every case resets retryCount, so each later load gets fresh retries.
 */
package live.player;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.cpsoft.youjiao.cc01.R;

import hdp.javabean.HuiboDataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HuiboListHandler extends Handler {

	final HuiboList huiboList;

	HuiboListHandler(HuiboList huiboList) {
		this.huiboList = huiboList;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!huiboList.exiting) {
			switch (msg.what) {
				case 0:
					// pageState records which list was filled last: 0 for dates and 1 for
					// programs.
					huiboList.pageState = 0;
					huiboList.retryCount = 0;
					List<Map<String, String>> backList = new ArrayList<Map<String,String>>();
					for (HuiboDataInfo.Lable_id itemInfo : huiboList.backNameItems) {
						Map<String, String> item = new HashMap<String, String>();
						item.put("datetext", itemInfo.label);
						backList.add(item);
					}
					// programAdapter is given the date rows here; backNameAdapter gets the program
					// rows in case 1.
					huiboList.programAdapter = new SimpleAdapter(huiboList, backList, R.layout.backdateitem, new String[] {
							"datetext"}, new int[] { R.id.tv001 });
					huiboList.backListView.setAdapter(huiboList.programAdapter);
					// Expects at least one date. The first one is selected by default, so its
					// programs load without a tap.
					huiboList.selectedId = huiboList.backNameItems.get(0).id;
					huiboList.selectedLabel = huiboList.backNameItems.get(0).label;
					new Thread(huiboList.refreshRunnable).start();
					break;

				case 1:
					huiboList.pageState = 1;
					huiboList.retryCount = 0;
					huiboList.backNameView.setText(huiboList.listType + "-" + huiboList.selectedLabel);
					List<Map<String, String>> programlList = new ArrayList<Map<String,String>>();
					// Only labels longer than six characters are listed; programItems keeps just
					// those, so click positions index the listed entries.
					ArrayList<HuiboDataInfo.Lable_id> listed = new ArrayList<HuiboDataInfo.Lable_id>();
					for (HuiboDataInfo.Lable_id itemInfo : huiboList.programItems) {
						Map<String, String> item = new HashMap<String, String>();
						item.put("datetext", itemInfo.label);
						// For example, a seven-character label is listed, and one of six
						// characters is dropped.
						if (itemInfo.label.length() > 6) {
							programlList.add(item);
							listed.add(itemInfo);
						}
					}
					huiboList.programItems = listed;
					huiboList.backNameAdapter = new SimpleAdapter(huiboList, programlList, R.layout.backitem,
							new String[] {"datetext"}, new int[] {R.id.tv001 });
					huiboList.programListView.setAdapter(huiboList.backNameAdapter);
					huiboList.progressBar.setVisibility(View.GONE);
					break;
				case 2:
					huiboList.retryCount = 0;
					Toast.makeText(huiboList, R.string.huiboca, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

}

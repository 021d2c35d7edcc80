/*
 * Passes the chosen source number to the shared video view's selectSource, printing it and
 * ignoring any exception.
 */
package live.player;

import hdp.widget.SourceSelectListener;

/** 切源  */
class SourceSwitchListener implements SourceSelectListener {
	
	@Override
	public void onSourceSelected(int num) {
		try {
			System.out.println("--点击切换源－－－>:"+num);
			LivePlayerNew.videoView.selectSource(num);
		} catch (Exception e) {
		}
	}
}

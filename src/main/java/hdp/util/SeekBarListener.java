/*
 * Reacts to time-shift seek bar moves by sliding the owner's time label and recording how far back
 * playback is shifted.
 */
package hdp.util;

import android.widget.SeekBar;

import live.player.StatusControlBar;
import hdp.settings.AppConfig;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final TimeBarController owner;

	SeekBarListener(TimeBarController owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		owner.timeLabel.layout(
				(int) (progress * owner.pixelsPerStep),
				10, owner.barWidth, 40);

		if (progress > 0) {
			owner.shiftUnits = StatusControlBar.TIMESHIFT_BAR_MAX - seekBar
					.getProgress();
			owner.shifted = true;
			
			
			AppConfig.getConfig().setSateTimeShilft(true);
		}

		// Each shift unit is multiplied by 15 before being passed on; with progress at the maximum
		// minus 4, shiftUnits is 4 and timeBack is 60. At progress 0 the previous shiftUnits is
		// kept.
		int timeBack = owner.shiftUnits * 15;  
		String text = TimeUtils.getNowHourBack(timeBack);
		
		owner.timeLabel.setText(text);
		
		AppConfig.getConfig().setShilftTime(timeBack+"");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		owner.handler.sendEmptyMessage(13);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}

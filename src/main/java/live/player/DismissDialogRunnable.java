/*
 * Dismisses the player's update dialog holder when one exists. Any exception from dismissing is
 * printed and not thrown.
 */
package live.player;

class DismissDialogRunnable implements Runnable {
	final DismissCountdownTimer timer;

	DismissDialogRunnable(DismissCountdownTimer timer) {
		this.timer=timer;
	}

	@Override
	public void run() {
		try {
			if (timer.player.updateDialogHolder != null) {
				timer.player.updateDialogHolder.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

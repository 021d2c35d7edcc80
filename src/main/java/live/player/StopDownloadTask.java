package live.player;

/**
 * Marks the exit picture as handled, then downloads it.
 */
class StopDownloadTask implements Runnable {

	final DownloadPicturesService service;

	StopDownloadTask(DownloadPicturesService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.exitPicDone = true;
		service.downloadExitPic();
	}
}

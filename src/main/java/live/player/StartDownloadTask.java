package live.player;

/**
 * Marks the start picture as handled, then downloads it.
 */
class StartDownloadTask implements Runnable {

	final DownloadPicturesService service;

	StartDownloadTask(DownloadPicturesService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.startPicDone = true;
		service.downloadStartPic();
	}
}

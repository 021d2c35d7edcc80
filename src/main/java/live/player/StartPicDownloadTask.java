package live.player;

/**
 * Marks the start picture as handled, then downloads it.
 */
class StartPicDownloadTask implements Runnable {

	final DownloadPicturesService service;

	StartPicDownloadTask(DownloadPicturesService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Set before downloading, so the flag stays set even if the download throws.
		service.startPicDone = true;
		service.downloadStartPic();
	}
}

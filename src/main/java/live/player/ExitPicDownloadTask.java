/*
 * Runnable for DownloadPicturesService that sets exitPicDone before it calls downloadExitPic, so
 * the flag is set however the download ends.
 */
package live.player;

class ExitPicDownloadTask implements Runnable {

	final DownloadPicturesService service;

	ExitPicDownloadTask(DownloadPicturesService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.exitPicDone = true;
		service.downloadExitPic();
	}
}

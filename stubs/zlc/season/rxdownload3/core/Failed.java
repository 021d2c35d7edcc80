// Stand-in for RxDownload3 (zlc.season.rxdownload3.core.Failed): a download that failed, with its cause.
package zlc.season.rxdownload3.core;

public class Failed extends Status {
	private final Throwable throwable;

	public Failed(Status status, Throwable throwable) {
		super(status.getDownloadSize(), status.getTotalSize());
		this.throwable = throwable;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}

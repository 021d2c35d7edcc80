// Stand-in for RxDownload3 (zlc.season.rxdownload3.core.Waiting): a download state.
package zlc.season.rxdownload3.core;

public class Waiting extends Status {
	public Waiting(long downloadSize, long totalSize) {
		super(downloadSize, totalSize);
	}
}

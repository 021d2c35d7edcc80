// Stand-in for RxDownload3 (zlc.season.rxdownload3.core.Succeed): a download state.
package zlc.season.rxdownload3.core;

public class Succeed extends Status {
	public Succeed(long downloadSize, long totalSize) {
		super(downloadSize, totalSize);
	}
}

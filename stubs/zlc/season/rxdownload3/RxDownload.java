// Stand-in for RxDownload3 (zlc.season.rxdownload3.RxDownload): downloads for real with OkHttp,
// reporting Waiting, Downloading (progress), then Succeed or Failed.
package zlc.season.rxdownload3;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;
import zlc.season.rxdownload3.core.Downloading;
import zlc.season.rxdownload3.core.Failed;
import zlc.season.rxdownload3.core.Mission;
import zlc.season.rxdownload3.core.Status;
import zlc.season.rxdownload3.core.Succeed;
import zlc.season.rxdownload3.core.Waiting;

public class RxDownload {

	public static final RxDownload INSTANCE = new RxDownload();

	private final OkHttpClient client = new OkHttpClient();

	/**
	 * autoStart is ignored and downloading begins on subscribe; RxDownload3 waits for start() when
	 * it is false.
	 */
	public Flowable<Status> create(Mission mission, boolean autoStart) {
		return Flowable.create(emitter -> {
			Status status = new Waiting(0, 0);
			emitter.onNext(status);
			File file = new File(mission.getSavePath(), mission.getSaveName());
			try (Response response = client.newCall(new Request.Builder().url(mission.getUrl()).build()).execute()) {
				if (!response.isSuccessful()) {
					throw new java.io.IOException("HTTP " + response.code() + " " + mission.getUrl());
				}
				long total = response.body().contentLength();
				file.getParentFile().mkdirs();
				long done = 0;
				try (InputStream in = response.body().byteStream(); OutputStream out = Okio.buffer(Okio.sink(file)).outputStream()) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						status = new Downloading(done, total);
						emitter.onNext(status);
					}
				}
				emitter.onNext(new Succeed(done, total < 0 ? done : total));
				emitter.onComplete();
			} catch (Exception e) {
				file.delete();
				emitter.onNext(new Failed(status, e));
				emitter.onComplete();
			}
		}, BackpressureStrategy.LATEST);
	}
}

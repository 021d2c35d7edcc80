package com.galdetec.download.intercept;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP client of the downloader: a DefaultHttpClient with timeouts whose requests go through
 * LogInterceptor; pooled, as the downloader runs up to three downloads at once.
 */
public class DownloadHttpClient {
	Logger logger;
	private final DefaultHttpClient client;

	public DownloadHttpClient() {
		HttpParams params = new BasicHttpParams();
		// 15 s to connect and 30 s of read inactivity before a stalled download fails.
		HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
		HttpConnectionParams.setSoTimeout(params, 30 * 1000);
		// The pooling manager lets several download threads use this client at once;
		// DefaultHttpClient's single-connection default serves one request at a time.
		client = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
		// Every request passes through LogInterceptor before it is sent.
		client.addRequestInterceptor(new LogInterceptor(this));
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	static String formatRequest(HttpUriRequest request, boolean withHeaders) {
		StringBuilder sb = new StringBuilder();
		sb.append(request.getMethod()).append(' ').append(request.getURI());
		// Headers follow one per line as "Name: value".
		if (withHeaders) {
			for (Header h : request.getAllHeaders()) {
				sb.append('\n').append(h.getName()).append(": ").append(h.getValue());
			}
		}
		return sb.toString();
	}
}

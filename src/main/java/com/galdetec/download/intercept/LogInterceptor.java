/*
 * Request interceptor that logs each outgoing request when the client has a logger whose tag and
 * level are loggable. The line is built by DownloadHttpClient.formatRequest with false as its
 * second argument, and requests that are not HttpUriRequest pass through unlogged.
 */
package com.galdetec.download.intercept;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

class LogInterceptor implements HttpRequestInterceptor {
	final DownloadHttpClient client;

	LogInterceptor(DownloadHttpClient c) {
		client = c;
	}

	public void process(HttpRequest request, HttpContext context) {
		// The logger field is read again on every request, so a logger set or cleared on the
		// client takes effect from the next request.
		Logger logger = client.logger;
		if (logger != null) {
			if (logger.isLoggable()) {
				if (request instanceof HttpUriRequest) {
					logger.log(DownloadHttpClient.formatRequest((HttpUriRequest)request, false));
				}
			}
		}
	}
}

/*
 * Runs an embedded NanoHTTPD server that proxies HLS playlists and segments for clients on the
 * same device, serves static files from an app-private directory, saves uploaded files and relays
 * a posted url to a remote collect endpoint. serve sends GET requests to handleGet and two POST
 * paths to their handlers. A playlist fetched through the proxy is rewritten so each entry points
 * back at this server's segment path with its absolute url base64-encoded, which brings segment
 * requests back through handleGet as well. Instances share the extra upstream headers, a counter
 * of upstream 403 answers, and the requestUrl and responseData fields used by the background
 * fetch.
 */
package com.lanmetra.server;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ProxyServer extends fi.iki.elonen.NanoHTTPD {
	private String hostName = "localhost";
	private String playlistPath = "m3u8";
	private String segmentPath = "ts";
	private int port = 8000;
	String logTag = "HttpServer";
	public Map<String, String> extraHeaders = null;
	private Context context;
	private String m3u8ContentType = "application/vnd.apple.mpegurl";
	private String binaryContentType = "application/octet-stream";
	private String tsContentType = "video/ts";
	private String rootDir = "";
	/**
	 * Counts consecutive upstream answers whose status line contains 403; any other status resets
	 * it, and the count reaching maxFailCount fires onReset and starts again from zero.
	 */
	public int failCount = 0;
	public int maxFailCount = 10;
	String responseData = "";

	/**
	 * handlePlayerUrl appends "?url=" and the posted value to this base as given, without encoding
	 * it.
	 */
	private String collectUrl = "http://collect.example/Company/Collect/index.php";
	String requestUrl = "";

	Runnable fetchTask = new UrlFetchTask(this);

	@Override
	public Response serve(String uri, Method method,
			Map<String, String> headers, Map<String, String> parms,
			Map<String, String> files) {
		Log.i(logTag, "url:" + uri + "---header:" + headers.toString()
				+ "----parms:" + parms.toString() + "----files:" + files.toString());

		Response res = null;
		// A request that is neither GET nor a POST to one of the two paths below leaves res null.
		if (Method.GET.equals(method)) {
			res = handleGet(uri, method, headers, parms, files);
		} else if (Method.POST.equals(method)) {
			if (TextUtils.equals(uri, "/upload")) {
				res = handleUpload(uri, method, headers, parms, files);
			} else if (TextUtils.equals(uri, "/playerUrl")) {
				res = handlePlayerUrl(uri, method, headers, parms, files);
			}
		}
		return res;
	}

	// Forwards the posted player url to the collect service and hands its answer to the listener.
	public Response handlePlayerUrl(String uri, Method method,
			Map<String, String> headers, Map<String, String> parms,
			Map<String, String> files) {
		String url = "";
		Response res;
		if (parms.containsKey("url")) {
			url = parms.get("url");
		}
		if (!TextUtils.isEmpty(url)) {
			requestUrl = collectUrl + "?url=" + url;
			Log.i(logTag, "requrl:" + requestUrl);
			// Starting the fetch on a new thread and joining it at once makes this request wait
			// until the task ends, so unless the join is interrupted, responseData below holds
			// what that run left.
			Thread newThread = new Thread(fetchTask);
			newThread.start();
			try {
				newThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.i(logTag, "data:" + responseData);
			// The client only learns yes or no; the fetched text itself goes to the listener.
			if (!TextUtils.isEmpty(responseData)) {
				listener.onDataReceived(responseData);
				res = newFixedLengthResponse(Response.Status.OK, "text/plain",
						"yes");
			} else {
				res = newFixedLengthResponse(Response.Status.OK, "text/plain", "no");
			}
		} else {
			res = newFixedLengthResponse(Response.Status.OK, "text/plain", "no");
		}
		return res;
	}

	private Response handleGet(String uri, Method method,
			Map<String, String> headers, Map<String, String> parms,
			Map<String, String> files) {
		Response res = null;
		// The test matches substrings, but only the exact paths "/m3u8" and "/ts" build a response
		// below; "/tsx", for example, passes here and then returns null.
		if (uri.contains("/m3u8") || uri.contains("/ts")) {
			// only this device's players may fetch through the proxy
			if (!isLocalClient(headers.get("remote-addr"))) {
				return newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "");
			}
			try {
				String encoding = parms.get("encoding");
				String urlstring = parms.get("url");
				if (urlstring == null || urlstring == "") {
					Response.Status status = Response.Status.BAD_REQUEST;
					return null;
				}
				// Only "base64" triggers decoding; any other value uses the url exactly as sent.
				if (encoding.equals("base64")) {
					urlstring = decodeBase64(urlstring);
				}
				HttpGet request = new HttpGet(urlstring);
				HttpClient httpClient = new DefaultHttpClient();
				// Client headers are forwarded without Host, so the upstream Host comes from the
				// target url.
				for (String key: headers.keySet()) {
					String val = headers.get(key);
					if (!key.equalsIgnoreCase("Host")) {
						request.setHeader(key,val);
					}
				}
				// These are set after the client headers, so setHeader lets a same-named extra
				// header replace the forwarded one.
				for (String key: extraHeaders.keySet()) {
					request.setHeader(key,extraHeaders.get(key));
				}
				HttpResponse response = httpClient.execute(request);
				String responceRet = response.getStatusLine().toString();
				// The whole status line is searched, as in "HTTP/1.1 403 Forbidden".
				if(responceRet.contains("403")){
					failCount++;
					if(failCount == maxFailCount){
						failCount = 0;
						listener.onReset();
					}
				}else{
					failCount = 0;
				}
				Header headersR[] = response.getAllHeaders();
				String content="";
				if(uri.equals("/m3u8")){
					org.apache.http.HttpEntity entity = response.getEntity();
					content=EntityUtils.toString(entity);
					String x = rewritePlaylist(content, urlstring);
					res = newFixedLengthResponse(Response.Status.OK, m3u8ContentType, x);
					for (int i = 0; i < headersR.length; i++) {
						String name = headersR[i].getName();
						String value = headersR[i].getValue();
						// the rewritten playlist has its own length
						if (!name.equals("Content-Type") && !name.equalsIgnoreCase("Content-Length")) {
							res.addHeader(name, value);
						}
					}
				}else if(uri.equals("/ts")){
					
					// HttpEntity reports a negative length when the upstream size is unknown.
					int length = (int) response.getEntity().getContentLength();
					InputStream input = response.getEntity().getContent();
					res = newFixedLengthResponse(Response.Status.OK,binaryContentType, input,
							length);
					// Switches the response to a fixed-length body, so the length above is what
					// the client is told.
					res.setChunkedTransfer(false);
					
					for (int i = 0; i < headersR.length; i++) {
						String name = headersR[i].getName();
						String value = headersR[i].getValue();
						res.addHeader(name, value);
					}
				}
				
			} catch (Exception e) {
				for (String key: headers.keySet()) {
					String val = headers.get(key);
				}
				
				for (String key: parms.keySet()) {
					String val = parms.get(key);
				}
				return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain",
						"OK");
			}
		} else{
			if("/".equals(uri)){
				uri = "index.html";
			}
			try {
				File file = new File(rootDir + File.separator + uri);
				// Canonical paths resolve ".." segments, so a request that would leave rootDir
				// gets no response.
				if (isInsideRoot(file)) {
					res = newChunkedResponse(Response.Status.OK, getMimeType(uri),
							new FileInputStream(file));
				}
			} catch (FileNotFoundException e) {
			}
		}

		return res;
	}

	private boolean isLocalClient(String address) {
		try {
			// A null or unparseable address counts as remote; for a textual IP getByName does no
			// name lookup.
			return address != null && InetAddress.getByName(address).isLoopbackAddress();
		} catch (IOException e) {
			return false;
		}
	}

	private boolean isInsideRoot(File file) {
		try {
			String base = new File(rootDir).getCanonicalPath();
			String target = file.getCanonicalPath();
			// Appending the separator keeps a sibling such as ".../hdpserver2" from matching a
			// base of ".../hdpserver".
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	private String getMimeType(String uri) {
		String mime = null;
		// The extension is taken after the last dot and lowercased, so "/index.HTML" looks up
		// "html"; no dot or an unknown extension falls back to octet-stream.
		int dot = uri.lastIndexOf('.');
		if (dot >= 0) {
			mime = MIME_TYPES.get(uri.substring(dot + 1).toLowerCase());
		}
		if( mime != null){
			return mime;
		}
		return binaryContentType;
	}

	// Points every playlist entry at this proxy's segment path, with the absolute url base64-encoded.
	private String rewritePlaylist(String x, String url) {
		int domainLen = url.indexOf("://") + "://".length();
		String subStr =  url.substring(domainLen);
		int domainNameLen = subStr.indexOf("/");
		String urlDomain = url.substring(0, domainLen) + subStr.substring(0,domainNameLen);
		String rewroteUrl = url.substring(0, url.lastIndexOf("/"));
		String data = "";
		String[] lines = x.split("\r?\n");
		for (int i = 0; i < lines.length; i++) {
			// Tag lines starting with #EXT are copied unchanged; every other line is taken as a
			// uri.
			if (lines[i].startsWith("#EXT")) {
				data += lines[i];
			} else {
				String realUrl = lines[i];
				if(!realUrl.startsWith("http://") && !realUrl.startsWith("https://")){
					if(realUrl.startsWith("/")){
						realUrl = urlDomain + realUrl;
					}else{
						realUrl = rewroteUrl + '/' + realUrl;
					}
				}
				String encodeurl = encodeBase64(realUrl);
				String suffix = String.format("/%s?url=%s&encoding=%s",
						segmentPath, encodeurl, "base64");

				data += suffix;
			}
			// Every output line, the last one included, ends with CRLF.
			data += "\r\n";
		}
		return data;
	}

	private String decodeBase64(String encode) {
		// NO_WRAP matches encodeBase64, and the bytes are turned back into text with the platform
		// default charset.
		byte[] strTemp = Base64.decode(encode,Base64.NO_WRAP);
		return new String(strTemp);
	}

	private String encodeBase64(String url) {
		return Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
	}

	private static final Map<String, String> MIME_TYPES = new MimeTypes();

	// Saves the uploaded file as mytv.txt on external storage.
	private Response handleUpload(String uri, Method method,
			Map<String, String> headers, Map<String, String> params,
			Map<String, String> files) {

		Response r = null;
		// A non-numeric diy header throws into the catch, so that upload is reported as failed
		// with selectNo still 1.
		int selectNo = 1;
		try {

			// NanoHTTPD stores the uploaded part under the form field name and maps it to a
			// temporary file path; a missing "file" field makes this null, and opening it fails
			// into the catch.
			String path = files.get("file");
			FileInputStream fis = null;
			fis = new FileInputStream(new File(path));

			if (headers.containsKey("diy")) {
				selectNo = Integer.parseInt(headers.get("diy"));
			}
			// Each upload goes to the same path, and the FileOutputStream below replaces any
			// earlier contents.
			File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/mytv.txt");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out=new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int byteread = 0;
			while((byteread=fis.read(buffer))>0) {
				out.write(buffer, 0, byteread);
			}
			out.flush();
			out.close();
			fis.close();
			r = newFixedLengthResponse(Response.Status.OK, "text/plain",
					"上传成功！请手动导入HDP直播！");
			if (listener != null)
				listener.onUploadResult(true, selectNo);
		} catch (Exception e) {
			r = newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain",
					"不支持该格式！");
			if (listener != null)
				listener.onUploadResult(false, selectNo);
		}

		return r;
	}

	/**
	 * extraHeaders has to exist before the first proxied GET, because handleGet iterates it for
	 * every upstream request.
	 */
	public ProxyServer(Context context, int port) {
		super(port);
		this.context = context;
		this.rootDir = this.context.getFilesDir().getAbsolutePath() + File.separator
				+ "hdpserver";
		this.port = port;
		extraHeaders = new HashMap<String, String>();
	}

	public String getProxyUrl(String src) {
		String url = String.format("http://%s:%d/%s?url=%s&encoding=%s", hostName,
				port, playlistPath, encodeBase64(src), "base64");
		Log.i("111", "host:" + hostName + ":" + port);
		return url;
	}

	/**
	 * Returns the response body with its lines joined and no separators, or null when any step
	 * throws.
	 */
	public String sendRequest(String path, String method) {
		String html = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);// 创建一个URL对象
			conn = (HttpURLConnection) url.openConnection();// 创建一个HTTP连接
			conn.setRequestMethod(method);// 使用指定的方法
			conn.setConnectTimeout(10000);// 设置连接主机超时（单位：毫秒）
			conn.setReadTimeout(5000);// 设置从主机读取数据超时（单位：毫秒）
			int code = conn.getResponseCode();// 从主机获取响应码

			// HttpURLConnection throws here for error statuses, so an error answer from the host
			// also ends with null.
			isr = new InputStreamReader(conn.getInputStream());// 获取服务器的响应文件会的流对象
			StringBuffer sb = new StringBuffer();
			br = new BufferedReader(isr);

			String readLine = "";
			while ((readLine = br.readLine()) != null) { // readLine不等于空就一直读
				sb.append(readLine); // 把每次读到的值，赋值给对象
			}
			html = sb.toString();

			if (conn != null) {
				conn.disconnect();// 断开连接
			}

			if (isr != null) {
				try {
					isr.close();// 关闭输入流
				} catch (IOException e) {
					Log.i(logTag, "Exception:" + e.getMessage());
				}
			}
		} catch (Exception e) {
			Log.i(logTag, "Exception:" + e.getMessage());
		}
		return html;
	}

	/**
	 * The extra headers are applied to every later upstream proxy request until cleared.
	 */
	public void clearHeaders() {
		extraHeaders.clear();
	}

	/**
	 * A second call with the same key replaces the earlier value.
	 */
	public void addHeader(String key,String val) {
		extraHeaders.put(key, val);
	}

	public ServerCallback listener;

	public void setCallback(ServerCallback listener) {
		this.listener = listener;
	}

}

/*
 * Stand-in for the app's servers (update, channel lists, EPG, catch-up, binding, app market,
 * pictures, ...), which cannot be had here. It is an HTTP server on this machine that the runs and
 * tests set as the JVM's HTTP proxy (http.proxyHost/http.proxyPort), so every request the app makes
 * to a server address it names, by host name or by IP, comes here instead and never leaves the
 * machine. A request for http://host/path?query is answered from the data file
 * <data dir>/host/path (the query is ignored), or from an answer a run set with put(); anything
 * else is a 404.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class StubServer {

	/** Answers set by a run or a test, by "host/path"; they win over the data files. */
	static final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();
	/** "host/path?query" of every request served, in order. */
	public static final List<String> requests = new CopyOnWriteArrayList<String>();

	private static HttpServer server;
	private static File dataDir;

	/** Starts the server on a free port of 127.0.0.1 and makes it the JVM's HTTP proxy. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			dataDir = new File(System.getProperty("stub.data", "stubs/server/data"));
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", StubServer::serve);
			server.start();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** Stops the server, so the app sees its servers down; start() brings them back. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void put(String hostPath, String body) {
		answers.put(hostPath, body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public static void reset() {
		answers.clear();
		requests.clear();
	}

	static void serve(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : "localhost";
		String key = host + uri.getPath();
		requests.add(uri.getRawQuery() == null ? key : key + "?" + uri.getRawQuery());
		byte[] body = answers.get(key);
		File file = new File(dataDir, key);
		if (body == null && file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
			body = Files.readAllBytes(file.toPath());
		}
		int status = body == null ? 404 : 200;
		if (body == null) {
			body = ("no stub data for " + key).getBytes();
		}
		exchange.sendResponseHeaders(status, "HEAD".equals(exchange.getRequestMethod()) ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		if (!"HEAD".equals(exchange.getRequestMethod())) {
			out.write(body);
		}
		out.close();
	}
}

/*
 * Runs one HttpServer on a free loopback port with a cached thread pool, so handlers run on their
 * own threads while tests call serve, drop and count. Every request is recorded before it is
 * answered. A drop entry takes precedence over serve, which takes precedence over the .png and
 * .mp3 defaults.
 */
package com.melrinix.bref;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Loopback HTTP server for the tests: answers each path with what serve() gives for it, from the
 * request's query and body (any .png path with a 7x3 picture, any .mp3 path with a few bytes), and
 * 404 otherwise, or drops the connection after the start of a body given by drop(), and records
 * every request as "METHOD uri body".
 */
public final class TestServer {

	public final List<String> requests = new CopyOnWriteArrayList<String>();
	/**
	 * Keyed by exact path, with no query; the maps are concurrent because handler threads read
	 * them while tests write them.
	 */
	private final Map<String, Function<String, String>> answers = new ConcurrentHashMap<String, Function<String, String>>();
	private final Map<String, String> dropped = new ConcurrentHashMap<String, String>();
	private final HttpServer server;
	private final byte[] png;

	public TestServer() throws IOException {
		// The picture is read once and served for every .png path that serve() does not answer.
		png = read(TestServer.class.getResourceAsStream("/photo.png"));
		// Port 0 picks a free port; a backlog of 0 leaves the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The body is read before recording, so POST parameters can be found by count().
			String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
			String path = exchange.getRequestURI().getPath();
			if (dropped.containsKey(path)) {
				// A length of 0 means a chunked body, and throwing before the last chunk leaves
				// the client with a truncated response.
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(dropped.get(path).getBytes(StandardCharsets.UTF_8));
				exchange.getResponseBody().flush();
				throw new IOException("connection dropped");
			}
			Function<String, String> serve = answers.get(path);
			// getRawQuery is null without a query, so the function then gets "null " followed by
			// the body.
			String text = serve == null ? null : serve.apply(exchange.getRequestURI().getRawQuery() + " " + body);
			byte[] answer = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
			if (answer == null && path.endsWith(".png")) {
				answer = png;
			} else if (answer == null && path.endsWith(".mp3")) {
				// An .mp3 answer is its own path, for example "/sounds/long.mp3", so downloaded
				// files can be traced to their URLs.
				answer = path.getBytes(StandardCharsets.UTF_8);
			}
			// -1 sends a 404 with no body; a 200 declares its exact length.
			exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
			if (answer != null) {
				exchange.getResponseBody().write(answer);
			}
			exchange.close();
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + port() + path;
	}

	public void serve(String path, String body) {
		// The body is the same whatever the query or request body.
		serve(path, request -> body);
	}

	/** Answers the path with what the function gives for "query body" (null: 404). */
	public void serve(String path, Function<String, String> answer) {
		answers.put(path, answer);
	}

	/** Sends the start of a body for the path, then drops the connection. */
	public void drop(String path, String start) {
		dropped.put(path, start);
	}

	/** The recorded requests whose line contains the given text. */
	public long count(String text) {
		// This is a substring match over the whole line, so it can count a method and path, a
		// query part or body text.
		return requests.stream().filter(r -> r.contains(text)).count();
	}

	public void stop() {
		server.stop(0);
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in 4 KB reads until end of stream, then closes the stream; this is also used by
		// tests on files.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}

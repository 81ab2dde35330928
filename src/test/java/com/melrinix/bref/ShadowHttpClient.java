/*
 * Shadows AbstractHttpClient.execute(HttpUriRequest): each request's line goes into a static list,
 * then the real client executes the request against an explicit HttpHost.
 */
package com.melrinix.bref;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.util.EntityUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Records what the app's Apache HTTP clients send ("METHOD uri body"): the fixed hosts they post to
 * can't be reached here, so once recorded the request goes on, with its scheme, to a closed port on
 * this machine, and the client's real connection step fails as an unreachable host would.
 */
@Implements(value = AbstractHttpClient.class, isInAndroidSdk = false)
public class ShadowHttpClient {

	/**
	 * Static and copy-on-write, because the app may send from another thread; tests clear it
	 * themselves.
	 */
	public static final List<String> requests = new CopyOnWriteArrayList<String>();

	@RealObject
	private AbstractHttpClient client;

	@Implementation
	protected HttpResponse execute(HttpUriRequest request) throws IOException {
		// Only requests that carry an entity have a body; a GET is recorded with an empty one.
		String body = request instanceof HttpEntityEnclosingRequest
				? EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity()) : "";
		requests.add(request.getMethod() + " " + request.getURI() + " " + body);
		int closedPort;
		// Binding port 0 on loopback gets a free port, and closing the socket when the try block
		// ends leaves nothing listening on it, so the connection is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		// The explicit HttpHost replaces the URI's host and port, and the URI's scheme is kept.
		return client.execute(new HttpHost("127.0.0.1", closedPort, request.getURI().getScheme()), request);
	}
}

package com.melrinix.bref;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records what the app's Apache HTTP clients send ("METHOD uri body"): the fixed hosts they post to
 * can't be reached here, so the request fails as an unknown host would, once recorded.
 */
@Implements(value = CloseableHttpClient.class, isInAndroidSdk = false)
public class ShadowHttpClient {

	public static final List<String> requests = new CopyOnWriteArrayList<String>();

	@Implementation
	protected CloseableHttpResponse execute(HttpUriRequest request) throws IOException {
		String body = request instanceof HttpEntityEnclosingRequest
				? EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity()) : "";
		requests.add(request.getMethod() + " " + request.getURI() + " " + body);
		throw new UnknownHostException(request.getURI().getHost());
	}
}

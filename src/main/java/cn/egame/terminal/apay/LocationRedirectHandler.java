/*
 * Redirect policy for the Apache HTTP client: a response counts as a redirect only for status 301,
 * 302, 303 or 307, and the target is read from a Location header looked up in three fixed
 * spellings.
 */
package cn.egame.terminal.apay;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

final class LocationRedirectHandler implements RedirectHandler {
    public final URI getLocationURI(HttpResponse response,
			HttpContext context) {
		URI uri = null;
		Header header = null;
		if (response.containsHeader("location"))
			header = response.getFirstHeader("location");
		else if (response.containsHeader("Location"))
			header = response.getFirstHeader("Location");
		else if (response.containsHeader("LOCATION")) {
			header = response.getFirstHeader("LOCATION");
		}
		// Without a Location header the method returns null.
		if (header != null) {
			String location = header.getValue();
			if (location != null)
				uri = URI.create(location);
			// 相对地址按本次请求的地址解析
			if (uri != null && !uri.isAbsolute()) {
				HttpHost target = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
				HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
				uri = URI.create(target.toURI()).resolve(request.getRequestLine().getUri()).resolve(uri);
			}
		}
		return uri;
	}

	public final boolean isRedirectRequested(
			HttpResponse response, HttpContext context) {
		int status = response.getStatusLine().getStatusCode();
		if ((status == HttpStatus.SC_MOVED_PERMANENTLY) || (status == HttpStatus.SC_MOVED_TEMPORARILY)
				|| (status == HttpStatus.SC_SEE_OTHER) || (status == HttpStatus.SC_TEMPORARY_REDIRECT)) {
			return true;
		}
		return false;
	}
}

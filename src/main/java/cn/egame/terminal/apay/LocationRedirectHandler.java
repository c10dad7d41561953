package cn.egame.terminal.apay;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

final class LocationRedirectHandler implements RedirectHandler {
    public final URI getLocationURI(HttpResponse paramHttpResponse,
			HttpContext paramHttpContext) {
		URI localURI = null;
		Header localHeader = null;
		if (paramHttpResponse.containsHeader("location"))
			localHeader = paramHttpResponse.getFirstHeader("location");
		else if (paramHttpResponse.containsHeader("Location"))
			localHeader = paramHttpResponse.getFirstHeader("Location");
		else if (paramHttpResponse.containsHeader("LOCATION")) {
			localHeader = paramHttpResponse.getFirstHeader("LOCATION");
		}
		if (localHeader != null) {
			String str = localHeader.getValue();
			if (str != null)
				localURI = URI.create(str);
			// 相对地址按本次请求的地址解析
			if (localURI != null && !localURI.isAbsolute()) {
				HttpHost target = (HttpHost) paramHttpContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
				HttpRequest request = (HttpRequest) paramHttpContext.getAttribute(ExecutionContext.HTTP_REQUEST);
				localURI = URI.create(target.toURI()).resolve(request.getRequestLine().getUri()).resolve(localURI);
			}
		}
		return localURI;
	}

	public final boolean isRedirectRequested(
			HttpResponse paramHttpResponse, HttpContext paramHttpContext) {
		int i = paramHttpResponse.getStatusLine().getStatusCode();
		if ((i == 301) || (i == 302) || (i == 303) || (i == 307)) {
			return true;
		}
		return false;
	}
}

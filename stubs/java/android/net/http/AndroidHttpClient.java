/*
 * Stand-in for Android's android.net.http.AndroidHttpClient, which later Android versions no longer carry:
 * a thread-safe Apache HttpClient, with only the members the statistics library calls, handing on to
 * org.apache.httpcomponents:httpclient.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient {
    private final DefaultHttpClient delegate;

    private AndroidHttpClient(String userAgent) {
        // No 60 s timeouts and no main-thread refusal, unlike Android's client.
        delegate = new DefaultHttpClient(new PoolingClientConnectionManager());
        HttpProtocolParams.setUserAgent(delegate.getParams(), userAgent);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpParams getParams() {
        return delegate.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }
}

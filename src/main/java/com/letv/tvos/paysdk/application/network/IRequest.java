/*
 * start queues perform on the pool. perform fetches the body with retries, rejects non-200
 * statuses, unwraps the code/entity envelope when custom rules are on, and maps the JSON to the
 * model before posting success. Every failure path posts through fail instead, so exactly one of
 * the two listener methods is posted per start. httpCode, netException and responseObject are all
 * set on the pool thread before that post.
 */
package com.letv.tvos.paysdk.application.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.letv.tvos.paysdk.AppConfig;
import com.letv.tvos.paysdk.application.parser.BaseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One request to the pay or dev server. start() may be called from any thread: the request runs on a pool
 * thread and its listener is called on the main thread. Under the custom rules the reply is an IResponse
 * envelope whose entity is the model; otherwise the reply is the model itself.
 */
public class IRequest<T> {
    public enum RequestMethod { GET, POST }

    public enum RequestProtocol { HTTP, HTTPS }

    /**
     * One pool is shared by every request: at most four run at once, and the rest wait in its
     * queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Used for both the connect timeout and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 15000;

    private final RequestMethod method;
    private final String url;
    private final int retryNumber;
    private final Map<String, String> paramsMap;
    private final Type modelType;
    private final boolean useCustomRules;
    private final BaseParser<IResponse<T>> parser;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnNetworkCompleteListener<T> listener;
    private T responseObject;
    private Object tag;
    private boolean netException;
    /**
     * Status of the latest attempt; it stays 0 when no attempt got as far as a response.
     */
    private int httpCode;

    private IRequest(Builder<T> builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.retryNumber = builder.retryNumber;
        this.paramsMap = builder.paramsMap;
        this.modelType = builder.modelType;
        this.useCustomRules = builder.useCustomRules;
        this.parser = builder.parser;
    }

    public void setOnNetworkCompleteListener(OnNetworkCompleteListener<T> listener) {
        this.listener = listener;
    }

    public void start() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform();
            }
        });
    }

    public T getResponseObject() {
        return responseObject;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * @return true when the server could not be reached
     */
    public boolean getNetException() {
        return netException;
    }

    public int getHttpCode() {
        return httpCode;
    }

    private void perform() {
        String body;
        try {
            body = fetchWithRetries();
        } catch (IOException e) {
            // The retries are used up, so the listener gets the load-data-failed code and
            // getNetException reports true.
            netException = true;
            fail(e.toString(), AppConfig.ErrorInfo.STATE_CODE_LOAD_DATA_FAILED.getErrorCode());
            return;
        }
        // Any status other than 200, including other 2xx codes such as 204, fails with the body
        // text as key and the status as value; such replies are not retried.
        if (httpCode != HttpURLConnection.HTTP_OK) {
            fail(body, httpCode);
            return;
        }
        try {
            JsonElement json = JsonParser.parseString(body);
            // Under custom rules the envelope's own code must also be 200. For example,
            // {"code":500,"msg":"x"} fails with key x and value 500, and a missing msg falls back
            // to the whole body.
            if (useCustomRules) {
                JsonObject envelope = json.getAsJsonObject();
                int code = envelope.get("code").getAsInt();
                if (code != HttpURLConnection.HTTP_OK) {
                    fail(envelope.has("msg") ? envelope.get("msg").getAsString() : body, code);
                    return;
                }
                // From here json is the entity alone, so the model is read from it and not from
                // the envelope.
                json = envelope.get("entity");
            }
            // When a parser is set, it takes the JSON text and its result's entity becomes the
            // model; otherwise Gson maps the element to modelType.
            responseObject = parser != null ? parser.parse(json.toString()).getEntity()
                    : new Gson().<T>fromJson(json, modelType);
        } catch (RuntimeException e) {
            // Malformed JSON, a non-object reply or a missing code field throws a runtime
            // exception here. It is reported as a load failure, while netException stays false.
            fail(e.toString(), AppConfig.ErrorInfo.STATE_CODE_LOAD_DATA_FAILED.getErrorCode());
            return;
        }
        final String result = body;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs on the main thread, so it must be set by
                // then; with none set, the result is dropped.
                if (listener != null) {
                    listener.onNetworkCompleteSuccess(IRequest.this, result);
                }
            }
        });
    }

    private void fail(final String errMsgKey, final int errMsgVal) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNetworkCompleteFailed(IRequest.this, errMsgKey, errMsgVal);
                }
            }
        });
    }

    private String fetchWithRetries() throws IOException {
        // retryNumber counts extra tries: 0 gives one attempt, 2 gives up to three. Only an
        // IOException leads to another attempt, and the last one is rethrown.
        for (int attempt = 0; ; attempt++) {
            try {
                return fetch();
            } catch (IOException e) {
                if (attempt >= retryNumber) {
                    throw e;
                }
            }
        }
    }

    private String fetch() throws IOException {
        StringBuilder query = new StringBuilder();
        // Entries with null values are left out and the rest are URL-encoded as UTF-8, so {a=1,
        // b=null, c=x y} becomes a=1&c=x+y.
        if (paramsMap != null) {
            for (Map.Entry<String, String> param : paramsMap.entrySet()) {
                if (param.getValue() != null) {
                    query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
        }
        boolean post = method == RequestMethod.POST;
        // GET carries the query in the URL, adding ? only when there are parameters; POST sends
        // the same text as the form body below.
        String target = post || query.length() == 0 ? url : url + "?" + query;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode sends the request and stores the status before the body is read, so
            // a failed body read still leaves this attempt's status.
            httpCode = connection.getResponseCode();
            // A status of 400 or above puts the body on the error stream, which can be null; in
            // that case the body is empty.
            InputStream in = httpCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
                in.close();
            }
            return body.toString("UTF-8");
        } finally {
            // Disconnect runs on every path, including a thrown read error, so each attempt ends
            // its connection before any retry.
            connection.disconnect();
        }
    }

    /**
     * Builds an IRequest.
     */
    public static class Builder<T> {
        /**
         * Defaults are GET, no retries, no envelope and no parser, so Gson reads the whole reply
         * as modelType.
         */
        private RequestMethod method = RequestMethod.GET;
        private String url;
        private int retryNumber;
        private Map<String, String> paramsMap;
        private Type modelType;
        private boolean useCustomRules;
        private BaseParser<IResponse<T>> parser;

        public Builder<T> setRequestMethod(RequestMethod method) {
            this.method = method;
            return this;
        }

        /**
         * The URL's own scheme decides the protocol, so this changes nothing.
         */
        public Builder<T> setRequestProtocol(RequestProtocol protocol) {
            return this;
        }

        public Builder<T> setUrlString(String url) {
            this.url = url;
            return this;
        }

        /**
         * @param retryNumber how many times a request that could not reach the server is tried again
         */
        public Builder<T> setRetryNumber(int retryNumber) {
            this.retryNumber = retryNumber;
            return this;
        }

        public Builder<T> setParamsMap(Map<String, String> paramsMap) {
            this.paramsMap = paramsMap;
            return this;
        }

        public Builder<T> setModelType(Type modelType) {
            this.modelType = modelType;
            return this;
        }

        /**
         * @param useCustomRules true when the reply is an IResponse envelope around the model
         */
        public Builder<T> setUseCustomRules(boolean useCustomRules) {
            this.useCustomRules = useCustomRules;
            return this;
        }

        /**
         * @param parser reads the envelope's entity in place of Gson and the model type
         */
        public Builder<T> setParser(BaseParser<IResponse<T>> parser) {
            this.parser = parser;
            return this;
        }

        /**
         * The request copies the builder's current values, so calling the setters again afterwards
         * does not change a request already created.
         */
        public IRequest<T> create() {
            return new IRequest<T>(this);
        }
    }
}

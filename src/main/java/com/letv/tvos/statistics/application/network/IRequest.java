/*
 * Carries one request: method, URL, params, payload, response type and parser are final and fixed
 * by the builder, while the callback, response, status code and tag can still be set while the
 * request runs.
 */
package com.letv.tvos.statistics.application.network;

import com.letv.tvos.statistics.application.parser.ResponseParser;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * One request to the report server, built by RequestBuilder and run by RequestTask; the callback gets it
 * back with its response attached.
 */
public final class IRequest<T>
{
	public enum RequestMethod { GET, POST }

	public enum RequestProtocol { HTTP, HTTPS }

	private final RequestMethod method;
	private final String url;
	/**
	 * Filled from the builder's headers map, so getParams returns those headers.
	 */
	private final Map<String, String> params;
	private final Object payload;
	private final Type responseType;
	private final ResponseParser<Response<T>> parser;
	private RequestCallback<T> callback;
	private Response<T> response;
	/**
	 * Only written here, through setStatusCode; it starts at 0 until a setter call.
	 */
	private int statusCode;
	private Object tag;

	/**
	 * Copies the builder's fields one by one; the unchecked warning is silenced around the generic
	 * parser and body taken from the builder.
	 */
	@SuppressWarnings("unchecked")
	IRequest(RequestBuilder<T> builder){
		this.method = builder.method;
		this.url = builder.url;
		this.params = builder.headers;
		// The payload is kept as an Object, so this class never checks its type.
		this.payload = builder.payload;
		this.responseType = builder.responseType;
		this.parser = builder.parser;
		// The callback and the response both start as the builder's values and can later be
		// replaced through their setters.
		this.callback = builder.listener;
		this.response = builder.body;
	}

	public final RequestMethod getMethod(){
		return this.method;
	}

	public final String getUrl(){
		return this.url;
	}

	public final Map<String, String> getParams(){
		return this.params;
	}

	public final Object getPayload(){
		return this.payload;
	}

	public final Type getResponseType(){
		return this.responseType;
	}

	public final ResponseParser<Response<T>> getParser(){
		return this.parser;
	}

	public final RequestCallback<T> getCallback(){
		return this.callback;
	}

	public final void setCallback(RequestCallback<T> callback){
		this.callback = callback;
	}

	public final Response<T> getResponse(){
		return this.response;
	}

	public final void setResponse(Response<T> response){
		this.response = response;
	}

	public final void setStatusCode(int statusCode){
		this.statusCode = statusCode;
	}

	public final Object getTag(){
		return this.tag;
	}

	public final void setTag(Object tag){
		this.tag = tag;
	}

	/**
	 * Always on: the parsers mark a body they could not read with a status other than 200.
	 */
	public final boolean isStatusCheckEnabled(){
		return true;
	}
}

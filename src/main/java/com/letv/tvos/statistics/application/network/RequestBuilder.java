/*
 * Collects request settings through chained setters, each returning the same builder, and passes
 * itself to IRequest's constructor in build, which reads these package-private fields.
 */
package com.letv.tvos.statistics.application.network;

import com.letv.tvos.statistics.application.parser.ResponseParser;

import java.lang.reflect.Type;
import java.util.Map;

@SuppressWarnings("rawtypes")
public final class RequestBuilder<T>
{
	/**
	 * Fields that have no setter below are never assigned by this builder and keep their default
	 * null.
	 */
	Response<T> body;
	IRequest.RequestMethod method;
	IRequest.RequestProtocol protocol;
	int retryCount;
	Object payload;
	String url;
	Type responseType;
	ResponseParser<Response<T>> parser;
	boolean logEnabled;
	Object extra;
    Map<String, String> headers;
	RequestCallback listener;
	
	public final RequestBuilder<T> setMethod(IRequest.RequestMethod method){
		this.method = method;
		return this;
	}
	
	public final RequestBuilder<T> setProtocol(IRequest.RequestProtocol protocol){
		this.protocol = protocol;
		return this;
	}
	
	public final RequestBuilder<T> setUrl(String url){
		this.url = url;
		return this;
	}
	
	public final RequestBuilder<T> setRetryCount(int count){
		// the argument is ignored; the count is always 1
		this.retryCount = 1;
		return this;
	}
	
	public final RequestBuilder<T> setPayload(Object payload){
		this.payload = payload;
		return this;
	}
	
	public final RequestBuilder<T> setResponseType(Type type){
		this.responseType = type;
		return this;
	}
	
	public final RequestBuilder<T> setLogEnabled(final boolean enabled){
		// the argument is ignored; logging is always off
		this.logEnabled = false;
		return this;
	}
	
	/**
	 * The parser turns the raw reply body into a Response; when it is set, RequestTask uses it
	 * instead of Gson and responseType.
	 */
	public final RequestBuilder<T> setParser(ResponseParser<Response<T>> parser){
		this.parser = parser;
		return this;
	}
	
	/**
	 * Nothing here checks that url or method was given before the request is created.
	 */
	public final IRequest<T> build(){
		return new IRequest<T>(this);
	}
}

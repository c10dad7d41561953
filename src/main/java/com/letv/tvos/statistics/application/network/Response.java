/*
 * Holds a parsed reply: the data object and a status code that stays at -10000 until a parser sets
 * it. RequestTask compares that code with 200 when status checking is on.
 */
package com.letv.tvos.statistics.application.network;

public final class Response<T>
{
	private int statusCode;
	private T data;
	
	public Response(){
		this.statusCode = -10000;
	}
	
	public final T getData(){
		return this.data;
	}
	
	public final void setStatusCode(int sc){
		this.statusCode = sc;
	}
	
	public final void setData(T data){
		this.data = data;
	}
	
	public final int getStatusCode(){
		return this.statusCode;
	}
}

/*
 * Performs one HTTP exchange per task through a shared AndroidHttpClient and reports the outcome
 * through the request's callback. doInBackground builds a GET or POST from the IRequest, attaches
 * device fields as headers, gzips any JSON payload, then parses the reply into a Response stored
 * on the request. onPostExecute runs on the main thread, judges success from that stored Response
 * and calls onResponse or onFailure. Errors do not escape the task; they leave the request without
 * a response, which counts as failure.
 */
package com.letv.tvos.statistics.application.network;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.letv.tvos.statistics.StatisticsConfig;
import com.letv.tvos.statistics.util.DeviceInfo;
import com.letv.tvos.statistics.util.GzipStringReader;
import com.letv.tvos.statistics.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

@SuppressWarnings({"rawtypes"})
public final class RequestTask extends AsyncTask {
	// A single client is shared by every task, so the pool threads send through it concurrently;
	// its timeouts are set once in the static block.
	private static AndroidHttpClient httpClient = AndroidHttpClient.newInstance("");
	private String responseBody;
	
	private IRequest<?> performRequest(IRequest<?>... params) {
		HttpUriRequest requestBase = null;
		HttpPost httpPost = null;
		IRequest request = null;
		try {
			request = params[0];
			HttpResponse response;
			StringBuilder urlBuilder;
			String url = request.getUrl();
			Set headerEntries;
			// getParams supplies the query fields for GET and the form fields for a POST without
			// payload; null means neither is added.
			if(request.getParams()!=null) {
				headerEntries = request.getParams().entrySet();
			}else {
				headerEntries = null;
			}
			
			Map<String, String> commonParams = new HashMap<String, String>();
			String sv = DeviceInfo.sdkVersion;
			String sdkver = DeviceInfo.platformId;
			String mac = DeviceInfo.deviceId;
			// A null or non-numeric sdkType throws here; the outer catch then returns the request
			// with no response, so the callback gets onFailure.
			int os = Integer.parseInt(DeviceInfo.sdkType);
			String osver = String.valueOf(DeviceInfo.androidSdkInt);
			String appkey = DeviceInfo.appKey;
			String appver = DeviceInfo.appVersion;
			String pn = DeviceInfo.packageName;
			int letv = DeviceInfo.launcherFlag;
			String hwBrand = DeviceInfo.brand;
			String hwDevice = DeviceInfo.device;
			String hwModel = DeviceInfo.model;
			String hwHardware = DeviceInfo.hardware;
			String hwId = DeviceInfo.buildId;
			String hwSerial = DeviceInfo.serial;
			String ro = DeviceInfo.screenSize;
			String nt = DeviceInfo.sdkFlag;
			// If channel is a null reference, String.valueOf yields the text "null" rather than
			// null.
			String channel = String.valueOf(DeviceInfo.channel);
			String bundle = DeviceInfo.systemApp;
			String sessionId = DeviceInfo.uuid;
			commonParams.put("sv", StringUtil.nullToEmpty(sv));
			commonParams.put("sdkver", StringUtil.nullToEmpty(sdkver));
			commonParams.put("mac", StringUtil.nullToEmpty(mac));
			commonParams.put("os", String.valueOf(os));
			commonParams.put("osver", StringUtil.nullToEmpty(osver));
			commonParams.put("appkey", StringUtil.nullToEmpty(appkey));
			commonParams.put("appver", StringUtil.nullToEmpty(appver));
			commonParams.put("pn", StringUtil.nullToEmpty(pn));
			commonParams.put("letv", String.valueOf(letv));
			commonParams.put("hwBrand", StringUtil.nullToEmpty(hwBrand));
			commonParams.put("hwDevice", StringUtil.nullToEmpty(hwDevice));
			commonParams.put("hwModel", StringUtil.nullToEmpty(hwModel));
			commonParams.put("hwHardware", StringUtil.nullToEmpty(hwHardware));
			commonParams.put("hwId", StringUtil.nullToEmpty(hwId));
			commonParams.put("hwSerial", StringUtil.nullToEmpty(hwSerial));
			commonParams.put("ro", StringUtil.nullToEmpty(ro));
			commonParams.put("nt", StringUtil.nullToEmpty(nt));
			commonParams.put("brand", StringUtil.nullToEmpty(channel));
			commonParams.put("bundle", StringUtil.nullToEmpty(bundle));
			commonParams.put("sessionId", StringUtil.nullToEmpty(sessionId));
			Set commonEntries = commonParams.entrySet();
			// Any method other than GET, including null, takes the POST path.
			if (IRequest.RequestMethod.GET.equals(request.getMethod())) {
				urlBuilder = new StringBuilder(url);
				if (headerEntries != null) {
					// Example: params {a=1, b=x y} give url?a=1&b=x+y in the map's iteration
					// order, because URLEncoder writes a space as plus and the trailing ampersand
					// is deleted; an empty map leaves only "?", which the same delete removes.
					urlBuilder.append("?");
					for (Iterator iterator = headerEntries.iterator(); iterator.hasNext();) {
						@SuppressWarnings("unchecked")
						Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
						urlBuilder.append(entry.getKey());
						urlBuilder.append('=');
						urlBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
						urlBuilder.append('&');
					}
					urlBuilder.deleteCharAt(urlBuilder.length() - 1);
				}
				requestBase = new HttpGet(urlBuilder.toString());
				// Device fields travel as HTTP headers, not in the query string.
				for (Iterator iterator = commonEntries.iterator(); iterator.hasNext();) {
					@SuppressWarnings("unchecked")
					Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
					requestBase.addHeader(entry.getKey(), entry.getValue());
				}
				response = httpClient.execute(requestBase);
			} else {
				httpPost = new HttpPost(url);
				for (Iterator commonIterator = commonEntries.iterator(); commonIterator.hasNext();) {
					@SuppressWarnings("unchecked")
					Map.Entry<String, String> entry = (Map.Entry<String, String>) commonIterator.next();
					httpPost.addHeader(entry.getKey(), entry.getValue());
				}
				// Without a payload, the params become a UTF-8 form body; with neither, the POST
				// carries no body.
				if (request.getPayload() == null) {
					if (headerEntries != null) {
						List<NameValuePair> formFields = new ArrayList<NameValuePair>();
						for (Iterator iterator = headerEntries.iterator(); iterator.hasNext();) {
							@SuppressWarnings("unchecked")
							Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
							formFields.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
						}
						httpPost.setEntity(new UrlEncodedFormEntity(formFields, "UTF-8"));
					}
				} else {
					Gson gson = new Gson();
					String json = gson.toJson(request.getPayload());
					// In debug mode each JSON body is appended to a file between two marker lines
					// that carry its hash code. Write errors are ignored, but an error from close
					// still reaches the outer catch.
					if(StatisticsConfig.debugMode) {
						RandomAccessFile randomAccessFile = null;
						try {
							File file = new File("mnt/sdcard/log.txt");
							randomAccessFile = new RandomAccessFile(file, "rw");
							randomAccessFile.seek(randomAccessFile.length());
							randomAccessFile.write(("---------------" + json.hashCode() + "-------------->\n").getBytes());
							randomAccessFile.write(json.getBytes());
							randomAccessFile.write(("\n---------------" + json.hashCode() + "-------------->\n").getBytes());
						} catch (Exception e) {
							// the debug dump is best effort
						} finally {
							if(randomAccessFile != null) {
								randomAccessFile.close(); 
							}
						}
					}
					
					byte[] datas = null;
					long currentTimeMillis = System.currentTimeMillis();
					// The body is gzip-compressed JSON, matching the Content-Encoding header added
					// below; the compression time in milliseconds is printed to standard output.
					if(json == null || json.length() == 0) {
						datas = null;
					} else {
						ByteArrayOutputStream b = new ByteArrayOutputStream();
						GZIPOutputStream out = new GZIPOutputStream(b);
						out.write(json.getBytes());
					    out.close();
					    System.out.println((System.currentTimeMillis() - currentTimeMillis));
					    datas =  b.toByteArray();
					}
					httpPost.setEntity(new ByteArrayEntity(datas));
					httpPost.addHeader("Content-Type", "application/json");
					httpPost.addHeader("Content-Encoding", "gzip");
					httpPost.addHeader("Accept", "application/json");
					httpPost.addHeader("Accept-Encoding", "gzip");
				}
				response = httpClient.execute(httpPost);
				// Clearing requestBase here means the non-200 branch aborts only httpPost.
				requestBase = null;
			}
			request.setStatusCode(response.getStatusLine().getStatusCode());
			// Any status other than 200 aborts the connection and returns without a response,
			// which onPostExecute treats as failure.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				if (httpPost != null) {
					httpPost.abort();
				}
				if (requestBase != null) {
					requestBase.abort();
				}
				return request;
			}
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			// Every successful reply, GET or POST, is read through GzipStringReader.
			this.responseBody = GzipStringReader.readGzipString(is);
			
			Response<?> res = null;
			// A parser takes priority. Gson with responseType is used only when there is none, and
			// its errors leave res null; a parser exception reaches the outer catch with the same
			// result.
			if (request.getParser() != null) {
				res = request.getParser().parse(responseBody);
			} else {
				try {
					res = new Gson().fromJson(responseBody, request.getResponseType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			request.setResponse(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}
	
	@Override
	protected final Object doInBackground(Object... params){
		return this.performRequest((IRequest[])params);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object response)
	{
		IRequest<?> request = (IRequest<?>)response;
		super.onPostExecute(request);
		if (request != null && request.getCallback() != null){
			RequestCallback callback = request.getCallback();
			boolean error;
			// With status checking on, the parsed Response must carry 200, so a parser that never
			// sets the code leaves -10000 and fails. With it off, any non-null Response succeeds.
			if (request.isStatusCheckEnabled()) {
				if (request.getResponse() == null) {
					error = true;
				} else {
					int code = request.getResponse().getStatusCode();
					if (code != HttpStatus.SC_OK){
						error = true;
					} else {
						error = false;
					}
				}
			} else {
				if (request.getResponse() == null) {
					error = true;
				} else {
					error = false;
				}
			}
			if (error){
				callback.onFailure();
			} else {
				callback.onResponse(request);
			}
		}
	}
	
	@Override
	protected final void onPreExecute(){
		super.onPreExecute();
	}
	
	static {
		// Sets both the connect and the read timeout to 15000 ms, once, for the shared client.
		RequestTask.httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		RequestTask.httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,15000);
	}
}

/*
 * Collects app usage, event and error logs on an Android device, keeps them as numbered private
 * files tracked in an upload list, and posts them as AES-encrypted JSON to a stats server. Only
 * the first onResume call in a process does work: it saves the app key and channel, opens or
 * extends a session through refreshSession, and starts a UsageThread according to the send policy
 * read from the config preferences, which fetchAppParameters fills from the server. When more than
 * 30 seconds have passed since the stored end time, the old session's event and activity text is
 * flushed into files by saveLogFile. In file mode, sendActionLog, sendEventLog and sendErrorLog
 * each read one file, post it through postJson, and on success delete it and drop it from the
 * list. markSent and isSentToday keep a last-send month and day for each log type.
 */
package cn.egame.terminal.apay;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogReporter {

	private static final String TAG							= "MobileAgent";

	/**
	 * Each preference name except FILE_SYSCONFIG gets the package name appended when it is opened.
	 */
	private static final String FILE_STATE					= "MoblieAgent_state_";
	private static final String FILE_EVENTLOG				= "MoblieAgent_event_";
	private static final String FILE_CONFIG					= "MoblieAgent_config_";
	private static final String FILE_UPLOAD					= "MoblieAgent_upload_";
	private static final String FILE_SYSCONFIG				= "MoblieAgent_sys_config";
	
	/**
	 * Serves both as the chunk size in readLogFile and as the byte size above which refreshSession
	 * flushes the pending activity lines before appending.
	 */
	private static final int MAX_EVN_LENGTH					= 10000;
	/**
	 * Cap on names in the upload list; once a save pushes the list past it, saveLogFile deletes
	 * the oldest file.
	 */
	private static final int MAX_LOG_COUNT					= 200;		

	/**
	 * The type picks the file prefix in saveLogFile and the month/day keys in markSent and
	 * isSentToday; TYPE_SYSLOG cannot be saved to a file.
	 */
	private static final int TYPE_SYSLOG					= 1;
	private static final int TYPE_EVENTLOG					= 2;
	private static final int TYPE_ACTIONLOG					= 3;
	private static final int TYPE_ERRORLOG					= 4;

	// postJson 的返回结果
	private static final int SEND_OK						= 1;
	/**
	 * postJson gives SEND_FAILED for network errors or a non-200 status, and SEND_DATA_ERROR when
	 * the reply is not JSON with an int resultcode; the send methods treat DATA_ERROR like success
	 * and drop the file.
	 */
	private static final int SEND_FAILED					= 2;
	private static final int SEND_DATA_ERROR				= 3;

	// 发送策略
	private static final int POLICY_DEFAULT					= 0;
	/**
	 * Values come from the server's send_policy string; onResume maps 0, which is also the value
	 * when the key is missing, to POLICY_WHEN_RESUME.
	 */
	private static final int POLICY_WHEN_RESUME				= 1;
	private static final int POLICY_WHEN_RESUME_ONCE		= 2;
	private static final int POLICY_DAILY					= 3;
	
	private static final int AGENT_PID						= 1;
	private static final String AGENT_VERSION_STR				= "1.0.4";
	
	/**
	 * Shared scratch object reassigned by flushActivities and flushEvents; the local variables
	 * named payload in other methods shadow it.
	 */
	private static JSONObject payload;

	/**
	 * When true, onResume initializes CrashHandler before it handles the session.
	 */
	private static boolean autoInit							= true;
	/**
	 * Set when the updateonlyonwifi config value is "1"; while set, onResume starts no upload
	 * unless the active network is Wi-Fi.
	 */
	private static boolean wifiOnly							= false;
	/**
	 * True until the first onResume that gets past the app key check; it gates reading the config
	 * and POLICY_WHEN_RESUME_ONCE.
	 */
	private static boolean firstResume						= true;

	/**
	 * Last-send month and day for each log type, written by markSent into the FILE_CONFIG
	 * preferences.
	 */
	private static final String KEY_ACTIONDAY 		= "actionday";
	private static final String KEY_ACTIONMONTH 	= "actionmonth";
	private static final String KEY_EVENTDAY		= "eventday";
	private static final String KEY_EVENTMONTH		= "eventmonth";
	private static final String KEY_SYSDAY			= "sysday";
	private static final String KEY_SYSMONTH		= "sysmonth";
	
	
	private static final String KEY_APPKEY								= "MOBILE_APPKEY";
	private static final String KEY_CHANNEL								= "MOBILE_CHANNEL";
	/**
	 * Config keys whose string values arrive from the server through fetchAppParameters and are
	 * parsed in onResume.
	 */
	private static final String KEY_SENDPOLICY						    = "send_policy";
	private static final String KEY_UPDATEDELAY                         = "updatedelay";
	private static final String KEY_UPDATEONLYONWIFI                    = "updateonlyonwifi";
	
	private static final String KEY_LASTRESUMETIME						= "lastResumeTime";
	private static final String KEY_LOGS								= "activities";
	private static final String KEY_EVENTTLOGS							= "eventlogs";
	private static final String KEY_SESSIONID							= "sessionId";
	
	/**
	 * Upload bookkeeping in FILE_UPLOAD: the list holds file names, each followed by "|", oldest
	 * first, e.g. "act0|evn1|"; the index is the number given to the next saved file.
	 */
	private static final String KEY_UPLOAD_LIST							= "uploadList";
	private static final String KEY_UPLOAD_COUNT						= "uploadcount";
	private static final String KEY_UPLOAD_INDEX						= "uploadpopindex";
	
	
	
	/**
	 * Stays -1 until onResume reads the config; updateDelayMs holds the updatedelay value
	 * converted from seconds to milliseconds.
	 */
	static int sendPolicy = -1;
	static int updateDelayMs = 0;			

	/**
	 * Activity class and status of the last line built by buildActivityLine; onResume compares
	 * them to skip a repeated resume of the same activity.
	 */
	private static String lastActivityName = "";
	private static String lastEventName = "";
	/**
	 * Time of the last "onResume" line, used to compute how long the activity was shown when a
	 * matching "onPause" line is built.
	 */
	private static long lastResumeTime = 0;
	/**
	 * Current session id, set in refreshSession and attached to realtime events and error reports.
	 */
	private static String sessionId = "";
	/**
	 * Guards the read-modify-write of the upload list in saveLogFile, removeFromUploadList and
	 * peekUploadFile.
	 */
	private static Object uploadLock = new Object();
	/**
	 * Set at the end of the first onResume, even after an exception, so later calls return at
	 * once.
	 */
	private static boolean initialized = false;

	/**
	 * The URL must already carry a query string, because the app key, the URL-encoded channel and
	 * the code are appended with "&". The JSON text is encrypted by AesEncryptor and sent as the
	 * raw POST body.
	 */
	private static int postJson(Context context, String urlString, final JSONObject payload){
		int sendState = SEND_FAILED;
		try{
			String httpurl = urlString + "&appkey="
			+ MobileUtils.getAppKey(context) + "&channel="
			+ URLEncoder.encode(MobileUtils.getChannel(context), "UTF-8") + "&code=104";
			URL url = new URL(httpurl);

			HttpURLConnection connection = (HttpURLConnection) url
			.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");// 设置请求方式
			String plainStr = payload.toString();
			byte[] enData = AesEncryptor.getInstance().encrypt(plainStr);
			
			// The length is the encrypted byte count, not the length of the JSON text.
			connection.setRequestProperty("Content-length", "" + enData.length);
			connection.setRequestProperty("Content-Type",
			"application/octet-stream");
			connection.setRequestProperty("Charset", "UTF-8");

			OutputStream os = connection.getOutputStream();
			os.write(enData);
			os.close();

			// Any status other than 200 leaves SEND_FAILED. A 200 reply must be a JSON object
			// holding an int "resultcode"; a non-JSON body or a missing key throws JSONException
			// and yields SEND_DATA_ERROR.
			if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
				StringBuffer sb = new StringBuffer();
				String readLine;
				BufferedReader responseReader = new BufferedReader(
				new InputStreamReader(connection.getInputStream(),
				"utf-8"));// 读取服务器返回值
				while ((readLine = responseReader.readLine()) != null) {
					sb.append(readLine).append("\n");
				}
				responseReader.close();
				String responseStr = sb.toString();
				JSONObject responseJson = new JSONObject(responseStr);
				sendState = responseJson.getInt("resultcode");

				sendState = SEND_OK;
			}
		} catch (ClientProtocolException e) {
			sendState = SEND_FAILED;
		} catch (IOException e) {
			sendState = SEND_FAILED;
		} catch (JSONException e) {
			sendState = SEND_DATA_ERROR;
		} catch (Exception e) {
			e.printStackTrace();
			sendState = SEND_FAILED;
		}
		
		return sendState;
	}
	
	/**
	 * Builds a device and app description, posts it to the syslog endpoint and, only on SEND_OK,
	 * records today as the syslog send day, so a failed send leaves the day unmarked.
	 */
	protected static void sendSyslog(Context context) {
		final JSONObject payload = new JSONObject();
		
		try {
			payload.put("pid", AGENT_PID);
			payload.put("protocolVersion", AGENT_VERSION_STR);
			payload.put("sdkVersion", AGENT_VERSION_STR);
			payload.put("cid", MobileUtils.getDeviceHash(context));
			payload.put("deviceId", MobileUtils.sanitize(((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()));
			payload.put("appKey", MobileUtils.getAppKey(context));
			payload.put("packageName", context.getPackageName());
			payload.put("versionCode", MobileUtils.getVersionCode(context));
			payload.put("versionName", MobileUtils.getVersionName(context));

			payload.put("sendTime", System.currentTimeMillis());
			payload.put("imsi", MobileUtils.getSubscriberId(context));
			payload.put("mac", MobileUtils.getMacAddress(context));
			payload.put("deviceDetail", URLEncoder.encode(MobileUtils.sanitize(Build.MODEL),"utf-8"));
			payload.put("manufacturer", URLEncoder.encode(MobileUtils.sanitize(Build.MANUFACTURER),"utf-8"));
			payload.put("phoneOS", URLEncoder.encode(MobileUtils.sanitize("android " + Build.VERSION.RELEASE),"utf-8"));
			// Text fields are URL-encoded before they go into the JSON; screen width, height and
			// density are each read from a fresh DisplayMetrics of the default display.
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			payload.put("screenWidth", dm.widthPixels);
			
			dm = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			payload.put("screenHeight", dm.heightPixels);
			dm = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			payload.put("screenDensity",dm.densityDpi);
			payload.put("carrierName", URLEncoder.encode(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName(),"UTF-8"));
			payload.put("accessPoint", MobileUtils.getNetworkType(context));
			payload.put("countryCode", Locale.getDefault().getCountry()); 		
			payload.put("languageCode", Locale.getDefault().getLanguage());

			payload.put("channel", URLEncoder.encode(MobileUtils.getChannel(context), "UTF-8"));

		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error aborts without sending, while the encoding catch below falls through,
			// so the fields added before that failure are still posted.
			return;
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
		String sysUrl = "http://da.stats.example/mmsdk/mmsdk?func=mmsdk:postsyslog";
		if (postJson(context,sysUrl,payload) == SEND_OK) {
			markSent(context, TYPE_SYSLOG);
			Log.i(TAG, "send syslog success");
		}
	}

	/**
	 * Sends one event at once instead of storing it. The device details are joined with "@@" in
	 * the order channel, subscriber id, manufacturer, model, OS, MAC, network type, "width*height"
	 * and label; an encoding error drops only the field it affects.
	 */
	public static void sendRealtimeEvent(Context context,String keyId,String label){
		StringBuffer sb = new StringBuffer();
		try {
			sb.append(URLEncoder.encode(MobileUtils.getChannel(context),"UTF-8"));
		}catch (UnsupportedEncodingException e){
			
		}
		String separator = "@@";
		sb.append(separator).append(MobileUtils.getSubscriberId(context));
		sb.append(separator).append(MobileUtils.sanitize(Build.MANUFACTURER));
		sb.append(separator).append(MobileUtils.sanitize(Build.MODEL));
		try {
			sb.append(separator).append(URLEncoder.encode(MobileUtils.sanitize("android "+Build.VERSION.RELEASE),"UTF-8"));
		}catch (UnsupportedEncodingException e){
			
		}
		sb.append(separator).append(MobileUtils.getMacAddress(context));
		sb.append(separator).append(MobileUtils.getNetworkType(context));
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(dm);
		int width=dm.widthPixels;
		dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(dm);
		sb.append(separator).append(width+"*"+dm.heightPixels);
		try{
			sb.append(separator).append(URLEncoder.encode(label,"UTF-8"));
		}catch (UnsupportedEncodingException e){
			
		}
		StringBuffer str = new StringBuffer();
		try{
			// The line has the form "key|info|0|millis\n". The key and the whole "@@" string are
			// URL-encoded again, so "@@" becomes "%40%40" and the "%" of the already encoded
			// channel becomes "%25".
			str.append(URLEncoder.encode(keyId,"UTF-8")).append("|")
							.append(URLEncoder.encode(sb.toString(), "UTF-8"))
							.append("|").append("0").append("|")
							.append(System.currentTimeMillis()).append("\n");
			JSONObject payload = new JSONObject();
			payload.put("sid", sessionId);
			payload.put("logJsonAry", str.toString());
			Log.i(TAG, "send event_rt .....");
			// The payload, carrying the current sessionId, is handed to a new UsageThread as a
			// string and started.
			new UsageThread(context,payload.toString()).start();
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}catch (JSONException e){
			e.printStackTrace();
		}
		
	}

	/**
	 * 返回 true 表示该类日志今天还没有发送过.
	 */
	protected static boolean isSentToday(Context context, int sendType) {
		// Today's month ("M") and day ("dd") are parsed to ints and compared with the stored ones
		// for this type; a type never marked has stored 0, which no day matches, so the result is
		// true. Year is not stored. Types other than action and event share the syslog keys.
		SharedPreferences sp = context.getSharedPreferences(FILE_CONFIG + context.getPackageName(), Context.MODE_PRIVATE);

		int dayInt = 0;
		int monthInt = 0;
		if (sendType == TYPE_ACTIONLOG) {
			monthInt = sp.getInt(KEY_ACTIONMONTH, 0);
			dayInt = sp.getInt(KEY_ACTIONDAY, 0);
		} else if (sendType == TYPE_EVENTLOG) {
			monthInt = sp.getInt(KEY_EVENTMONTH, 0);
			dayInt = sp.getInt(KEY_EVENTDAY, 0);
		} else {
			monthInt = sp.getInt(KEY_SYSMONTH, 0);
			dayInt = sp.getInt(KEY_SYSDAY, 0);
		}
		Date date = new Date();
		SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
		String day = dayFormat.format(date);
		SimpleDateFormat monthFormat = new SimpleDateFormat("M");
		String month = monthFormat.format(date);
		if (Integer.valueOf(month).intValue() != monthInt || Integer.valueOf(day).intValue() != dayInt) {
			return true;
		}
		return false;
	}

	/**
	 * 把等待发送的Session数据保存为文件,便于随后一次性发送.
	 */
	private static boolean flushActivities(Context context, SharedPreferences sp) {
		// Wraps the session id and the pending activity lines into {"sid","logs"} and saves them
		// as an "act" file. The lines are cleared only when the save succeeds, so after a failed
		// save they remain for the next flush. The result is always true.
		String sid = sp.getString(KEY_SESSIONID, null);

		String actlogs = sp.getString(KEY_LOGS, null);

		payload = new JSONObject();
		try {
			payload.put("sid", sid);
			payload.put("logs", actlogs);

			if (saveLogFile(context, payload.toString(), TYPE_ACTIONLOG)) {
				// flush 完毕, 清空 session 数据
				sp.edit().putString(KEY_LOGS, "").commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	
	protected static boolean sendActionLog(Context context, String filename) {
		boolean flag = true;

		// A missing file reads as "", which the else branch handles by marking, deleting and
		// unlisting it without sending.
		String actjson = readLogFile(context, filename);
		int ret;
		if (!actjson.equals("")) {
			JSONObject payload = buildBaseParams(context);
			try{
				JSONObject sidJson = new JSONObject(actjson);
				payload.put("sid", sidJson.get("sid"));
				// The file holds one JSON object, so wrapping it in brackets gives a one-element
				// array for logJsonAry; the sid is lifted out of the same object.
				JSONArray array = new JSONArray("[" + actjson + "]");
				payload.put("logJsonAry", array);
				
				String actlogUrl = "http://da.stats.example/mmsdk/mmsdk?func=mmsdk:postactlog";
				ret = postJson(context, actlogUrl, payload);
			}catch (JSONException e){
				e.printStackTrace();
				ret = SEND_DATA_ERROR;
			}
			
			// SEND_DATA_ERROR counts as done, so a file that fails to parse or that the server
			// rejects is not retried; only SEND_FAILED returns false and keeps the file listed.
			if (ret == SEND_OK || ret == SEND_DATA_ERROR) {
				markSent(context, TYPE_ACTIONLOG);
				context.deleteFile(filename);
				removeFromUploadList(context, filename);
				Log.i(TAG, "send actlog success:" + filename + " size:" + payload.toString().getBytes().length);
			} else {
				flag = false;
			}
		} else {
			markSent(context, TYPE_ACTIONLOG);
			context.deleteFile(filename);
			removeFromUploadList(context, filename);
		}
		return flag;
	}
	
	/**
	 * Writes s to a new private file named by the type prefix and the current upload index, e.g.
	 * index 5 gives "act5" and stores 6 as the next index. Returns false for an empty s, for any
	 * other type including TYPE_SYSLOG, or on an I/O error.
	 */
	private static synchronized boolean saveLogFile(Context context, String s, int logType) {
		String cacheFileNamePre;
		if (logType == TYPE_ACTIONLOG) {
			cacheFileNamePre = "act";
		} else if (logType == TYPE_EVENTLOG) {
			cacheFileNamePre = "evn";
		} else if (logType == TYPE_ERRORLOG) {
			cacheFileNamePre = "err";
		} else {
			return false;
		}

		boolean flag = false;
		if (!s.equals("")) {
			long fileIndex = getUploadIndex(context);
			fileIndex += 1;
			String filename = cacheFileNamePre + (fileIndex - 1);
			try {
				// The file is opened before the list is touched, so a failed open leaves the list
				// and the index unchanged.
				FileOutputStream fos = context.openFileOutput(filename,
						Context.MODE_PRIVATE);
				synchronized (uploadLock) {
					
					SharedPreferences sharedpreferences = context.getSharedPreferences(FILE_UPLOAD + context.getPackageName(), Context.MODE_PRIVATE);
					int uploadcount = sharedpreferences.getInt(KEY_UPLOAD_COUNT, 0);
					
					String uploadlist = sharedpreferences.getString(KEY_UPLOAD_LIST, "");
					uploadlist = uploadlist + filename + "|";
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putString(KEY_UPLOAD_LIST, uploadlist).commit();
					editor.putLong(KEY_UPLOAD_INDEX, fileIndex).commit();

					// 待上传文件过多时删除最早的一个
					if (uploadlist.split("\\|").length > MAX_LOG_COUNT) {
						// Reached once the list holds more than 200 names: the oldest, first name
						// is deleted and unlisted, and uploadcount is raised only when no eviction
						// happens.
						String firstfileName = peekUploadFile(context);
						context.deleteFile(firstfileName);
						removeFromUploadList(context, firstfileName);
					} else {
						editor = sharedpreferences.edit();
						editor.putInt(KEY_UPLOAD_COUNT, uploadcount + 1)
								.commit();
					}
				}
				// The content is written after the name is listed; readLogFile holds the same
				// class lock as this method, so it cannot read this file halfway.
				fos.write(s.getBytes());
				fos.close();
			} catch (FileNotFoundException e) {
				return false;
			} catch (IOException e) {
				return false;
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * 从服务器端取应用参数, 保存到本地配置中
	 */
	protected static void fetchAppParameters(Context context) {
		// Fetches a JSON object of app parameters and stores each top-level value as a string
		// under its own key in FILE_CONFIG, where onResume reads send_policy, updatedelay and
		// updateonlyonwifi. Any failure before commit leaves the stored values as they were.
		String strUrl = "http://da.stats.example/mmsdk/mmsdk?func=mmsdk:getappparameter"
				+ "&appkey=" + MobileUtils.getAppKey(context);
		HttpPost post = new HttpPost(strUrl); 

		try {
			HttpParams params = new BasicHttpParams();
			HttpClientParams.setRedirecting(params, true);
			HttpProtocolParams.setUserAgent(params, CommUtil.getUserAgent());
			HttpProtocolParams.setContentCharset(params, "utf-8");
			HttpProtocolParams.setHttpElementCharset(params, "utf-8");
			
			// On the "cmwap" network type the request goes through the fixed HTTP proxy set here.
			if (CommUtil.getNetworkType(context).equals("cmwap")) {
				HttpHost proxy = new HttpHost("10.0.0.172", 80, null);
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			
			HttpClient client = new DefaultHttpClient(params);
			((DefaultHttpClient) client)
			.setRedirectHandler(new LocationRedirectHandler());

			
			HttpResponse response = client.execute(post); 
			String result = EntityUtils.toString(response.getEntity());
			
			JSONObject json = new JSONObject(result);

			SharedPreferences sp = context.getSharedPreferences(FILE_CONFIG + context.getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			Iterator it = json.keys();
			while (it.hasNext()) {
				String key = (String) (it.next());
				editor.putString(key, json.getString(key));
			}
			editor.commit();
			// prepare is needed on a thread without a looper, since myLooper() would otherwise
			// return null for the quit() call below.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			json.length();
			// 没有要处理的消息, loop 随即返回
			Looper.myLooper().quit();
			Looper.loop();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores today's month ("M") and day ("dd") as ints under the keys for the type; any type
	 * other than action or event writes the syslog keys, which isSentToday then reads.
	 */
	private static void markSent(Context context, int sendType) {
		Date date = new Date();
		SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
		int day = Integer.parseInt(dayFormat.format(date));
		SimpleDateFormat monthFormat = new SimpleDateFormat("M");
		int month = Integer.parseInt(monthFormat.format(date));
		SharedPreferences sp = context.getSharedPreferences(FILE_CONFIG + context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (sendType == TYPE_ACTIONLOG) {
			editor.putInt(KEY_ACTIONMONTH, month);
			editor.putInt(KEY_ACTIONDAY, day);
		} else if (sendType == TYPE_EVENTLOG) {
			editor.putInt(KEY_EVENTMONTH, month);
			editor.putInt(KEY_EVENTDAY, day);
		} else {
			editor.putInt(KEY_SYSMONTH, month);
			editor.putInt(KEY_SYSDAY, day);
		}

		editor.commit();
	}

	/**
	 * The app key and channel passed in are committed to FILE_SYSCONFIG before
	 * MobileUtils.getAppKey is asked for the saved key, and a null or empty result stops all
	 * session handling.
	 */
	public static void onResume(Context context,String appKey,String channel) {
		if (initialized){
			return;
		}
		SharedPreferences sysSharedPreferences = context.getSharedPreferences(FILE_SYSCONFIG, Context.MODE_PRIVATE);
		sysSharedPreferences.edit().putString(KEY_APPKEY, appKey).commit();
		sysSharedPreferences.edit().putString(KEY_CHANNEL, channel).commit();
		final String savedAppKey = MobileUtils.getAppKey(context);
		MobileUtils.getChannel(context);
		try {
			// 同一个 Activity 连续 onResume 时不再处理
			if (!"onResume".equals(lastEventName)
					|| !context.getClass().getName().equals(lastActivityName)) {

				if (autoInit) {
					CrashHandler crashHandler = CrashHandler.getInstance();
					crashHandler.init(context);
				}

				if (context == null) {
					Log.e(TAG, "unexpected null context");
				} else if (savedAppKey == null || 0 == savedAppKey.length()) {
					Log.e(TAG, "unexpected empty appkey");
				} else {
					boolean newSession = refreshSession(context);
					if (LogReporter.firstResume) {
						SharedPreferences sp = context.getSharedPreferences(FILE_CONFIG + context.getPackageName(), Context.MODE_PRIVATE);

						if (sp.getString(LogReporter.KEY_UPDATEONLYONWIFI, "0").equals("1")) {
							wifiOnly = true;
						} else {
							wifiOnly = false;
						}
						// updatedelay is in seconds, e.g. "30" gives 30000 ms; a non-numeric
						// updatedelay or send_policy throws NumberFormatException, which the outer
						// catch takes, so no upload starts.
						String value = context.getSharedPreferences(FILE_CONFIG + context.getPackageName(), Context.MODE_PRIVATE).getString(LogReporter.KEY_UPDATEDELAY, "0");
						if (!value.equals("0")) {
							LogReporter.updateDelayMs =  1000 * Integer.parseInt(value);
						}

						LogReporter.sendPolicy = Integer.parseInt(context
								.getSharedPreferences(FILE_CONFIG + context.getPackageName(), Context.MODE_PRIVATE).getString(LogReporter.KEY_SENDPOLICY, "0"));
						if (LogReporter.sendPolicy == POLICY_DEFAULT) {
							LogReporter.sendPolicy = POLICY_WHEN_RESUME;
						}
					}
					// needSend turns false when Wi-Fi-only is set and the active network is
					// missing or is not Wi-Fi.
					boolean needSend = true;
					if (wifiOnly) {
						ConnectivityManager cm = (ConnectivityManager) context
								.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo networkinfo = cm.getActiveNetworkInfo();
						if ((networkinfo == null)
								|| (networkinfo.getType() != ConnectivityManager.TYPE_WIFI)) {
							needSend = false;
						}
					}

					if (needSend) {
						// POLICY_WHEN_RESUME starts a UsageThread only for a new session,
						// POLICY_WHEN_RESUME_ONCE only on the first resume, and POLICY_DAILY when
						// isSentToday finds no action-log mark for today; other values start
						// nothing.
						switch (LogReporter.sendPolicy) {
						case POLICY_WHEN_RESUME:
							if (newSession) {
								new UsageThread(context,6).start();
							}
							break;
						case POLICY_WHEN_RESUME_ONCE:
							if (LogReporter.firstResume) {
								new UsageThread(context,6).start();
								LogReporter.firstResume = false;
							}
							break;
						case POLICY_DAILY:
							if (LogReporter.isSentToday(context, TYPE_ACTIONLOG)) {
								new UsageThread(context,6).start();
							}
						default:
							break;
						}
					}
					// Cleared even when nothing was sent, so the config is read on the first
					// resume only.
					LogReporter.firstResume = false;
				}
			}

		} catch (Exception e) {
			Log.e(TAG,
					"Exception occurred in Mobclick.onResume(). ");
			e.printStackTrace();
		}
		initialized = true;
	}

	/**
	 * 发送保存在文件中的错误日志
	 */
	protected static boolean sendErrorLog(Context context, String filename) {
		// The file holds {"sid","errjsonary"} as saved by reportError, and the device and app
		// fields are added before posting. An empty or missing file fails to parse, so false is
		// returned and the file stays listed. On SEND_OK or SEND_DATA_ERROR the file is deleted
		// and unlisted and the action-log send day is marked.
		boolean flag = false;

		String errorjson = readLogFile(context, filename);
		int ret;
		try{
			JSONObject payload = new JSONObject(errorjson);

			payload.put("pid", AGENT_PID);
			payload.put("protocolVersion", AGENT_VERSION_STR);
			payload.put("sdkVersion", AGENT_VERSION_STR);
			payload.put("cid", MobileUtils.getDeviceHash(context));
			payload.put("deviceId", MobileUtils.sanitize(((TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()));
			payload.put("appKey", MobileUtils.getAppKey(context));
			payload.put("packageName", context.getPackageName());
			payload.put("versionCode", MobileUtils.getVersionCode(context));
			payload.put("versionName", MobileUtils.getVersionName(context));
			payload.put("sendTime", System.currentTimeMillis());		
			
			
			String syserrUrl = "http://da.stats.example/mmsdk/mmsdk?func=mmsdk:posterrlog";
			ret = postJson(context, syserrUrl, payload);

			if (ret == SEND_OK || ret == SEND_DATA_ERROR) {
				markSent(context, TYPE_ACTIONLOG);
				context.deleteFile(filename);
				removeFromUploadList(context, filename);
				flag = true;
				Log.i(TAG, "send errlog success" + filename);
			}
		}catch (JSONException e){
			e.printStackTrace();
			flag = false;
		}

		return flag;
	}

	/**
	 * Runs ActionRunnable on a new thread so the caller does not wait for it.
	 */
	static void fetchParametersAsync(Context context) {
		Thread thread = new Thread(new ActionRunnable(context));
		thread.start();
	}

	/**
	 * Stores one error as an "err" file in the form {"sid": current session id, "errjsonary":
	 * [{"occurtime": millis, "errmsg": URL-encoded text}]}; a JSON or encoding failure drops the
	 * report silently.
	 */
	protected static void reportError(Context context, String error) {
		try {
			final JSONObject payload = new JSONObject();
			final JSONArray errorjson = new JSONArray();

			final JSONObject jo = new JSONObject();
			jo.put("occurtime", System.currentTimeMillis());
			jo.put("errmsg", URLEncoder.encode(error, "UTF-8"));
			errorjson.put(jo);

			payload.put("sid", sessionId);
			payload.put("errjsonary", errorjson);

			saveLogFile(context, payload.toString(), TYPE_ERRORLOG);
		} catch (JSONException e) {

		} catch (UnsupportedEncodingException e) {

		}
	}

	/**
	 * 发送事件日志: s 为 null 时从文件读取, 否则直接发送 s
	 */
	protected static boolean sendEventLog(Context context, String filename, String s) {
		// With s null the event JSON is read from filename; otherwise s is posted as given and no
		// file is touched, so flag stays false unless parsing fails.
		final String eventjson;
		if (s == null) {
			eventjson = readLogFile(context, filename);
		} else {
			eventjson = s;
		}

		boolean flag = false;
		if (!eventjson.equals("")) {

			final JSONObject payload;
			try {
				payload = new JSONObject(eventjson);
				final String cid = MobileUtils.getDeviceHash(context);
				payload.put("pid", AGENT_PID);
				payload.put("protocolVersion", AGENT_VERSION_STR);
				payload.put("sdkVersion", AGENT_VERSION_STR);
				payload.put("cid", cid);
				payload.put("appKey", MobileUtils.getAppKey(context));
				payload.put("packageName", context.getPackageName());
				payload.put("versionCode", MobileUtils.getVersionCode(context));
				payload.put("versionName", MobileUtils.getVersionName(context));
				payload.put("sendTime", System.currentTimeMillis());
				payload.put(
						"deviceId",
						MobileUtils.sanitize(((TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE))
								.getDeviceId()));
					
				String eventlogUrl = "http://da.stats.example/mmsdk/mmsdk?func=mmsdk:posteventlog";
				
				int ret = postJson(context, eventlogUrl, payload);

				// 非实时状态, 发送后删除文件
				if (s == null && (ret == SEND_OK || ret == SEND_DATA_ERROR)) {
					markSent(context, TYPE_ACTIONLOG);
					context.deleteFile(filename);
					removeFromUploadList(context, filename);
					flag = true;
					Log.i(TAG, "send eventlog success" + filename + " size:" + payload.toString().getBytes().length);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure returns true in both modes without deleting or unlisting the
				// file.
				flag = true;
			}


		} else {
			if (s == null) {
				markSent(context, TYPE_ACTIONLOG);
				context.deleteFile(filename);
				removeFromUploadList(context, filename);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Reads the whole file in chunks of up to 10000 bytes and decodes each chunk with the platform
	 * default charset; a missing file gives "", and any other I/O error returns what was read so
	 * far.
	 */
	private static synchronized String readLogFile(Context context,
			String filename) {
		String jsonString = "";
		try {
			FileInputStream fin = context.openFileInput(filename);
			byte[] bytes = new byte[MAX_EVN_LENGTH];

			int readBytes;
			while ((readBytes = fin.read(bytes)) != -1) {
				jsonString += new String(bytes, 0, readBytes);
			}

			fin.close();
		} catch (FileNotFoundException e) {
			jsonString = "";
		} catch (IOException e) {
		}
		return jsonString;
	}

	/**
	 * Appends "status|class|millis|duration\n" to s, with null treated as "". Duration is 0 except
	 * for an "onPause" of the same activity as the last line, e.g. a resume at 1000 and a pause at
	 * 4000 give 3000. Also updates lastActivityName and lastEventName.
	 */
	private static String buildActivityLine(Context context, String status,
			String s) {
		long cur = System.currentTimeMillis();
		long actTime = 0;
		if (status.equals("onResume")) {
			lastResumeTime = cur;
		} else if (status.equals("onPause")
				&& lastActivityName.equals(context.getClass().getName())) {
			actTime = cur - lastResumeTime;
		}
		if (s == null) {
			s = "";
		}

		lastActivityName = context.getClass().getName();
		lastEventName = status;

		StringBuffer sb = new StringBuffer();
		sb.append(s);
		sb.append(status);
		sb.append("|");
		sb.append(context.getClass().getName());
		sb.append("|");
		sb.append(cur);
		sb.append("|");
		sb.append(actTime);
		sb.append("\n");
		return sb.toString();
	}

	private static void removeFromUploadList(Context context, String name) {
		synchronized (uploadLock) {
			String uploadlist;
			SharedPreferences sharedpreferences = context.getSharedPreferences(FILE_UPLOAD + context.getPackageName(), Context.MODE_PRIVATE);
			uploadlist = sharedpreferences.getString(KEY_UPLOAD_LIST, "");
			// Removes every occurrence of the name followed by "|", so a name not in the list
			// leaves it unchanged.
			uploadlist = uploadlist.replace(name + "|", "");
			sharedpreferences.edit().putString(KEY_UPLOAD_LIST, uploadlist)
					.commit();
		}
	}

	/**
	 * 当程序启动以及每次onResume后调用刷新session.
	 * 
	 * @return true 新生成了session, false 在原有session基础上刷新
	 */
	private static synchronized boolean refreshSession(Context context) {
		boolean newSession = false;

		String appKey = MobileUtils.getAppKey(context);
		SharedPreferences sp = context.getSharedPreferences(FILE_STATE + context.getPackageName(), Context.MODE_PRIVATE);
		String saveSessionId = sp.getString(KEY_SESSIONID, null);
		long endTime = sp.getLong("endTime", -1);
		// A missing endTime reads as -1, so the difference is huge and a new session starts.
		if (System.currentTimeMillis() - endTime > 30 * 1000) {
			// 把上个session及事件的数据 flush出来.
			if (saveSessionId != null) {
				// Runs before clear() so both flushes still see the old session id in these
				// preferences.
				flushEvents(context);
				flushActivities(context, sp);
				SharedPreferences.Editor editor = sp.edit();
				editor.clear();
				editor.commit();
			}
			String mac = MobileUtils.getMacAddress(context);
			Random r = new Random();
			int random = r.nextInt(10);
			// 生成新session
			sessionId = MobileUtils.md5Hex(System.currentTimeMillis() + appKey + MobileUtils.sanitize(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()) + mac + random);
			// Keeps the 16 characters that start at offset 8 of the digest string.
			sessionId = String.valueOf(sessionId.toCharArray(),8,16);//取摘要中间的16个字符
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("appKey", appKey);
			editor.putString(KEY_SESSIONID, sessionId);
			editor.putLong(KEY_LASTRESUMETIME, System.currentTimeMillis());
			// The new session's first onResume line is written and flushed at once into its own
			// "act" file; then the logs are reset to "" while sid, appKey and resume time are
			// written again.
			String activityLine = buildActivityLine(context, "onResume", null);
			editor.putString(KEY_LOGS, activityLine);
			editor.commit();
			flushActivities(context, sp);
			editor = sp.edit();
			editor.putString("appKey", appKey);
			editor.putString(KEY_SESSIONID, sessionId);
			editor.putLong(KEY_LASTRESUMETIME, System.currentTimeMillis());
			editor.putString(KEY_LOGS, "");
			editor.commit();
			newSession = true;
		} else {

			// Within 30 seconds the line is appended to the pending logs; once they exceed 10000
			// bytes they are flushed to a file first, and the new line starts a fresh buffer.
			String s = sp.getString(KEY_LOGS, null);
			if (s.getBytes().length > MAX_EVN_LENGTH) {
				flushActivities(context, sp);
				s = "";
			}
			String appendActivityLine = buildActivityLine(context, "onResume", s);
	
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(KEY_LOGS, appendActivityLine);
			editor.putLong(KEY_LASTRESUMETIME, System.currentTimeMillis());
			editor.commit();
		}
		return newSession;
	}

	/**
	 * Returns the fields common to all posted logs; after a JSON failure the fields added before
	 * it are still returned.
	 */
	private static JSONObject buildBaseParams(Context context) {
		final JSONObject payload = new JSONObject();
		try {
			payload.put("pid", AGENT_PID);
			payload.put("protocolVersion", AGENT_VERSION_STR);
			payload.put("sdkVersion", AGENT_VERSION_STR);
			payload.put("cid", MobileUtils.getDeviceHash(context));
			payload.put("appKey", MobileUtils.getAppKey(context));
			payload.put("packageName", context.getPackageName());
			payload.put("versionCode", MobileUtils.getVersionCode(context));
			payload.put("versionName", MobileUtils.getVersionName(context));
			payload.put("sendTime", System.currentTimeMillis());
			payload.put("deviceId", MobileUtils.sanitize(((TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return payload;
	}

	/**
	 * Moves pending event text from FILE_EVENTLOG into an "evn" file as {"sid","logJsonAry"},
	 * using the session id in FILE_STATE, and clears the text only if the save succeeds. Returns
	 * true whenever events were pending, even when saving failed.
	 */
	private static boolean flushEvents(Context context) {

		boolean ret = false;
		SharedPreferences sp = context.getSharedPreferences(LogReporter.FILE_EVENTLOG + context.getPackageName(), Context.MODE_PRIVATE);
		String events = sp.getString(LogReporter.KEY_EVENTTLOGS, "");

		if (!events.equals("")) {
			String sid = context.getSharedPreferences(LogReporter.FILE_STATE + context.getPackageName(), Context.MODE_PRIVATE).getString(LogReporter.KEY_SESSIONID, null);
			ret = true;
			payload = new JSONObject();
			try {
				payload.put("sid", sid);
				payload.put("logJsonAry", events);
				

				if (LogReporter.saveLogFile(context, payload.toString(), TYPE_EVENTLOG)) {
					sp.edit().putString(LogReporter.KEY_EVENTTLOGS, "").commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * The index starts at 0, so the first saved file of a type gets a name such as "act0".
	 */
	private static synchronized long getUploadIndex(Context context) {
		SharedPreferences sharedpreferences = context.getSharedPreferences(FILE_UPLOAD + context.getPackageName(), Context.MODE_PRIVATE);
		long fileIndex = sharedpreferences.getLong(KEY_UPLOAD_INDEX, 0);
		return fileIndex;
	}

	/**
	 * Names are appended, so the text before the first "|" is the oldest listed file; an empty
	 * list gives "".
	 */
	static String peekUploadFile(Context context) {
		String firstfileName = "";
		synchronized (uploadLock) {
			String uploadlist;
			SharedPreferences sharedpreferences = context.getSharedPreferences(FILE_UPLOAD + context.getPackageName(), Context.MODE_PRIVATE);
			uploadlist = sharedpreferences.getString(KEY_UPLOAD_LIST, "");
			if (!uploadlist.equals("")) {
				firstfileName = uploadlist.substring(0,uploadlist.indexOf("|"));
			}
		}
		return firstfileName;
	}
}

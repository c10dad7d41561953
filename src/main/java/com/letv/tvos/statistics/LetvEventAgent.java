package com.letv.tvos.statistics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Static facade over one shared EventManager; every call goes to that single instance, so state
 * such as page depth and events in progress is process-wide.
 */
public class LetvEventAgent {
    public final static String TAG = "LetvEventAgent";

    private static EventManager eventManager=new EventManager();

    private static String appKey;

    private static boolean isInitSuccess;

    private static Context context;

    /**
     * This interface determines logs will be uploaded to server as soon as possible.
     */
    public static final int REPORT_POLICY_REAL_TIME = 1;

    /**
     * This interface determines logs will be uploaded to server at interval, default interval is about 300 seconds.
     */
    public static final int REPORT_POLICY_INTERVAL = 2;

    /**
     * This interface determines logs will be uploaded to server when user launch the app.
     */
    public static final int REPORT_POLICY_LAUNCH = 3;
    
    
    /**
     * You can get custom key-values by this interface.
     *
     * @param context    context
     * @param configKey  Key
     * @return always an empty string.
     */
    public static String getConfigParams(Context context, String configKey) {
        return "";
    }

    /**
     * This interface will force all cache cached data to upload to the server.
     *
     * @param context context
     */
    public static void flush(Context context) {
    	eventManager.flushEvents();
    }

    /**
     * This interface should be invoked when setup your event at your activity's  onResume ().
     * @param context  Instance of context.
     */
    public static void onResume(Context context) {
        eventManager.onResume(context);
    }

  


    /**
     * This interface should be invoked when setup your event at your activity's onPause()
     * @param context  Instance of context.
     */
    public static void onPause(Context context) {
    	eventManager.onPause(context);
    }

    
    
    /**
     * Throws IllegalStateException if no onResume/onPause (or event call) has initialised the
     * manager yet.
     */
    public static void onPageStart(String pageName) {
    	eventManager.startPage(pageName);
    }

    public static void onPageEnd( String pageName) {
    	eventManager.endPage(pageName);
    }

    
    
    /**
     * This interface will trace unhandled errors.
     *
     * @param error Error-Info
     */
    public static void reportError(Context context, String error) {
    	eventManager.reportError(context, error);
    }

    /**
     * This interface will trace unhandled errors.
     *
     * @param e Exception
     */
    public static void reportError(Context context, Exception e) {
    	eventManager.reportException(context, e);
    }

    /**
     * Enables or disables debug mode.
     */
    public static void setDebugMode(boolean debugMode) {
        StatisticsConfig.debugMode = debugMode;
    }

    
    /**
     * 更新线上的配置
     * @param context
     */
    public static void updateOnlineConfig(Context context) {
    	StatisticsConfig.fetchOnlineConfig(context);
    }

    /**
     * This interface setup default policy of sending logs. User should call this interface at your Application's onCreate().
     * @param context        context
     * @param reportPolicy   sending policy
     */
    public static void setDefaultReportPolicy(Context context, int reportPolicy) {
        // Only persists the policy; the in-memory reportPolicy changes when loadConfig runs, which
        // happens at first initialisation.
        StatisticsConfig.saveReportPolicy(context.getApplicationContext(), reportPolicy);
    }

    
    /**
     * Persisted in milliseconds, and a server-provided interval stored by ConfigFetchCallback
     * takes precedence when loaded.
     */
    public static void setReportTimeInterval(Context context, long time) {
        StatisticsConfig.saveReportInterval(context, time);
    }

    
    /**
     * This interface should be invoked when user will trace ching-show-time about activities.
     *
     * @param mOpen Set true can open this function, otherwise it will be closed.
     */
    public static void openActivityDurationTrack(boolean mOpen) {
        EventManager.activityDurationTrack = mOpen;
    }

   
    /**
     * This event is used to SDK.
     */
    public static void onEvent(Context context, String eventID) {
    	eventManager.recordEvent(context, eventID, 0,null,null);
    }

    /**
     * This event is used to SDK.
     */
    public static void onEvent(Context context, String eventID, String label) {
    	// The label travels as the single extra under the key "LetvEventAgent"; the backend sees
    	// it there, not as a separate field.
    	Map<String, String> extrasMap=new HashMap<String, String>();
    	extrasMap.put("LetvEventAgent", label);
    	eventManager.recordEvent(context, eventID, 0,null,extrasMap);
    }
    
    /**
     * This event is used to SDK.
     */
    public static void onEvent(Context context, String eventID, Map<String,String> kv) {
    	eventManager.recordEvent(context, eventID, 0,null,kv);
    }
    
    /**
     * This event is used to SDK.
     */
    public static void onEvent(Context context, String eventID,int num) {
    	// The count goes through recordEventWithCount, which always records a duration of 0.
    	eventManager.recordEventWithCount(context, eventID, 0, null, null, num);
    }
    
    /**
     * This event is used to SDK.
     */
    public static void onEvent(Context context, String eventID, String label,int num) {
    	Map<String, String> extrasMap=new HashMap<String, String>();
    	extrasMap.put("LetvEventAgent", label);
    	eventManager.recordEventWithCount(context, eventID, 0, null, extrasMap,num);
    }
    
    /**
     * This event is used to SDK.
     */
    public static void onEventDuration(Context context, String eventID, long millis) {
    	// The duration is supplied by the caller, unlike onEventBegin/onEventEnd, where
    	// EventManager measures it.
    	eventManager.recordEvent(context, eventID, millis,null,null);
        
    }

    /**
     * This event is used to SDK.
     */
    public static void onEventDuration(Context context, String eventID, String label, long millis) {
    	Map<String, String> extrasMap=new HashMap<String, String>();
    	extrasMap.put("LetvEventAgent", label);
        eventManager.recordEvent(context, eventID, millis,null,extrasMap);
    }

    
    /**
     * This event is used to SDK.
     */
    public static void onEventDuration(Context context, String eventID, Map<String,String> map, long millis) {
    	eventManager.recordEvent(context, eventID, millis,null,map);
    }

    
    /**
     * This event is used to SDK.
     */
    public static void onEventBegin(Context context, String eventID) {
    	// Nothing is recorded here; the event only waits in memory until onEventEnd with the same
    	// eventID. A second begin with the same ID replaces the first, and the context is not
    	// used.
    	eventManager.beginEvent(eventID,null,null);
    }

    /**
     * This event is used to SDK.
     */
    public static void onEventBegin(Context context, String eventID, String label) {
    	Map<String, String> extrasMap=new HashMap<String, String>();
    	extrasMap.put("LetvEventAgent", label);
    	eventManager.beginEvent(eventID,null,extrasMap);
        
    }

    /**
     * This event is used to SDK.
     */
    public static void onEventEnd(Context context, String eventID) {
    	// If no matching onEventBegin happened, an error is logged and nothing is recorded.
    	eventManager.endEvent(context, eventID,null,null);
    }

    /**
     * This event is used to SDK.
     */
    public static void onEventEnd(Context context, String eventID, String label) {
    	Map<String, String> extrasMap=new HashMap<String, String>();
    	extrasMap.put("LetvEventAgent", label);
    	eventManager.endEvent(context, eventID,null,extrasMap);
    }

    
    /**
     * Same pairing rule as onEventBegin; the kv map passed to the end call replaces the one given
     * at begin, unless it is null.
     */
    public static void onKVEventBegin(Context context, String eventId, Map<String, String> kv){
    	eventManager.beginEvent(eventId,null,kv);
    }
    
    public static void onKVEventEnd(Context context, String eventId, Map<String, String> kv){
    	eventManager.endEvent(context, eventId,null,kv);
    }
    
    
	/**
	 * This is an instance method writing a static field, so it needs an LetvEventAgent object even
	 * though the setting applies to all events. The value is compared in milliseconds against the
	 * pause-to-resume gap.
	 */
	public void setSessionContinueMillis(long interval) {
		EventManager.sessionContinueMillis = interval;
	}
    
}

/*
 * Collects startup, page, custom and crash events, queues them in memory, and moves them to
 * EventStore and the network. Most recording calls pass through handleEvent. The first time it
 * gets a context, it does one-time setup and posts InitTask to a main-looper handler. onResume and
 * onPause keep a page depth and a session uuid. startPage/endPage and beginEvent/endEvent pair
 * events by name in eventsInProgress. Stored events are reported in batches of at most 500 through
 * background jobs. Only pendingEvents is guarded by a lock.
 */
package com.letv.tvos.statistics;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;

import com.letv.tvos.statistics.timer.TimerManager;
import com.letv.tvos.statistics.application.HolderTask;
import com.letv.tvos.statistics.application.database.EventStore;
import com.letv.tvos.statistics.exception.LetvSdkIllageArgumentException;
import com.letv.tvos.statistics.model.CrashEvent;
import com.letv.tvos.statistics.model.CustomEvent;
import com.letv.tvos.statistics.model.Event;
import com.letv.tvos.statistics.model.RedirectEvent;
import com.letv.tvos.statistics.model.StartupDurEvent;
import com.letv.tvos.statistics.model.StartupEvent;
import com.letv.tvos.statistics.util.DeviceInfo;
import com.letv.tvos.statistics.util.TimeOffsetListener;
import com.letv.tvos.statistics.util.TimeSync;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class EventManager implements TimeOffsetListener{
	/**
	 * 设备启动时间戳
	 */
	StartupDurEvent startupDurEvent;
	private StartupEvent startupEvent;
	/**
	 * Created on the first handleEvent call with a context; null before that.
	 */
	Handler handler;
	// 是否初始化标识
	private boolean initialized = false;
	/**
	 * Application context, set once by handleEvent; startPage and endPage throw while it is still
	 * null.
	 */
	Context appContext;

	// 失败次数
	int failCount = 0;

	/**
	 * 页面嵌套深度
	 */
	int pageDepth = 0;
	/**
	 * 上一次用户交互的时间戳
	 */
	private long lastActiveTime = System.currentTimeMillis();

	// 用户会话间隔时间，默认30秒
	protected static long sessionContinueMillis = 30000;

	// 是否追踪页面停留时间
	protected static boolean activityDurationTrack = true;

	/**
	 * 当前所谓的Page即是Activity
	 */
	private String currentPageName = "root";

	/**
	 * 待发送的事件
	 */
	List<Event> pendingEvents = new LinkedList<Event>();

	/**
	 * 持续性事件,例如自定义事件持续时间，页面停留时间
	 */
	private HashMap<String, Event> eventsInProgress = new HashMap<String, Event>();
	private HashMap<String, Event> pendingPageEvents = new HashMap<String, Event>();

	TimerManager timerManager = TimerManager.getInstance();

	private List<CrashEvent> crashEvents = new LinkedList<CrashEvent>();

	public EventManager() {

	}

	/**
	 * A null context only logs an error, so nothing is set up or queued. One-time setup runs on
	 * the first non-null context.
	 */
	private void handleEvent(Context context, Event event) {
		if (event != null) {
			Logger.logDebug("EventManager", "onEvent" + event.toString());
		} else {
			Logger.logDebug("EventManager", "onEvent");
		}
		if (context != null) {
			if (context == null) {
				throw new LetvSdkIllageArgumentException(
						"Context must not be null");
			}
			if (!initialized) {
				appContext = context.getApplicationContext();
				handler = new EventHandler(this, appContext.getMainLooper());
				DeviceInfo.collectDeviceInfo(appContext);
				StatisticsConfig.loadConfig(appContext);

				startupDurEvent = new StartupDurEvent(TimeSync.getSyncedTime(),
						DeviceInfo.uuid, 0);

				// startupDurEvent starts with the application
				startupEvent = new StartupEvent(startupDurEvent.getProofTime(),
						DeviceInfo.uuid, 0);

				// The startup event goes straight to the store instead of the in-memory queue.
				EventStore.getInstance(appContext).saveEvent(startupEvent);
				new CrashHandler().init(appContext);
				NetworkStateReceiver.updateNetworkInfo(appContext);
				// A failure to register the connectivity receiver is swallowed so that setup still
				// completes.
				try {
					appContext.registerReceiver(new NetworkStateReceiver(),
							new IntentFilter(
									ConnectivityManager.CONNECTIVITY_ACTION));
				} catch (Exception e) {

				}
				TimeSync.registerTimeReceiver(appContext);
				TimeSync.setTimeListener(this);
				// InitTask runs later on the main looper, after this call has returned.
				handler.post(new InitTask(this));
				initialized = true;
				Logger.logDebug("LetvEventAgent", "Agent init");
			}

			if (event != null) {
				enqueueEvent(event);
			}
			// Under the real-time policy every call through here also flushes.
			if (StatisticsConfig.reportPolicy == LetvEventAgent.REPORT_POLICY_REAL_TIME) {
				flushEvents();
			}

			// hand off the pending events once more than 50 are queued
			if (pendingEvents.size() > 50) {
				// For example, the 51st queued event triggers the hand-off.
				postPendingEvents();
			}
		} else {
			Logger.logError("EventManager", "context should not be null");
		}
	}

	/**
	 * Reads up to 500 stored events and hands them to a batch report job.
	 */
	final void reportStoredEvents(boolean currentSessionOnly) {
		EventStore eventStore = EventStore.getInstance(appContext);
		String proofUuid = DeviceInfo.uuid;
		List<Event> events = new ArrayList<Event>();
		final int batchNum = 500;
		// Crash, custom and redirect queries filter by the current uuid only when
		// currentSessionOnly is true. Startup events are never filtered, and startup-duration
		// events are always filtered.
		List<CrashEvent> cEvents = eventStore.queryCrashEvents(batchNum, currentSessionOnly ? proofUuid : null);
		if (cEvents != null) {
			events.addAll(cEvents);
		}
		// Each later type only gets the capacity left over. For example, 120 crashes leave 380
		// slots for startup events, and if those fill all 380, the remaining types are skipped.
		int lastCapacity = batchNum - events.size();
		if (lastCapacity > 0) {
			List<StartupEvent> startupEvents = eventStore.queryStartupEvents(lastCapacity);
			if (startupEvents != null) {
				events.addAll(startupEvents);
			}
		}
		lastCapacity = batchNum - events.size();
		if (lastCapacity > 0) {
			List<StartupDurEvent> startupDurEvents = eventStore.queryStartupDurEvents(proofUuid, lastCapacity);
			if (startupDurEvents != null) {
				events.addAll(startupDurEvents);
			}
		}
		lastCapacity = batchNum - events.size();
		if (lastCapacity > 0) {
			List<CustomEvent> customEvents = eventStore.queryCustomEvents(lastCapacity, currentSessionOnly ? proofUuid : null);
			if (customEvents != null) {
				events.addAll(customEvents);
			}
		}
		lastCapacity = batchNum - events.size();
		if (lastCapacity > 0) {
			List<RedirectEvent> redirectEvents = eventStore.queryRedirectEvents(lastCapacity, !currentSessionOnly ? null : proofUuid);
			if (redirectEvents != null) {
				events.addAll(redirectEvents);
			}
		}
		// With nothing found, no report job is started.
		if (!events.isEmpty()) {
			Logger.logDebug("Net:LetvEventAgent", "待发送的事件数量:" + events.size());
			ArrayList<Map<String, String>> startups = new ArrayList<Map<String, String>>();
			ArrayList<Map<String, String>> startupDurs = new ArrayList<Map<String, String>>();
			ArrayList<Map<String, Object>> customs = new ArrayList<Map<String, Object>>();
			ArrayList<Map<String, String>> crashes = new ArrayList<Map<String, String>>();
			ArrayList<Map<String, String>> pages = new ArrayList<Map<String, String>>();
			new HolderTask<Integer>().executeTask(new BatchReportJob(this, events,
					startups, startupDurs, pages, customs, crashes));
		}
	}

	private void enqueueEvent(Event event) {
		// Uses the same lock as takePendingEvents, so adds and drains do not interleave.
		synchronized (pendingEvents) {
			pendingEvents.add(event);
		}
	}

	public final void flushEvents() {
		if (handler != null)
			handler.post(new SessionStopTask(this));
	}

	@Override
	public final void onTimeOffset(long proofTime, long timeDifference) {
		Logger.logDebug("LetvEventAgent", "Time Proofed proofTime :" + proofTime
				+ "timeDifference :" + timeDifference);
		// Events not yet time-corrected (proofTime 0) get deviceTime plus the offset; for example,
		// 1000 plus 250 gives 1250.
		List<Event> events = new ArrayList<Event>();
		for (Event p : pendingEvents) {
			if (p.getProofTime() == 0) {
				p.setProofTime(p.getDeviceTime() + timeDifference);
				events.add(p);
			}
		}

		// Unfinished events are corrected in place only; they are not saved until ended.
		for (Map.Entry<String, Event> p : eventsInProgress.entrySet()) {
			if (p.getValue().getProofTime() == 0) {
				p.getValue().setProofTime(
						p.getValue().getDeviceTime() + timeDifference);
			}
		}

		if (events.size() > 0) {
			// The queued events just corrected are handed to SaveEventsTask on the main looper.
			handler.post(new SaveEventsTask(this, events));
		}
	}

	public final void onResume(Context context) {
		Logger.logDebug("EventManager", "onPageStart" + context);
		handleEvent(context, null);

		// A new session starts when the gap since the last time every page was paused exceeds
		// sessionContinueMillis. With the default 30000, a resume 40000 ms later gets a fresh uuid
		// and new startup events.
		if (System.currentTimeMillis() - lastActiveTime > sessionContinueMillis) {

			// The uuid is changed first, so the new startup events and later events carry it.
			DeviceInfo.uuid = UUID.randomUUID().toString();

			// 启动持续事件改变uuid独立上传事件
			startupDurEvent = new StartupDurEvent(TimeSync.getSyncedTime(),
					DeviceInfo.uuid, 0);
			// 启动事件
			startupEvent = new StartupEvent(startupDurEvent.getProofTime(),
					DeviceInfo.uuid, 0);

			EventStore.getInstance(appContext).saveEvent(startupEvent);
			flushEvents();
		}
		// pageDepth counts resumed-but-not-paused activities; onPause treats a return to 0 as the
		// app leaving the foreground.
		pageDepth++;
		if (activityDurationTrack) {
			// The page is identified by the activity's class name.
			startPage(context.getClass().getName());
		}
	}

	// /////////////////////////////////////////////////
	// 错误跟踪逻辑
	// ///////////////////////////////////////////////////
	public final void reportException(Context context, Exception e) {
		Logger.logDebug("EventManager", "onError" + e.toString());
		PrintStream printer = null;
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			printer = new PrintStream(stream);
			// The printed stack trace becomes the crash event's detail text.
			e.printStackTrace(printer);
			handleEvent(
					context,
					new CrashEvent(TimeSync.getCorrectedTimeMillis(),
							DeviceInfo.uuid, e.getClass().getName(), stream
									.toString()));
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (printer != null) {
				printer.close();
			}
		}
	}

	public final void reportError(Context context, String error) {
		Logger.logDebug("EventManager", "onError" + error);
		handleEvent(context, new CrashEvent(TimeSync.getCorrectedTimeMillis(),
				DeviceInfo.uuid, "unknowException", error));
	}

	// ///////////////////////////////////////////////////
	// 记录事件处理逻辑
	// ///////////////////////////////////////////////////
	public final void recordEvent(Context context, String eventId, long millis,
			String eventType, Map<String, String> params) {
		// A null or empty id only logs; millis is recorded as the event's duration.
		if (eventId != null && !"".equals(eventId)) {
			CustomEvent customEvent = new CustomEvent(TimeSync.getSyncedTime(),
					DeviceInfo.uuid, eventId, millis, null, params);

			Logger.logDebug("EventManager", "onEvent" + customEvent.getClass().getName());
			handleEvent(context, customEvent);
		} else {
			Log.e("LetvEventAgent", "eventID must not be null");
		}
	}

	public final void recordEventWithCount(Context context, String eventId,
			long millis, String eventType, Map<String, String> params, int num) {
		if (eventId != null && !"".equals(eventId)) {
			// A counted event always has a duration of 0 and carries num.
			CustomEvent customEvent = new CustomEvent(TimeSync.getSyncedTime(),
					DeviceInfo.uuid, eventId, 0, null, params, num);

			Logger.logDebug("EventManager", "onEvent" + customEvent.getClass().getName());
			handleEvent(context, customEvent);
		} else {
			Log.e("LetvEventAgent", "eventID must not be null");
		}
	}

	// ///////////////////////////////////////////////////
	// 自定义事件持续时长记录逻辑
	// ///////////////////////////////////////////////////
	public final void endEvent(Context context, String eventId,
			String eventType, Map<String, String> params) {
		if (eventId != null && !"".equals(eventId)) {
			CustomEvent customEvent = (CustomEvent) eventsInProgress
					.get(eventId);
			if (customEvent != null) {
				// Duration is the time since beginEvent. A begin at device time 5000 ended at 8200
				// gives 3200 ms.
				customEvent.setDuration(System.currentTimeMillis()
						- customEvent.getDeviceTime());
				if (params != null) {
					// Parameters passed to the end replace those given at begin only when
					// non-null.
					customEvent.setExtraParameterMap(params);
				}
				// Removing the entry makes a second end for the same id log an error.
				eventsInProgress.remove(eventId);
				handleEvent(context, customEvent);
				Logger.logDebug("LetvEventAgent", eventId + "end"
						+ customEvent.toString());
			} else {
				Logger.logError("LetvEventAgent", eventId
						+ " end error，have you call onEventBegin（） before this");
			}
		} else {
			Log.e("LetvEventAgent", "eventID must not be null");
		}
	}

	// ///////////////////////////////////////////////////
	// 页面跳转事件逻辑处理
	// ///////////////////////////////////////////////////
	public final void startPage(String pageName) {
		Logger.logDebug("EventManager", "onPageStart" + pageName);
		// appContext is only set through handleEvent, so calling this before any onResume or
		// onPause throws.
		if (appContext == null) {
			throw new IllegalStateException(
					"you must call onPause(Context) in your activity first ");
		}
		if (pageName != null) {
			// A type 0 event is queued now as the page start. A type 1 event waits in
			// eventsInProgress for endPage to fill its stay time. Both record the previous page as
			// their source.
			RedirectEvent page = new RedirectEvent(TimeSync.getSyncedTime(),
					DeviceInfo.uuid, pageName, 0, 1, currentPageName);
			RedirectEvent eventEnd = new RedirectEvent(
					TimeSync.getSyncedTime(), DeviceInfo.uuid, pageName, 1, 1,
					currentPageName);
			// Keyed by page name, so starting the same page again before its end replaces the
			// earlier start.
			eventsInProgress.put(eventEnd.getPageName(), eventEnd);
			this.currentPageName = pageName;
			enqueueEvent(page);
		} else {
			Logger.logError("LetvEventAgent",
					"pageName must not be null or empty");
		}
	}

	public final void beginEvent(String eventId, String eventType,
			Map<String, String> params) {
		if (eventId != null && !"".equals(eventId)) {
			CustomEvent customEvent = new CustomEvent(TimeSync.getSyncedTime(),
					DeviceInfo.uuid, eventId, 0, null, params);
			// A second begin with the same id replaces the first, so its start time restarts.
			eventsInProgress.put(eventId, customEvent);
			Logger.logDebug("EventManager",
					"onEventStart" + customEvent.getClass().getName());
		} else {
			Log.e("LetvEventAgent", "eventID must not be null");
		}
	}

	public final void deleteReportedEvents(List<Event> events) {
		new HolderTask<Integer>().executeTask(new ClearEventsJob(this, events));
	}

	public final void postPendingEvents() {
		List<Event> events = takePendingEvents();
		if (events.size() > 0) {
			handler.post(new DeleteEventsTask(this, events));
		}
	}

	private List<Event> takePendingEvents() {
		List<Event> events = new ArrayList<Event>();
		synchronized (pendingEvents) {
			// Copying and clearing under one lock means events added concurrently land either in
			// this drain or in the next.
			events.addAll(pendingEvents);
			pendingEvents.clear();
		}
		return events;
	}

	/**
	 * Stores the queued events at once, so that the report that follows holds them too, then reports the
	 * stored events; currentSessionOnly is handed to reportStoredEvents.
	 */
	static void saveAndReportEvents(EventManager manager, boolean currentSessionOnly) {
		EventStore.getInstance(manager.appContext).saveEvents(manager.takePendingEvents());
		manager.reportStoredEvents(currentSessionOnly);
	}

	public final void onPause(Context context) {
		Logger.logDebug("EventManager", "onPageEnd" + context);
		// handleEvent with a null context only logs, so the check below is what rejects it.
		handleEvent(context, null);

		if (context == null) {
			throw new LetvSdkIllageArgumentException(
					"context must not be null");
		}
		if (activityDurationTrack) {
			endPage(context.getClass().getName());
		}
		pageDepth--;
		// Reaching 0 means no page is resumed. The time is recorded for onResume's session check,
		// and the session's stay time is measured from the startup event's device time.
		if (pageDepth == 0) {
			lastActiveTime = System.currentTimeMillis();

			startupDurEvent.setStayTime(System.currentTimeMillis()
					- startupDurEvent.getDeviceTime());

			enqueueEvent(startupDurEvent);
		}
	}

	public final void endPage(String pageName) {
		Logger.logDebug("EventManager", "onPageEnd" + pageName);
		if (appContext == null) {
			throw new IllegalStateException(
					"you must call onPause(Context) in your activity first ");
		}
		if (pageName != null) {
			RedirectEvent event = (RedirectEvent) eventsInProgress.get(pageName);

			if (event != null) {
				event.setType(1);
				// Stay time is measured from the device time at startPage; a start at 2000 ended
				// at 9000 gives 7000 ms.
				event.setStayTime(System.currentTimeMillis()
						- event.getDeviceTime());
				eventsInProgress.remove(event.getPageName());
				enqueueEvent(event);
			} else {
				Logger.logError("LetvEventAgent",
						"you must call onPause(String) first ");
			}
		} else {
			Logger.logError("LetvEventAgent",
					"pageName must not be null or empty");
		}
	}
}

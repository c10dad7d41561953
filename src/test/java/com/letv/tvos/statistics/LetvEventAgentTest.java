/*
 * Tests the statistics agent. Calls on LetvEventAgent queue sessions, page jumps, custom events
 * and crashes; flush writes them to EventStore's database, and with ReportServer running it
 * uploads one batch and deletes the rows that were sent. Other tests cover the online config that
 * rewrites ReportUrls and the report interval, the time sync that sets TimeSync.timeOffset, and
 * the refusal of early calls and null contexts. setUp routes uncaught exceptions into
 * platformCrashes, cancels the agent's timer and replaces the store and the event manager;
 * tearDown restores the URLs that the config test overwrites.
 */
package com.letv.tvos.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.await;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.letv.tvos.statistics.application.database.EventStore;
import com.letv.tvos.statistics.application.network.ReportUrls;
import com.letv.tvos.statistics.exception.LetvSdkIllageArgumentException;
import com.letv.tvos.statistics.model.CrashEvent;
import com.letv.tvos.statistics.model.CustomEvent;
import com.letv.tvos.statistics.model.Event;
import com.letv.tvos.statistics.model.RedirectEvent;
import com.letv.tvos.statistics.model.StartupDurEvent;
import com.letv.tvos.statistics.timer.TimerManager;
import com.letv.tvos.statistics.util.DeviceInfo;
import com.letv.tvos.statistics.util.TimeSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class LetvEventAgentTest {
    /**
     * Read once when the class loads, so tearDown can put the URLs back after updateOnlineConfig
     * has replaced them.
     */
    private static final String[] DEFAULT_URLS = {ReportUrls.configUrl, ReportUrls.batchUrl, ReportUrls.timeUrl};

    private final ReportServer server = new ReportServer();
    /**
     * Collects what reaches the default handler set in setUp; the crash test expects the agent's
     * handler to pass each exception on to it.
     */
    private final List<Throwable> platformCrashes = new ArrayList<>();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Built but not resumed, so the only resume and pause calls are the agent's own.
        activity = Robolectric.buildActivity(Activity.class).get();
        // each test is a new process: the SDK's process-wide state starts afresh
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> platformCrashes.add(error));
        // Cancels any timer left by an earlier test before the new event manager is set.
        stopTimer();
        ReflectionHelpers.setStaticField(EventStore.class, "instance", null);
        ReflectionHelpers.setStaticField(LetvEventAgent.class, "eventManager", new EventManager());
        // Five minutes in milliseconds, restored because the online-config test sets 120000.
        StatisticsConfig.reportInterval = 5 * 60 * 1000;
        // Zeroed so the time-sync test sees the status reach 2 only through its own sync.
        TimeSync.timeOffset = 0;
        TimeSync.syncStatus = 0;
    }

    @After
    public void tearDown() {
        server.stop();
        stopTimer();
        Thread.setDefaultUncaughtExceptionHandler(null);
        ReportUrls.configUrl = DEFAULT_URLS[0];
        ReportUrls.batchUrl = DEFAULT_URLS[1];
        ReportUrls.timeUrl = DEFAULT_URLS[2];
    }

    @Test
    public void sessionAndPagesAreKeptWhenTheUploadFails() {
        // no report server: the flush stores the queued rows, and they stay after the failed upload
        LetvEventAgent.onResume(activity);
        LetvEventAgent.onPageStart("Menu");
        LetvEventAgent.onPageEnd("Menu");
        LetvEventAgent.onPause(activity);
        LetvEventAgent.flush(app);
        // Rows appear some time after flush returns, so they are awaited; once they exist, the
        // other tables are read directly.
        List<RedirectEvent> pages = awaitRows(() -> store().queryRedirectEvents(50, null));

        assertEquals(1, store().queryStartupEvents(50).size());
        assertEquals(DeviceInfo.uuid, store().queryStartupEvents(50).get(0).getSessionID());
        // With a session id that matches nothing, the current session's duration row comes back.
        StartupDurEvent dur = store().queryStartupDurEvents("no such session", 50).get(0);
        assertEquals(DeviceInfo.uuid, dur.getSessionID());
        assertTrue(dur.getStayTime() >= 0);

        // One type-0 row and one type-1 row each for the Menu page and for the activity class,
        // four in all.
        assertEquals(4, pages.size());
        Map<String, Integer> types = new HashMap<>();
        for (RedirectEvent page : pages) {
            types.merge(page.getPageName() + ":" + page.getType(), 1, Integer::sum);
        }
        assertEquals(Integer.valueOf(1), types.get("Menu:0"));
        assertEquals(Integer.valueOf(1), types.get("Menu:1"));
        assertEquals(Integer.valueOf(1), types.get(Activity.class.getName() + ":0"));
        assertEquals(Integer.valueOf(1), types.get(Activity.class.getName() + ":1"));
    }

    @Test
    public void customEventsKeepTheirCountsDurationsAndMaps() throws Exception {
        Map<String, String> kv = new HashMap<>();
        kv.put("level", "3");
        LetvEventAgent.onEvent(app, "open");
        // A string label is stored as a one-entry JSON map under the key LetvEventAgent.
        LetvEventAgent.onEvent(app, "buy", "gold");
        LetvEventAgent.onEvent(app, "map", kv);
        // The int is the count; for gems the label goes into the map and 2 becomes the count.
        LetvEventAgent.onEvent(app, "coins", 5);
        LetvEventAgent.onEvent(app, "gems", "red", 2);
        LetvEventAgent.onEventDuration(app, "load", 1500);
        LetvEventAgent.onEventDuration(app, "loadLabel", "menu", 700);
        LetvEventAgent.onEventDuration(app, "loadMap", kv, 300);
        LetvEventAgent.onEventBegin(app, "round");
        // A null map is accepted at begin; the map given at the matching end is the one stored.
        LetvEventAgent.onKVEventBegin(app, "match", null);
        // Ending an event that was never begun records nothing.
        LetvEventAgent.onEventEnd(app, "never begun");
        // Keeps the round open for at least 50 ms, so its measured duration can be checked.
        Thread.sleep(50);
        LetvEventAgent.onEventEnd(app, "round", "won");
        LetvEventAgent.onKVEventEnd(app, "match", kv);
        LetvEventAgent.flush(app);

        Map<String, CustomEvent> events = new HashMap<>();
        for (CustomEvent event : awaitRows(() -> store().queryCustomEvents(50, null))) {
            events.put(event.getEventID(), event);
        }
        // Ten event ids: every call except the unmatched end, with each begin and end pair making
        // one row.
        assertEquals(10, events.size());
        assertEquals(1, events.get("open").getCount());
        // A plain event has no map, so the stored extra is the string null.
        assertEquals("null", events.get("open").getExtraParameter());
        assertEquals("{\"LetvEventAgent\":\"gold\"}", events.get("buy").getExtraParameter());
        assertEquals("{\"level\":\"3\"}", events.get("map").getExtraParameter());
        assertEquals(5, events.get("coins").getCount());
        assertEquals(2, events.get("gems").getCount());
        assertEquals("{\"LetvEventAgent\":\"red\"}", events.get("gems").getExtraParameter());
        assertEquals(1500, events.get("load").getDuration());
        assertEquals("{\"LetvEventAgent\":\"menu\"}", events.get("loadLabel").getExtraParameter());
        assertEquals(300, events.get("loadMap").getDuration());
        assertTrue(events.get("round").getDuration() >= 50);
        assertEquals("{\"LetvEventAgent\":\"won\"}", events.get("round").getExtraParameter());
        assertEquals("{\"level\":\"3\"}", events.get("match").getExtraParameter());
        assertNull(events.get("never begun"));
    }

    @Test
    public void errorsAndUncaughtExceptionsAreKeptAsCrashRows() {
        // A message without an exception is stored under the name unknowException.
        LetvEventAgent.reportError(app, "bad state");
        LetvEventAgent.reportError(app, new IllegalStateException("no table"));
        LetvEventAgent.flush(app);
        awaitRows(() -> store().queryCrashEvents(50, null));

        RuntimeException crash = new RuntimeException("boom");
        // Calls the handler the agent installed; it stores a crash row and forwards the same
        // exception to the handler from setUp.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(1, platformCrashes.size());
        assertSame(crash, platformCrashes.get(0));

        Map<String, CrashEvent> crashes = new HashMap<>();
        for (CrashEvent event : store().queryCrashEvents(50, null)) {
            crashes.put(event.getExceptionName(), event);
        }
        // Two reported errors plus the uncaught one, whose name includes its message and whose
        // stack names this test class.
        assertEquals(3, crashes.size());
        assertEquals("bad state", crashes.get("unknowException").getExceptionStack());
        assertTrue(crashes.get("java.lang.IllegalStateException").getExceptionStack().contains("no table"));
        assertTrue(crashes.get("java.lang.RuntimeException: boom").getExceptionStack().contains("LetvEventAgentTest"));
    }

    @Test
    public void flushSendsOneGzippedBatchAndDeletesTheRowsAfterTheReply() throws Exception {
        server.start();
        LetvEventAgent.onResume(activity);
        LetvEventAgent.onEvent(app, "buy", "gold");
        LetvEventAgent.reportError(app, "bad state");
        LetvEventAgent.onPause(activity);
        LetvEventAgent.flush(app);
        // The store is checked too, since the rows are deleted only after the server replies.
        await(() -> server.batches().size() == 1 && store().queryCustomEvents(50, null) == null);

        Map<String, Object> batch = server.batches().get(0);
        assertEquals(1, rows(batch, "startups").size());
        // Two jumps, from the activity's resume and pause.
        assertEquals(2, rows(batch, "pjumps").size());
        assertEquals(1, rows(batch, "cevents").size());
        assertEquals("buy", rows(batch, "cevents").get(0).get("eid"));
        assertEquals(1, rows(batch, "crashs").size());
        // the current session's duration still grows: it is kept back
        assertEquals(0, rows(batch, "durs").size());
        // Both come from the SDK's configured values.
        assertEquals("app_key_placeholder", batch.get("appkey"));
        assertEquals("channel_placeholder", batch.get("channel"));

        assertNull(store().queryStartupEvents(50));
        assertNull(store().queryRedirectEvents(50, null));
        assertNull(store().queryCrashEvents(50, null));
        // Only the current session's duration row remains.
        assertEquals(1, store().queryStartupDurEvents("no such session", 50).size());
        // Leaves time for a second upload; none comes, so flush sends a single batch.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.batches().size());
    }

    @Test
    public void onlineConfigAppliesTheServersUrlsAndInterval() throws Exception {
        server.start();
        Map<String, String> urls = new HashMap<>();
        urls.put("config", "http://localhost/log/config");
        urls.put("batch", "http://localhost/log/batch");
        urls.put("time", "http://localhost/log/time");
        // The interval is given in seconds; the agent keeps 120 as 120000 ms in StatisticsConfig
        // and in preferences.
        server.setConfig(urls, 120);
        LetvEventAgent.updateOnlineConfig(app);
        // Waits until the new batch URL is applied, then checks the rest.
        await(() -> urls.get("batch").equals(ReportUrls.batchUrl));

        assertEquals(urls.get("config"), ReportUrls.configUrl);
        assertEquals(urls.get("time"), ReportUrls.timeUrl);
        assertEquals(120000L, StatisticsConfig.reportInterval);
        assertEquals(120000L, app.getSharedPreferences("com_letv_statistics_config.xml", Context.MODE_PRIVATE)
                .getLong("reportTimeIntervalServer", 0));
    }

    @Test
    public void timeSyncSetsProofTimeFromTheServersClock() throws Exception {
        server.start();
        // a clock less than 30 minutes off is taken as right
        server.setClockSkew(10 * 60 * 1000L);
        // onResume starts a sync; with only a 10-minute skew, the offset stays 0 once the status
        // reaches 2.
        LetvEventAgent.onResume(activity);
        await(() -> TimeSync.syncStatus == 2);
        assertEquals(0, TimeSync.timeOffset);

        long skew = 2 * 60 * 60 * 1000L;
        server.setClockSkew(skew);
        // A time-changed broadcast makes the agent sync again, and this time it sees the 2-hour
        // skew.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        await(() -> TimeSync.timeOffset != 0);
        // A 60-second margin allows for the round trip and for the clocks moving on.
        assertTrue(Math.abs(TimeSync.timeOffset - skew) < 60000);

        LetvEventAgent.onEvent(app, "after sync");
        LetvEventAgent.flush(app);
        await(() -> server.batches().size() == 1);
        Map<String, Object> event = rows(server.batches().get(0), "cevents").get(0);
        // The gap between the event's two time fields equals the synced offset, within the same
        // margin.
        long lag = Long.parseLong((String) event.get("pvt")) - Long.parseLong((String) event.get("dvt"));
        assertTrue(Math.abs(lag - skew) < 60000);
    }

    @Test
    public void callsBeforeTheFirstPauseOrResumeAndNullContextsAreRefused() {
        try {
            // Page calls before any onResume or onPause throw IllegalStateException.
            LetvEventAgent.onPageStart("Menu");
            fail("a page before any activity call");
        } catch (IllegalStateException expected) {
        }
        try {
            // A null context throws the SDK's own argument exception.
            LetvEventAgent.onPause(null);
            fail("a pause without a context");
        } catch (LetvSdkIllageArgumentException expected) {
        }
    }

    private EventStore store() {
        return EventStore.getInstance(app);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(Map<String, Object> batch, String table) {
        return (List<Map<String, Object>>) batch.get(table);
    }

    /**
     * Store queries return null rather than an empty list for a table with no rows, so polling for
     * non-null waits for the first rows.
     */
    private static <E extends Event> List<E> awaitRows(Supplier<List<E>> query) {
        await(() -> query.get() != null);
        return query.get();
    }

    /**
     * Cancels the singleton's private Timer and drops the singleton, so no task from an earlier
     * test goes on running.
     */
    private static void stopTimer() {
        TimerManager timers = ReflectionHelpers.getStaticField(TimerManager.class, "instance");
        if (timers != null) {
            ReflectionHelpers.<Timer>getField(timers, "timer").cancel();
            ReflectionHelpers.setStaticField(TimerManager.class, "instance", null);
        }
    }
}

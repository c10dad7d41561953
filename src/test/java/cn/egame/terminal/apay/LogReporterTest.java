/*
 * Robolectric tests of LogReporter, SdkLogger and CrashHandler against a local StatsServer. Each
 * test resets the agent's static state, and each upload test polls the server's log until the
 * expected call appears. In each log entry, index 0 is the call name, 1 the app key, 2 the channel
 * and 3 the JSON body. The crash test turns System.exit into an exception, so it can read the exit
 * status and the error file left behind.
 */
package cn.egame.terminal.apay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static support.MainLooper.await;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {
    private final StatsServer server = new StatsServer();
    private Application app;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before any agent call, so code that reads phone state finds the permission.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // setup runs create, start and resume, giving a resumed Activity to pass in.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // each test is a new process: the agent's process-wide state starts afresh
        ReflectionHelpers.setStaticField(LogReporter.class, "initialized", false);
        ReflectionHelpers.setStaticField(LogReporter.class, "firstResume", true);
        ReflectionHelpers.setStaticField(LogReporter.class, "lastEventName", "");
        // Level 1 is what the logger test expects: a debug call is dropped, while level 2 is
        // written.
        ReflectionHelpers.setStaticField(SdkLogger.class, "logLevel", 1);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // The crash test installs a default handler through CrashHandler; clearing it keeps it
        // from reaching later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void sessionsAndRealtimeEventsAreUploaded() throws Exception {
        LogReporter.onResume(game, "app_key_1", "channel_1");
        // The uploads run in the background, so the test polls until both calls reach the server.
        await(() -> funcs().contains("mmsdk:postactlog") && funcs().contains("mmsdk:postsyslog"));
        String[] syslog = log("mmsdk:postsyslog");
        assertEquals("app_key_1", syslog[1]);
        assertEquals("channel_1", syslog[2]);
        assertEquals(app.getPackageName(), new JSONObject(syslog[3]).getString("packageName"));
        // The activity log must name the resumed Activity's class.
        assertTrue(new JSONObject(log("mmsdk:postactlog")[3]).getJSONArray("logJsonAry").toString()
                .contains(Activity.class.getName()));

        LogReporter.sendRealtimeEvent(game, "buy_gold", "TOOLS1");
        await(() -> funcs().contains("mmsdk:posteventlog"));
        // logJsonAry holds URL-encoded text: the event name, then a bar, with the tool code after
        // "@@".
        String events = URLDecoder.decode(new JSONObject(log("mmsdk:posteventlog")[3]).getString("logJsonAry"), "UTF-8");
        assertTrue(events.startsWith("buy_gold|"));
        assertTrue(events.contains("@@TOOLS1|"));
    }

    @Test
    public void sdkLoggerWritesThroughFileLoggerFromItsLevelUp() throws Exception {
        // Marks storage as mounted, so the file logger writes to the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdkLogger.debug("PayTest", "below the level");
        SdkLogger.log(2, "PayTest", "order sent");
        String log = new String(Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "InAppBillingLibrary/log.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("PayTest: order sent\n"));
        assertFalse(log.contains("below the level"));
    }

    @Test
    public void crashHandlerWritesItsErrorLogBeforeTheProcessExits() throws Exception {
        CrashHandler.getInstance().init(app);
        // Turns System.exit into a SecurityException, so the test survives and can read the
        // status; checkPermission is left empty, so every other check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("no cards left"));
            fail("the process goes on");
        } catch (SecurityException exit) {
            // The handler must exit with status 10.
            assertEquals("exit 10", exit.getMessage());
        } finally {
            // Removed in finally, so later tests run without it even if an assertion fails.
            System.setSecurityManager(null);
        }
        // The handler writes err0 in the app's files directory before exiting; errmsg is
        // URL-encoded, so it is decoded first.
        JSONObject error = new JSONObject(new String(Files.readAllBytes(app.getFileStreamPath("err0").toPath()), StandardCharsets.UTF_8));
        String message = URLDecoder.decode(error.getJSONArray("errjsonary").getJSONObject(0).getString("errmsg"), "UTF-8");
        assertTrue(message.startsWith("java.lang.IllegalStateException: no cards left\n"));
    }

    /**
     * Gathers the call names of everything the server has logged so far, in the server's order.
     */
    private java.util.List<String> funcs() {
        java.util.List<String> funcs = new java.util.ArrayList<>();
        for (String[] log : server.logs()) {
            funcs.add(log[0]);
        }
        return funcs;
    }

    /**
     * Returns the first entry for the call and throws an AssertionError when there is none.
     */
    private String[] log(String func) {
        for (String[] log : server.logs()) {
            if (log[0].equals(func)) {
                return log;
            }
        }
        throw new AssertionError("no " + func);
    }
}

/*
 * Tests the game activity's start-up and its update flow under Robolectric against a local update
 * server, which each test starts and stops. Each update test sets what the server offers, builds
 * the activity, and waits through MainLooper.await while the main looper runs the background
 * check's results. The tests then click the update dialog's negative button and wait for the
 * installer intent. The tests also reset two static fields of the activity by reflection first, so
 * each test begins from the same start state.
 */
package com.raldefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.await;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class LandlordTest {
	/**
	 * The label the tests expect on the negative button of the update dialog.
	 */
	private static final String UPDATE_NOW = "\u7acb\u5373\u66f4\u65b0";
	/**
	 * The apk bytes the server publishes; the test compares the downloaded file to them byte for
	 * byte.
	 */
	private static final byte[] APK = "apk bytes of version 2".getBytes();

	/**
	 * JUnit makes a new instance for each test, so each test gets its own server.
	 */
	private final UpdateServer server = new UpdateServer();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// the update check runs once a process: each test is a new process
		ReflectionHelpers.setStaticField(landlord.class, "bOpened", false);
		// Resetting the retry counter as well keeps a count left by another test from changing how
		// many downloads a test sees.
		ReflectionHelpers.setStaticField(landlord.class, "retryUpdateTimes", 0);
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void startKeepsScreenOnAndAddsTheShortcutOnce() {
		// setup() takes the activity through create, start and resume, so the window flags and
		// broadcasts are already in place.
		landlord activity = Robolectric.buildActivity(landlord.class).setup().get();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The second build below runs in the same application, so the count staying at 1 shows
		// that the shortcut is added only once.
		assertEquals(1, shortcutBroadcasts());

		Robolectric.buildActivity(landlord.class).setup();
		assertEquals(1, shortcutBroadcasts());
	}

	@Test
	public void sameVersionOrAReplyWithoutTheApkUrlShowsNoDialog() throws Exception {
		// The update check runs on its own thread, where an exception would not fail the test; the
		// handler collects such exceptions so the final assertion can see them.
		List<Throwable> died = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
		try {
			server.offer(1, true, "Same");
			Robolectric.buildActivity(landlord.class).setup();
			await(() -> server.checks() == 1);
			// The flag is cleared again so that the second activity runs a second check.
			ReflectionHelpers.setStaticField(landlord.class, "bOpened", false);
			// A raw reply line replaces the built offer.
			server.offerLine("1|0|2|v2#");
			Robolectric.buildActivity(landlord.class).setup();
			await(() -> server.checks() == 2);
			// await only waits until the server has counted the request, which can come before the
			// reply is handled. The sleep and idle give any dialog posted from that reply time to
			// appear.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertTrue(died.isEmpty());
		} finally {
			// Restores the JVM-wide handler even when an assertion fails, so later tests are not
			// affected.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}

	@Test
	public void updateNowDownloadsNotifiesAndStartsTheInstaller() throws Exception {
		roomOnSdCard();
		server.publishApk(APK);
		server.offer(2, false, "Tip");
		Robolectric.buildActivity(landlord.class).setup();
		AlertDialog dialog = awaitDialog();
		assertEquals("Tip", shadowOf(dialog).getMessage().toString());
		// The negative button, not the positive one, is the update-now button.
		assertEquals(UPDATE_NOW, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		Intent installer = awaitInstaller();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertArrayEquals(APK, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Robolectric looks notifications up by id, so this shows one was posted under the id
		// R.drawable.icon.
		assertNotEquals(null, shadowOf(manager).getNotification(R.drawable.icon));
	}

	@Test
	public void screenRecreatedBeforeTheDownloadStillNotifiesProgress() {
		roomOnSdCard();
		server.publishApk(APK);
		server.offer(2, false, "Tip");
		ActivityController<landlord> controller = Robolectric.buildActivity(landlord.class).setup();
		AlertDialog dialog = awaitDialog();
		// The activity is recreated while the old dialog stays in hand. The click must still lead
		// to a download and a progress notification.
		controller.recreate();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		awaitInstaller();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(R.drawable.icon, shadowOf(manager).getNotification(R.drawable.icon).icon);
	}

	@Test
	public void noRoomShowsTheSpaceDialog() {
		// Only the mount state is set; unlike roomOnSdCard, no StatFs figures are registered for
		// the storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.publishApk(APK);
		server.offer(2, false, "Tip");
		Robolectric.buildActivity(landlord.class).setup();
		AlertDialog update = awaitDialog();
		update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Waits until another dialog has replaced the update dialog as the latest one.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != update);
		assertEquals("SD\u5361\u7a7a\u95f4\u4e0d\u8db3!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(1, server.downloads()); // the size probe only
	}

	@Test
	public void failedDownloadIsRetried() throws Exception {
		roomOnSdCard();
		server.offer(2, false, "Tip");
		Robolectric.buildActivity(landlord.class).setup();
		awaitDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		await(() -> server.downloads() == 2); // the size probe, then the failed download
		// The apk is published only after the first download has failed, so only the retry can
		// succeed.
		server.publishApk(APK);

		Intent installer = awaitInstaller();
		// Three requests in all: the size probe, the failed download and the retry.
		assertEquals(3, server.downloads());
		assertArrayEquals(APK, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
	}

	private void roomOnSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1 << 20 = 1,048,576 blocks each for total, free and available, for the
		// external storage root.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
	}

	/**
	 * Counts every shortcut-install broadcast sent through the application during the whole test,
	 * including those from earlier activities.
	 */
	private int shortcutBroadcasts() {
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns whatever dialog was shown last, which in these tests is the update dialog.
	 */
	private static AlertDialog awaitDialog() {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private Intent awaitInstaller() {
		// A one-element array lets the lambda store the intent. getNextStartedActivity removes the
		// intent it returns, so this captured copy is the only one.
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		return started[0];
	}
}

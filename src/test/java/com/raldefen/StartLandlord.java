/*
 * Runs the update flow once, end to end, and prints each step instead of asserting. The server's
 * offer and apk are set before it starts, and the storage reports room for the download. The
 * activity is built, then the main looper runs until the dialog appears and until the installer is
 * started. A step that never happens shows only as the 30 s timeout from MainLooper.await.
 */
package com.raldefen;

import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.await;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.UpdateServer;

/**
 * Starts the game activity under Robolectric, its host here, against the stand-in update server, takes the
 * offered update and prints what the activity did. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLandlord {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The same storage room as LandlordTest's roomOnSdCard: 1,048,576 blocks each for total,
		// free and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		UpdateServer server = new UpdateServer();
		server.offer(2, false, "Version_2:_new_tables");
		// A zero-filled apk of 64 * 1024 = 65,536 bytes.
		server.publishApk(new byte[64 * 1024]);
		server.start();
		try {
			landlord activity = Robolectric.buildActivity(landlord.class).setup().get();
			System.out.println("started: " + activity.getComponentName().flattenToShortString());
			System.out.println("keep screen on: "
					+ ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
			for (Intent intent : shadowOf(app).getBroadcastIntents()) {
				// Broadcasts without a shortcut name print it as "null" inside the quotes.
				System.out.println("broadcast: " + intent.getAction() + " \"" + intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + "\"");
			}
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("update checks at the server: " + server.checks());
			System.out.println("update dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
			// The negative button starts the download.
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			System.out.println("clicked: " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
			Intent[] installer = new Intent[1];
			// getNextStartedActivity removes the intent it returns, so it is kept in the array for
			// the prints below.
			await(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
			System.out.println("downloaded to: " + installer[0].getData().getPath());
			System.out.println("started: " + installer[0].getAction() + " " + installer[0].getType());
		} finally {
			// The server is stopped even when a wait times out, which frees its port for the next
			// run.
			server.stop();
		}
	}
}

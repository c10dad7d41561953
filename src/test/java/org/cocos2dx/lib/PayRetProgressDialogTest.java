/*
 * Tests how the payment progress dialog closes: when the purchase arrives, when it times out, and
 * when the reply lacks the expected separator. Each test sets the static serial on
 * Cocos2dxActivity before showing the dialog, and GameServer on port 8088 answers the checks.
 * Outcomes are read from log lines under the tag "Ai".
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.MainLooper.await;

import android.app.Activity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PayRetProgressDialogTest {
	private final GameServer server = new GameServer();
	private PayRetProgressDialog dialog;

	@Before
	public void setUp() throws Exception {
		server.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		dialog = PayRetProgressDialog.createProgressDialog(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void dismissedWhenThePurchaseArrives() {
		Cocos2dxActivity._PaySerial = "S100";
		dialog.show();
		// One check must reach the server while the serial is still unpaid, so the dialog is seen
		// staying open before markPaid.
		await(() -> server.checks() == 1, 5000);
		assertTrue(dialog.isShowing());
		server.markPaid("S100");
		await(() -> !dialog.isShowing(), 10000);
		assertTrue(logged("MSG_RET_CODE_SUCCEED"));
	}

	@Test
	public void dismissedAsTimedOutAfterTwentySeconds() {
		Cocos2dxActivity._PaySerial = "S200";
		long start = System.currentTimeMillis();
		dialog.show();
		await(() -> !dialog.isShowing(), 30000);
		// The dialog must have stayed open longer than 20,000 ms.
		assertTrue(System.currentTimeMillis() - start > 20000);
		assertTrue(logged("\u5145\u503c\u8fdb\u5ea6\u67e5\u8be2\u8d85\u65f6"));
		assertFalse(logged("MSG_RET_CODE_SUCCEED"));
	}

	@Test
	public void replyWithoutBrDismissesAtOnce() {
		// GameServer answers an empty number with "number missing", which has no <br>, so the
		// dialog should close at once.
		Cocos2dxActivity._PaySerial = "";
		dialog.show();
		await(() -> !dialog.isShowing(), 5000);
		assertTrue(logged("\u8fd4\u56de\u503c\u91cc\u6ca1\u6709<br>"));
	}

	/**
	 * Matches a substring against the messages logged under "Ai" only.
	 */
	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ai")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}

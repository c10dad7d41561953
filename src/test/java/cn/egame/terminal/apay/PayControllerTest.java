/*
 * Tests the SMS payment flow of PayController under Robolectric. Each test plants a subscriber id
 * on the shadow telephony service and calls pay. It then clicks confirm or cancel on the popup,
 * reads the text message the shadow SmsManager captured, and replays the radio's answer through
 * that message's sent PendingIntent. Outcomes reach the test only through the listener, which
 * appends one string per callback to results, so assertions compare that list in order. setUp
 * resets the static state of PayController, CommUtil, PaymentManager and PayManager, since statics
 * outlive a test in one JVM. The awaits poll until the SMS or callback appears rather than
 * assuming it is there right after the click.
 */
package cn.egame.terminal.apay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.await;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayControllerTest {
    /**
     * Subscriber ids for insertSim; the tests show each one leading to a different SMS destination
     * and message format.
     */
    private static final String MOBILE = "460001234567890";
    private static final String UNICOM = "460011234567890";
    private static final String TELECOM = "460031234567890";

    /**
     * One entry per listener callback in arrival order: the outcome, the pay code and, for
     * failures, the error code.
     */
    private final List<String> results = new ArrayList<>();
    private final EgamePayListener listener = new EgamePayListener() {
        @Override
        public void paySuccess(String payCode) {
            results.add("success " + payCode);
        }

        @Override
        public void payFailed(String payCode, int code) {
            results.add("failed " + payCode + " " + code);
        }

        @Override
        public void payCancel(String payCode) {
            results.add("cancel " + payCode);
        }
    };
    private Application app;
    private Activity game;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted so that the subscriber-id read and the SMS send run with the permissions they
        // need.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // each test is a new process: the SDK's process-wide state starts afresh
        PayController.isRunning = false;
        PayController.isInitialized = false;
        // Cleared here and again before each second payment within a test, so a request time from
        // an earlier call does not carry into the next one.
        PayController.lastRequestTime = 0;
        // Cleared so the id planted by insertSim is read afresh rather than one cached by an
        // earlier test.
        CommUtil.subscriberId = null;
        // The field is private, hence the reflection; left false, the app-key check refuses, as
        // the TELECOM test shows with -103.
        ReflectionHelpers.setStaticField(PaymentManager.class, "initialized", false);
        PaymentManager.payInProgress = false;
        // Clears the cached singleton so no instance from an earlier test is reused.
        ReflectionHelpers.setStaticField(PayManager.class, "instance", null);
    }

    @Test
    public void popupShowsPriceAppAndItemAndCancelIsReported() {
        insertSim(MOBILE);
        // Pays without confirming, so the popup stays open for the text and cancel checks.
        PayController.pay(game, "TOOLS2", "13800000000", 18, listener, false);
        assertTrue(PayController.dialog.isShowing());
        // The expected text combines the app name with the price and item name configured for
        // TOOLS2.
        assertEquals("尊敬的用户，您将在【Landlord】中花费6元购买【3500金豆】，您确定要付费吗？",
                PayController.getPayListener().messageView.getText().toString());

        // Cancel closes the dialog and reports payCancel with the pay code; no SMS is involved.
        PayController.getPayListener().cancelButton.performClick();
        assertFalse(PayController.dialog.isShowing());
        assertEquals(List.of("cancel TOOLS2"), results);
    }

    @Test
    public void mobileSimSendsTheOrderSmsAndItsSentResultIsReported() {
        insertSim(MOBILE);
        confirm("TOOLS1");
        ShadowSmsManager.TextSmsParams sms = awaitSms();
        assertEquals("10658000", sms.getDestinationAddress());
        // The body ends with the subscriber id written in base 36 by SdkConfig.toBase36.
        assertTrue(sms.getText().endsWith(SdkConfig.toBase36(Long.parseLong(MOBILE))));
        // A RESULT_OK answer becomes paySuccess and a status line in errorView.
        sent(sms.getSentIntent(), Activity.RESULT_OK);
        await(() -> !results.isEmpty());
        assertEquals("success TOOLS1", results.get(0));
        assertEquals("计费请求已经发送", PayController.getPayListener().errorView.getText().toString());

        PayController.lastRequestTime = 0;
        confirm("TOOLS3");
        // A generic radio failure is reported as 1213, both in the callback and in the error text.
        sent(awaitSms().getSentIntent(), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        await(() -> results.size() == 2);
        assertEquals("failed TOOLS3 1213", results.get(1));
        assertEquals("计费请求发送失败，错误代码：1213", PayController.getPayListener().errorView.getText().toString());
    }

    @Test
    public void unicomSimSendsTheOrderSmsOnceTheRouteIsKnownAvailable() {
        insertSim(UNICOM);
        // Today's day-of-year stored with flag 0 lets the SDK reach the send without the
        // availability check that the next test shows failing.
        PrefsHelper.putPrefInt(app, "day", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        PrefsHelper.putPrefInt(app, "sdk_available_flag", 0);
        confirm("TOOLS1");
        ShadowSmsManager.TextSmsParams sms = awaitSms();
        assertEquals("10655000", sms.getDestinationAddress());
        // The body joins configured values and the phone number passed to pay with '#'.
        assertEquals("game_code_placeholder#001#channel_18_placeholder#2#13800000000", sms.getText());
        sent(sms.getSentIntent(), Activity.RESULT_OK);
        await(() -> !results.isEmpty());
        assertEquals("success TOOLS1", results.get(0));
    }

    @Test
    public void unicomAvailabilityCheckThatCannotReachTheServerReports111() {
        insertSim(UNICOM);
        // With no availability stored for today, the check has no server to reach and fails with
        // 111.
        confirm("TOOLS1");
        await(() -> !results.isEmpty());
        assertEquals("failed TOOLS1 111", results.get(0));
        // The failed check is still recorded, as flag 1 under today's day-of-year.
        assertEquals(1, PrefsHelper.getPrefInt(app, "sdk_available_flag"));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), PrefsHelper.getPrefInt(app, "day"));
    }

    @Test
    public void telecomSimIsRefusedByTheAppKeyCheckAndBehindItTheSmsIsSent() {
        insertSim(TELECOM);
        confirm("TOOLS2");
        // Refused synchronously: the result is there straight after the click, with no await.
        assertEquals(List.of("failed TOOLS2 -103"), results);
        assertEquals("计费请求发送失败，错误代码：-103", PayController.getPayListener().errorView.getText().toString());

        // behind the app-key check
        ReflectionHelpers.setStaticField(PaymentManager.class, "initialized", true);
        PayController.lastRequestTime = 0;
        confirm("TOOLS2");
        ShadowSmsManager.TextSmsParams sms = awaitSms();
        assertEquals("118073146", sms.getDestinationAddress());
        // Only the start of the body is checked.
        assertTrue(sms.getText().startsWith("0B"));
        sent(sms.getSentIntent(), Activity.RESULT_OK);
        await(() -> results.size() == 2);
        assertEquals("success TOOLS2", results.get(1));
    }

    @Test
    public void checksRefuseAnUnknownCodeAnEmptyInputAndAirplaneMode() {
        insertSim(MOBILE);
        // Both calls are refused before any dialog: the unknown pay code gives -202 and the empty
        // phone number gives -205, in call order.
        PayController.pay(game, "TOOLS9", "13800000000", 18, listener, false);
        PayController.pay(game, "TOOLS1", "", 18, listener, false);
        assertEquals(List.of("failed TOOLS9 -202", "failed TOOLS1 -205"), results);

        // With airplane mode on, confirming ends in payCancel and no SMS is captured.
        ShadowSettings.setAirplaneMode(true);
        confirm("TOOLS1");
        assertEquals("cancel TOOLS1", results.get(2));
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    /**
     * The subscriber id set here decides which route the SDK takes.
     */
    private void insertSim(String subscriberId) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(subscriberId);
    }

    /**
     * Clears the last captured SMS first, so that awaitSms waits for this payment's message rather
     * than returning the previous one.
     */
    private void confirm(String payCode) {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        PayController.pay(game, payCode, "13800000000", 18, listener, false);
        PayController.getPayListener().confirmButton.performClick();
    }

    /**
     * A one-element array lets the lambda keep the message it found while await polls; the first
     * non-null value is returned.
     */
    private static ShadowSmsManager.TextSmsParams awaitSms() {
        ShadowSmsManager.TextSmsParams[] sms = new ShadowSmsManager.TextSmsParams[1];
        await(() -> (sms[0] = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()) != null);
        return sms[0];
    }

    /** The radio's answer to a sent SMS: its sent intent, with the result code. */
    private void sent(PendingIntent sentIntent, int resultCode) {
        // The saved intent is the one the SDK wrapped in its PendingIntent; an ordered broadcast
        // carries resultCode so the receiver can read it as the radio's answer.
        Intent intent = shadowOf(sentIntent).getSavedIntent();
        app.sendOrderedBroadcast(intent, null, null, null, resultCode, null, null);
        // Runs the receiver now, so its callback follows before the caller's await.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

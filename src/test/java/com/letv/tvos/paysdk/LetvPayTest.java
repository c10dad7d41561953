/*
 * Tests the TV payment SDK end to end against a local PayServer. LetvPay.pay starts PayActivity,
 * which loads the payment ways from the server, shows a QR page for the chosen way, polls the
 * order status and reports through LetvOnPayListener. Other tests call the unfinished-order,
 * history and has-bought queries directly and check the unique id taken from the Wi-Fi MAC. setUp
 * clears LetvPay's static flags, keys, context, handler, listener and request lists plus the
 * open-activity list, offers two QR ways and starts the server; tearDown quits the SDK and stops
 * the server. Waiting is done by polling or by advancing the main looper's clock.
 */
package com.letv.tvos.paysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.await;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.tvos.paysdk.application.activity.BaseActivity;
import com.letv.tvos.paysdk.appmodule.PayActivity;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvHistoryOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.PayServer;

@RunWith(RobolectricTestRunner.class)
public class LetvPayTest {
    private static final String USER = "player1";

    /**
     * The server the SDK's requests go to; offerPaymentType, createOrder, markPaid and markBought
     * set its state, while requests, status and lastOrderNumber read back what the SDK did.
     */
    private final PayServer server = new PayServer();
    private final List<String> results = new ArrayList<>();
    private Application app;
    private Activity game;

    private final LetvOnPayListener payListener = new LetvOnPayListener() {
        @Override
        public void onPaySuccess(LetvOrder order) {
            results.add("success " + order.getOrderNumber());
        }

        @Override
        public void onPayFailed(LetvOrder order, int errorCode) {
            results.add("failed " + errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // each test is a new process: the SDK's process-wide state starts afresh
        for (String field : new String[] {"inited", "isPaying", "writing"}) {
            // These statics are private, hence the reflection.
            ReflectionHelpers.setStaticField(LetvPay.class, field, false);
        }
        for (String field : new String[] {"appKey", "secretKey", "letvPaycontext", "showToastHandler", "onPayListener"}) {
            ReflectionHelpers.setStaticField(LetvPay.class, field, null);
        }
        AppConfig.soFileExists = false;
        LetvPay.requestingList.clear();
        LetvPay.needRequestList.clear();
        BaseActivity.openActivities.clear();
        // Two QR ways in this order; the first test expects them as the first and second child of
        // the first row.
        server.offerPaymentType("way1", "qr", "Scan Pay");
        server.offerPaymentType("way2", "qr", "Phone Pay");
        server.start();
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that never open the pay screen.
        LetvPay.quit();
        server.stop();
    }

    @Test
    public void payShowsTheWaysThenTheQrPageAndReportsThePaidOrder() {
        PayActivity pay = openPayScreen();
        ViewGroup rows = pay.findViewById(R.id.psv_payment);
        await(() -> rows.getChildCount() > 0);
        ViewGroup firstRow = (ViewGroup) rows.getChildAt(0);
        assertEquals(2, firstRow.getChildCount());
        assertEquals("Scan Pay", text(firstRow.getChildAt(0), R.id.tv_desc));
        assertEquals("Phone Pay", text(firstRow.getChildAt(1), R.id.tv_desc));
        // Lets the row settle before moving focus, then gives the focus frame 300 ms of looper
        // time to follow the newly focused way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        firstRow.getChildAt(1).requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int[] item = new int[2];
        int[] frame = new int[2];
        firstRow.getChildAt(1).getLocationInWindow(item);
        pay.findViewById(R.id.vw_focus_move).getLocationInWindow(frame);
        // the focus frame stands s_22 left of and s_13 above the focused way
        assertArrayEquals(new int[] {item[0] - 22, item[1] - 13}, frame);

        // Choosing Scan Pay creates an order on the server and shows its QR code; the await ends
        // once the image view holds a drawable.
        firstRow.getChildAt(0).performClick();
        await(() -> pay.findViewById(R.id.pay_iv_show2dCode) != null
                && ((ImageView) pay.findViewById(R.id.pay_iv_show2dCode)).getDrawable() != null);
        String orderNumber = server.lastOrderNumber();
        assertEquals("订单号：" + orderNumber, text(pay.getWindow().getDecorView(), R.id.pay_tv_order));
        // The subject is the app name followed by the market name from openPayScreen.
        assertEquals("商品：Landlord 100 Gold", text(pay.getWindow().getDecorView(), R.id.pay_tv_subject));
        // 12.00 is price 6.00 times quality 2, both set in openPayScreen.
        assertEquals("总价：12.00元", text(pay.getWindow().getDecorView(), R.id.pay_tv_sumprice));
        assertEquals("请使用Scan Pay扫描二维码完成支付", text(pay.getWindow().getDecorView(), R.id.tv_start_scan));
        // No callback yet, because the order is still unpaid.
        assertTrue(results.isEmpty());

        // Once paid, the status poll finds the order; the await also waits until the server's
        // status for it reads OC.
        server.markPaid(orderNumber);
        await(() -> !results.isEmpty() && "OC".equals(server.status(orderNumber)));
        assertEquals("success " + orderNumber, results.get(0));
        assertEquals("支付成功", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_pay_status));

        // Three seconds of looper time later, the result dialog has finished the activity and
        // isPaying is false again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(pay.isFinishing());
        assertFalse(LetvPay.isPaying());
    }

    @Test
    public void afterTheDeadlineTheUserChoosesToPollOrToCheckAnUnpaidOrder() {
        PayActivity pay = openPayScreen();
        ViewGroup rows = pay.findViewById(R.id.psv_payment);
        await(() -> rows.getChildCount() > 0);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
        await(() -> server.requests().contains("/hades/api/order/status"));

        // With no payment for 120 seconds, the dialog asks whether the user has paid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        Dialog retryOrPoll = ShadowDialog.getLatestDialog();
        assertEquals("还没有收到您的付款，您是否已经完成支付？",
                text(retryOrPoll.getWindow().getDecorView(), R.id.autopay_textView1));
        // button_poll closes the dialog and polling goes on; after another 120 seconds a new
        // dialog appears.
        retryOrPoll.findViewById(R.id.button_poll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(retryOrPoll.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != retryOrPoll && again.isShowing());
        // button_retry checks the still-unpaid order and gives up, reporting
        // STATE_CODE_USER_GIVEUP.
        again.findViewById(R.id.button_retry).performClick();
        await(() -> !results.isEmpty());
        assertEquals("failed " + AppConfig.ErrorInfo.STATE_CODE_USER_GIVEUP.getErrorCode(), results.get(0));
        assertEquals("支付失败", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_pay_status));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(pay.isFinishing());
        // Exactly one callback: finishing the activity does not report a second time.
        assertEquals(1, results.size());
    }

    @Test
    public void backOnTheWaysPageIsGivingUp() {
        PayActivity pay = openPayScreen();
        ViewGroup rows = pay.findViewById(R.id.psv_payment);
        await(() -> rows.getChildCount() > 0);
        // Back on the ways page reports the give-up code synchronously and finishes the activity.
        pay.onBackPressed();
        assertEquals("failed " + AppConfig.ErrorInfo.STATE_CODE_USER_GIVEUP.getErrorCode(), results.get(0));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anUnreachableServerShowsTheReloadDialog() {
        // Stopped before the screen opens, so loading the ways fails.
        server.stop();
        openPayScreen();
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_reload) != null);
        Dialog reload = ShadowDialog.getLatestDialog();
        assertEquals("数据加载失败，请检查网络后重试", text(reload.getWindow().getDecorView(), R.id.tv_load_desc));
        assertEquals("重新加载", text(reload.getWindow().getDecorView(), R.id.bt_reload));

        // Cancelling the reload dialog, rather than pressing reload, ends the payment with
        // STATE_CODE_LOAD_DATA_FAILED.
        reload.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed " + AppConfig.ErrorInfo.STATE_CODE_LOAD_DATA_FAILED.getErrorCode(), results.get(0));
    }

    @Test
    public void unfinishedOrdersAreGivenAndCompletedWhenTheAppTakesThem() {
        // The custom JSON is kept with the order and comes back as the history order's customMap.
        String paid = server.createOrder(USER, "gold100", "{\"level\":\"3\"}");
        server.markPaid(paid);
        String unpaid = server.createOrder(USER, "gold100", null);
        List<LetvHistoryOrder> given = new ArrayList<>();
        // Returning true accepts the given orders, after which the server shows the paid order as
        // OC, as the await checks.
        LetvPay.checkUnFinishedOrder(game, USER, new LetvOnCheckUnfinishedOrderListener() {
            @Override
            public boolean onCheckSuccess(List<LetvHistoryOrder> orders, String username) {
                given.addAll(orders);
                return true;
            }

            @Override
            public void onCheckFailed(int errorCode) {
                fail("check failed " + errorCode);
            }
        });
        await(() -> "OC".equals(server.status(paid)));
        assertEquals(1, given.size());
        assertEquals(paid, given.get(0).orderNumber);
        assertEquals("3", given.get(0).customMap.get("level"));
        // The unpaid order is neither given nor changed and stays at N.
        assertEquals("N", server.status(unpaid));

        // An empty token is refused with a toast.
        LetvPay.checkUnFinishedOrderWithLetvUser(game, USER, "", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("acme用户检查未完成的订单token不能为空!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyGivesTheOrdersOfTheStatusAndRefusesAnIllegalStatus() {
        String unpaid = server.createOrder(USER, "gold100", null);
        server.markPaid(server.createOrder(USER, "gold200", null));
        List<String> given = new ArrayList<>();
        LetvOnGetHistoryOrderByOrderStatusListener listener = new LetvOnGetHistoryOrderByOrderStatusListener() {
            @Override
            public void onGetSuccess(List<LetvHistoryOrder> orders, String username) {
                for (LetvHistoryOrder order : orders) {
                    given.add(username + " " + order.orderNumber + " " + order.orderStatus);
                }
            }

            @Override
            public void onGetFailed(int errorCode) {
                given.add("failed " + errorCode);
            }
        };
        // Only the unpaid order has status N, so one row comes back although the user has two
        // orders.
        LetvPay.getHistoryOrderByOrderStatus(game, USER, LetvPay.LETVPAY_ORDERSTATUS_NEW_ORDER, listener);
        await(() -> !given.isEmpty());
        assertEquals(List.of(USER + " " + unpaid + " N"), given);

        // An unknown status and an empty token are both refused locally, so the list endpoint is
        // requested only once in all.
        LetvPay.getHistoryOrderByOrderStatus(game, USER, "PAID?", listener);
        LetvPay.getHistoryOrderByOrderStatusWithLetvUser(game, USER, "N", "", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.requests().stream().filter("/hades/api/order/list"::equals).count());
        assertEquals("acme用户检查历史订单token不能为空!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productHasBuyAnswersNotBoughtUntilItIsBought() {
        List<Boolean> answers = new ArrayList<>();
        LetvOnCheckProductHasBuyListener listener = new LetvOnCheckProductHasBuyListener() {
            @Override
            public void onCheckSuccess(boolean hasBuy) {
                answers.add(hasBuy);
            }

            @Override
            public void onCheckFailed(int errorCode) {
                fail("check failed " + errorCode);
            }
        };
        LetvPay.checkProductHasBuy(game, USER, "token", "gold100", listener);
        await(() -> answers.size() == 1);
        // Records the product as bought for the user, so the second query answers true.
        server.markBought(USER, "gold100");
        LetvPay.checkProductHasBuy(game, USER, "token", "gold100", listener);
        await(() -> answers.size() == 2);
        assertEquals(List.of(false, true), answers);

        // An empty token makes the arguments invalid, and a toast reports it.
        LetvPay.checkProductHasBuy(game, USER, "", "gold100", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("检测用户是否购买过该商品传入的参数不符合规范", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uniqueIdIsMadeOfTheWifiMac() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ShadowWifiInfo.class.cast(shadowOf(wifi.getConnectionInfo())).setMacAddress("00:11:22:aa:bb:cc");
        // The MAC 00:11:22:aa:bb:cc loses its colons and follows the AcmeDev_ prefix, giving
        // AcmeDev_001122aabbcc.
        assertEquals("AcmeDev_001122aabbcc", LetvPay.getUniqueId(app));
    }

    /**
     * Robolectric records activity starts instead of launching them, so this waits for the intent
     * the SDK starts from the game and builds PayActivity from it.
     */
    private PayActivity openPayScreen() {
        LetvOrder order = new LetvOrder();
        order.setUsername(USER);
        order.setMaster("3rdUser");
        order.setPayType(100012);
        order.setExternalProductId("gold100");
        order.setMarketName("100 Gold");
        order.setPrice("6.00");
        order.setQuality(2);
        order.setServerMessage("round=3+gold 100%");
        LetvPay.pay(game, order, payListener);
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(PayActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(PayActivity.class, started[0]).setup().get();
    }

    /**
     * Fails the test if root has no view with that id.
     */
    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }
}

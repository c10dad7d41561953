/*
 * Static entry point of the pay SDK. Each public request (pay, unfinished-order check, history
 * query, purchase check) validates its arguments and passes a ReadyCallback task to initSDK.
 * initSDK loads the app and secret keys through ErrorMessages.read until a load succeeds, then
 * makes sure libchecktime.so exists under the files directory. It runs the task with onReady(true)
 * at once if the library is there; otherwise it hands the task to SoFileWriterThread or, during a
 * copy, re-posts it to checkSoFileHandler. Bad arguments are reported as toasts posted to a
 * handler on the main looper, and all state is static and shared by every caller.
 */
package com.letv.tvos.paysdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.letv.tvos.paysdk.application.activity.BaseActivity;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.util.DeviceUtil;
import com.letv.tvos.paysdk.application.util.ErrorMessages;
import com.letv.tvos.paysdk.application.util.StringChecks;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** LetvPay sdk. */
public class LetvPay {

    /**
     * Null, so checkQueryOrderStatusIsLegal accepts a null status through its reference comparison
     * before any equals call, which would throw on null.
     */
    public static final String LETVPAY_ORDERSTATUS_ALL = null;
    public static final String LETVPAY_ORDERSTATUS_CANCELLED = "C";
    public static final String LETVPAY_ORDERSTATUS_CHARGED = "CG";
    public static final String LETVPAY_ORDERSTATUS_CHARGE_FAILURE = "CF";
    public static final String LETVPAY_ORDERSTATUS_CHARGE_IN_PROCESS = "AUTH";
    public static final String LETVPAY_ORDERSTATUS_GENERAL_FAILURE = "GF";
    public static final String LETVPAY_ORDERSTATUS_NEW_ORDER = "N";
    public static final String LETVPAY_ORDERSTATUS_ORDER_COMPLETE = "OC";
    public static final String LETVPAY_ORDERSTATUS_REFUND = "R";
    public static final String LETVPAY_ORDERSTATUS_SKIP_CHARGE = "SKPCG";
    private static final String LETV_SDK_APPKEY = "LetvSDKAppKey";
    private static final String LETV_SDK_SECRET_KEY = "LetvSDKSecretKey";
    /**
     * Within this class, code 0 is posted only to checkSoFileHandler and
     * MSG_WHAT_SHOW_TOAST_STRING only to showToastHandler.
     */
    static final int MSG_WHAT_COPY_SO_FILE = 0;
    static final int MSG_WHAT_INIT_SDK_SUCCESS = 1;
    static final int MSG_WHAT_SHOW_TOAST_STRING = 1;
    private static final String SDK_TAG = "LetvPay";
    static String appKey;
    static Handler checkSoFileHandler;
    /**
     * Becomes true once initKeys succeeds; while it is false, every initSDK call tries to read the
     * keys again.
     */
    private static boolean inited;
    static boolean isPaying;
    public static Context letvPaycontext;
    static LetvOnPayListener onPayListener;
    private static String secretKey;
    private static Handler showToastHandler;
    static List<IRequest> needRequestList = new ArrayList<>();
    static List<IRequest> requestingList = new ArrayList<>();
    /**
     * Set when initSDK starts a library copy; while it is set, later initSDK calls re-post their
     * callback instead of starting another writer thread.
     */
    static boolean writing = false;

    /** Check whether user has bought the product.*/
    public static void checkProductHasBuy(Context context, String tt3rdId, String tt3rdToken, String tt3rdTokenType, LetvOnCheckProductHasBuyListener listener) {
        // If any of the three arguments is null or empty, a toast is shown and the method returns
        // without calling the listener.
        if (tt3rdId == null || tt3rdId.length() <= 0 || tt3rdToken == null || tt3rdToken.length() <= 0 || tt3rdTokenType == null || tt3rdTokenType.length() <= 0) {
            // The toast handler is created on the first validation failure, on the caller's main
            // looper, and is then reused by every validation path.
            if (showToastHandler == null) {
                showToastHandler = new MessageHandler(context.getMainLooper(), context);
            }
            Message msg = new Message();
            msg.obj = "检测用户是否购买过该商品传入的参数不符合规范";
            msg.what = MSG_WHAT_SHOW_TOAST_STRING;
            showToastHandler.sendMessage(msg);
            return;
        }
        initSDK(context, new CheckProductHasBuyTask(tt3rdTokenType, tt3rdId, tt3rdToken, listener));
    }

    private static boolean checkQueryOrderStatusIsLegal(String orderStatus) {
        // Any other non-null value, such as a lower-case "oc", is rejected because equals is
        // case-sensitive.
        return orderStatus == LETVPAY_ORDERSTATUS_ALL || orderStatus.equals(LETVPAY_ORDERSTATUS_ORDER_COMPLETE) || orderStatus.equals(LETVPAY_ORDERSTATUS_CHARGED) || orderStatus.equals(LETVPAY_ORDERSTATUS_NEW_ORDER) || orderStatus.equals(LETVPAY_ORDERSTATUS_CHARGE_FAILURE) || orderStatus.equals(LETVPAY_ORDERSTATUS_GENERAL_FAILURE) || orderStatus.equals(LETVPAY_ORDERSTATUS_REFUND) || orderStatus.equals(LETVPAY_ORDERSTATUS_CANCELLED) || orderStatus.equals(LETVPAY_ORDERSTATUS_SKIP_CHARGE) || orderStatus.equals(LETVPAY_ORDERSTATUS_CHARGE_IN_PROCESS);
    }

    /**
     * Skips the check once soFileExists is true. If the asset cannot be opened, the IOException is
     * swallowed and the flag, still false, is returned.
     */
    static boolean checkSoFileIsExist(Context context) {
        if (!AppConfig.soFileExists) {
            InputStream inputStream = null;

            try {
                inputStream = context.getAssets().open("libchecktime.so");
                File filesDir = context.getFilesDir();
                File destFile = new File(filesDir, "armeabi/libchecktime.so");
                // The copy counts as present only if its length equals inputStream.available() for
                // the asset; any mismatch or a missing file makes the method report false.
                if (!destFile.exists() || destFile.length() != inputStream.available()) {
                    if (destFile.exists()) {
                        // A copy whose length differs is deleted before false is returned, so
                        // initSDK starts a new copy.
                        destFile.delete();
                    }

                    AppConfig.soFileExists = false;
                } else {
                    AppConfig.soFileExists = true;
                    Log.e("LetvPay", "asserts 文件夹下有libchecktime.so文件");
                }
            } catch (IOException e) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return AppConfig.soFileExists;
    }

    public static void checkUnFinishedOrder(Context context, String tt3rdId, LetvOnCheckUnfinishedOrderListener listener) {
        // Passes the fixed token "token3rdUser", which always gets past the empty-token check of
        // the WithLetvUser variant.
        checkUnFinishedOrderWithLetvUser(context, tt3rdId, "token3rdUser", listener);
    }

    /** Check whether user has any unfinished order. */
    public static void checkUnFinishedOrderWithLetvUser(Context context, String tt3rdId, String userToken, LetvOnCheckUnfinishedOrderListener listener) {
        if (userToken == null || userToken.length() == 0) {
            // With a null context there is no looper to show a toast on, so the call just returns;
            // in both cases the listener is never called.
            if (context != null) {
                if (showToastHandler == null) {
                    showToastHandler = new MessageHandler(context.getMainLooper(), context);
                }
                Message msg = new Message();
                msg.obj = "acme用户检查未完成的订单token不能为空!";
                msg.what = MSG_WHAT_SHOW_TOAST_STRING;
                showToastHandler.sendMessage(msg);
                return;
            }
            return;
        }
        initSDK(context, new UnfinishedOrderChecker(tt3rdId, userToken, listener));
    }

    public static String getAppKey() {
        return appKey;
    }

    public static Context getContext() {
        return letvPaycontext;
    }

    /** Get buyer's order history. */
    public static void getHistoryOrderByOrderStatus(Activity context, String tt3rdId, String orderStatus, LetvOnGetHistoryOrderByOrderStatusListener onGetHistoryOrderByOrderStatusListener) {
        // Passes the same fixed "token3rdUser" token as checkUnFinishedOrder, so only the status
        // check below can stop the query.
        getHistoryOrderByOrderStatusWithLetvUser(context, tt3rdId, orderStatus, "token3rdUser", onGetHistoryOrderByOrderStatusListener);
    }

    public static void getHistoryOrderByOrderStatusWithLetvUser(Context context, String tt3rdId, String orderStatus, String userToken, LetvOnGetHistoryOrderByOrderStatusListener onGetHistoryOrderByOrderStatusListener) {
        if (userToken == null || userToken.length() == 0) {
            if (showToastHandler == null) {
                showToastHandler = new MessageHandler(context.getMainLooper(), context);
            }
            Message msg = new Message();
            msg.obj = "acme用户检查历史订单token不能为空!";
            msg.what = MSG_WHAT_SHOW_TOAST_STRING;
            showToastHandler.sendMessage(msg);
            return;
        }
        // An illegal status is only logged; no task is started and the listener is never called.
        if (!checkQueryOrderStatusIsLegal(orderStatus)) {
            Log.e("LetvPay", "传入的订单状态不符合规定！");
        } else {
            initSDK(context, new HistoryOrderQueryTask(tt3rdId, orderStatus, userToken, onGetHistoryOrderByOrderStatusListener));
        }
    }

    public static LetvOnPayListener getOnPayListener() {
        return onPayListener;
    }

    public static String getSecretKey() {
        return secretKey;
    }

    /** Get Id of the device. */
    public static String getUniqueId(Context context) {
        String id = DeviceUtil.readDeviceId(context);
        if (id == null || id.length() == 0) {
            // Used only when the primary id is null or empty, and the result can still be null.
            id = DeviceUtil.readFallbackDeviceId();
        }
        if (id != null && id.length() != 0) {
            StringBuilder builder = new StringBuilder();
            // A colon-separated id such as ab:cd:ef becomes AcmeDev_abcdef; an id without colons
            // is returned as it is.
            if (id.contains(":")) {
                String[] mac = id.split(":");
                builder.append("AcmeDev_");
                for (int i = 0; i < mac.length; i++) {
                    builder.append(mac[i]);
                }
                id = builder.toString();
            }
        }
        return id;
    }

    /**
     * Stores the application context and creates a new checkSoFileHandler on every call, then
     * reads appKey and secretKey only while they are empty. Returns true only when both keys are
     * non-empty; once a key is set it is never read again.
     */
    private static boolean initKeys(Context context) {
        Log.e("LetvPay", "initKeys");
        if (context == null) {
            Log.e("LetvPay", "Please set context not null!!");
            return false;
        }
        // Keeps the application context so that the static field does not hold the Activity that
        // was passed in.
        letvPaycontext = context.getApplicationContext();
        checkSoFileHandler = new SoCheckHandler(letvPaycontext.getMainLooper());
        if (StringChecks.isEmpty(appKey)) {
            appKey = ErrorMessages.read(letvPaycontext, LETV_SDK_APPKEY);
        }
        if (StringChecks.isEmpty(appKey)) {
            Log.e("LetvPay", "Please set appKey!!");
            return false;
        } else if (StringChecks.isEmpty(secretKey)) {
            secretKey = ErrorMessages.read(letvPaycontext, LETV_SDK_SECRET_KEY);
            if (!StringChecks.isEmpty(secretKey)) {
                return true;
            }
            Log.e("LetvPay", "Please set secretKey!!");
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null context does nothing, and the callback is not called.
     */
    static void initSDK(Context context, ReadyCallback readyCallback) {
        Log.e("LetvPay", "initSDK");
        if (context != null) {
            // Keys are loaded only until the first success; a failure reports onReady(false) and
            // skips the library step, and the next call tries again.
            if (!inited) {
                if (initKeys(context)) {
                    inited = true;
                    File parent = letvPaycontext.getFilesDir();
                    // Same path that checkSoFileIsExist compares against the asset's length.
                    AppConfig.soFilePath = new File(parent, "armeabi/libchecktime.so").getAbsolutePath();
                } else {
                    inited = false;
                    readyCallback.onReady(false);
                }
            }

            if (inited) {
                if (checkSoFileIsExist(letvPaycontext)) {
                    Log.e("LetvPay", "SO exist");
                    readyCallback.onReady(true);
                } else if (writing) {
                    Log.e("LetvPay", "SO copying,wait");
                    Message msg = new Message();
                    msg.what = MSG_WHAT_COPY_SO_FILE;
                    msg.obj = readyCallback;
                    checkSoFileHandler.sendMessageDelayed(msg, 200);
                } else {
                    Log.e("LetvPay", "SO start copy");
                    // Set before the thread starts, so a call that arrives during the copy takes
                    // the waiting branch.
                    writing = true;
                    new SoFileWriterThread(readyCallback, context).start();
                }
            }
        }
    }

    public static boolean isPaying() {
        return isPaying;
    }

    /** Buy something by LetvOrder. */
    public static void pay(Activity context, LetvOrder letvOrder, LetvOnPayListener onPayListener) {
        // A null order is ignored and the listener is never called.
        if (letvOrder != null) {
            initSDK(context, new PayStarter(letvOrder, onPayListener, context));
        }
    }

    /**
     * Finishes every Activity in BaseActivity.openActivities with a fade transition, then empties
     * the list and clears isPaying, whether or not a payment was under way.
     */
    public static void quit() {

        for (Activity act: BaseActivity.openActivities) {
            if (act != null) {
                act.finish();
                act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }

        BaseActivity.openActivities.clear();
        isPaying = false;
    }
}

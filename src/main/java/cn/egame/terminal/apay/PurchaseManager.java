package cn.egame.terminal.apay;

/**
 * Delivers the results of the mobile route.
 */
final class PurchaseManager {

    static void notifyResult(BillingCallback callback, int resultCode) {
        // Logged before the callback, so the line appears even if the callback throws.
        SdkLogger.debug("PurchaseManager", "billing " + resultCode + " (" + PayMessages.getMessage(resultCode) + ")");
        callback.onBillingFinish(resultCode);
    }
}

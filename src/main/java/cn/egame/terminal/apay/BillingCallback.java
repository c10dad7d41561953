package cn.egame.terminal.apay;

/**
 * Told the result of a mobile-route purchase.
 */
interface BillingCallback {
    /**
     * @param resultCode 1001 when the order SMS was sent; see PayMessages for the others
     */
    void onBillingFinish(int resultCode);
}

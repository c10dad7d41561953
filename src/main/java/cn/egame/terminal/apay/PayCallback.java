package cn.egame.terminal.apay;

/**
 * 联通: hands the unicom route's result to the popup and the game, on the UI thread: 0 is paid, any other
 * code failed.
 */
final class PayCallback {
    private final PayConfirmListener host;

    PayCallback(PayConfirmListener host) {
        this.host = host;
    }

    void onResult(final int resultCode) {
        // PayCheckTask calls this off the UI thread, so the popup work is posted to the UI thread.
        host.payTask.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileUtils result = new MobileUtils(host);
                // 0 is this route's success code. SmsPayment maps RESULT_OK to it.
                if (resultCode == 0) {
                    result.onPaySuccess();
                } else {
                    result.onPayFailed(resultCode);
                }
            }
        });
    }
}

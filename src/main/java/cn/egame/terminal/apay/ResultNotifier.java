package cn.egame.terminal.apay;

/**
 * Hands a mobile-route result to the popup and the game, on the UI thread.
 */
final class ResultNotifier implements BillingCallback {
    final PayConfirmListener host;

    ResultNotifier(PayConfirmListener host) {
        this.host = host;
    }

    @Override
    public final void onBillingFinish(int resultCode) {
        // The result may arrive off the UI thread. PayResultTask runs on the UI thread.
        host.payTask.activity.runOnUiThread(new PayResultTask(this, resultCode));
    }
}

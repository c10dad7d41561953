package com.letv.tvos.statistics;

/**
 * Timer job for report policy 2. It does nothing while the network is unknown or disconnected.
 */
final class ConnectionCheckTask implements Runnable {
    final StatisticsInitTask owner;

    ConnectionCheckTask(StatisticsInitTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (StatisticsConfig.reportPolicy == LetvEventAgent.REPORT_POLICY_INTERVAL && NetworkStateReceiver.networkInfo != null && NetworkStateReceiver.networkInfo.isConnected()) {
            // Posted to the manager's handler so the save and report run on that handler's thread.
            this.owner.owner.manager.handler.post(new ConnectionRecheckTask(this));
        }
    }
}

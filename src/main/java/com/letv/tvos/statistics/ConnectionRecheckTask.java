package com.letv.tvos.statistics;

/**
 * Runs on the manager's handler and passes false to saveAndReportEvents.
 */
final class ConnectionRecheckTask implements Runnable {
    final ConnectionCheckTask owner;

    ConnectionRecheckTask(ConnectionCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        EventManager.saveAndReportEvents(this.owner.owner.owner.manager, false);
    }
}

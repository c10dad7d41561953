package com.letv.tvos.statistics;

/**
 * Runnable that passes false to saveAndReportEvents for the given manager.
 */
final class SessionStopTask implements Runnable {
    final EventManager owner;

    SessionStopTask(EventManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        EventManager.saveAndReportEvents(this.owner, false);
    }
}

package com.letv.tvos.statistics;

/**
 * Runnable that passes false to updateConnectionState for the given manager.
 */
final class SessionStopTask implements Runnable {
    final EventManager owner;

    SessionStopTask(EventManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        EventManager.updateConnectionState(this.owner, false);
    }
}

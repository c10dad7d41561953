/*
 * Runs on due timer ticks and, while the manager still has pending events, posts an UploadTask so
 * the upload runs on the manager's handler.
 */
package com.letv.tvos.statistics;

final class PendingUploadCheckTask implements Runnable {
    final StatisticsInitTask owner;

    PendingUploadCheckTask(StatisticsInitTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!this.owner.owner.manager.pendingEvents.isEmpty()) {
            this.owner.owner.manager.handler.post(new UploadTask(this));
        }
    }
}

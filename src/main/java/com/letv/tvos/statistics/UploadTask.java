/*
 * Runs on the manager's handler, where it calls postPendingEvents once for the manager reached
 * through the owners.
 */
package com.letv.tvos.statistics;

final class UploadTask implements Runnable {
    final PendingUploadCheckTask owner;

    UploadTask(PendingUploadCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.owner.owner.manager.postPendingEvents();
    }
}

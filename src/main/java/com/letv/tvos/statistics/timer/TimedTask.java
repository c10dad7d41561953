/*
 * A timer entry: remainingMs starts at initMs, is counted down by TimerTick, and is reset to
 * intervalMs after each run.
 */
package com.letv.tvos.statistics.timer;

public final class TimedTask {
    public long intervalMs;
    public Runnable task;
    public long remainingMs;

    public TimedTask(long initMs, long intervalMs, Runnable task) {
        this.intervalMs = intervalMs;
        this.task = task;
        this.remainingMs = initMs;
    }
}

/*
 * Runs on the java.util.Timer thread every 20000 ms, counting each registered TimedTask down and
 * running the due ones inline.
 */
package com.letv.tvos.statistics.timer;

import android.util.Log;

import java.util.Iterator;
import java.util.TimerTask;

final class TimerTick extends TimerTask {
    final TimerManager manager;

    TimerTick(TimerManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        long beginTime = System.currentTimeMillis();
        Log.i("Timer", "TimerTaskBegin : " + System.currentTimeMillis() + getClass().toString());
        // each tick counts every task down by the tick length and runs the ones that are due
        Iterator<TimedTask> it = this.manager.tasks.iterator();
        while (it.hasNext()) {
            TimedTask timedTask = it.next();
            // A task with 50000 ms remaining goes to 30000, then 10000, then -10000, so it runs on
            // the third tick; an interval of 20000 or less runs on every tick.
            timedTask.remainingMs -= 20000L;
            if (timedTask.remainingMs <= 0L) {
                if (timedTask.task != null) {
                    // The task runs on the timer thread, so a slow task delays all later ones, and
                    // an exception escaping here stops the Timer from running any further ticks.
                    timedTask.task.run();
                }
                // The counter is reset rather than added to, so any overshoot below zero is
                // dropped; a null task is still reset.
                timedTask.remainingMs = timedTask.intervalMs;
            }
        }
        Log.i("Timer", "TimerTaskEnd : " + System.currentTimeMillis() + getClass().toString());
        Log.i("Timer", "TimerTaskRuntime : " + (System.currentTimeMillis() - beginTime) + getClass().toString());
    }
}

package com.letv.tvos.statistics.timer;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton. The tasks list is appended from callers and iterated on the Timer
 * thread, so it is a copy-on-write list.
 */
public final class TimerManager {
    private static TimerManager instance;
    private Timer timer;
    List<TimedTask> tasks = new CopyOnWriteArrayList<>();

    public static TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
            instance.timer = new Timer();
            // One tick every 20000 ms, with the first tick right away. Jobs cannot run more often
            // than this.
            instance.timer.schedule(new TimerTick(instance), 0L, 20000L);
        }
        return instance;
    }

    public final TimedTask addTask(long initMs, long intervalMs, Runnable task) {
        TimedTask timedTask = new TimedTask(initMs, intervalMs, task);
        this.tasks.add(timedTask);
        return timedTask;
    }
}

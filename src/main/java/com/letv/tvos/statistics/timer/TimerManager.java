package com.letv.tvos.statistics.timer;

import java.util.LinkedList;
import java.util.Timer;

/**
 * Process-wide singleton. The tasks list is appended from callers and iterated on the Timer
 * thread.
 */
public final class TimerManager {
    private static TimerManager instance;
    private Timer timer;
    LinkedList<TimedTask> tasks = new LinkedList<>();

    public static TimerManager getInstance() {
        if (instance == null) {
            TimerManager temp = new TimerManager();
            instance = temp;
            temp.timer = new Timer();
            // One tick every 20000 ms, with the first tick right away. Jobs cannot run more often
            // than this.
            temp.timer.schedule(new TimerTick(temp), 0L, 20000L);
        }
        return instance;
    }

    public final TimedTask addTask(long initMs, long intervalMs, Runnable task) {
        TimedTask timedTask = new TimedTask(initMs, intervalMs, task);
        this.tasks.add(timedTask);
        return timedTask;
    }
}

package com.netease.common.task;

import com.netease.common.ScheduledTask;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs ScheduledTasks once after a delay, on one background timer thread.
 */
public class TaskScheduler {

    private static TaskScheduler instance;

    private final Timer timer = new Timer("TaskScheduler", true);
    /** ScheduledTask -> the TimerTask that will run it */
    private final Hashtable scheduled = new Hashtable();

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    /** Runs the task once, delay milliseconds from now; scheduling it again replaces the first */
    public synchronized void schedule(final ScheduledTask task, long delay) {
        cancel(task);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (TaskScheduler.this) {
                    if (scheduled.get(task) != this) {
                        return;
                    }
                    scheduled.remove(task);
                }
                task.run();
            }
        };
        scheduled.put(task, timerTask);
        timer.schedule(timerTask, Math.max(0, delay));
    }

    /** Drops the task if it has not run yet */
    public synchronized void cancel(ScheduledTask task) {
        if (task == null) {
            return;
        }
        TimerTask timerTask = (TimerTask) scheduled.remove(task);
        if (timerTask != null) {
            timerTask.cancel();
        }
    }
}

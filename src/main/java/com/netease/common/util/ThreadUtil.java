package com.netease.common.util;

/**
 * Sleeps of the worker threads (push link reader and reconnects).
 */
public class ThreadUtil {

    private static ThreadUtil instance;

    public static synchronized ThreadUtil getInstance() {
        if (instance == null) {
            instance = new ThreadUtil();
        }
        return instance;
    }

    /** Sleeps the calling thread; an interrupt only ends the sleep early */
    public void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // the callers' loops check their own stop flags
        }
    }
}

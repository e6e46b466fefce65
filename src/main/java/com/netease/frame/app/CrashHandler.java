/*
 * Default uncaught-exception handler installed by App: it logs and prints the throwable, has App
 * schedule a relaunch, then kills its own process.
 */
package com.netease.frame.app;

import android.os.Process;
import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    final App app;

    public CrashHandler(App app) { this.app = app; }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.i("WbUncaughtExceptionHandler", "WbUncaughtExceptionHandler");
        throwable.printStackTrace();
        app.restart();
        Process.killProcess(Process.myPid());
    }
}

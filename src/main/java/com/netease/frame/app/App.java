/*
 * Application subclass that stores itself in a static field when created, installs CrashHandler as
 * the default uncaught-exception handler and initializes the CacheManager. restart() finishes all
 * activities through ActivityStack, releases the cache and sets an RTC alarm that fires the
 * package's launch intent one second later. CrashHandler calls restart() and then kills the
 * process.
 */
package com.netease.frame.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.netease.frame.activity.ActivityStack;
import com.netease.frame.model.CacheManager;

public class App extends Application {

    private final String TAG = App.class.getSimpleName();

    private static App sInstance;

    private void initCache() {
        CacheManager.getInstance(this).init();
    }

    /**
     * 未初始化或已终止时抛出NullPointerException
     */
    public static App getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        // This is reached only before onCreate has run, because the shown code never clears
        // sInstance.
        throw new NullPointerException("app not create or be terminated!");
    }

    public void restart() {
        ActivityStack.getInstance().finishAll();
        CacheManager.getInstance(this).release();
        // The system's alarm relaunches the app about 1000 ms later, after this process is gone.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC,
                System.currentTimeMillis() + 1000,
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));
    }

    // override methods ////////////////////////////////////////////////////////
    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // An uncaught exception relaunches the app through restart().
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        initCache();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}

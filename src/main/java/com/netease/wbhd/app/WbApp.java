package com.netease.wbhd.app;

import com.netease.frame.activity.ActivityStack;
import com.netease.frame.app.App;
import com.netease.frame.app.AppLauncher;

/**
 * The application class (manifest application name).
 */
public class WbApp extends App {

    /**
     * The running application instance (despite the name, no cache call is made here). Throws
     * before the application is created, as App.getInstance() does.
     */
    public static WbApp initCache() {
        return (WbApp) App.getInstance();
    }

    /**
     * Finishes every open activity; the caller may still finish its own afterwards.
     */
    public void exit() {
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Closes every screen and starts the app anew from its launcher activity, which asks for a
     * login when no account is left.
     */
    public void logout() {
        ActivityStack.getInstance().finishAll();
        AppLauncher.launch(this, getPackageName());
    }

    /**
     * Starts the push service of the signed-in account (the side bar calls it after a login or an
     * account switch, right after stopPushService2). The push link and the unread-count check it
     * runs are not in this tree yet (issues 15 and 14 write them and start them here), so for now
     * nothing is started.
     */
    public void startPushService2() {
    }

    /**
     * Stops the push service started by startPushService2; nothing runs yet (see there).
     */
    public void stopPushService2() {
    }
}

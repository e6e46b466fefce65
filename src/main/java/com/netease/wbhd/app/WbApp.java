package com.netease.wbhd.app;

import com.netease.PushClient;
import com.netease.frame.activity.ActivityStack;
import com.netease.frame.app.App;
import com.netease.frame.app.AppLauncher;
import com.netease.util.StringUtils;
import com.netease.wbhd.provider.AccountInfo;
import com.netease.wbhd.provider.AccountStore;
import com.netease.wbhd.service.NotificationBarManager;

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
     * Stops the push service and finishes every open activity; the caller may still finish its
     * own afterwards.
     */
    public void exit() {
        stopPushService2();
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Stops the push service, closes every screen and starts the app anew from its launcher
     * activity, which asks for a login when no account is left.
     */
    public void logout() {
        stopPushService2();
        ActivityStack.getInstance().finishAll();
        AppLauncher.launch(this, getPackageName());
    }

    private PushClient pushClient;

    /**
     * Starts the push service of the signed-in account (the side bar calls it after a login or an
     * account switch, right after stopPushService2): the push link, whose session asks for the
     * unread counts between its waits. Nothing starts without a current account and its password.
     * The unread-count check (NotificationBarManager: the side bar's marks, the reminders) starts
     * first and asks for the counts once at once.
     */
    public synchronized void startPushService2() {
        NotificationBarManager.getInstance(this).start();
        AccountStore store = AccountStore.getInstance(this);
        String account = store.getCurrentAccount();
        AccountInfo info = account != null ? store.getAccount(account) : null;
        if (pushClient != null || info == null || StringUtils.isEmpty(info.password)) {
            return;
        }
        pushClient = new PushClient(info.account, info.password, null);
        pushClient.start();
    }

    /**
     * Stops the push service started by startPushService2 and closes its sockets.
     */
    public synchronized void stopPushService2() {
        NotificationBarManager.getInstance(this).stop();
        if (pushClient != null) {
            pushClient.close();
            pushClient = null;
        }
    }
}

/*
 * Decides where the splash screen goes, based on loginState, and re-posts itself while a login is
 * pending.
 */
package com.netease.wbhd.activity;

import android.content.Intent;
import android.os.Handler;

class WelcomeNavigateTask implements Runnable {
    final WelcomeActivity activity;

    WelcomeNavigateTask(WelcomeActivity activity2) {
        activity = activity2;
    }

    @Override
    public void run() {
        Intent intent = null;
        if (activity.loginState == 1) {
            // When the guide screen is launched, the welcome screen finishes without opening the
            // main screen.
            if (GuideActivity.launchIfFirstRun(activity)) {
                activity.finish();
                return;
            }
            intent = new Intent(activity, MainActivity.class);
        } else if (activity.loginState == 0) {
            Handler h = new Handler();
            // Re-posts the activity's own task every 200 ms until the login callback leaves state
            // 0.
            h.postDelayed(activity.navigateTask, 200);
            return;
        } else {
            intent = new Intent(activity, LoginActivity.class);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}

package com.netease.frame.app;

import android.content.Context;
import android.content.Intent;

/**
 * Starts an installed package through its launcher activity, in a fresh task.
 */
public class AppLauncher {

    /**
     * Does nothing when the package has no launcher activity.
     */
    public static void launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

}

/*
 * Runnable that launches the app's own package through AppLauncher.
 */
package com.netease.frame.app;

class RestartTask implements Runnable {
    final App app;

    RestartTask(App app) { this.app = app; }

    @Override
    public void run() {
        AppLauncher.launch(app, this.app.getPackageName());
    }
}

/*
 * Self-reposting animation that advances PullListView's rotateAngle by 30 degrees every 100 ms and
 * redraws the view until stop is called.
 */
package com.netease.wbhd.widget;

class RotationRunner implements Runnable {

    final PullListView view;
    private boolean stopped;

    RotationRunner(PullListView listView) {
        view = listView;
    }

    public void start() {
        // Removing any pending post first keeps a single chain running; two chains would double
        // the rotation rate.
        view.removeCallbacks(this);
        stopped = false;
        view.postDelayed(this, 100);
    }

    public void stop() {
        stopped = true;
        view.removeCallbacks(this);
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void run() {
        // The angle wraps at 360, so 330 is followed by 0 and a full turn takes 12 ticks, about
        // 1.2 seconds.
        view.rotateAngle = (view.rotateAngle + 30) % 360;

        view.invalidate();

        if (!stopped) {
            view.postDelayed(this, 100);
        }
    }
}

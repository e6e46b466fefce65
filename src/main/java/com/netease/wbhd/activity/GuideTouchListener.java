/*
 * Forwards every touch event on its view to the activity's gestureDetector and always consumes it,
 * so the view never handles touches itself.
 */
package com.netease.wbhd.activity;

import android.view.MotionEvent;
import android.view.View;

class GuideTouchListener implements View.OnTouchListener {

	final GuideActivity activity;
	
	GuideTouchListener(GuideActivity activity){
		this.activity = activity;
	}
    public boolean onTouch(View v, MotionEvent event) {
        activity.gestureDetector.onTouchEvent(event);
        return true;
    }

}

/*
 * Turns swipes and taps on the guide screen into page changes on the activity's ViewFlipper, or
 * into leaving the guide through enterMain. It reads and drives the flipper that it shares with
 * GuideActivity. GuideTouchListener feeds it events through the activity's gestureDetector.
 */
package com.netease.wbhd.activity;

import android.view.GestureDetector;

import com.netease.wbhd.R;

class GuideGestureListener implements GestureDetector.OnGestureListener {

	final GuideActivity activity;
	
	GuideGestureListener(GuideActivity activity){
		this.activity = activity;
	}
    /**
     * Returning true claims the down event; without it GestureDetector would not report the later
     * fling or tap.
     */
    public boolean onDown(android.view.MotionEvent e) {
        return true;
    };

    /**
     * The cut-off is 20 px/s either way on X. For example, velocityX 500 shows the previous page
     * with right-push animations, -500 on child 0 calls enterMain, and -500 elsewhere shows the
     * next page. Velocities between -20 and 20 return false.
     */
    public boolean onFling(android.view.MotionEvent e1, android.view.MotionEvent e2, float velocityX, float velocityY) {
        // 手指向么移动方向
        boolean result = false;
        if (velocityX > 20.0F) {
        	activity.viewFlipper.setInAnimation(activity,R.anim.push_right_in);
        	activity.viewFlipper.setOutAnimation(activity,R.anim.push_right_out);
        	activity.viewFlipper.showPrevious();
            result = true;
        } else if(velocityX < -20.0F){
        	// A leftward fling while child 0 is displayed leaves the guide instead of advancing.
        	if(activity.viewFlipper.getDisplayedChild() == 0){
        		activity.enterMain();
        	}else{
        		activity.viewFlipper.setInAnimation(activity,R.anim.push_left_in);
        		activity.viewFlipper.setOutAnimation(activity,R.anim.push_left_out);
            	activity.viewFlipper.showNext();
        	}
        	result = true;
        }
        return result;
    }

    public void onLongPress(android.view.MotionEvent e) {
    }

    public boolean onScroll(android.view.MotionEvent e1, android.view.MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    public void onShowPress(android.view.MotionEvent e) {
    }

    /**
     * Only a tap while child 0 is displayed leaves the guide; any other tap returns false.
     */
    public boolean onSingleTapUp(android.view.MotionEvent e) {
    	boolean result = false;
    	if(activity.viewFlipper.getDisplayedChild() == 0){
    		activity.enterMain();
    		result = true;
    	}
        return result;
    }
}

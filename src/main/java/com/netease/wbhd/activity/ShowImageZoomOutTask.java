/*
 * While the scale is below 0.4, raises it by one fine step and posts activity.minScaleTask with a
 * 1 ms delay. Touch is disabled only during the step, and the scale reached is stored as
 * baseScale.
 */
package com.netease.wbhd.activity;

class ShowImageZoomOutTask implements Runnable {

	final ShowImageActivity activity;
	
	ShowImageZoomOutTask(ShowImageActivity activity) {
		this.activity = activity;
	}
	 @Override
	    public void run() {
		    activity.touchEnabled = false;
	        if (activity.scale < 0.4f) {
	        	activity.setScale(activity.scale + activity.fineScaleStep);
	            activity.handler.postDelayed(activity.minScaleTask, 1);
	        }
	        activity.touchEnabled = true;
	        activity.baseScale = activity.scale;
	    }
}

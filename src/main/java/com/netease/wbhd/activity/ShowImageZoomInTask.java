/*
 * While the scale is above 2.8, lowers it by five fine steps and posts activity.maxScaleTask with
 * a 2 ms delay. Touch is disabled only during the step, and the scale reached is stored as
 * baseScale.
 */
package com.netease.wbhd.activity;

class ShowImageZoomInTask implements Runnable {

	final ShowImageActivity activity;
	
	ShowImageZoomInTask(ShowImageActivity activity) {
		this.activity = activity;
	}
	 @Override
	    public void run() {
		  	activity.touchEnabled = false;
	        if (activity.scale > 2.8f) {
	        	activity.setScale(activity.scale - activity.fineScaleStep * 5f);
	            activity.handler.postDelayed(activity.maxScaleTask, 2);
	        }
	        activity.touchEnabled = true;
	        activity.baseScale = activity.scale;
	    }
}

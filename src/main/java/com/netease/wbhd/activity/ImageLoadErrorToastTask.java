/*
 * Runnable that shows the image-load error toast, using the activity field of the given
 * ShowImageLoadListener as the context.
 */
package com.netease.wbhd.activity;

import com.netease.frame.util.ToastUtil;
import com.netease.wbhd.R;

class ImageLoadErrorToastTask implements Runnable{

	final ShowImageLoadListener activity;
	ImageLoadErrorToastTask(ShowImageLoadListener activity){
		this.activity = activity;
	}
	@Override
	public void run() {

			ToastUtil.showToast(activity.activity, R.string.image_loaded_error_text);
			
			
	}
	
}

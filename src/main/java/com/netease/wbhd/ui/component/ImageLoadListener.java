/*
 * Image loader callback that puts a loaded bitmap into the titles component's profile image.
 * Progress and error reports are ignored, so a failed load leaves the current image in place.
 */
package com.netease.wbhd.ui.component;

import android.graphics.Bitmap;

import com.netease.wbhd.image.ImageListener;

class ImageLoadListener implements ImageListener {
	final TitlesComponent owner;

	ImageLoadListener(TitlesComponent owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(int progress, int total) {
		// dummy
	}

	@Override
	public void onError(String url, int reason) {
		// dummy
	}

	@Override
	public void onImageLoaded(String url, Bitmap bmp, String path) {
		owner.profileImage.setImageBitmap(bmp);
	}
}

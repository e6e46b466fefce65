/*
 * Puts the loaded avatar bitmap into the profile's avatar view.
 */
package com.netease.wbhd.ui;

import android.graphics.Bitmap;

import com.netease.wbhd.image.ImageListener;

class UserInfoImageCallback implements ImageListener {

	final UserInfoView userInfoView;

	UserInfoImageCallback(UserInfoView userInfoView) {
		this.userInfoView = userInfoView;
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap, String md5) {
		userInfoView.avatarView.setImageBitmap(bitmap);
	}

	/**
	 * Progress and errors are ignored, so a failed load leaves the avatar view as it was.
	 */
	@Override
	public void onProgress(int current, int total) {
		// DO NOTHING
	}

	@Override
	public void onError(String url, int errCode) {
		// DO NOTHING
	}

}

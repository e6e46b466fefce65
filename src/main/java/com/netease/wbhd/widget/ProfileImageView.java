/*
 * ImageView for avatars, always stretched with FIT_XY, that shrinks its image to leave a margin at
 * the right and bottom and draws an optional overlay drawable in the bottom-right corner.
 */
package com.netease.wbhd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.wbhd.image.DisplayUtils;

/**
 * 头像, 支持在右下角叠加一张图片
 */
public class ProfileImageView extends ImageView {

	private Drawable frame;

	public ProfileImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}

	public ProfileImageView(Context context, AttributeSet attr) {
		super(context, attr);
		setScaleType(ScaleType.FIT_XY);
	}

	public ProfileImageView(Context con, AttributeSet attr, int i) {
		super(con, attr, i);
		setScaleType(ScaleType.FIT_XY);
	}

	public void setFrameResource(int resId) {
		// A resource id of 0 or less removes the overlay.
		if (resId > 0) {
			frame = getResources().getDrawable(resId);
		} else {
			frame = null;
		}
		invalidate();
	}

	protected void onDraw(Canvas canvas) {
		Drawable body = getDrawable();
		// With no image set, nothing is drawn, not even the overlay.
		if (body != null) {
			int width = getWidth();
			int height = getHeight();
			int inset = DisplayUtils.dipToPx(getContext(), 5.0F);
			// Example at density 2: a 100 by 100 view gets an inset of 10, so the image fills 0 to
			// 90; a 30 by 30 overlay is placed at 70 to 100 on both axes, partly over the image.
			body.setBounds(0, 0, width - inset, height - inset);
			super.onDraw(canvas);
			if (frame != null) {
				frame.setBounds(width - frame.getIntrinsicWidth(), height
						- frame.getIntrinsicHeight(), width, height);
				frame.draw(canvas);
			}
		}
	}

}

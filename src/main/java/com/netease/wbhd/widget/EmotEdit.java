/*
 * EditText that widens every invalidation rectangle sideways and hides the soft keyboard when it
 * leaves the window, if the input method is still serving it.
 */
package com.netease.wbhd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EmotEdit extends EditText {

	public EmotEdit(Context context) {
		super(context);
	}

	public EmotEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmotEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Example: a request for (10, 0, 50, 20) reaches the parent class as (8, 0, 52, 20); top and
	 * bottom are untouched.
	 */
	@Override
	public void invalidate(int l, int t, int r, int b) {
		// 左右各扩大2像素的重绘区域
		super.invalidate(l - 2, t, r + 2, b);
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	};

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		InputMethodManager mInputMethodManager = (InputMethodManager) getContext()
		.getSystemService(Context.INPUT_METHOD_SERVICE);

		// isActive(this) limits the hide to when this field holds the input method connection, so
		// detaching does not close a keyboard another view is using.
		if (mInputMethodManager != null && mInputMethodManager.isActive(this)) {
			mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
		}

	};
}

/*
 * Selectable item for MyRadioGroup that draws a checked background behind its children and shows
 * or hides an icon child by its checked state. After inflation every child forwards clicks to one
 * shared RadioItemClickListener, child 1 becomes the icon and child 2 the badge; setChecked,
 * called by the group, updates visibility and redraws.
 */
package com.netease.wbhd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自定义的radiogroup项
 * 
 * 
 */
public class MyRadioItem extends LinearLayout {
	View icon;

	View badge;

	boolean checked;

	Drawable background;

	OnViewClickListener itemListener;

	OnIndexChangedListener groupListener;

	/**
	 * One listener instance is shared by all child views, so a click on any child is handled the
	 * same way.
	 */
	View.OnClickListener clickListener = new RadioItemClickListener(this);

	public MyRadioItem(Context context) {
		super(context);
	}

	public MyRadioItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIconIndex(int index) {
		this.icon = this.getChildAt(index);
	}

	public void setCheckedDrawable(Drawable draw) {
		this.background = draw;
	}

	public void setIcon(View v) {
		this.icon = v;
	}

	public void setItemListener(OnViewClickListener listener) {
		this.itemListener = listener;
	}

	public void setGroupListener(OnIndexChangedListener listener) {
		this.groupListener = listener;
	}

	protected void setChecked(boolean checkState) {
		checked = checkState;

		this.updateVisibility(checkState);

		this.invalidate();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setBadgeIndex(int index) {
		this.badge = this.getChildAt(index);
	}

	/**
	 * The icon changes only when both icon and badge exist and the badge is not visible: checked
	 * shows the icon, unchecked removes it from layout with GONE. A visible badge leaves the icon
	 * as it is.
	 */
	public void updateVisibility(boolean checkState) {
		if (checkState) {
			if (icon != null && badge != null) {
				if (badge.getVisibility() != View.VISIBLE) {
					icon.setVisibility(View.VISIBLE);
				}

			}
		} else {
			if (icon != null && badge != null) {
				if (badge.getVisibility() != View.VISIBLE) {
					icon.setVisibility(View.GONE);
				}
			}
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn in onDraw, before child views are dispatched, so the drawable sits behind the
		// children and covers the whole item.
		if (checked && background != null) {
			background.setBounds(0, 0, this.getWidth(), this.getHeight());
			background.draw(canvas);
		}
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {

			getChildAt(i).setOnClickListener(clickListener);
			;
		}

		// Relies on at least three children; getChildAt returns null past the end, which leaves
		// icon or badge null and makes updateVisibility do nothing.
		this.setIcon(getChildAt(1));
		this.setBadgeIndex(2);
	}
}

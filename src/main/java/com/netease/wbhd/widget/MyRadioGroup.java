/*
 * Linear layout that keeps one checked MyRadioItem among its children, tracked by view id. Items
 * receive a shared OnIndexChangedListener built from this group, either when added through
 * addView(View) or after inflation, and inflation checks the first child.
 */
package com.netease.wbhd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自定义的radiogroup
 * 
 * 
 */
public class MyRadioGroup extends LinearLayout {
	/**
	 * -1 means nothing is checked yet; otherwise it holds the id last passed to checkItem.
	 */
	int checkedId = -1;

	int unusedIndex;

	OnIndexChangedListener itemListener;

	public MyRadioGroup(Context context) {
		super(context);

		itemListener = new RadioGroupSelectionListener(this);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		itemListener = new RadioGroupSelectionListener(this);
	}

	/**
	 * Unchecks the previous item before checking the new one. Both ids must resolve to MyRadioItem
	 * views inside this group, or the cast or the call on the result fails.
	 */
	private void checkItem(int index) {
		if (checkedId != -1) {
			MyRadioItem prev = (MyRadioItem) this.findViewById(checkedId);
			prev.setChecked(false);
		}

		MyRadioItem item = (MyRadioItem) this.findViewById(index);
		item.setChecked(true);

		checkedId = index;

	}

	public int getCheckedId() {
		return checkedId;
	}

	public void check(int id) {
		checkItem(id);
	}

	/**
	 * Only this one-argument overload attaches the group listener; children added through other
	 * addView overloads are not wired.
	 */
	public void addView(View child) {
		if (child instanceof MyRadioItem) {
			((MyRadioItem) child).setGroupListener(itemListener);
			;
		}
		super.addView(child);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		// Every child is cast to MyRadioItem, and the group needs at least one child for the
		// initial check.
		for (int i = 0; i < getChildCount(); i++) {
			((MyRadioItem) getChildAt(i)).setGroupListener(itemListener);
		}
		check(getChildAt(0).getId());

	}

}

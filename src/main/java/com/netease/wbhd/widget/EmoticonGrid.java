/*
 * Emoticon picker shown as a ten-column grid inside one popup shared by the whole class. The
 * static show method toggles that popup: a call while it exists dismisses it, otherwise it builds
 * a grid, places the popup by a position code and shows it. When attached, the grid loads its
 * items from EmoticonManager and installs its adapter and item click listener, and chosen emoticon
 * strings reach the caller through dispatchEmoticon. Touch dispatch records the down point, so a
 * move past the slop or a finger lift dismisses the per-grid menu popup.
 */
package com.netease.wbhd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.netease.wbhd.R;
import com.netease.wbhd.image.DisplayUtils;
import com.netease.wbhd.provider.EmoticonManager;

import java.util.List;

public class EmoticonGrid extends GridView {

	List items;

	/**
	 * Static, so at most one emoticon popup is tracked across all grids; show reads it to decide
	 * whether to open or close.
	 */
	static PopupWindow sharedPopup;

	private int downX;

	private int downY;

	/**
	 * Starts as 25 in dip and is turned into pixels by each constructor, so it holds pixels once
	 * construction ends.
	 */
	private int touchSlop = 25;

	private PopupWindow menuPopup;

	private View anchor;

	AdapterView.OnItemClickListener itemClickListener;

	private OnTextClickListener listener;

	OnTouchListener touchListener;

	public EmoticonGrid(Context context) {
		super(context);
		itemClickListener = new GridItemClickListener(this);

		touchListener = new GridTouchListener(this);

		touchSlop = DisplayUtils.dipToPx(context, touchSlop);

	}

	public EmoticonGrid(Context context, AttributeSet attrs) {
		super(context, attrs);

		itemClickListener = new GridItemClickListener(this);

		touchListener = new GridTouchListener(this);
		touchSlop = DisplayUtils.dipToPx(context, touchSlop);
	}

	public EmoticonGrid(Context con, AttributeSet attr, int i) {
		super(con, attr, i);

		itemClickListener = new GridItemClickListener(this);

		touchListener = new GridTouchListener(this);

		touchSlop = DisplayUtils.dipToPx(con, touchSlop);
	}

	public static void show(Context context, View anchor, int xoff, int yoff,
			int pos, final OnTextClickListener listener) {
		// Toggle: if a popup exists, the call only dismisses it and returns without showing a new
		// one, whatever the arguments.
		if (sharedPopup != null) {
			sharedPopup.dismiss();
			sharedPopup = null;
		} else {
			EmoticonGrid grid = new EmoticonGrid(context);
			grid.anchor = anchor;
			grid.setNumColumns(10);
			grid.setGravity(Gravity.CENTER);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setFocusable(false);
			grid.setFocusableInTouchMode(false);
			grid.setSelector(R.drawable.emoticongrid_selector);

			grid.setListener(listener);

			int width = DisplayUtils.dipToPx(context, 390.0F);
			int height = DisplayUtils.dipToPx(context, 170.0F);

			sharedPopup = new PopupWindow(grid, width, height);
			sharedPopup.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pop_down_right));
			
			sharedPopup.setTouchable(true);
			sharedPopup.setFocusable(true);
			sharedPopup.setAnimationStyle(R.style.AnimationPopLeftRight);
			sharedPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			// pos picks where the popup sits relative to the given offsets: 2 moves it left by its
			// width and up by its height, 3 and 4 move it up only, and any other value keeps the
			// offsets; 2 and 3 also swap the background. Example at density 1.5, width 585 px: pos
			// 2 with xoff 800 gives x 215.
			if (pos == 2) {
				xoff = xoff - width;
				yoff = yoff - height;
				sharedPopup.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.pop_left));
				
			}
			if(pos == 3) {
				yoff = yoff - height;		
				sharedPopup.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.pop_right));
			}
			if (pos == 4) {
				yoff = yoff - height;
			}
			// Gravity 0 (no gravity) means xoff and yoff are measured from the window's top-left
			// corner.
			sharedPopup.showAtLocation(anchor, 0, xoff, yoff);
			sharedPopup.setOnDismissListener(new PopupDismissListener());
		}
	}

	void handleView(View v) {

	}

	private void dismissMenu() {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
			menuPopup = null;
		}
	}

	public void setListener(OnTextClickListener listener) {
		this.listener = listener;
	}

	/**
	 * With no listener set, the emoticon is dropped silently.
	 */
	protected void dispatchEmoticon(String emoticon) {
		if (listener != null) {
			listener.onTextClick(emoticon);
		}
	}

	/**
	 * Always passes the event on to GridView after the bookkeeping, so item clicks still work; the
	 * return value is GridView's.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			dismissMenu();
			break;
		case MotionEvent.ACTION_MOVE:
			// Compares against the point recorded on ACTION_DOWN; with touchSlop 25 dip at density
			// 2 (50 px), a drag of 51 px on either axis dismisses the menu.
			if (Math.abs(ev.getX() - downX) > touchSlop
					|| Math.abs(ev.getY() - downY) > touchSlop) {
				dismissMenu();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	protected void onAttachedToWindow() {

		super.onAttachedToWindow();
		// The list is fetched again on each attach, so a reattached grid shows the manager's
		// current list.
		items = EmoticonManager.getInstance(getContext()).getEmoticonList();
		setAdapter(new EmoticonAdapter(this));
		setOnItemClickListener(itemClickListener);

		setFocusable(false);
		setFocusableInTouchMode(false);

	}

	protected void onDetachedFromWindow() {

		// Flushes the shared EmoticonManager each time a grid leaves the window, before the parent
		// detach logic runs.
		EmoticonManager.getInstance(getContext()).flush();
		super.onDetachedFromWindow();
	}

}

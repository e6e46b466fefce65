/*
 * Lays out pages of equal width side by side, each placed by its leftMargin, and lets the user
 * drag and fling them horizontally. Every move goes through movePage, which shifts the rightmost
 * page, packs the others tightly to its left and pins the page that reaches minScrollX. It then
 * recycles the pages behind that one or past the right edge, and pulls neighbours from the adapter
 * to fill gaps. Drags call movePage directly, flings go through FlyScroller, and adapter callbacks
 * use PageMover or a posted ResetPageRunnable. movePage cancels any pending PageMover run.
 */
package com.netease.wbhd.ui.manager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.netease.wbhd.R;

public class PageFlyLayout extends ViewGroup implements PageChangeObserver {

	private int pageWidth;

	private int touchSlop;
	private int minFlingVelocity;

	private int maxFlingVelocity;

	/**
	 * Leftmost x a page can reach; the page arriving there is pinned and the pages behind it are
	 * recycled.
	 */
	private int minScrollX;

	/**
	 * Rest position for the first page when the pages sit too far right or are too few to fill the
	 * width.
	 */
	private int maxScrollX;

	private VelocityTracker velocityTracker;

	private PageViewAdapter adapter;

	Context context;

	private Drawable divider;

	PageMover pageMover;
	
	private FlyScroller flyScroller;

	private Drawable background;

	/**
	 * X of the gesture's down event, used on lift for the total drag distance.
	 */
	private int interceptDownX;

	private boolean dragging;

	private PageMoveListener pageListener;

	/**
	 * When set, lifting a finger drops every adapter entry after this view.
	 */
	private View lockedView;

	/**
	 * X where the last drag step was applied; each move is measured from it.
	 */
	private int touchDownX;


	public PageFlyLayout(Context context) {
		super(context);
		init(context);
	}

	public PageFlyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PageFlyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	final private String TAG = "PageFlyLayout";
	
	void log(String msg) {
	}

	private void init(Context context) {
		this.context = context;
		flyScroller = new FlyScroller(this);
		pageMover = new PageMover(this);

		final ViewConfiguration configuration = ViewConfiguration
				.get(context);
		// Twice the platform slop, so horizontal drags are claimed later than usual; the minimum
		// fling speed is 500 dp per second, rounded to pixels.
		touchSlop = configuration.getScaledTouchSlop() * 2;
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		minFlingVelocity = (int) (context.getResources().getDisplayMetrics().density * 500f + 0.5f);

		setPageBackground((Drawable) null);
		setDivider(getResources().getDrawable(R.drawable.page_divider));
	}

	/**
	 * Gives a page the current page width and x position, and the shared page background if it has
	 * none of its own.
	 */
	private void setupPage(View child, int x) {
        log("iniPageParams");
		PageLayoutParams lp = (PageLayoutParams) child.getLayoutParams();
		if (lp == null) {
			lp = new PageLayoutParams(pageWidth, LayoutParams.MATCH_PARENT);
		}
		lp.width = pageWidth;
		lp.leftMargin = x;

		child.setLayoutParams(lp);

		if (child.getBackground() == null) {
			child.setBackgroundDrawable(background);
		}
	}

	/**
	 * Removing before posting folds several calls into one movePage(0).
	 */
	private void resetPage() {
		log("resetPage:" + getWidth());
		removeCallbacks(mResetPageRunnable);
		post(mResetPageRunnable);
	}

	private final ResetPageRunnable mResetPageRunnable = new ResetPageRunnable(
			this);

	/**
	 * Shifts all pages by offset and refills from the adapter; an offset of zero means realign
	 * instead.
	 */
	void movePage(int offset) {
		log("movePage:" + offset);

		pageMover.cancel();

		int count = getChildCount();
		if (count == 0) return;

		// Realign: the last page's right edge goes to the layout's right edge, so width 1000, page
		// width 500 and last left 600 give -100. With one page, or with the first page right of
		// maxScrollX, the first page goes to maxScrollX instead.
		if (offset == 0) {

			View lastView = getChildAt(getChildCount() - 1);
			PageLayoutParams lp = (PageLayoutParams) lastView.getLayoutParams();
			offset = getWidth()
					- (lp.leftMargin + pageWidth);

			View firstView = getChildAt(0);
			lp = (PageLayoutParams) firstView.getLayoutParams();
			if (lp.leftMargin > maxScrollX || getChildCount() == 1) {
				offset = maxScrollX - lp.leftMargin;
			}
		}

		// Shift pages from the last one leftwards; pages past the left bound are recycled.
		int lastLeft = Integer.MAX_VALUE;
		boolean firstPageMetted = false;
		for (int i = count - 1; i >= 0; i--) {

			View child = getChildAt(i);

			if (firstPageMetted) {
				removeAndRecycle(child);
			} else {
				PageLayoutParams lp = (PageLayoutParams) child
						.getLayoutParams();
				if (lp == null) {
					throw new NullPointerException(
							"Please Ini View's LayoutParams");
				}

				lp.width = pageWidth;
				// Once the current last page has been removed, its left neighbour counts as last
				// and also moves by offset.
				if (i == getChildCount() - 1) {
					lp.leftMargin += offset;
				} else {
					lp.leftMargin = lastLeft - pageWidth;
				}

				lastLeft = lp.leftMargin;

				// A page clamped at minScrollX stays visible while every page left of it is
				// recycled on later iterations.
				if (lp.leftMargin >= getWidth()) {
					removeAndRecycle(child);
				} else if (lp.leftMargin <= minScrollX) {
					lp.leftMargin = minScrollX;
					firstPageMetted = true;
				}
			}
		}

		View firstView = null;
		View lastView = null;
		if (getChildCount() > 0) {
			firstView = getChildAt(0);
			lastView = getChildAt(getChildCount() - 1);
		}

		int left;
		// Fills the gap between minScrollX and the first page with earlier entries; the last one
		// added is clamped at minScrollX and may overlap.
		if (firstView != null) {
			left = ((PageLayoutParams) firstView.getLayoutParams()).leftMargin;
			while (left > minScrollX) {
				firstView = adapter.getPreviousView(firstView);
				if (firstView == null) break;
				left -= pageWidth;
				if (left < minScrollX) {
					left = minScrollX;
				}
				setupPage(firstView, left);
				addView(firstView, 0);
			}
		}

		if (lastView != null) {
			left = ((PageLayoutParams) lastView.getLayoutParams()).leftMargin
					+ pageWidth;
			while (left < getWidth()) {
				lastView = adapter.getNextView(lastView);
				if (lastView == null) break;
				setupPage(lastView, left);
				addView(lastView);
				left += pageWidth;
			}
		}

		requestLayout();
		invalidate();
		// Listeners get the requested offset, or the realign offset when zero was passed.
		if (pageListener != null) {
			pageListener.onPageMove(offset, this);
		}
	}

	/**
	 * The adapter marks the entry no longer in use, which lets onLowMemory release it.
	 */
	private void removeAndRecycle(View child) {
		removeView(child);
		adapter.invalidateEntry(child);
	}

	public PageViewAdapter getAdapter() {
		return adapter;
	}

	public void setPageWidth(int pageWidth) {
		log("setPageWidth");
		if (this.pageWidth != pageWidth) {
			this.pageWidth = pageWidth;
			resetPage();
			requestLayout();
		}
	}

	public void setBounds(int start, int end) {
		boolean boundChanged = minScrollX != start || maxScrollX != end;
		minScrollX = start;
		maxScrollX = end;

		if (boundChanged) {
			resetPage();
			requestLayout();
		}
	}

	/**
	 * Only pages set up later pick this up, and only when they have no background of their own;
	 * null means the theme colour.
	 */
	public void setPageBackground(Drawable bg) {
		if (bg == null) {
			background = new ColorDrawable(getResources().getColor(
                    R.color.theme_bg));
		} else {
			background = bg;
		}

	}

	public void setLockedView(View view) {
		lockedView = view;
	}

	public void setPageListener(PageMoveListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * Clears the pages, moves the observer registration to the new adapter, and shows its first
	 * entry at maxScrollX, since getNextView(null) returns index 0.
	 */
	public void setAdapter(PageViewAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterObserver(this);
		}

		removeAllViews();

		this.adapter = adapter;
		this.adapter.registerObserver(this);

		onPageAdded(null);
	}

	public void setPageBackgroundColor(int color) {
		setPageBackground(new ColorDrawable(color));

	}

	public void setDivider(Drawable drawable) {
		this.divider = drawable;
		invalidate();
	}

	@Override
	public void onPageAdded(View previous) {
		log("onViewAdd");
		// Cancelling here also drops the moves that onViewDetached scheduled when adding a page
		// first cleared the entries after prev.
		pageMover.cancel();

		View newPage = adapter.getNextView(previous);
		if (newPage != null) {

			int count = getChildCount();
			// With no pages the new one starts at maxScrollX, otherwise right after the last page.
			int left = maxScrollX;
			if (count > 0) {
				left = ((PageLayoutParams) getChildAt(count - 1)
						.getLayoutParams()).leftMargin
						+ pageWidth;
			}

			setupPage(newPage, left);
			addView(newPage);

			// Once laid out, a page that overflows the right edge is flung into view: width 1000,
			// page width 500 and left 1000 give -500.
			if (getMeasuredWidth() > 0) {
                int diff= getWidth() - (left + pageWidth);
                if(diff < 0)
                    flyScroller.fling(diff);
            }
		}
	}

	public void setPageBackgroundResource(int id) {
		setPageBackground(id != 0 ? getResources().getDrawable(id) : null);
	}

	@Override
	public void onViewDeleted(View removed) {

		log("onViewDelete");
		pageMover.cancel();

		// Runs before the entry leaves the adapter. With one page left, it shifts right by a page
		// so an earlier entry fills in, or, with no earlier entry, moves that page to maxScrollX.
		if (getChildCount() == 1) {
			View c = getChildAt(0);
			if (adapter.hasPrevious(c)) {
				movePage(pageWidth);
			} else {
				PageLayoutParams lp = (PageLayoutParams) c.getLayoutParams();
				movePage(maxScrollX - lp.leftMargin);
			}
		}

	}

	@Override
	public void onViewDetached(View removed) {
		// Runs after the entry is gone, and the move is posted. If the first page is too far right
		// or has no earlier entry, it goes to maxScrollX; otherwise its right edge goes to the
		// layout's right edge, pulling earlier pages in.
		removeAndRecycle(removed);

		if (getChildCount() > 0) {
			View first = getChildAt(0);
			PageLayoutParams lp = (PageLayoutParams) first.getLayoutParams();
			if (lp.leftMargin > maxScrollX || !adapter.hasPrevious(first)) { 
				pageMover.scheduleMove(maxScrollX - lp.leftMargin);
			} else if (adapter.hasPrevious(first)) {
				pageMover.scheduleMove(getWidth()
						- (lp.leftMargin + pageWidth));
			}
		}

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (divider != null) {
			 int dividerWidth = divider.getIntrinsicWidth();
			 // A divider with an intrinsic width of zero skips all decoration, including the stack
			 // image.
			 if (dividerWidth == 0) return;

			final int count = getChildCount();
			for (int i = 0 ; i < count; i++){
				final View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				// The divider fills the strip just left of each page's left edge, over the full
				// height.
				final int right = child.getLeft();
				int l = right - dividerWidth;
				int r = right;
				int t = 0;
				int b = t + getHeight();

				// Stack decoration left of the first visible page, by how many pages lie before it.
				if (i == 0) {
					Drawable decoration = null;
					int currIndex = adapter.indexOfView(child);
					// Index 1 means one page lies before it and a greater index means several; 0
					// or an unknown view draws nothing.
					if (currIndex == 1) {
						decoration = getResources().getDrawable(R.drawable.page_two);
					} else if (currIndex > 1) {
						decoration = getResources().getDrawable(R.drawable.page_more);
					}

					if (decoration != null) {
						decoration.setBounds(r - decoration.getIntrinsicWidth(), t, r, b);
						decoration.draw(canvas);
					}
				}

				// The page pinned at minScrollX has its left edge equal to the bound, so it gets
				// no divider.
				if (r > minScrollX) {
					divider.setBounds(l, t, r, b);
					divider.draw(canvas);
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getChildCount() > 0) {
			PageLayoutParams lp = (PageLayoutParams) getChildAt(0).getLayoutParams();
			// A down touch left of the first page is refused, so the whole gesture goes to other
			// views.
			if (ev.getX() < lp.leftMargin && ev.getAction() == MotionEvent.ACTION_DOWN) {
				return false;
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		if (action == MotionEvent.ACTION_MOVE && dragging) {
			return true; 
		}
		final int x = (int) event.getX();
		int dx;
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			dx = x - interceptDownX;
			if (Math.abs(dx) > touchSlop) {
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		case MotionEvent.ACTION_DOWN:
			interceptDownX = x;
			// touchDownX is seeded here, since onTouchEvent leaves it alone on a down event.
			touchDownX = x;
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		log("onLayout");
		// With no page width yet, pages take half the layout width; setPageWidth requests another
		// layout, and the children are placed on that pass.
		if (pageWidth == 0) {
			this.setPageWidth(View.MeasureSpec.getSize(r - l) / 2);
		} else {
			int childLeft;
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					PageLayoutParams lp = (PageLayoutParams) child.getLayoutParams();
					int width = child.getMeasuredWidth();
					int height = child.getMeasuredHeight();

					childLeft = 0 + lp.leftMargin;
					int childTop = 0;
					int childRight = childLeft + width;
					int childBottom = childTop + height;
					child.layout(childLeft, childTop, childRight, childBottom);
				}
			}
		}

	}

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		log("onMeasure");
		int maxWidth = 0;
		int maxHeight = 0;

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChildWithMargins(child, widthMeasureSpec, 0,
						heightMeasureSpec, 0);
				final int childWidth = child.getMeasuredWidth();
				maxWidth = Math.max(maxWidth, childWidth);

				final int childHeight = child.getMeasuredHeight();
				maxHeight = Math.max(maxHeight, childHeight);
			}
		}

		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetPage();
	}

    @Override
	public boolean onTouchEvent(MotionEvent event) {

		if (getChildCount() == 0) {
			return false;
		}

		final int action = event.getAction();
		final int x = (int) event.getX();

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int delta;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// delta is the movement since the last applied step, not since the down event.
			delta = x - touchDownX;
			final int count =getChildCount();
			if (count > 0) {
				// Resist dragging left past the last page.
				if (delta < 0) {
					View lastChild = getChildAt(count -1);
					if (lastChild != null && !adapter.hasNext(lastChild)) {
						delta /= 2;
					}
				}
				
				// Rightward drags stop with the first page 10 px inside the right edge: width
				// 1000, left 900 and delta 200 give a delta of 90.
				if (delta > 0) {
					PageLayoutParams lp = (PageLayoutParams) getChildAt(0).getLayoutParams();
					if (lp.leftMargin + delta >= getWidth() - 10) {
					    delta = getWidth() - lp.leftMargin - 10;
					}
				}
			}
			
			
			if (delta != 0) {
				movePage(delta);
				touchDownX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			// On lift, the entries after the locked view are dropped before the pages settle.
			if (lockedView != null) {
				adapter.removeAfter(lockedView);
			}

			lockedView = null;

			// The total drag since the down event picks the direction: a drag over half a page
			// decides it, otherwise a fast enough fling does.
			delta = x - interceptDownX;
			if (delta != 0) {
				int initialPage;
			
				if (Math.abs(delta) > pageWidth / 2) {
					initialPage = (delta > 0 ? 1 : -1);
				} else {
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					int xVel = (int) velocityTracker.getXVelocity();

					if (Math.abs(xVel) > minFlingVelocity) {
						initialPage = (xVel > 0 ? 1 : -1);
					} else {
						initialPage = 0;
					}


				}

                // Default target: the last page's right edge on the layout's right edge.
                int offset;
                View lastChild = getChildAt(getChildCount() - 1);
                PageLayoutParams lp = (PageLayoutParams) lastChild.getLayoutParams();
				offset = getWidth()
						- (lp.leftMargin + pageWidth);

				int pageCount = getChildCount();
				// A rightward result with an earlier entry instead pushes the last page off the
				// right edge, so it is recycled and one fewer page stays.
				if (initialPage > 0 && adapter.hasPrevious(lastChild)) {
					offset = getWidth()
							- lp.leftMargin ;
					pageCount--;
				}

				PageLayoutParams first = (PageLayoutParams) getChildAt(0).getLayoutParams();
				// Snaps the first page to maxScrollX if it lies right of it, stands alone, or the
				// remaining pages cannot fill from maxScrollX to the right edge. With width 1000
				// and maxScrollX 200, one 500 px page leaves part of the 800 px span empty.
				if (first.leftMargin > maxScrollX || getChildCount() == 1 || pageCount * pageWidth < (getWidth() -maxScrollX)) {
					offset = maxScrollX - first.leftMargin;
				}

				log("slop:" + delta + " | delta:" + offset);
				flyScroller.fling(offset);
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
			}
			break;
		}
		return true;
	}

}

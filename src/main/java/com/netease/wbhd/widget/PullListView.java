/*
 * Adds pull-down refresh and reach-the-end loading to a ListView. When the list is at its top, a
 * drag scrolls the whole view by a damped distance. onDraw paints a label, the last refresh time
 * and a rotating arrow or spinner in the band this exposes. Releasing past the threshold calls the
 * refresh listener, and the band stays until refreshComplete scrolls back. The field state moves 2
 * → 3 → 4 → 2 (pull, release, refreshing) through onTouchEvent, updateState, triggerRefresh and
 * refreshComplete. The view listens to its own scroll and long-click events and forwards them to
 * the caller's listeners.
 */
package com.netease.wbhd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.Styleables;
import com.netease.wbhd.image.DisplayUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PullListView extends ListView implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener {
    private static final int STATE_PULL = 2;
    private static final int STATE_RELEASE = 3;
    private static final int STATE_REFRESHING = 4;
    /**
     * onDraw uses its getCurrentOffset() as the arrow's rotation in degrees. updateState moves it
     * forward on entering state 3 and backward on returning to state 2.
     */
    private ScrollRunnable arrowAnimator;
    private Bitmap arrowBitmap;
    /**
     * Never assigned in this class. onDraw rotates the loading bitmap by this many degrees while
     * state is 4.
     */
    int rotateAngle;
    /**
     * The y of the last down event, or of the latest rebase during a move. The pull distance is
     * measured from here.
     */
    private int downY;
    /**
     * onScroll calls its onRefresh when a user scroll shows the last item.
     */
    private OnRefreshListener loadMoreListener;
    /**
     * triggerRefresh calls its onLoad.
     */
    private OnLoadListener refreshListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    /**
     * Set to 50dp. It is the scroll height held while refreshing and the height of the band onDraw
     * fills.
     */
    int refreshHeight;
    /**
     * Set to 15dp. A pull must pass refreshHeight plus this amount to reach state 3.
     */
    private int refreshOffset;
    private AbsListView.OnScrollListener scrollListener;
    private Long lastRefreshTime;
    private ListScrollRunnable selectionAnim;
    /**
     * The last value from onScrollStateChanged, where 0 is idle and 1 is a touch scroll.
     */
    private int scrollState;
    private AlignViewRunnable alignHelper;
    private Bitmap loadingBitmap;
    private Paint paint;
    /**
     * Takes only 2, 3 or 4, matching STATE_PULL, STATE_RELEASE and STATE_REFRESHING.
     */
    int state;
    private RotationRunner refreshHelper;
    private boolean pullEnabled = true;
    private String lastRefreshText;

    public PullListView(Context context) {
        super(context);
        init(context, null);
    }

    public PullListView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        init(context, attributeset);
    }

    public PullListView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        init(context, attributeset);
    }

    private void init(Context context, AttributeSet attributeset) {
        if (attributeset != null) {
            TypedArray typedarray = context.obtainStyledAttributes(attributeset, Styleables.PULL_LIST_VIEW);
            // Index 0 of the styleable is the pull-enabled flag, which defaults to true.
            pullEnabled = typedarray.getBoolean(0, true);
            log((new StringBuilder("mPullRefreshEnable")).append(pullEnabled).toString());
            typedarray.recycle();
        }
        // These objects exist only when pull is enabled here. onDraw, onTouchEvent,
        // showRefreshing, triggerRefresh and refreshComplete return early or defer to the ListView
        // when pullEnabled is false.
        if (pullEnabled) {
            arrowAnimator = new ScrollRunnable(this, getContext());
            refreshHelper = new RotationRunner(this);
            refreshHeight = DisplayUtils.dipToPx(context, 50F);
            refreshOffset = DisplayUtils.dipToPx(context, 15F);
            state = 2;
            arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.refresh_arrow);
            loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading);
            paint = new Paint();
            paint.setColor(0xff525252);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(1.0F);
            // lastRefreshText is not built here. It is built on the next down event or the first
            // band draw.
            setLastRefreshTime(Long.valueOf(System.currentTimeMillis()));
            // Disable over-scroll via reflection
            try {
                // getMethod finds public methods only. If the method is absent, the exception is
                // printed and init goes on with default over-scroll.
                Method method = getClass().getMethod("setOverScrollMode", new Class[] { Integer.TYPE });
                if (method != null)
                    try {
                        method.invoke(this, new Object[] { Integer.valueOf(2) });
                    } catch (IllegalArgumentException illegalargumentexception) {
                        illegalargumentexception.printStackTrace();
                    } catch (IllegalAccessException illegalaccessexception) {
                        illegalaccessexception.printStackTrace();
                    } catch (InvocationTargetException invocationtargetexception) {
                        invocationtargetexception.printStackTrace();
                    }
            } catch (NoSuchMethodException nosuchmethodexception) {
                nosuchmethodexception.printStackTrace();
            }
        }
        // The public setters below only store the caller's listeners, so this view stays
        // registered and forwards to them, with pull enabled or not.
        super.setOnScrollListener(this);
        super.setOnItemLongClickListener(this);
    }

    private void log(String s) {
    }

    /**
     * One helper is created lazily and reused, so a new call replaces the previous target and
     * cancels its pending steps.
     */
    public void alignView(View view, boolean flag) {
        if (alignHelper == null)
            alignHelper = new AlignViewRunnable(this);
        alignHelper.align(view, flag);
    }

    /**
     * -getScrollY() is the pulled distance, since pulling scrolls to a negative y. Example at
     * density 2: the threshold is 100 + 30 = 130px, so a 135px pull moves state 2 to 3. The arrow
     * animates only on a 2↔3 change, and state 4 ignores pulls.
     */
    private void updateState() {
        if (state == 4)
            return;
        int i = -getScrollY();
        if (i > refreshHeight + refreshOffset && state == 2) {
            state = 3;
            arrowAnimator.scrollForward();
        } else if (i <= refreshHeight + refreshOffset && state == 3) {
            state = 2;
            arrowAnimator.scrollBackward();
        }
        invalidate();
    }

    /**
     * Called on each down event and lazily by onDraw, so a new lastRefreshTime shows only after
     * one of those.
     */
    private void updateLastRefreshText() {
        String s = StringUtils.formatTime(getContext(), lastRefreshTime);
        lastRefreshText = getContext().getString(R.string.last_refresh_time, new Object[] { s });
    }

    public void setOnLoadMoreListener(OnRefreshListener ondoloadlistener) {
        loadMoreListener = ondoloadlistener;
    }

    public void setOnRefreshListener(OnLoadListener onrefreshlistener) {
        refreshListener = onrefreshlistener;
    }

    public void setPullEnabled(boolean flag) {
        pullEnabled = flag;
    }

    /**
     * The band is scrolled into view only if the list is empty or its first item sits at the top;
     * otherwise only state becomes 4.
     */
    public void showRefreshing() {
        if (!pullEnabled)
            return;
        int i = getChildCount();
        View view = getChildAt(0);
        int j = getFirstVisiblePosition();
        if (i == 0 || view == null || j == 0 && view.getTop() == 0)
            scrollTo(0, -refreshHeight);
        state = 4;
    }

    /**
     * Shows the band and starts the spinner before notifying the listener. It is public, so code
     * can start a refresh without a pull.
     */
    public void triggerRefresh() {
        if (!pullEnabled) {
            return;
        } else {
            log("doRefresh");
            showRefreshing();
            refreshHelper.start();
            if (refreshListener != null)
                refreshListener.onLoad();
            return;
        }
    }

    /**
     * Moves every child vertically by i pixels without a layout pass. AlignViewRunnable uses it
     * for its steps.
     */
    protected void offsetChildren(int i) {
        int j = getChildCount();
        for (int k = 0; k < j; k++) {
            View view = getChildAt(k);
            view.offsetTopAndBottom(i);
        }

        invalidate();
    }

    /**
     * An l of 0 means now; any other value is stored as the refresh time. Scrolling to 0 hides the
     * band, and state 2 lets a new pull start.
     */
    public void refreshComplete(long l) {
        if (!pullEnabled) {
            return;
        } else {
            refreshHelper.stop();
            setLastRefreshTime(l != 0L ? Long.valueOf(l) : Long.valueOf(System.currentTimeMillis()));
            if (getScrollY() != 0)
                scrollTo(0, 0);
            state = 2;
            return;
        }
    }

    public void setLastRefreshTime(long l) {
        lastRefreshTime = Long.valueOf(l);
    }

    public void startSelectionAnim(int i) {
        if (selectionAnim == null)
            selectionAnim = new ListScrollRunnable(this);
        selectionAnim.scrollToPosition(i);
        log((new StringBuilder("startSelectionAnim:")).append(i).toString());
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestLayout();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The band is drawn only while the view is scrolled to a negative y. That scroll makes the
        // canvas area above 0 visible.
        if (!pullEnabled || getScrollY() >= 0)
            return;
        int k;
        int i = getChildCount();
        if (i > 0)
            k = getChildAt(0).getTop();
        else
            k = 0;
        // k is the first child's top. When that child is partly above the view's top, nothing is
        // drawn.
        if (k >= 0) {
            float f = 0F;
            String s = null;
            // The label baseline is 20dp below the top of the band, which spans k - refreshHeight
            // to k. The time line is drawn 16dp lower.
            int y = k - refreshHeight + DisplayUtils.dipToPx(getContext(), 20F);
            paint.setTextSize(DisplayUtils.dipToPx(getContext(), 14F));
            if (state == 4) {
                paint.setTextSize(DisplayUtils.dipToPx(getContext(), 14F));
                s = getResources().getString(R.string.pull_refresh_refreshing_label);
                int l = (int) (paint.measureText(s) + 0.5);
                f = (getWidth() - l) / 2;
                canvas.drawText(s, f, y, paint);
            } else {
                if (refreshHelper.isStopped())
                    refreshHelper.stop();
                if (state == 2) {
                    s = getResources().getString(R.string.pull_refresh_pull_label);
                } else if (state == 3) {
                    s = getResources().getString(R.string.pull_refresh_release_label);
                } else {
                    s = null;
                }

                if (s == null) {
                    return;
                }
                int l = (int) (paint.measureText(s) + 0.5);
                f = (getWidth() - l) / 2;
                canvas.drawText(s, f, y, paint);
            }
            paint.setTextSize(DisplayUtils.dipToPx(getContext(), 12F));
            if (lastRefreshText == null)
                updateLastRefreshText();
            int i1 = (int) (paint.measureText(lastRefreshText) + 0.5);
            y += DisplayUtils.dipToPx(getContext(), 16F);
            int j1 = (getWidth() - i1) / 2;
            canvas.drawText(lastRefreshText, j1, y, paint);
            // The icon sits 40dp left of the wider text line, but not past 0. Example at density 2
            // with width 720: a 200px label gives 260, a 300px time gives 210, so x = 210 - 80 =
            // 130.
            int k1 = Math.min((int) f, j1) - DisplayUtils.dipToPx(getContext(), 40F);
            if (k1 < 0)
                k1 = 0;
            if (state == 4) {
                // Saving and restoring the canvas limits the rotation to this bitmap.
                int l1 = canvas.save();
                int j2 = loadingBitmap.getWidth() / 2;
                int k2 = loadingBitmap.getHeight() / 2;
                // This centres the bitmap vertically in the band. Example: k = 0, refreshHeight
                // 100 and bitmap height 40 put its top at -70, centred on -50, and the rotation
                // pivots on its centre.
                int j3 = k - (refreshHeight + loadingBitmap.getHeight()) / 2;
                canvas.rotate(rotateAngle, j2 + k1, k2 + j3);
                canvas.drawBitmap(loadingBitmap, k1, j3, paint);
                canvas.restoreToCount(l1);
            } else {
                int i2 = canvas.save();
                int l2 = arrowBitmap.getWidth() / 2;
                int i3 = arrowBitmap.getHeight() / 2;
                int k3 = k - (refreshHeight + arrowBitmap.getHeight()) / 2;
                canvas.rotate(arrowAnimator.getCurrentOffset(), l2 + k1, i3 + k3);
                canvas.drawBitmap(arrowBitmap, k1, k3, paint);
                canvas.restoreToCount(i2);
            }
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent motionevent) {
        switch (motionevent.getAction()) {
            default:
                break;

            // Action 0 is ACTION_DOWN. The down position is also recorded here, so the pull
            // distance has a start point even when the down goes to a child. This runs even with
            // pull disabled.
            case 0:
                downY = (int) motionevent.getY();
                updateLastRefreshText();
                break;
        }
        return super.onInterceptTouchEvent(motionevent);
    }

    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        // While the band shows, the long click is consumed and the caller's listener is not
        // called.
        if (getScrollY() != 0)
            return true;
        if (itemLongClickListener != null)
            return itemLongClickListener.onItemLongClick(adapterview, view, i, l);
        else
            return false;
    }

    public void onScroll(AbsListView abslistview, int i, int j, int k) {
        if (scrollListener != null)
            scrollListener.onScroll(abslistview, i, j, k);
        // i + j == k means the last item is visible, for example first 10 + 8 visible == 18 items.
        // This fires on every such onScroll while not idle, not once per scroll.
        if (scrollState != 0 && loadMoreListener != null && i + j == k)
            loadMoreListener.onRefresh();
    }

    public void onScrollStateChanged(AbsListView abslistview, int i) {
        // Stored before forwarding. onScroll and onTouchEvent read this value.
        scrollState = i;
        if (scrollListener != null)
            scrollListener.onScrollStateChanged(abslistview, i);
    }

    public boolean onTouchEvent(MotionEvent motionevent) {
        boolean flag = true;
        if (!pullEnabled) {
            flag = super.onTouchEvent(motionevent);
            return flag;
        }
        int i = (int) motionevent.getY();
        switch (motionevent.getAction()) {
            default:
                break;

            case 0:
                downY = i;
                updateLastRefreshText();
                break;

            case 1:
                // Action 1 is ACTION_UP. A release in state 3 starts the refresh, and
                // triggerRefresh snaps the band to refreshHeight. A release in state 2 scrolls
                // back to 0.
                if (state != 4) {
                    if (state == 3) {
                        state = 4;
                        triggerRefresh();
                    } else if (state == 2 && getScrollY() != 0)
                        scrollTo(0, 0);
                } else if (Math.abs(getScrollY()) > refreshHeight) {
                    // During a refresh the user can pull further, because updateState ignores
                    // state 4. On release the band snaps back to refreshHeight, and the up becomes
                    // ACTION_CANCEL (3) for the ListView.
                    scrollTo(0, -refreshHeight);
                    motionevent.setAction(3);
                }
                break;

            case 2:
                // Pull handling on a move begins only after onScrollStateChanged has reported 1, a
                // touch scroll.
                if (scrollState != 1)
                    break;
                int j = getChildCount();
                View view = getChildAt(0);
                int k = getFirstVisiblePosition();
                // The same top-of-list test as showRefreshing: no children, or first position 0
                // with its top at 0.
                if (j == 0 || view == null || k == 0 && view.getTop() == 0) {
                    // Example: a 170px drag down from downY scrolls the view to -100.
                    int l = i - downY;
                    if (l >= 0) {
                        // Damp the pull distance; the list itself does not scroll while pulling
                        scrollTo(0, -(l * 10 / 17));
                        updateState();
                        return flag;
                    } else {
                        // A drag above the start point rebases downY and clears the band, so the
                        // ListView scrolls its items normally.
                        downY = i;
                        scrollTo(0, 0);
                    }
                } else {
                    // Rebasing here means a pull that begins once the top is reached starts from 0
                    // instead of the whole drag.
                    downY = i;
                    scrollTo(0, 0);
                }
                break;
        }
        flag = super.onTouchEvent(motionevent);
        return flag;
    }

    /**
     * Stored only. It is reached through onItemLongClick, which init registers.
     */
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onitemlongclicklistener) {
        itemLongClickListener = onitemlongclicklistener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onscrolllistener) {
        scrollListener = onscrolllistener;
    }

    public void setSelection(int i) {
        super.setSelection(i);
        log((new StringBuilder("setSelection:")).append(i).toString());
    }
}

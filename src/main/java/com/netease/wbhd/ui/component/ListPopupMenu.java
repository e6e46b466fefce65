/*
 * Builds a dropdown menu of id/text pairs anchored at a point. Items are collected with addItem or
 * addItemFromResource; show then builds a new ListView and PopupWindow, measures them, and flips
 * the menu left or upward when it would leave the visible display frame. A tap on a row closes the
 * menu and reports that row's id, not its position, to the IntCallback from setListener. Only one
 * popup is held at a time, because show first dismisses any earlier one.
 */
package com.netease.wbhd.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.netease.wbhd.R;
import com.netease.wbhd.image.DisplayUtils;

import java.util.ArrayList;

/**
 * pop up menu widget
 *
 */
public class ListPopupMenu implements AdapterView.OnItemClickListener {

    Context context;

    private PopupWindow popupWindow;
    /**
     * Option entries kept in insertion order; nothing here removes them, so they remain across
     * repeated show calls.
     */
    private ArrayList items = new ArrayList();
    /**
     * Receives the chosen item's id; if none is set, a tap only closes the menu.
     */
    private IntCallback listener;

    public ListPopupMenu(Context ctx) {
        context = ctx;
    }

    /**
     * Measures the content with at-most specs bounded by the given width and by the height
     * available at the anchor, giving the height used for the upward-flip test in show.
     */
    private int measurePopupHeight(View anchor, PopupWindow popup, View content,
                                   int width, int measureSpec) {
        int availabelHeight = popup.getMaxAvailableHeight(anchor);
        int widthMeasuredSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(availabelHeight, View.MeasureSpec.AT_MOST);
        content.measure(widthMeasuredSpec, heightMeasureSpec);
        return content.getMeasuredHeight();
    }

    /**
     * Nulling the field makes repeated calls do nothing.
     */
    public void dismiss() {
        if (popupWindow != null) {
            this.popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void addItemFromResource(int id, int resId) {
        Resources res = context.getResources();
        String text = res.getString(resId);
        addItem(id, text);
    }

    public void addItem(int id, String text) {
        OptionItem temp = new OptionItem(this, id, text);
        items.add(temp);
    }

    /**
     * left and top are the point handed to showAtLocation after adjustment; padding is the extra
     * gap subtracted when the menu is moved above that point.
     */
    public void show(View anchorView, int left, int top, int padding) {
        dismiss();
        ListView listView = new ListView(context);
        listView.setBackgroundResource(R.drawable.pop_down_left);
        listView.setAdapter(new ColorTextAdapter(this, context, R.layout.pop_item, items));
        listView.setOnItemClickListener(this);
        listView.setFooterDividersEnabled(false);
        listView.setDivider(context.getResources().getDrawable(R.drawable.pop_divider));
        listView.setSelector(context.getResources().getDrawable(R.drawable.pop_item_selector));
        listView.setOnItemClickListener(this);

        // A fixed 156dp width, used for the popup, the measurement and the right-edge test alike.
        int width = DisplayUtils.dipToPx(context, 156.0F);
        popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the focusable popup can be closed by touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimationPopLeftRight);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        int popupHeight = measurePopupHeight(anchorView, popupWindow, listView, width, 0);
        int horizontalOffset = DisplayUtils.dipToPx(context, 18.0F);
        Rect rect = new Rect();
        anchorView.getWindowVisibleDisplayFrame(rect);
        // Example with 156dp = 312px and 18dp = 36px: left 700 and a visible right edge of 800
        // give 700 + 312 > 800, so the menu grows leftward and left becomes 700 - 312 + 36 = 424.
        if (left + width > rect.right) {
            listView.setBackgroundResource(R.drawable.pop_down_left);
            left = left - width + horizontalOffset;
            // When the measured height would cross the bottom of the visible frame, the menu moves
            // above by its height plus padding and switches to the upward background.
            if (top + popupHeight > rect.bottom) {
                top = top - popupHeight - padding;
                listView.setBackgroundResource(R.drawable.pop_down_left_up);
            }
            popupWindow.setAnimationStyle(R.style.AnimationPopRightLeft);
        } else {
            listView.setBackgroundResource(R.drawable.pop_down_right);
            // In the normal case the menu starts 18dp left of the given point.
            left = left - horizontalOffset;
            if (top + popupHeight > rect.bottom) {
                top = top - popupHeight - padding;
                listView.setBackgroundResource(R.drawable.pop_down_right_up);
            }
            popupWindow.setAnimationStyle(R.style.AnimationPopLeftRight);
        }
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, left, top);
        popupWindow.setOnDismissListener(new ListPopupMenuDismissListener(this));
    }

    public void setListener(IntCallback c) {
        listener = c;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        dismiss();
        if (listener != null) {
            ListAdapter adapter = (ListAdapter) parent.getAdapter();
            // The adapter holds OptionItem entries, so the id given to addItem is reported rather
            // than the list position.
            OptionItem temp = (OptionItem) adapter.getItem(position);
            listener.onIndex(temp.id);
        }
    }

}

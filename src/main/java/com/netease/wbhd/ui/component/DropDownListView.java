/*
 * Provides a list view that, when built with the flag set, reports itself as having focus, window
 * focus and being focused whatever its real state. This lets it keep showing its selection while
 * another view, such as a text editor, holds focus.
 */
package com.netease.wbhd.ui.component;

import android.content.Context;
import android.widget.ListView;

class DropDownListView extends ListView
{    public DropDownListView(Context context, boolean flag)
    {
        super(context, null);
        forceFocus = flag;
        setCacheColorHint(0);
    }

    public boolean hasFocus()
    {
        return forceFocus || super.hasFocus();
    }

    public boolean hasWindowFocus()
    {
        return forceFocus || super.hasWindowFocus();
    }

    public boolean isFocused()
    {
        return forceFocus || super.isFocused();
    }

    public boolean isInTouchMode()
    {
        // Touch mode is forced only when both flags are true; otherwise the real touch mode is
        // returned.
        return forceFocus && touchAllowed || super.isInTouchMode();
    }

    private boolean forceFocus;
    private boolean touchAllowed;
    private static final String TAG = "DropDownListView";

}

/*
 * Span listener that lets URL clicks (type 3) fall through to their default handling and reports
 * every other span type as handled.
 */
package com.netease.wbhd.widget;

import android.view.View;

public class ClickFilter implements OnSpanLongClickListener {

    View view;

    public ClickFilter(View v) {
        view = v;
    }

    public static ClickFilter forView(View v) {
        return new ClickFilter(v);
    }

    @Override
    public boolean onSpanLongClick(View v, String url, int type) {
        // UrlSpan passes type 3, so returning false here lets it open the link itself.
        if (type == 3) {
            return false;
        } else {
            return true;
        }
    }
}

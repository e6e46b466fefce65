/*
 * Clickable keyword span in a RichTextView. A click first goes to the view's span listener;
 * otherwise it opens a blog search for the keyword in the view's secondary view. The span is drawn
 * underlined in the click colour only when links are enabled.
 */
package com.netease.wbhd.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.ui.SearchLayout;
import com.netease.wbhd.util.ResourceUtil;

class SearchSpan  extends ClickableSpan {
    private boolean pressed = false;
    private String keyword;

    final RichTextView richTextView;

    public SearchSpan(RichTextView textView, String text) {
        super();
        this.richTextView = textView;
        this.keyword = text;
    }

    @Override
    public void onClick(View widget) {
        // A listener returning true takes over the click, and the search view is not opened.
        if (richTextView.spanClickListener == null || !richTextView.spanClickListener.onSpanLongClick(widget, keyword, 2)) {
            LayoutInflater inflater = (LayoutInflater) richTextView.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.search, null);
            MainActivity.getInstance().openView(richTextView.secondaryView,
                    (SearchLayout) layout,
                    SearchLayout.createArguments(keyword, SearchLayout.HIDE_TOPIC_MODE, SearchLayout.SEARCH_BLOG));
        }

        richTextView.refreshDrawableState();
    }

    private static final int HIGHLIGHT_COLOR = 0xFF00FFFF;

    @Override
    public void updateDrawState(TextPaint ds) {
        if (richTextView.linksEnabled) {
            ds.setUnderlineText(true);
            ds.setColor(ResourceUtil.getColor(richTextView.getContext(), R.color.rich_text_click));
        } else {
            ds.setUnderlineText(false);
            ds.setColor(ResourceUtil.getColor(richTextView.getContext(), R.color.rich_text));
        }
    }
}

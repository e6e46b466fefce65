/*
 * Clickable span for user names in RichTextView. A click notifies the view's span listener with
 * type 1 and ignores its answer. It then always opens the user info layout in the view's secondary
 * container through MainActivity, with the name as the only argument. Link styling follows the
 * view's linksEnabled flag.
 */
package com.netease.wbhd.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.ui.UserInfoView;
import com.netease.wbhd.util.ResourceUtil;

class UserNameSpan extends ClickableSpan {

    private static final int LINK_COLOR = 0xFFFF00FF;

    final RichTextView view;

    private String userName;

    public UserNameSpan(RichTextView richTextView, String name) {
        view = richTextView;
        userName = name;
    }

    @Override
    public void onClick(View view1) {
        // Unlike UrlSpan, the listener here cannot cancel the default action, because its result
        // is ignored.
        if (view.spanClickListener != null) {
            view.spanClickListener.onSpanLongClick(view1, userName, 1);
        }

        //现在用的昵称
        MainActivity.getInstance().openView(view.secondaryView, R.layout.hd_user_info_detail, UserInfoView.buildArgs(userName, null, null));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Same styling rule as UrlSpan: underlined in the click color when links are enabled, and
        // in the plain rich text color otherwise.
        if (view.linksEnabled) {
            ds.setUnderlineText(true);
            ds.setColor(ResourceUtil.getColor(view.getContext(), R.color.rich_text_click));
        } else {
            ds.setUnderlineText(false);
            ds.setColor(ResourceUtil.getColor(view.getContext(), R.color.rich_text));
        }
    }

}

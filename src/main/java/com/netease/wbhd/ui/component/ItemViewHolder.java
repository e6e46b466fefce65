/*
 * Holds the views of one message-session list row so they are looked up once and reused. The
 * fields start null until the row is built.
 */
package com.netease.wbhd.ui.component;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.wbhd.widget.ProfileImageView;
import com.netease.wbhd.widget.RichTextView;

class ItemViewHolder
{
    ItemViewHolder(MessageSessionAdapter owner)
    {
        this.owner = owner;
    }

    final MessageSessionAdapter owner;

    TextView footer;
    ProfileImageView avatar;
    RelativeLayout root;
    TextView title;
    TextView time;
    RichTextView content;
    TextView source;
    ProfileImageView repostAvatar;

}

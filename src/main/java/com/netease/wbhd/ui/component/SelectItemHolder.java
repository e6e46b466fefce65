/*
 * Caches the avatar, content, header and divider views of one follower row so that
 * FollowersNameAdapter.getView can reuse them.
 */
package com.netease.wbhd.ui.component;

import android.view.View;
import android.widget.TextView;

import com.netease.wbhd.widget.ProfileImageView;

class SelectItemHolder {
    ProfileImageView avatar;
    TextView contentText;
    TextView headText;
    View divider;

    final FollowersNameAdapter outer;

    SelectItemHolder(FollowersNameAdapter outer) {
        this.outer = outer;
    }
}

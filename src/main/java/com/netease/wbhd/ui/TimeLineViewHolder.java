/*
 * A plain holder of one TimeLineItem's child views. The constructor sets only item; every other
 * field stays null until code in the package assigns it.
 */
package com.netease.wbhd.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.wbhd.widget.ProfileImageView;
import com.netease.wbhd.widget.RichTextView;

class TimeLineViewHolder {
    /**
     * The row these views belong to, fixed at construction.
     */
    final TimeLineItem item;
    ProfileImageView profileImage;
    ImageView iconMore;
    ImageView picture1;
    ImageView picture2;
    ImageView picture3;
    ImageView picture4;
    ImageView picture5;
    ImageView repostAvatar;
    ImageView repostIcon;
    ImageView iconComment;
    ImageView iconRetweet;
    ImageView iconPraise;
    LinearLayout imageLayout;
    LinearLayout commentLayout;
    LinearLayout retweetLayout;
    LinearLayout praiseLayout;
    LinearLayout deleteLayout;
    LinearLayout pictureLayout;
    LinearLayout repostImageLayout;
    LinearLayout actionLayout;
    LinearLayout footerLayout;
    LinearLayout repostLayout;
    LinearLayout sourceLayout;
    TextView nameText;
    TextView timeText;
    TextView sourceText;
    TextView contentLabel;
    TextView commentCountView;
    TextView retweetCountView;
    TextView praiseCountView;
    TextView commentCount;
    TextView retweetCount;
    TextView praiseCount;
    TextView deleteText;
    /**
     * contentText and repostText are RichTextViews, unlike the plain TextView labels.
     */
    RichTextView contentText;
    RelativeLayout repostContainer;
    RichTextView repostText;

    TimeLineViewHolder(TimeLineItem item) {
        this.item = item;
    }
}

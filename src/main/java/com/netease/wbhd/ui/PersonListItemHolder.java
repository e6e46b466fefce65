package com.netease.wbhd.ui;

import android.widget.TextView;

import com.netease.wbhd.widget.ProfileImageView;

/**
 * Field bag for the child views of one PersonListItem. Only item is set here; every other field
 * stays null until assigned. descView is the follow button.
 */
class PersonListItemHolder {
    final PersonListItem item;
    ProfileImageView avatar;
    TextView nameView;
    TextView descView;
    TextView timeView;
    TextView followersView;
    TextView actionView;

    PersonListItemHolder(PersonListItem item) {
        this.item = item;
    }
}

/*
 * Holds the avatar view and five text views of one message group row, together with the adapter it
 * belongs to.
 */
package com.netease.wbhd.ui.component;

import android.widget.TextView;

import com.netease.wbhd.widget.ProfileImageView;

class ViewHolder {
	final MessageGroupAdapter owner;
	ProfileImageView avatarView;
	TextView nameView;
	TextView sourceView;
	TextView timeView;
	TextView contentView;
	TextView countView;

	ViewHolder(MessageGroupAdapter owner) {
		this.owner = owner;
	}
}

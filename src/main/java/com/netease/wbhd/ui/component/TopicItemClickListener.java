/*
 * Inserts a chosen topic into the compose editor. It replaces the text from the last '#' before
 * the cursor, or from the start if there is none, with the layout's wrapped form of the topic,
 * then closes the topic popup.
 */
package com.netease.wbhd.ui.component;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

class TopicItemClickListener implements AdapterView.OnItemClickListener {
	final SendBlogCallback owner;

	TopicItemClickListener(SendBlogCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View selectedView,
			int position, long id) {
		int start, end;
		Editable content = owner.layout.editor.getEditableText();
		end = owner.layout.editor.getSelectionStart();
		// With the cursor at 0, the click is ignored and the popup stays open.
		if (end != 0) {
			String prefix = content.toString().substring(0, end);
			start = prefix.lastIndexOf("#");
			if (start == -1) {
				start = 0;
			}
			String topic = owner.layout.topicSearchHandler.getItem(
					position).tag;
			content.replace(start, end, owner.layout
					.wrapTopic(topic));
			if (owner.layout.topicPopup != null) {
				owner.layout.topicPopup.dismiss();
			}
		}
	}
	
}

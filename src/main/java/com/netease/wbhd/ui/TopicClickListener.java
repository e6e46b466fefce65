/*
 * Opens a search screen for the topic shown in a microlife header. The click handler reads the
 * Trend stored as the clicked view's tag, picks its query or falls back to its name, then inflates
 * a fresh search layout. It then asks MainActivity to open that layout over the topic view's
 * parent, with arguments for blog search in hide-topic mode.
 */
package com.netease.wbhd.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.model.Trend;
import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;

class TopicClickListener implements View.OnClickListener {
	final ViewMicrolifeHead.TopicTextView topicView;
	final ViewMicrolifeHead head;

	TopicClickListener(ViewMicrolifeHead.TopicTextView topicTextView, ViewMicrolifeHead viewMicrolifeHead) {
		this.topicView = topicTextView;
		this.head = viewMicrolifeHead;
	}

	@Override
	public void onClick(View v) {
		Trend trend = (Trend) v.getTag();
		// A view without a Trend tag does nothing.
		if (trend != null) {
			String topic = trend.query;
			// The query is preferred. The display name is used only when the query is empty.
			if (StringUtils.isEmpty(topic))
				topic = trend.name;
			Context context = topicView.owner.context;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The root of R.layout.search must be a SearchLayout, because the cast on the next
			// line fails otherwise.
			View view = inflater.inflate(R.layout.search, null);
			MainActivity.getInstance().openView((View) topicView.owner.getParent(), (SearchLayout) view,
					SearchLayout.createArguments(topic, SearchLayout.HIDE_TOPIC_MODE, SearchLayout.SEARCH_BLOG));
		}
	}
}

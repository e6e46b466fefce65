/*
 * Handles the trends reply for a ViewMicrolifeHead. A successful reply makes the head visible and
 * passes the trends to applyTopics; an error shows its message as a toast.
 */
package com.netease.wbhd.ui;

import android.view.View;
import android.widget.Toast;

import com.netease.model.Trend;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.service.NotificationBarManager;

/**
 * head.trendsRequestId holds the pending trends request id, and -1 marks it answered. After a matching
 * reply, success or error, the listener is removed.
 */
class MicrolifeHeadCallback extends MessageDispatcher {
	MicrolifeHeadCallback(ViewMicrolifeHead head) {
		this.head = head;
	}

	@Override
	public void onEvent4102(int requestId, int code, String message) {
		if (head.trendsRequestId == requestId) {
			head.trendsRequestId = -1;
			Toast.makeText(head.context, message, Toast.LENGTH_SHORT).show();
			BlogApi.getInstance().removeListener(head.dataListener);
		}
	}

	@Override
	public void onEvent4102(int requestId, Trend[] trends) {
        // The notification bar message is cleared on every trends success reply, even one whose
        // request id doesn't match.
        NotificationBarManager.getInstance(head.getContext()).clearMessage();

		if (head.trendsRequestId == requestId) {
			head.trendsRequestId = -1;
			head.setVisibility(View.VISIBLE);
			ViewMicrolifeHead.applyTopics(head, trends);
			BlogApi.getInstance().removeListener(head.dataListener);
		}
	}

	/**
	 * The head whose request id, context and listener both handlers read and update.
	 */
	final ViewMicrolifeHead head;
}

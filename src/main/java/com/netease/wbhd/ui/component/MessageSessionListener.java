/*
 * Routes API replies for one direct-message session to its layout. Most handlers compare the reply
 * key with an id stored on the layout: requestId for page loads, actionRequestId for session
 * actions and mailSettingRequestId for the mail setting chain. Replies that do not match are
 * ignored. Sends and deletes of single messages are tracked through each SessionState's position
 * field, which holds the request key while the request is in flight. The mail setting flow has two
 * steps: onEvent5633 with a session key sends the setting request, and onEvent5889 or onEvent5890
 * then apply its result.
 */
package com.netease.wbhd.ui.component;

import android.widget.Toast;

import com.netease.frame.util.ToastUtil;
import com.netease.model.Conversation;
import com.netease.model.DirectMessage;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.provider.AccountStore;

import java.util.Iterator;
import java.util.LinkedList;

class MessageSessionListener extends MessageDispatcher {
	final MessageSessionLayout owner;

	MessageSessionListener(MessageSessionLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent5890(int statusCode, int reason, String text) {
		// On a mail setting failure, the progress indicator is closed and the server text is shown
		// in a toast.
		if (owner.mailSettingRequestId == statusCode) {
			owner.dismissProgress();
			Toast.makeText(owner.context, text, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onEvent1545(int statusCode, int reason, String text) {
		if (statusCode == owner.requestId) {
			owner.onRequestFailed(text);
		}
	}

	@Override
	public void onEvent1546(int statusCode, int reason, String text) {
		if (statusCode == owner.requestId) {
			owner.onRequestFailed(text);
		}
	}

	/**
	 * Unlike the other failure handlers, this one does not check the key, so every failure of this
	 * kind reaches the layout.
	 */
	@Override
	public void onEvent1542(int statusCode, int reason, String text) {
		owner.onRequestFailed(text);
	}

	@Override
	public void onEvent1547(int statusCode, int reason, String text) {
		if (owner.actionRequestId == statusCode) {
			owner.onRequestFailed(text);
		}
	}

	@Override
	public void onEvent1537(int code, DirectMessage dm) {	
		SessionState next = null;
		boolean found = false;
		Iterator<SessionState> iter = owner.messageAdapter.getItems()
				.iterator();
		// Finds the in-flight entry whose position equals the reply key and fills it with the
		// returned message. Setting position to 0 marks the entry as settled, and selected is
		// cleared.
		while (iter.hasNext()) {
			next = iter.next();
			if (next.position == code) {
				found = true;
				next.position = 0;
				next.item = dm;
				next.selected = false;
				owner.messageAdapter.notifyDataSetChanged();
				break;
			}
		}

		// A message with no pending entry is added at the top only when its peer is this session's
		// user; messages for other conversations are dropped.
		if (!found) {
			if (dm.getPeerScreenName().equals(owner.userName)) {
				next = new SessionState(owner);
				next.item = dm;
				next.position = 0;
				owner.messageAdapter.prepend(next);
			}
		}
	}

	@Override
	public void onEvent1547(int action, Conversation dm) {
		if (owner.actionRequestId == action) {
			// A successful session action closes the whole session view before the progress
			// indicator is dismissed.
			MainActivity.getInstance().closeView(owner);
			owner.dismissProgress();
		}
	}

	@Override
	public void onEvent1545(int position, DirectMessage[] dms) {
		if (position == owner.requestId) {
			owner.onMessagesLoaded(dms, false);
		}
	}

	@Override
	public void onEvent1546(int position, DirectMessage[] dms) {
		if (position == owner.requestId) {
			owner.onMessagesLoaded(dms, true);
		}
	}

	@Override
	public void onEvent1542(int position, DirectMessage message) {
		SessionState state;
		LinkedList<SessionState> items = owner.messageAdapter.getItems();
		// Removes each entry whose position matches the delete key and shows a toast for every
		// entry removed.
		for (int i = 0; i < items.size(); ++i) {
			state = items.get(i);
			if (state.position == position) {
				owner.messageAdapter.removeAt(i);
				ToastUtil.showToast(owner.context, R.string.my_msg_deleted);
			}
		}
	}

	@Override
	public void onEvent5633(int statusCode, String sessionKey) {
		// In the first step of the mail setting chain, the session key from this reply is used to
		// send the setting request. Its new id replaces mailSettingRequestId, so the result
		// handlers below match it.
		if (owner.mailSettingRequestId == statusCode){
			String userId = AccountStore.getInstance(owner.context).getDisplayName();
			// Without a display name, no request is sent and mailSettingRequestId keeps the old
			// key.
			if (userId != null){
				owner.mailSettingRequestId = BlogApi.getInstance().requestMailSetting(userId, sessionKey);
			}
		}
	}
	
	@Override
	public void onEvent1537(int statusCode, int reason, String text) {
		LinkedList<SessionState> items = owner.messageAdapter.getItems();
		Iterator<SessionState> iter = items.iterator();
		while (iter.hasNext()) {
			SessionState ss = iter.next();
			// A failed send or delete is shown by setting selected on the matching entry. Position
			// keeps the key, so a later reply with the same key still finds the entry.
			if (ss.position == statusCode){
				ss.selected = true;
				owner.messageAdapter.notifyDataSetChanged();
				ToastUtil.showToast(owner.context, text);
			}
		}
	}
	
	@Override
	public void onEvent5889(int statusCode, String text){
		if (owner.mailSettingRequestId == statusCode){
			owner.dismissProgress();
			// Only the exact reply text "200" counts as success and stores the new-mail flag as
			// true; null or any other text shows the failure toast.
			if (text != null && text.equals("200")){
				AppSettings.setNewEmailEnabled(owner.context, AccountStore.getInstance(owner.context).getDisplayName(), true);
			}
			else{
				Toast.makeText(owner.context, R.string.setting_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onEvent5890(int statusCode, String text){
		if (owner.mailSettingRequestId == statusCode){
			owner.dismissProgress();
			// Same success rule as onEvent5889, but stores the new-mail flag as false.
			if (text != null && text.equals("200")){
				AppSettings.setNewEmailEnabled(owner.context, AccountStore.getInstance(owner.context).getDisplayName(), false);
			}
			else{
				Toast.makeText(owner.context, R.string.setting_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onEvent5633(int statusCode, int reason, String text){
		if (owner.mailSettingRequestId == statusCode){
			owner.dismissProgress();
			Toast.makeText(owner.context, text, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onEvent5889(int statusCode, int reason, String text){
		if (owner.mailSettingRequestId == statusCode){
			owner.dismissProgress();
			Toast.makeText(owner.context, text, Toast.LENGTH_SHORT).show();
		}
	}
}

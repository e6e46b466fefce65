/*
 * Keeps the titles component in step with account events. After a login, onEvent1793 posts a
 * title-list refresh and syncs the account. The three update events each check whether the user is
 * the current one; if so, they store the new info under the current account, make it the API's
 * current user and refresh the profile.
 */
package com.netease.wbhd.ui.component;

import com.netease.model.User;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.provider.AccountStore;

class TitlesMessageListener extends MessageDispatcher {
	final TitlesComponent owner;

	TitlesMessageListener(TitlesComponent owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent1793(int key, User u) {
		// The refresh is posted with a delay of 100, so syncAccount below runs before it.
		owner.postDelayed(new RefreshMessageTask(this), 100);
		owner.syncAccount();
	}

	@Override
	public void onEvent1796(int requestKey, User updated) {
		BlogApi api = BlogApi.getInstance();
		// Updates for any other user are ignored; only the id is compared, and the other two
		// arguments are null.
		if (api.isCurrentUser(updated.id, null, null)) {
			AccountStore store = AccountStore
					.getInstance(owner.getContext());
			String account = store.getCurrentAccount();
			store.saveUserInfo(account, updated);
			api.setCurrentUser(updated);
			owner.refreshProfile();
		}
	}

	@Override
	public void onEvent1797(int key, User u) {
		// Same handling as onEvent1796.
		BlogApi api = BlogApi.getInstance();
		if (api.isCurrentUser(u.id, null, null)) {
			AccountStore store = AccountStore
					.getInstance(owner.getContext());
			String account = store.getCurrentAccount();
			store.saveUserInfo(account, u);
			api.setCurrentUser(u);
			owner.refreshProfile();
		}
	}

	@Override
	public void onEvent769(int requestKey, User u) {
		// Same handling as onEvent1796.
		BlogApi api = BlogApi.getInstance();
		if (api.isCurrentUser(u.id, null, null)) {
			AccountStore store = AccountStore
					.getInstance(owner.getContext());
			String account = store.getCurrentAccount();
			store.saveUserInfo(account, u);
			api.setCurrentUser(u);
			owner.refreshProfile();
		}
	}
}

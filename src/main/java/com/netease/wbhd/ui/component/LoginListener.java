/*
 * Handles login replies for the account popup. On success it saves the typed credentials, sets the
 * current user and closes the popup. For a phone-number login it first waits for the bound-mail
 * query, whose reply is matched by pendingCode. On failure it shows the error text, cancels the
 * login and resets the API session.
 */
package com.netease.wbhd.ui.component;

import com.netease.common.log.Logger;
import com.netease.frame.util.ToastUtil;
import com.netease.model.User;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.provider.AccountStore;

class LoginListener extends MessageDispatcher {
	final AccountManagerPopup owner;

	LoginListener(AccountManagerPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent1(int stage) {
		// dummy
	}

	@Override
	public void onEvent1793(int requestKey, User user) {
		Logger.log("LoginActivity", owner.userNameEdit.getText().toString());

		AccountStore.getInstance(owner.context).saveAccount(
				owner.userNameEdit.getText().toString(),
				owner.passwordEdit.getText().toString(), true, true);
		// User info is written only when none is stored yet for this account name, so an existing
		// entry is not overwritten.
		if (AccountStore.getInstance(owner.context).getUserInfo(
				owner.userNameEdit.getText().toString()) == null) {
			AccountStore.getInstance(owner.context).saveUserInfo(
					owner.userNameEdit.getText().toString(), user);
		}

		BlogApi.getInstance().setCurrentUser(user);

		// Phone-number logins stay open until the bound-mail query answers through either
		// onEvent6145 with pendingCode. Other logins are recorded with an empty value and
		// closed at once.
		if (AppSettings.isPhoneNumber(owner.userNameEdit.getText().toString())) {
			// The returned key is kept in pendingCode so that the onEvent6145 replies below can
			// tell this query apart from other requests.
			owner.pendingCode = BlogApi.getInstance().queryBoundMail(
					owner.userNameEdit.getText().toString());
		}
		else {
			AppSettings.queryRow(owner.context, owner.userNameEdit.getText()
					.toString(), "");
			owner.cancelLogin();
			if (owner.popup != null) {
				owner.popup.dismiss();
			}
		}
	}

	@Override
	public void onEvent6145(int requestKey, String reason) {
		// Replies to other requests are ignored, and the popup stays open.
		if (requestKey == owner.pendingCode) {
			AppSettings.queryRow(owner.context, owner.userNameEdit.getText()
					.toString(), reason);
			owner.cancelLogin();
			if (owner.popup != null) {
				owner.popup.dismiss();
			}
		}
	}

	@Override
	public void onEvent1(int statusCode, int reason, String text) {
		ToastUtil.showToast(owner.context, text);

		// clear api session
		owner.cancelLogin();
		BlogApi.getInstance().init();
	}

	@Override
	public void onEvent1793(int statusCode, int reason, String text) {
		// A login failure goes through the same toast, cancel and session reset as onEvent1.
		onEvent1(statusCode, reason, text);
	}
	
	@Override
	public void onEvent6145(int statusCode, int reason, String text){
		// A failed mail query still completes the login: a fixed suffix is stored in place of the
		// reply, and the popup closes as it does on success.
		if (statusCode == owner.pendingCode) {
			AppSettings.queryRow(owner.context, owner.userNameEdit.getText()
					.toString(), "@163.com");
			owner.cancelLogin();
			if (owner.popup != null) {
				owner.popup.dismiss();
			}
		}
	}
}

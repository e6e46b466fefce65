/*
 * Receives BlogApi results for the settings screen. Mail-setting events count only when they match
 * activity.pendingEmailRequest. A successful onEvent5633 chains a requestMailSetting call with the
 * display name and the returned url. Successes of onEvent5889 and onEvent5890 set the new-email
 * checkbox and setting to true and false respectively. Error events dismiss any progress dialog
 * and toast the message, and a feedback post's success is matched against activity.reserved.
 */
package com.netease.wbhd.activity;

import android.widget.Toast;

import com.netease.model.Status2;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.provider.AccountStore;

class SettingResultCallback extends MessageDispatcher {

	final SettingPerferenceActivity activity;

	SettingResultCallback(SettingPerferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent5633(final int requestId, int type, String msg) {
		// progressDialog may be null, so it is checked before dismiss.
		if (activity.pendingEmailRequest == requestId) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onEvent513(int requestId, int type, String msg) {
		// Unlike the other handlers, this error toast is shown for any request id.
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onEvent513(int requestId, Status2 status) {
		// reserved holds the id that SettingClickListener got back from postStatus.
		if (activity.reserved == requestId) {
			Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onEvent5633(final int requestId, final String url) {
		// pendingEmailRequest is replaced by the chained request's id, so the later 5889 or 5890
		// reply still matches. The progress dialog stays open until then. With a null display name
		// nothing is sent, and the old id stays.
		if (activity.pendingEmailRequest == requestId) {
			String email = AccountStore.getInstance(activity).getDisplayName();
			if (email != null) {
				activity.pendingEmailRequest = BlogApi.getInstance()
						.requestMailSetting(email, url);
			}
		}
	}

	@Override
	public void onEvent5889(final int requestId, String xAuth) {
		if (activity.pendingEmailRequest == requestId) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			// Only the exact string "200" counts as success. Null or any other value toasts
			// setting_fail and leaves the checkbox unchanged.
			if (xAuth != null && xAuth.equals("200")) {
				activity.newEmailCheck.setChecked(true);
				AppSettings.setNewEmailEnabled(activity, AccountStore
						.getInstance(activity).getDisplayName(), true);
			} else {
				Toast.makeText(activity, R.string.setting_fail,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onEvent5890(final int requestId, String xAuth) {
		if (activity.pendingEmailRequest == requestId) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			if (xAuth != null && xAuth.equals("200")) {
				activity.newEmailCheck.setChecked(false);
				AppSettings.setNewEmailEnabled(activity, AccountStore
						.getInstance(activity).getDisplayName(), false);
			} else {
				Toast.makeText(activity, R.string.setting_fail,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onEvent5889(int requestId, int type, String msg) {
		if (activity.pendingEmailRequest == requestId) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onEvent5890(int requestId, int type, String msg) {
		if (activity.pendingEmailRequest == requestId) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}

}
